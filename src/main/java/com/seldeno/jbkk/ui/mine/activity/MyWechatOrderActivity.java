package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.view.View;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.ui.mine.fragment.MyWechatOrderFragment;

import foundation.base.activity.BaseActivity;

public class MyWechatOrderActivity extends BaseActivity {
    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_mywechatorder_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("微商城订单");
        showBack();
        replaceFragment(R.id.frameContent, MyWechatOrderFragment.newInstance());
    }
}
