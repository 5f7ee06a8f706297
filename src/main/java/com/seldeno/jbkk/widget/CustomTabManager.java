/*
 * Keeps one process-wide manager that links a row of tabs to fragments shown in one container of
 * an activity. bind checks the arrays, stores them and shows the starting fragment. Later taps
 * come in through onTabClick, which hides the current fragment, shows or adds the new one and
 * recolors the tabs. Fragments are found by tags taken from CustomTabView.titles, so array
 * positions must follow that list.
 */
package com.seldeno.jbkk.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

public class CustomTabManager {

    private String selectTag;
    private int selectIndex;
    private Fragment[] fragments;
    private CustomTabView[] tabViews;
    private int contentLayoutId;
    /**
     * Held weakly so the singleton does not keep the activity alive.
     */
    private WeakReference<FragmentActivity> contextWeakReference;
    private OnTabClickListener onTabClickListener;

    private CustomTabManager() {
    }

    /**
     * The holder class creates the instance on first use. Each later bind replaces all state from
     * the earlier one.
     */
    public static CustomTabManager getInstance() {
        return InnerClass.instance;
    }

    private static class InnerClass {
        private static CustomTabManager instance = new CustomTabManager();
    }

    /**
     * Both arrays must be non-null, non-empty and the same length, or IllegalArgumentException is
     * thrown. norSelectIndex is shown at once.
     */
    public void bind(Fragment[] fragments, CustomTabView[] tabViews, int norSelectIndex, int contentLayoutId, FragmentActivity context) {
        if (fragments == null || tabViews == null || context == null) {
            throw new IllegalArgumentException("params can not be null");
        }
        if (fragments.length == 0 || tabViews.length == 0) {
            throw new IllegalArgumentException("params can not be empty");
        }
        if (fragments.length != tabViews.length) {
            throw new IllegalArgumentException("params length must be same");
        }
        this.fragments = fragments;
        this.tabViews = tabViews;
        this.selectIndex = norSelectIndex;
        this.contentLayoutId = contentLayoutId;
        this.contextWeakReference = new WeakReference<>(context);
        updateFragment(norSelectIndex);
        updateTabView(norSelectIndex, tabViews);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Tapping the tab that is already selected does nothing, and the listener is not called.
     */
    public void onTabClick(int index) {
        if (selectIndex != index) {
            updateFragment(index);
            if (onTabClickListener != null) {
                onTabClickListener.onTabClick(index);
            }
        }
    }

    private void updateFragment(int index) {
        // A single transaction hides the old fragment and shows the new one, so the switch happens
        // in one commit.
        FragmentTransaction transaction = contextWeakReference.get().getSupportFragmentManager().beginTransaction();
        if (selectTag != null) {
            Fragment selectFragment = contextWeakReference.get().getSupportFragmentManager().findFragmentByTag(selectTag);
            if (selectFragment != null && !selectFragment.isHidden()) {
                transaction.hide(selectFragment);
            }
        }
        // A fragment already registered under this tab's tag is reused. Otherwise the array entry
        // is added under that tag, or only shown if it was already added.
        Fragment fragment = contextWeakReference.get().getSupportFragmentManager().findFragmentByTag(CustomTabView.titles[index]);
        if (fragment == null) {
            fragment = fragments[index];
            if (!fragment.isAdded()) {
                transaction.add(contentLayoutId, fragment, CustomTabView.titles[index]);
            } else {
                transaction.show(fragment);
            }
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
        updateTabView(index, tabViews);
        selectTag = CustomTabView.titles[index];
        selectIndex = index;
    }

    private void updateTabView(int selectIndex, CustomTabView[] tabViews) {
        for (int i = 0; i < tabViews.length; i++) {
            if (i == selectIndex) {
                tabViews[i].setSel();
            } else {
                tabViews[i].setNor();
            }
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

}
