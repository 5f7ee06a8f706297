/*
 * Shows or hides an error or empty-state layout: updateError picks a message and a mipmap for an
 * ErrorEnum, fills the layout's text, image and retry button, and hides the whole layout for
 * ErrorEnum.none. Only one lazily created instance exists, so the click-throttle timestamp in
 * lastClickTime is shared by every retry button wired through it. A retry tap on one screen can
 * therefore swallow a tap on another within the next second. getErrorText and getErrorImage are
 * plain lookups used only by updateError.
 */
package com.seldeno.jbkk.widget.error;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.CommonUtils;

import java.util.Calendar;

public class ErrorLayoutHelper {
    //最小时间间隔
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    //上次按下的事件
    private long lastClickTime = 0;

    /**
     * Holder idiom: the JVM creates instance when this class is first used, in getInstance, and
     * class initialization makes that happen once.
     */
    private static class InnerClass {
        private static final ErrorLayoutHelper instance = new ErrorLayoutHelper();
    }

    private ErrorLayoutHelper() {

    }

    public static ErrorLayoutHelper getInstance() {
        return InnerClass.instance;
    }

    /**
     * 利用点击间隔防止重复点击
     *
     * @return 是否是快速点击
     */
    public boolean checkDoubleClick() {
        long curClickTime = Calendar.getInstance().getTimeInMillis();
        // Example: a tap accepted at 5000 ms, then a tap at 5600 gives 600 < 1000 and returns true
        // without updating; a tap at 6100 gives 1100, so it is accepted and lastClickTime becomes
        // 6100.
        if ((curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    /**
     * Passes no retry text and no listener, so whether the retry view shows depends on what
     * CommonUtils.isEmptyText returns for null.
     */
    public void updateError(View errorLayout, ErrorEnum error) {
        updateError(errorLayout, error, null, null);
    }

    public void updateError(View errorLayout, ErrorEnum error, String retryInfo, View.OnClickListener listener) {
        if (error == ErrorEnum.none) {
            errorLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);

            TextView tvError = errorLayout.findViewById(R.id.tv_error_text);
            ImageView ivError = errorLayout.findViewById(R.id.iv_error);
            TextView tvRetry = errorLayout.findViewById(R.id.tv_retry);

            tvError.setText(getErrorText(error));
            ivError.setImageResource(getErrorImage(error));
            tvRetry.setText(retryInfo);
            // The retry view is shown only when CommonUtils.isEmptyText rejects retryInfo, yet its
            // click handler below is set in both cases.
            tvRetry.setVisibility(CommonUtils.isEmptyText(retryInfo) ? View.GONE : View.VISIBLE);
            // Each call replaces the previous handler; the listener runs only for taps that
            // checkDoubleClick lets through.
            tvRetry.setOnClickListener(v -> {
                //快速点击
                if (checkDoubleClick()) {
                    return;
                }
                listener.onClick(v);
            });
        }
    }

    private String getErrorText(ErrorEnum errorEnum) {
        switch (errorEnum) {
            case empty:
                return "哎呦，这里好空旷~";
            case netError:
                return "咦！怎么把网络搞丢了~";
            case focus:
                return "您还没有关注的用户哦~";
            case courseEmpty:
                return "暂无对应课程哦~";
            case productEmpty:
                return "暂无作品哦~";
            case searchEmpty:
                return "对不起，没有搜索到匹配内容！";
            case collectEmpty:
                return "你还没有收藏过课程呢~";
            case locationEmpty:
                return "机变酷卡需要先获得您的地理位置\n才能查看到附近的同学作品哦~";
            case msgEmpty:
                return "还没有消息哦~";
            case columnEmpty:
                return "您暂时还没有匹配的专属体系课程\n快去丰富您的教具吧~";
            case activityEmpty:
                return "您还没有发布的活动呢，赶紧来发布吧";
            // Reached only for none, which updateError never sends here because it hides the
            // layout first.
            default:
                return "";
        }
    }

    private int getErrorImage(ErrorEnum errorEnum) {
        // Stays 0 for any value without a case, which here is only none.
        int imageId = 0;
        switch (errorEnum) {
            case empty:
                imageId = R.mipmap.error_load;
                break;
            // courseEmpty, columnEmpty and activityEmpty share one image.
            case courseEmpty:
            case columnEmpty:
            case activityEmpty:
                imageId = R.mipmap.error_course;
                break;
            case productEmpty:
                imageId = R.mipmap.error_product;
                break;
            case searchEmpty:
                imageId = R.mipmap.error_search;
                break;
            case collectEmpty:
                imageId = R.mipmap.error_collect;
                break;
            case locationEmpty:
                imageId = R.mipmap.error_location;
                break;
            case msgEmpty:
                imageId = R.mipmap.error_msgbox;
                break;
            case netError:
                imageId = R.mipmap.error_net;
                break;
            case focus:
                imageId = R.mipmap.error_focus;
                break;
        }
        return imageId;
    }
}
