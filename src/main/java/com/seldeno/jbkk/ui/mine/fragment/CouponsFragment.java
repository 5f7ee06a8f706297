/*
 * Shows a two-tab pager of coupon lists for one order. The tab titles and the child fragments are
 * listed in the same order, and each child is a CouponsItemFragment for the same order_sn with a
 * different IntergralType code. newInstance stores order_sn in the arguments, onAttach copies it
 * into the field, and fragmentClasses then passes that value to both children.
 */
package com.seldeno.jbkk.ui.mine.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.seldeno.jbkk.enums.IntergralType;

import foundation.base.fragment.BaseNavPagerFragment;

import java.util.ArrayList;

public class CouponsFragment extends BaseNavPagerFragment {

    private ArrayList<Fragment> arrayList = null;
    private String order_sn = "";

    public static CouponsFragment newInstance(String order_sn) {
        CouponsFragment integralFragment = new CouponsFragment();
        Bundle args = new Bundle();
        args.putString("order_sn", order_sn);
        integralFragment.setArguments(args);
        return integralFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            order_sn = getArguments().getString("order_sn");
        }
    }

    @Override
    protected String[] getTitles() {
        return new String[]{"待领取", "已领取"};
    }

    @Override
    protected ArrayList<Fragment> fragmentClasses() {
        // Index 0 is the DAI_LINGQU tab and index 1 the YI_LINGQU tab, matching the order of
        // getTitles, so the two must be changed together.
        arrayList = new ArrayList<>();
        CouponsItemFragment daiLingQuFragment = CouponsItemFragment.newInstance(IntergralType.DAI_LINGQU.getCode(), order_sn);
        CouponsItemFragment yiLingQuFragment = CouponsItemFragment.newInstance(IntergralType.YI_LINGQU.getCode(), order_sn);
        arrayList.add(daiLingQuFragment);
        arrayList.add(yiLingQuFragment);
        return arrayList;
    }

}
