/*
 * Video controller with no layout of its own that passes playback progress on to an optional
 * listener. When playback enters the playing state, it starts the base controller's progress
 * updates, which reach setProgress and then the listener. The completed and error states take no
 * action here.
 */
package com.seldeno.jbkk.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import com.seldeno.jbkk.widget.video.component.VideoProgressListener;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * @ClassName TikTokController
 * @Description 视频控制器
 */
public class TikTokController extends BaseVideoController {
    /**
     * Optional; while it is null, progress is handled only by the base controller.
     */
    private VideoProgressListener progressListener;

    public TikTokController(Context context) {
        super(context);
    }

    public TikTokController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        // Runs after the base update, with the same duration and position values.
        if(progressListener!=null) progressListener.onProgressChange(duration,position);
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 so this controller brings no layout of its own.
        return 0;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        switch (playState){
            case VideoView.STATE_PLAYBACK_COMPLETED:
                //播放完成
                break;
            case VideoView.STATE_PLAYING:
                //播放中
                startProgress();
                break;
            case VideoView.STATE_ERROR:
                //播放错误
                break;
        }
    }

    @Override
    public boolean showNetWarning() {
        return false;
    }

    public void setProgressListener(VideoProgressListener listener){
        this.progressListener = listener;
    }
}
