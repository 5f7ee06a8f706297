package com.seldeno.jbkk.utils.cache;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 预加载: copies the videos of the pages of a video feed into the cache before they are shown,
 * so they start from the copy. Copying pauses while the user scrolls and then goes on with the
 * pages ahead in the scroll direction.
 */
public class PreloadManager {

    private static PreloadManager sInstance;

    private final ProxyVideoCacheManager.Proxy mProxy;
    /**
     * Page position of each video to copy.
     */
    private final Map<String, Integer> mTasks = new LinkedHashMap<>();
    private boolean mPaused;

    private PreloadManager(Context context) {
        mProxy = ProxyVideoCacheManager.getProxy(context);
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreloadManager(context);
        }
        return sInstance;
    }

    public void addPreloadTask(String rawUrl, int position) {
        if (TextUtils.isEmpty(rawUrl)) {
            return;
        }
        mTasks.put(rawUrl, position);
        if (!mPaused) {
            mProxy.cache(rawUrl);
        }
    }

    public void removePreloadTask(String rawUrl) {
        if (TextUtils.isEmpty(rawUrl)) {
            return;
        }
        mTasks.remove(rawUrl);
        mProxy.cancel(rawUrl);
    }

    public void removeAllPreloadTask() {
        for (String url : mTasks.keySet()) {
            mProxy.cancel(url);
        }
        mTasks.clear();
    }

    /**
     * Stops copying every page but the one at position, which plays.
     */
    public void pausePreload(int position, boolean isReverseScroll) {
        mPaused = true;
        for (Map.Entry<String, Integer> task : mTasks.entrySet()) {
            if (task.getValue() != position) {
                mProxy.cancel(task.getKey());
            }
        }
    }

    /**
     * Copies the pages after position, or before it when the user scrolls back.
     */
    public void resumePreload(int position, boolean isReverseScroll) {
        mPaused = false;
        for (Map.Entry<String, Integer> task : mTasks.entrySet()) {
            if (isReverseScroll ? task.getValue() < position : task.getValue() > position) {
                mProxy.cache(task.getKey());
            }
        }
    }

    /**
     * The cached copy when it is complete, else the URL (and the copy goes on while it plays).
     */
    public String getPlayUrl(String rawUrl) {
        return mProxy.getProxyUrl(rawUrl);
    }
}
