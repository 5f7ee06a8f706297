/*
 * Checks that BaseParentActiity adds a page fragment only when that page is first selected, shows
 * the selected page while hiding the other, and reports the index to onNavbarPageIndexSelected
 * unless selectPage is given false. TabsActivity supplies the two page classes and records the
 * last index it was told. The test runs on a bare Application, and idles the main looper after
 * each step so the fragment transactions have run before anything is checked.
 */
package foundation.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.seldeno.jbkk.R;

import foundation.base.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseParentActiityTest {

    public static class PageA extends BaseFragment {
    }

    public static class PageB extends BaseFragment {
    }

    public static class TabsActivity extends BaseParentActiity {
        /**
         * Stays -1 until the activity reports a selection; setup already reports 0.
         */
        int navbarIndex = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate builds the window, as AppCompat needs.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onNavbarPageIndexSelected(int item) {
            navbarIndex = item;
        }

        @Override
        protected ArrayList<Class<? extends BaseFragment>> fragmentClasses() {
            // The list order gives the indices: PageA is page 0, PageB page 1.
            return new ArrayList<>(Arrays.asList(PageA.class, PageB.class));
        }
    }

    /**
     * Returns the first fragment of that class, or null; the callers use it at once, so a page
     * never added fails there.
     */
    private static Fragment page(TabsActivity activity, Class<?> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void selectPageShowsThatPageOnlyAndTellsTheNavbar() {
        TabsActivity activity = Robolectric.buildActivity(TabsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After setup only page 0 has been added.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(0, activity.navbarIndex);

        activity.selectPage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSelectedPage());
        assertEquals(1, activity.navbarIndex);
        assertTrue(page(activity, PageA.class).isHidden());
        assertFalse(page(activity, PageB.class).isHidden());

        // With false, the activity does not tell the navbar, so navbarIndex stays 1.
        activity.selectPage(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page(activity, PageA.class).isHidden());
        assertTrue(page(activity, PageB.class).isHidden());
        assertEquals(1, activity.navbarIndex);
        // Both pages now exist; selecting page 0 again added no third fragment.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }
}
