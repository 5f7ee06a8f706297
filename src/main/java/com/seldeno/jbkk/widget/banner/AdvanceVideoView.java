/*
 * A banner page that wraps a lazily created video player. setPath only stores the cover and video
 * paths. The first setVideo call builds a StandardVideoView and its controller inside an inner
 * layout, loads the cover into the controller thumbnail and forwards play-state changes to the
 * adapter's listener. Pause, restart and release do nothing until that has happened.
 */
package com.seldeno.jbkk.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.GlideHelper;
import com.seldeno.jbkk.widget.video.StandardController;
import com.seldeno.jbkk.widget.video.StandardVideoView;

import xyz.doikki.videoplayer.player.VideoView;

public class AdvanceVideoView extends RelativeLayout {
    private VideoView videoView;
    private RelativeLayout videoRela;
    private String frontCoverPath;
    private String videoPath;


    public AdvanceVideoView(Context context) {
        super(context);
        initView();
    }

    public AdvanceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdvanceVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The inner layout fills this view and is the container that setVideo later adds the player
     * to.
     */
    private void initView() {
        videoRela = new RelativeLayout(getContext());
        addView(videoRela, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPath(String frontCoverPath, String videoPath) {
        this.frontCoverPath = frontCoverPath;
        this.videoPath = videoPath;
    }

    /**
     * Only the first call builds anything; later calls ignore their listener. setPath must come
     * first, because the URL and the cover are read here.
     */
    public void setVideo(AdvancePagerAdapter.OnStateChangeListener onStateChangeListener) {
        if (null == videoView) {
            videoView = new StandardVideoView(getContext());
            videoView.setUrl(videoPath);
            // Color value 0 makes the player background fully transparent.
            videoView.setBackgroundColor(0);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Together with MATCH_PARENT, the four alignment rules make the player fill the inner
            // layout.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videoRela.addView(videoView, params);
            StandardController controller = new StandardController(getContext());
            controller.setCourseFlag(true, false);
            controller.setVideoView(videoView);
            videoView.setVideoController(controller);
            // Loads the cover into the controller's thumbnail, passing R.mipmap.default_course_169
            // as the default image.
            GlideHelper.loadImage(getContext(), controller.getThumb(), frontCoverPath, R.mipmap.default_course_169);
            videoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {
                    // Only play-state changes are forwarded; player-state changes are ignored.
                    onStateChangeListener.onStateChange(playState);
                }

                @Override
                public void onPlayerStateChanged(int playerState) {

                }
            });
        }
    }

    public void setPause() {
        if (null != videoView) {
            videoView.pause();
        }
    }

    public void setRestart() {
        if (null != videoView) {
            videoView.start();
        }
    }

    public void setRelease() {
        if (null != videoView) {
            videoView.release();
        }
    }
}
