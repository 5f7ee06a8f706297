/*
 * Builds a screen whose fragment container fills a RelativeLayout above an optional bottom tab bar
 * supplied by the subclass, and links tab taps to page selection. createView adds the container
 * first; if onCreateTabBar returns a bar, it pins the bar to the bottom and anchors the container
 * above the bar's id. Taps arrive in onClickIndex and, like selectPage(int), go through
 * selectPage(index, true). That call switches the page in the base class and then notifies the
 * subclass through onTabBarIndexSelected.
 */
package foundation.base.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import foundation.base.TabBar;

public abstract class TabBarFragmentActivity extends BaseFragmentActivity implements TabBar.TabBarClickListener {

    protected int _tabBarViewId = 102;
    protected TabBar _tabBar;

    protected abstract TabBar onCreateTabBar();

    protected abstract void onTabBarIndexSelected(int selectedIndex);

    @Override
    protected View createView() {
        RelativeLayout parentLayout = new RelativeLayout(this);
        parentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this._containerLayout = new RelativeLayout(this);
        _containerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        _containerLayout.setId(_contaninerViewId);
        // Adding the container here lets RelativeLayout convert its LinearLayout params into
        // RelativeLayout params, which the cast in the tab-bar branch relies on; with no tab bar
        // the container fills the whole parent.
        parentLayout.addView(_containerLayout);

        _tabBar = onCreateTabBar();

        if (_tabBar != null) {
            RelativeLayout.LayoutParams tabBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            _tabBar.setLayoutParams(tabBarParams);
            ((RelativeLayout.LayoutParams) _containerLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, _tabBarViewId);
            _tabBar.setId(_tabBarViewId);
            _tabBar.setTabBarClickListener(this);
            parentLayout.addView(_tabBar);
        }
        return parentLayout;
    }

    @Override
    protected int containerViewId() {
        return _contaninerViewId;
    }

    @Override
    public void selectPage(int index) {
        selectPage(index, true);
    }

    public void selectPage(int index, boolean animated) {
        super.selectPage(index);

        // Passing false switches the page without calling onTabBarIndexSelected.
        if (animated) {
            this.onTabBarIndexSelected(index);
        }
    }

    @Override
    public void onClickIndex(int index) {
        this.selectPage(index, true);
    }
}
