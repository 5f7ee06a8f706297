/*
 * Fetches share details for an id and type through CircleRequestHelper. A response that passes
 * ApiHelper.filterError is parsed into a ShareModel and handed to the caller's callback. Any other
 * response sends the user to the login page instead. Nothing happens if the activity is destroyed
 * before the response arrives.
 */
package com.seldeno.jbkk.share;

import android.app.Activity;

import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.ShareModel;
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper;

import foundation.util.JSONUtils;

public class ShareExpand {

    public static final String SHARE_TYPE_COURSE_DETAIL = "courseDetail";
    public static final String SHARE_TYPE_SERIES = "series";
    public static final String SHARE_TYPE_TASK_DETAIL = "taskDetail";
    public static final String SHARE_TYPE_QIN_ZHI = "qinzhi";
    public static final String SHARE_TYPE_ACTIVITY = "activity";
    public static final String SHARE_TYPE_BOUTIQUE = "boutique";
    public static final String SHARE_TYPE_MY_INFO = "myInfo";

    public interface OnGetShareDetail {

        void getShareModel(ShareModel shareModel);
    }

    private ShareExpand() {

    }

    /**
     * Returns a new object on each call rather than a shared one; the class keeps no state.
     */
    public static ShareExpand getInstance() {
        return new ShareExpand();
    }

    /**
     * 获取分享详情，请求失败时跳转登录页
     */
    public void getShareDetail(Activity activity, String id, String type, final OnGetShareDetail onGetShareDetail) {
        CircleRequestHelper.getInstance().requestShareDetail(id, type, baseRestApi -> {
            // The response comes back later, so a destroyed activity suppresses both the callback
            // and the login jump.
            if (!activity.isDestroyed()) {
                if (ApiHelper.filterError(baseRestApi)) {
                    ShareModel shareModel = JSONUtils.getObject(baseRestApi.responseData, ShareModel.class);
                    onGetShareDetail.getShareModel(shareModel);
                } else {
                    // Any response rejected by filterError leads here, not only login failures.
                    JumpActivityManager.getInstance().toLoginActivity(activity);
                }
            }
        });
    }
}
