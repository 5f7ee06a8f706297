// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.aliyun.querrorcode.AliyunErrorCode;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.duanqu.transcode.NativeParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * There is no camera: a clip lasts as long as recording runs on the clock, a picture is a plain
 * bitmap, and the output file is the joined clips' header (see NativeParser).
 */
public class AliyunRecorderCreator {

    public static AliyunIRecorder getRecorderInstance(Context context) {
        return new Recorder();
    }

    private static final class Recorder implements AliyunIRecorder {
        private static final long PROGRESS_INTERVAL = 50;

        private final Handler handler = new Handler(Looper.getMainLooper());
        /** Kept clips: length in ms, and whether sound was recorded throughout. */
        private final List<long[]> parts = new ArrayList<>();
        private RecordCallback callback;
        private String outputPath;
        private AliyunVideoParam param = new AliyunVideoParam.Builder().outputWidth(720).outputHeight(1280).build();
        private CameraType camera = CameraType.BACK;
        private int rotation;
        private float rate = 1f;
        private boolean mute;
        private boolean partMuted;
        private boolean recording;
        private long startedAt;
        private long maxDuration;

        private final Runnable progress = new Runnable() {
            public void run() {
                if (!recording) return;
                if (callback != null) callback.onProgress(clipDuration());
                if (recording) handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        };

        private final Runnable maxReached = this::stopRecording;

        /** The running clip's length, cut where the kept clips and it reach the maximum. */
        private long clipDuration() {
            long length = (long) ((SystemClock.uptimeMillis() - startedAt) / rate);
            return maxDuration > 0 ? Math.min(length, maxDuration - getDuration()) : length;
        }

        /**
         * The view is ignored in this stub, so nothing is drawn on it, while the Aliyun SDK shows
         * the camera preview in it.
         */
        public void setDisplayView(SurfaceView view) {
        }

        public void setRecordCallback(RecordCallback callback) {
            this.callback = callback;
        }

        public void setOutputPath(String path) {
            outputPath = path;
        }

        public void setVideoParam(AliyunVideoParam param) {
            this.param = param;
        }

        public void setCamera(CameraType type) {
            camera = type;
        }

        /**
         * The flash setting is dropped by this stub, as are the beauty level, zoom and focus
         * settings, while the Aliyun SDK applies these to the camera and its picture.
         */
        public void setLight(FlashType type) {
        }

        public void setBeautyLevel(int level) {
        }

        public void setMute(boolean mute) {
            this.mute = mute;
            partMuted |= mute;
        }

        public void setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }

        public void setZoom(float zoom) {
        }

        public void setFocus(float x, float y) {
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public int startPreview() {
            return 0;
        }

        public void stopPreview() {
            stopRecording();
        }

        public void startRecording() {
            if (recording) return;
            recording = true;
            partMuted = mute;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(progress, PROGRESS_INTERVAL);
            if (maxDuration > 0) handler.postDelayed(maxReached, (long) Math.ceil((maxDuration - getDuration()) * rate));
        }

        public void stopRecording() {
            if (!recording) return;
            recording = false;
            handler.removeCallbacks(progress);
            handler.removeCallbacks(maxReached);
            final long length = clipDuration();
            if (length > 0) parts.add(new long[]{length, partMuted ? 0 : 1});
            handler.post(() -> {
                if (callback != null) callback.onComplete(length > 0, length);
            });
        }

        public void finishRecording() {
            stopRecording();
            long video = 0;
            long audio = 0;
            for (long[] part : parts) {
                video += part[0];
                audio += part[0] * part[1];
            }
            Properties header = new Properties();
            header.setProperty("width", String.valueOf(param.getOutputWidth()));
            header.setProperty("height", String.valueOf(param.getOutputHeight()));
            header.setProperty("rotation", String.valueOf(rotation));
            header.setProperty("duration", String.valueOf(video * 1000));
            header.setProperty("audioDuration", String.valueOf(audio * 1000));
            header.setProperty("frames", String.valueOf(video * param.getFrameRate() / 1000));
            header.setProperty("gop", String.valueOf(param.getGop()));
            header.setProperty("bitrate", String.valueOf(param.getBitrate()));
            header.setProperty("camera", camera.name());
            header.setProperty("parts", String.valueOf(parts.size()));
            final String path = outputPath;
            boolean written = path != null;
            try {
                if (written) NativeParser.write(path, header);
            } catch (IOException e) {
                written = false;
            }
            final boolean ok = written;
            handler.post(() -> {
                if (callback == null) return;
                if (ok) callback.onFinish(path);
                else callback.onError(AliyunErrorCode.ERROR_OUTPUT);
            });
        }

        public void deleteLastPart() {
            if (!parts.isEmpty()) parts.remove(parts.size() - 1);
        }

        public long getDuration() {
            long total = 0;
            for (long[] part : parts) total += part[0];
            return total;
        }

        public void takePicture() {
            final Bitmap picture = Bitmap.createBitmap(param.getOutputWidth(), param.getOutputHeight(), Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.DKGRAY);
            handler.post(() -> {
                if (callback != null) callback.onPictureBack(picture);
            });
        }

        public void destroy() {
            recording = false;
            callback = null;
            handler.removeCallbacksAndMessages(null);
        }
    }
}
