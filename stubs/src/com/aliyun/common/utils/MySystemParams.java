// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size the SDK's views lay out against. */
public class MySystemParams {
    private static final MySystemParams INSTANCE = new MySystemParams();

    public int screenWidth;
    public int screenHeight;

    public static MySystemParams getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
