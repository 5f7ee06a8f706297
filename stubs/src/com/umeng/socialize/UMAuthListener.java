// Stand-in for Umeng Share (com.umeng.socialize, not served): hears the answer of a platform sign-in
// asked for by UMShareAPI.getPlatformInfo.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    int ACTION_GET_PROFILE = 2;

    /** data: the user's profile on the platform (for WeChat: openid, unionid, nickname, sex, headimgurl, ...). */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);
}
