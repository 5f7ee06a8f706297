// Stand-in for Umeng Share (com.umeng.socialize, not served): the screen WeChat returns to after a
// share or sign-in; the app's WXEntryActivity extends it. A sign-in answer goes to the listener of
// UMShareAPI.getPlatformInfo.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.deliverAuth(getIntent());
    }
}
