/*
 * Checks when the lazy fragments do their work inside a ViewPager. LazyFragment calls initFragment
 * the first time its page is seen, onRestart when it is seen again, and initFragment again once it
 * is attached with a new view; LazyLoadFragment calls loadData once per page, the first time it is
 * seen. PagerActivity's adapter reads the static pages array, so showPages sets it before the
 * activity is built, and each test makes new pages so the counters start at zero.
 */
package foundation.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldeno.jbkk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LazyFragmentTest {

    public static class Page extends LazyFragment {
        /**
         * Count the callbacks for the assertions.
         */
        int inits;
        int restarts;

        @Override
        public int getLayoutId() {
            return R.layout.empty_view;
        }

        @Override
        public void initFragment() {
            inits++;
        }

        @Override
        public void onRestart() {
            restarts++;
        }
    }

    public static class LoadPage extends LazyLoadFragment {
        int loads;

        @Override
        protected View onCreateContentView() {
            return new View(mContext);
        }

        @Override
        protected void loadData() {
            loads++;
        }
    }

    /** Two pages in a ViewPager, as the app's screens hold them. */
    public static class PagerActivity extends AppCompatActivity {
        /**
         * Static because Robolectric builds the activity from its class and passes it nothing;
         * showPages fills it first.
         */
        static Fragment[] pages;
        ViewPager pager;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            pager = new ViewPager(this);
            // FragmentStatePagerAdapter adds its fragments into the container by its id, so the
            // pager needs one.
            pager.setId(View.generateViewId());
            setContentView(pager);
            // The one-argument constructor keeps the setUserVisibleHint behaviour, under which the
            // pager tells each page when it becomes the shown one.
            pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return pages[position];
                }

                @Override
                public int getCount() {
                    return pages.length;
                }
            });
        }
    }

    private PagerActivity showPages(Fragment... pages) {
        PagerActivity.pages = pages;
        PagerActivity activity = Robolectric.buildActivity(PagerActivity.class).setup().get();
        // Runs the pager's fragment transactions, so the pages exist before their counters are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void lazyFragmentInitsOnFirstSightAndRestartsWhenSeenAgain() {
        Page first = new Page();
        Page second = new Page();
        PagerActivity activity = showPages(first, second);
        assertEquals(1, first.inits);
        // The pager also creates the neighbouring page, yet second is not shown, so it has not
        // been set up yet: setup waits for the page to be seen, not merely created.
        assertEquals(0, second.inits);

        activity.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, second.inits);

        activity.pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.inits);
        // Seen a second time, first is restarted rather than set up again.
        assertEquals(1, first.restarts);

        // Attached again, the page has a new view, which is set up again.
        activity.getSupportFragmentManager().beginTransaction().detach(first).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(first).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, first.inits);
    }

    @Test
    public void lazyLoadFragmentLoadsOnceOnFirstSight() {
        LoadPage first = new LoadPage();
        LoadPage second = new LoadPage();
        PagerActivity activity = showPages(first, second);
        assertEquals(1, first.loads);
        assertEquals(0, second.loads);

        activity.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.loads);
        // Going to page 1 and back loads each page exactly once: the return to page 0 loads
        // nothing more.
        assertEquals(1, second.loads);
    }
}
