/*
 * Holds a media item, a part adapter, two lists and an image view from construction. On each click
 * it passes them, with the clicked view, to a static handler in CourseInfoUiHelper, so all click
 * behaviour lives there.
 */
package com.seldeno.jbkk.utils;

import android.view.View;
import android.widget.ImageView;

import com.seldeno.jbkk.modle.CourseInfoModel;

import java.util.List;

/**
 * 点击时转交给 CourseInfoUiHelper 处理
 */
public final class CourseInfoUiHelperOnClickListener implements View.OnClickListener {
    public final CourseInfoModel.ContentBean.MultimediaBean.MediaBean bean;
    public final CourseInfoUiHelper$createPartLayout$partAdapter$1 partAdapter;
    public final List list;
    public final List list1;
    public final ImageView imageView;

    public CourseInfoUiHelperOnClickListener(CourseInfoModel.ContentBean.MultimediaBean.MediaBean bean, CourseInfoUiHelper$createPartLayout$partAdapter$1 partAdapter, List list, List list1, ImageView imageView) {
        this.bean = bean;
        this.partAdapter = partAdapter;
        this.list = list;
        this.list1 = list1;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View it) {
        // The arguments go in the order the handler takes them, with the clicked view last.
        CourseInfoUiHelper._lambda$m2_oXxRyOq4O_oIO4bbsuFWegFc(this.bean, this.partAdapter, this.list, this.list1, this.imageView, it);
    }
}
