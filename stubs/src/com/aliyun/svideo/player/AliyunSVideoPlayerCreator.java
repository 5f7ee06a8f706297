// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.svideo.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.querrorcode.AliyunErrorCode;
import com.duanqu.transcode.NativeParser;

/** The player keeps time on a clock; no frames are decoded or shown. */
public class AliyunSVideoPlayerCreator {

    public static AliyunISVideoPlayer createPlayer() {
        return new Player();
    }

    private static final class Player implements AliyunISVideoPlayer {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private PlayerCallback callback;
        private long duration;
        private long position;
        private long startedAt;
        private boolean playing;

        public void init(Context context) {
        }

        public void setPlayerCallback(PlayerCallback callback) {
            this.callback = callback;
        }

        public void setDisplay(Surface surface) {
        }

        public void setDisplaySize(int width, int height) {
        }

        public void setSource(String path) {
            NativeParser parser = new NativeParser();
            try {
                parser.init(path);
                duration = Long.parseLong(parser.getValue(NativeParser.VIDEO_DURATION));
                final int width = Integer.parseInt(parser.getValue(NativeParser.VIDEO_WIDTH));
                final int height = Integer.parseInt(parser.getValue(NativeParser.VIDEO_HEIGHT));
                handler.post(() -> {
                    if (callback != null) callback.onDataSize(width, height);
                });
            } catch (RuntimeException e) {
                handler.post(() -> {
                    if (callback != null) callback.onError(AliyunErrorCode.ERROR_SOURCE);
                });
            } finally {
                parser.release();
            }
        }

        public void seek(long time) {
            position = Math.max(0, Math.min(time * 1000, duration));
            startedAt = SystemClock.uptimeMillis();
        }

        public void resume() {
            if (playing) return;
            playing = true;
            startedAt = SystemClock.uptimeMillis();
        }

        public void pause() {
            position = getCurrentPosition();
            playing = false;
        }

        public void stop() {
            pause();
            position = 0;
        }

        public void release() {
            stop();
            callback = null;
            handler.removeCallbacksAndMessages(null);
        }

        public long getCurrentPosition() {
            if (!playing) return position;
            // In this stub the position just stops at the duration and onPlayComplete is never
            // called, while the Aliyun SDK player reports the end of playback through that
            // callback.
            return Math.min(duration, position + (SystemClock.uptimeMillis() - startedAt) * 1000);
        }
    }
}
