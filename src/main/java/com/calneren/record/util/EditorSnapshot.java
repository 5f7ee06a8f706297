/*
 * Captures one video frame at a requested time through the Aliyun thumbnail fetcher and saves it
 * as a JPEG file. If no usable frame comes back, it retries at earlier times. Each attempt builds
 * its own fetcher and releases it before the next attempt or the final callback. The
 * isSnapshotting flag is raised at the first attempt and cleared only on success or error, so it
 * stays set across retries. Results reach the listener on the UI thread.
 */
package com.calneren.record.util;

import android.graphics.Bitmap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;

public class EditorSnapshot {
    private boolean isSnapshotting;



    public boolean isSnapshotting() {
        return isSnapshotting;
    }

    public void saveThumbnailForFetcher(String resPath, final String savePath, final int width,
                                        final int height, long time, final EditorSnapshotListener snapshotListener) {
        recursionSaveThumbnail(resPath, savePath, width, height, time, snapshotListener);
    }

    /**
     * Each call is one attempt. With time 250, attempts run at 250, 150, 50 and 0, and if time 0
     * also gives no usable frame, the listener receives onSnapshotFailed(-1).
     */
    private void recursionSaveThumbnail(final String resPath, final String savePath,
                                        final int width, final int height, final long time,
                                        final EditorSnapshotListener snapshotListener){
        LogUtils.d("EditorSnapshot", "recursionSaveThumbnail resPath = " + resPath + ", savePath = " + savePath + ", time = " + time);
        isSnapshotting = true;
        final AliyunIThumbnailFetcher mThumbnailFetcher = AliyunThumbnailFetcherFactory
                .createThumbnailFetcher();
        mThumbnailFetcher.addVideoSource(resPath);
        mThumbnailFetcher.setParameters(width, height,
                AliyunIThumbnailFetcher.CropMode.Mediate,
                VideoDisplayMode.SCALE, 1);
        long[] times = new long[1];
        times[0] = time;
        mThumbnailFetcher
                .requestThumbnailImage(times, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {

                    @Override
                    public void onThumbnailReady(final Bitmap bitmap, long i) {
                        // A null or already recycled bitmap counts as no frame and falls through
                        // to the time-0 check or to a retry.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            isSnapshotting = false;
                            // The frame is written at JPEG quality 100 to savePath before the
                            // fetcher is released and the listener is told.
                            ImageUtils.save(bitmap, savePath, Bitmap.CompressFormat.JPEG, 100, true);
                            mThumbnailFetcher.release();
                            if (snapshotListener != null){
                                // Success is posted through ThreadUtils.runOnUiThread, so the
                                // listener runs on the UI thread and never on the fetcher's
                                // callback thread.
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        snapshotListener.onSnapshotSuccess(savePath);
                                    }
                                });
                            }
                        } else if (time == 0) {
                            // No usable frame even at time 0: ends as a failure (-1), not another retry
                            onError(-1);
                        } else {
                            // No usable frame: retry 100 ms earlier, not going below 0
                            long reTime = time - 100;
                            if (reTime < 0){
                                reTime = 0;
                            }
                            // This fetcher is released before recursing, because the next attempt
                            // creates a fresh fetcher for the earlier time.
                            mThumbnailFetcher.release();
                            recursionSaveThumbnail(resPath, savePath, width, height, reTime, snapshotListener);
                        }
                    }

                    @Override
                    public void onError(final int errorCode) {
                        // Reached both from fetcher errors and from the time-0 branch above, so
                        // every failure clears the flag and releases the fetcher.
                        isSnapshotting = false;
                        mThumbnailFetcher.release();
                        if (snapshotListener != null){
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    snapshotListener.onSnapshotFailed(errorCode);
                                }
                            });
                        }
                    }
                });
    }


    /**
     * The error code is -1 when no usable frame was found down to time 0; otherwise it is whatever
     * code the fetcher reported.
     */
    public interface EditorSnapshotListener{
        void onSnapshotSuccess(String path);
        void onSnapshotFailed(int errorCode);
    }
}
