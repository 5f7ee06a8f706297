package com.seldeno.jbkk.widget.video;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Keeps the video views of the screens that are open, so a screen can pause them when it goes to
 * the background, let them leave full screen on back and release them when it closes. Views are
 * held weakly: one that is gone drops out of the list by itself.
 */
public class VideoPlayerManager {

    private static VideoPlayerManager sInstance;

    private final List<WeakReference<VideoView>> mVideoViews = new ArrayList<>();

    public static synchronized VideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new VideoPlayerManager();
        }
        return sInstance;
    }

    /**
     * Adding a view that is already held does nothing.
     */
    public void addVideoView(VideoView videoView) {
        if (videoView == null || getVideoViews().contains(videoView)) {
            return;
        }
        mVideoViews.add(new WeakReference<>(videoView));
    }

    /**
     * The views held, oldest first.
     */
    public List<VideoView> getVideoViews() {
        List<VideoView> views = new ArrayList<>();
        Iterator<WeakReference<VideoView>> iterator = mVideoViews.iterator();
        while (iterator.hasNext()) {
            VideoView view = iterator.next().get();
            if (view == null) {
                iterator.remove();
            } else {
                views.add(view);
            }
        }
        return views;
    }

    public void pause() {
        for (VideoView view : getVideoViews()) {
            view.pause();
        }
    }

    /**
     * True when one of the views used the back press, i.e. left full screen.
     */
    public boolean onBackPressed() {
        for (VideoView view : getVideoViews()) {
            if (view.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Releases every view and forgets them all.
     */
    public void release() {
        for (VideoView view : getVideoViews()) {
            view.release();
        }
        mVideoViews.clear();
    }

    /**
     * Hides the cast overlay of every view, before another view starts casting.
     */
    public void clearScreen() {
        for (VideoView view : getVideoViews()) {
            StandardController controller = findController(view);
            if (controller != null) {
                controller.clearScreen();
            }
        }
    }

    /**
     * The controller sits inside the view's player container.
     */
    private static StandardController findController(View view) {
        if (view instanceof StandardController) {
            return (StandardController) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                StandardController controller = findController(group.getChildAt(i));
                if (controller != null) {
                    return controller;
                }
            }
        }
        return null;
    }
}
