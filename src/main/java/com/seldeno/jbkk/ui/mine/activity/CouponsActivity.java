/*
 * Hosts CouponsFragment for the order number passed in the "order_sn" extra.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.view.View;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.ui.mine.fragment.CouponsFragment;

import foundation.base.activity.BaseActivity;

public class CouponsActivity extends BaseActivity {
    /**
     * Stays null when the intent carries no "order_sn" extra, because getStringExtra replaces the
     * initial empty string.
     */
    private String order_sn = "";

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_coupons);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order_sn = getIntent().getStringExtra("order_sn");
        setTitle("我的余额券");
        showBack();
        replaceFragment(R.id.frameCoupons, CouponsFragment.newInstance(order_sn));
    }
}
