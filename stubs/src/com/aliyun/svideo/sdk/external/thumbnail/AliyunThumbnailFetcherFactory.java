// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.querrorcode.AliyunErrorCode;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.duanqu.transcode.NativeParser;

/** No frames are decoded: a frame is a plain grey bitmap of the asked size, given for times inside the sources. */
public class AliyunThumbnailFetcherFactory {

    public static AliyunIThumbnailFetcher createThumbnailFetcher() {
        return new Fetcher();
    }

    private static final class Fetcher implements AliyunIThumbnailFetcher {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private long totalDuration;
        private boolean unreadable;
        private int width = 1;
        private int height = 1;

        public void addVideoSource(String path) {
            addVideoSource(path, 0, Long.MAX_VALUE, 0);
        }

        public void addVideoSource(String path, long startTime, long endTime, long overlap) {
            NativeParser parser = new NativeParser();
            try {
                parser.init(path);
                long length = Long.parseLong(parser.getValue(NativeParser.VIDEO_DURATION)) / 1000;
                totalDuration += Math.max(0, Math.min(endTime, length) - startTime) - overlap;
            } catch (RuntimeException e) {
                unreadable = true;
            } finally {
                parser.release();
            }
        }

        public void fromConfigJson(String projectPath) {
            try {
                for (AliyunVideoClip clip : AliyunImportCreator.readClips(projectPath)) {
                    addVideoSource(clip.getSource(), clip.getStartTime(), clip.getEndTime(), 0);
                }
            } catch (Exception e) {
                unreadable = true;
            }
        }

        /**
         * Crop mode, display mode and cache size are ignored in this stub, while the Aliyun SDK
         * applies them to the frames it returns.
         */
        public void setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize) {
            this.width = Math.max(1, width);
            this.height = Math.max(1, height);
        }

        public long getTotalDuration() {
            return totalDuration;
        }

        public void requestThumbnailImage(long[] times, final OnThumbnailCompletion completion) {
            for (final long time : times) {
                handler.post(() -> {
                    if (unreadable) {
                        completion.onError(AliyunErrorCode.ERROR_SOURCE);
                    } else if (time < 0 || time > totalDuration) {
                        completion.onThumbnailReady(null, time);
                    } else {
                        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        frame.eraseColor(Color.GRAY);
                        completion.onThumbnailReady(frame, time);
                    }
                });
            }
        }

        public void release() {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
