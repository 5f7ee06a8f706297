// Stand-in for Umeng Share (com.umeng.socialize, not served): the screen WeChat returns to after a
// share or sign-in; the app's WXEntryActivity extends it.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
