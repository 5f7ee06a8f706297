/*
 * Lets the Umeng WeChat callback base class handle the launch in onCreate, then closes itself
 * immediately.
 */
package com.seldeno.jbkk.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
