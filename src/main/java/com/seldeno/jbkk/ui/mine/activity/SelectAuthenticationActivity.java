package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.view.View;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.ui.mine.fragment.SelectAuthenticationFragment;

import foundation.base.activity.BaseActivity;

public class SelectAuthenticationActivity extends BaseActivity {

  @Override protected View onCreateContentView() {
    return inflateContentView(R.layout.activity_selectauthentication_layout);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("选择身份");
    showBack();
    replaceFragment(R.id.frameContent, SelectAuthenticationFragment.newInstance());
  }
}
