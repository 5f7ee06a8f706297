/*
 * Starts three activities under Robolectric, then checks that finishing all activities except one
 * class leaves only that class running. DetailActivity extends HomeActivity, so the assertions
 * show the kept class is matched exactly, not by subtype. The first assertion checks that the last
 * activity created is AppManager's current one.
 */
package app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.seldeno.jbkk.R;

import foundation.base.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppManagerTest {

    public static class HomeActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that it applies to the window created
            // there.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * A subclass of HomeActivity, so keeping HomeActivity while this one finishes shows the match
     * is by exact class.
     */
    public static class DetailActivity extends HomeActivity {
    }

    @Test
    public void finishAllActivityKeepsTheNamedClass() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        DetailActivity top = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertSame(top, AppManager.getAppManager().currentActivity());

        // Afterwards the home activity is expected to be current again, as the only one left
        // unfinished.
        AppManager.getAppManager().finishAllActivity(HomeActivity.class);

        assertFalse(home.isFinishing());
        assertTrue(detail.isFinishing());
        assertTrue(top.isFinishing());
        assertSame(home, AppManager.getAppManager().currentActivity());
    }
}
