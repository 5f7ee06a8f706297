/*
 * Binds each homework item to a row that shows its name, intro text, picture and an optional
 * video. convert fills the row and attaches the handlers: a long press on the intro copies it to
 * the clipboard, and a tap on the picture opens a full-size viewer. The video view is shown and
 * registered with VideoPlayerManager only when the item's file contains ".mp4". The Context given
 * to the constructor is used for the clipboard, image loading and navigation.
 */
package com.seldeno.jbkk.ui.home.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.HomeworkModel;
import com.seldeno.jbkk.utils.GlideHelper;
import com.seldeno.jbkk.widget.video.StandardController;
import com.seldeno.jbkk.widget.video.VideoPlayerManager;

import foundation.ToastManager;
import foundation.util.StringUtil;

import java.util.ArrayList;

import xyz.doikki.videoplayer.player.VideoView;

public class HomeworkDetailAdapter extends BaseQuickAdapter<HomeworkModel, BaseViewHolder> {
    private Context context;
    /**
     * Reassigned on every convert call, so it refers only to the video view of the row bound most
     * recently.
     */
    private VideoView video_view_detail;

    public HomeworkDetailAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeworkModel item) {
        helper.setText(R.id.tv_style, item.name);
        helper.setText(R.id.tv_content, item.intro);
        // Copies the item's intro to the clipboard as plain text and shows a toast. Returning
        // false leaves the long press unconsumed.
        helper.getConvertView().findViewById(R.id.tv_content).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboardMessage = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label",item.intro);
                clipboardMessage.setPrimaryClip(clip);
                ToastManager.manager.show("内容复制成功");
                return false;
            }
        });
        ImageView imageView = helper.getConvertView().findViewById(R.id.img_homework_detail);
        RequestOptions requestOptions = new RequestOptions();
        GlideHelper.loadImage(context, imageView, item.image, requestOptions);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer takes a list of URLs and a start index, so the single image goes into
                // a one-element list opened at index 0.
                ArrayList<String> li = new ArrayList<>();
                li.add(item.image);
                JumpActivityManager.getInstance().toLargeImageActivity(context, li, 0);
            }
        });

        video_view_detail = helper.getConvertView().findViewById(R.id.video_view_detail);
        video_view_detail.setVideoController(new StandardController(context).setCourseFlag(true, true));
        // A null or empty file becomes "", which fails the .mp4 check and hides the player. For
        // example, "lesson.mp4" shows the player and loads it, while "lesson.m3u8" hides it.
        String json = StringUtil.isNotEmpty(item.file)?item.file:"";
        if (json.contains(".mp4")) {
            VideoPlayerManager.instance().addVideoView(video_view_detail);
            video_view_detail.setVisibility(View.VISIBLE);
            video_view_detail.setUrl(json);
        } else {
            video_view_detail.setVisibility(View.GONE);
        }
    }
}
