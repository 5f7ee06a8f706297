/*
 * Hosts one fragment per class from fragmentClasses() in a single container and shows one at a
 * time by hiding the others. onCreate fills one slot per class with any fragment the
 * FragmentManager restored under that index's tag and leaves the rest null. A null slot is filled
 * by reflection the first time its page is selected. selectPage swaps the visible fragment,
 * records the index and, unless told not to, passes the index to the subclass's
 * onNavbarPageIndexSelected.
 */
package foundation.base.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import foundation.base.fragment.BaseFragment;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 * 父Activtiy，用于具有导航栏目的页面。
 */
public abstract class BaseParentActiity extends BaseActivity {
    public void selectPage(int pageIndex) {
        selectPage(pageIndex, true);
    }

    /**
     * Pass false to skip the onNavbarPageIndexSelected callback. The fragment swap and the
     * recorded index happen either way.
     */
    public void selectPage(int pageIndex, boolean updateNavbar) {
        setFragmentSelection(pageIndex);
        setSelectedPage(pageIndex);
        if (updateNavbar)
            onNavbarPageIndexSelected(pageIndex);
    }

    /**
     * 获取用户激活TAB
     */
    public int getSelectedPage() {
        return _index;
    }

    /**
     * 记录选中的tab
     */
    public void setSelectedPage(int index) {
        this._index = index;
    }

    /**
     * Starts at 0, so onCreate shows page 0 unless setSelectedPage was called earlier.
     */
    private int _index;

    private FragmentManager _fragmentManager;
    /**
     * Parallel to _fragments: slot i holds the instance of class i, or null until that page is
     * first shown.
     */
    private ArrayList<Class<? extends BaseFragment>> _fragmentClasses = new ArrayList<Class<? extends BaseFragment>>();
    private ArrayList<BaseFragment> _fragments = new ArrayList<BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _fragmentManager = getSupportFragmentManager();

        _fragmentClasses = fragmentClasses();
        // An empty list fails the junit assertion and throws before any page is shown.
        Assert.assertTrue("_fragmentClasses.size() == 0", _fragmentClasses.size() != 0);
        for (int i = 0; i < _fragmentClasses.size(); i++) {
            // One slot per class, holding the fragment restored by the fragment manager if any.
            // Otherwise each fragment is created the first time its page is selected.
            Fragment restored = _fragmentManager.findFragmentByTag(pageTag(i));
            _fragments.add(restored instanceof BaseFragment ? (BaseFragment) restored : null);
        }

        selectPage(getSelectedPage());
    }

    /**
     * index must lie within the list of classes, or _fragments.get throws.
     */
    protected void setFragmentSelection(int index) {
        FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        // 先隐藏所有的fragment
        for (int i = 0; i < _fragments.size(); i++) {
            if (i != index) {
                BaseFragment fragment = _fragments.get(i);
                if (fragment != null) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }

        // 显示需要显示的fragment
        BaseFragment fragment = _fragments.get(index);
        if (fragment == null) {
            Class<? extends BaseFragment> clazz = _fragmentClasses.get(index);
            try {
                // newInstance needs an accessible no-argument constructor. Any exception here is
                // turned into a failed assertion.
                fragment = clazz.newInstance();
                Assert.assertTrue("fragment == null", fragment != null);
                // The index tag lets onCreate find this fragment again after the activity is
                // recreated.
                fragmentTransaction.add(_contaninerViewId, fragment, pageTag(index));
                _fragments.set(index, fragment);
            }
            catch (Exception e) {
                Assert.assertTrue("clazz.newInstance() exception", false);
            }
        }
        else
            fragmentTransaction.show(fragment);

        // Committing while allowing state loss lets this run even after state is saved, but such a
        // change may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * For index 2 this yields "foundation.base.activity.BaseParentActiity:page:2".
     */
    private static String pageTag(int index) {
        return BaseParentActiity.class.getName() + ":page:" + index;
    }

    protected abstract void onNavbarPageIndexSelected(int item);

    protected abstract ArrayList<Class<? extends BaseFragment>> fragmentClasses();
}
