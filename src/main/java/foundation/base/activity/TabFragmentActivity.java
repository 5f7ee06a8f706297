/*
 * Hosts one fragment per tab in a FragmentTabHost taken from the activity_tabfragment layout.
 * After inflating that layout, onCreate adds one tab for each class from fragmentClasses, tagged
 * with the title at the same index and shown with the view from getTabItemView.
 */
package foundation.base.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.FragmentTabHost;

import com.common.library.R;

import foundation.base.fragment.BaseFragment;

import java.util.ArrayList;

public abstract class TabFragmentActivity extends BaseActivity {
    protected LayoutInflater mLayoutInflater;
    protected FragmentTabHost mTabHost;

    /**
     * 选项卡标题
     */
    protected abstract String[] tabTitles();

    /**
     * 选项卡图标
     */
    protected abstract int[] tabIcons();

    /**
     * 选项卡对应显示的Fragment
     */
    protected abstract ArrayList<Class<? extends BaseFragment>> fragmentClasses();

    protected abstract View getTabItemView(int position);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabfragment);
        initView();
    }

    private void initView() {
        // Set before the tab loop so getTabItemView implementations can inflate with it.
        mLayoutInflater = LayoutInflater.from(this);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        int count = fragmentClasses().size();
        // The fragment list sets the tab count, so tabTitles must hold at least as many entries or
        // the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabTitles()[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentClasses().get(i), null);
        }
    }
}
