// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.qupai.editor.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.querrorcode.AliyunErrorCode;
import com.aliyun.qupai.editor.AliyunICanvasController;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunISourcePartManager;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.duanqu.transcode.NativeParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * The editor plays its project on a clock (no frames are decoded) and composes a video whose header
 * records what was applied: the clips' ranges, the filter, the watermark and the painted strokes.
 */
public class AliyunEditorFactory {

    public static AliyunIEditor creatAliyunEditor(Uri projectUri, EditorCallBack callBack) {
        return new Editor(projectUri.getPath(), callBack);
    }

    private static final class Editor implements AliyunIEditor, AliyunISourcePartManager {
        private static final long PROGRESS_INTERVAL = 100;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final String projectPath;
        private final EditorCallBack callBack;
        private final List<AliyunClip> clips = new ArrayList<>();
        private final List<Long> sourceDurations = new ArrayList<>();
        private int videoWidth;
        private int videoHeight;
        private int volume = 100;
        private long duration;
        private long position;
        private long playStartedAt;
        private boolean playing;
        private boolean paused;
        private String filter;
        private String waterMark;
        private List<String> paint = new ArrayList<>();

        private final Runnable progress = new Runnable() {
            public void run() {
                if (!playing) return;
                long current = getCurrentStreamPosition();
                callBack.onPlayProgress(current, current);
                if (current >= duration) {
                    position = duration;
                    playing = false;
                    callBack.onEnd(0);
                } else {
                    handler.postDelayed(this, PROGRESS_INTERVAL);
                }
            }
        };

        Editor(String projectPath, EditorCallBack callBack) {
            this.projectPath = projectPath;
            this.callBack = callBack;
        }

        /**
         * The surfaceView and context are ignored: nothing is drawn on the surface, whereas the
         * SDK renders the project's frames into it.
         */
        public int init(SurfaceView surfaceView, Context context) {
            try {
                clips.addAll(AliyunImportCreator.readClips(projectPath));
            } catch (Exception e) {
                return AliyunErrorCode.ERROR_PROJECT;
            }
            if (clips.isEmpty()) return AliyunErrorCode.ERROR_PROJECT;
            NativeParser parser = new NativeParser();
            try {
                for (AliyunClip clip : clips) {
                    parser.init(clip.getSource());
                    sourceDurations.add(Long.parseLong(parser.getValue(NativeParser.VIDEO_DURATION)) / 1000);
                    if (videoWidth == 0) {
                        videoWidth = Integer.parseInt(parser.getValue(NativeParser.VIDEO_WIDTH));
                        videoHeight = Integer.parseInt(parser.getValue(NativeParser.VIDEO_HEIGHT));
                    }
                }
            } catch (RuntimeException e) {
                return AliyunErrorCode.ERROR_SOURCE;
            } finally {
                parser.release();
            }
            applySourceChange();
            handler.post(callBack::onDataReady);
            return 0;
        }

        public void play() {
            if (playing) return;
            playing = true;
            paused = false;
            playStartedAt = SystemClock.uptimeMillis();
            handler.post(progress);
        }

        public void pause() {
            if (!playing) return;
            position = getCurrentStreamPosition();
            playing = false;
            paused = true;
            handler.removeCallbacks(progress);
        }

        public void resume() {
            play();
        }

        public void replay() {
            pause();
            position = 0;
            play();
        }

        public void seek(long time) {
            position = Math.max(0, Math.min(time, duration));
            playStartedAt = SystemClock.uptimeMillis();
        }

        public boolean isPlaying() {
            return playing;
        }

        public boolean isPaused() {
            return paused;
        }

        public long getCurrentStreamPosition() {
            if (!playing) return position;
            return Math.min(duration, position + (SystemClock.uptimeMillis() - playStartedAt) * 1000);
        }

        public long getStreamDuration() {
            return duration;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        /**
         * The volume is only recorded, so that compose writes an audio duration of 0 when it is 0
         * or less; no sound plays, unlike the SDK, which sets the playback volume.
         */
        public void setVolume(int volume) {
            this.volume = volume;
        }

        /**
         * Empty body: the colour is ignored, whereas the SDK paints the area around the video with
         * it.
         */
        public void setFillBackgroundColor(int color) {
        }

        /**
         * Empty body: the mode is ignored, whereas the SDK uses it to fit the video into the
         * surface.
         */
        public void setDisplayMode(VideoDisplayMode mode) {
        }

        public int applyFilter(EffectBean effect) {
            String path = effect.getPath();
            filter = path == null || path.isEmpty() ? null : path;
            return 0;
        }

        /**
         * The watermark is only recorded as a line of text for the header; it is not drawn on
         * frames as the SDK does.
         */
        public int applyWaterMark(String imagePath, float sizeX, float sizeY, float posX, float posY) {
            waterMark = String.format(Locale.US, "%s %.3f %.3f %.3f %.3f", imagePath, sizeX, sizeY, posX, posY);
            return 0;
        }

        public AliyunISourcePartManager getSourcePartManager() {
            return this;
        }

        public List<AliyunClip> getAllClips() {
            return clips;
        }

        /** The stream is the clips' ranges laid end to end, each range cut to its source's length. */
        public void applySourceChange() {
            long total = 0;
            for (int i = 0; i < clips.size(); i++) {
                AliyunVideoClip clip = (AliyunVideoClip) clips.get(i);
                total += Math.max(0, Math.min(clip.getEndTime(), sourceDurations.get(i)) - clip.getStartTime());
            }
            duration = total * 1000;
            position = Math.min(position, duration);
        }

        public AliyunICanvasController obtainCanvasController(Context context, int width, int height) {
            return new PaintCanvas(context, this);
        }

        /**
         * Writes only a header file through NativeParser.write, then posts one progress of 100 and
         * completion, where the SDK encodes the video and reports progress while it works.
         */
        public int compose(AliyunVideoParam param, String outputPath, final AliyunIComposeCallBack composeCallBack) {
            Properties header = new Properties();
            header.setProperty("width", String.valueOf(param.getOutputWidth()));
            header.setProperty("height", String.valueOf(param.getOutputHeight()));
            header.setProperty("duration", String.valueOf(duration));
            header.setProperty("audioDuration", String.valueOf(volume > 0 ? duration : 0));
            header.setProperty("frames", String.valueOf(duration * param.getFrameRate() / 1000000));
            header.setProperty("gop", String.valueOf(param.getGop()));
            header.setProperty("bitrate", String.valueOf(param.getBitrate()));
            for (int i = 0; i < clips.size(); i++) {
                AliyunVideoClip clip = (AliyunVideoClip) clips.get(i);
                header.setProperty("clip." + i, clip.getSource() + " " + clip.getStartTime() + " " + clip.getEndTime());
            }
            if (filter != null) header.setProperty("filter", filter);
            if (waterMark != null) header.setProperty("watermark", waterMark);
            header.setProperty("paint.count", String.valueOf(paint.size()));
            for (int i = 0; i < paint.size(); i++) header.setProperty("paint." + i, paint.get(i));
            try {
                NativeParser.write(outputPath, header);
            } catch (IOException e) {
                return AliyunErrorCode.ERROR_OUTPUT;
            }
            handler.post(() -> {
                composeCallBack.onComposeProgress(100);
                composeCallBack.onComposeCompleted();
            });
            return 0;
        }

        public void onDestroy() {
            playing = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** The drawing layer: each stroke is kept as its colour, width and touch points. */
    private static final class PaintCanvas extends View implements AliyunICanvasController {
        private final Editor editor;
        private final List<Stroke> kept = new ArrayList<>();
        private final List<Stroke> session = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float currentSize = 10f;
        private int currentColor = 0xFFFFFFFF;

        PaintCanvas(Context context, Editor editor) {
            super(context);
            this.editor = editor;
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                session.add(new Stroke(currentColor, currentSize));
            } else if (session.isEmpty()) {
                return false;
            }
            session.get(session.size() - 1).lineTo(event.getX(), event.getY());
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (List<Stroke> strokes : List.of(kept, session)) {
                for (Stroke stroke : strokes) {
                    paint.setColor(stroke.color);
                    paint.setStrokeWidth(stroke.size);
                    canvas.drawPath(stroke.path, paint);
                }
            }
        }

        public View getCanvas() {
            return this;
        }

        public float getCurrentSize() {
            return currentSize;
        }

        public void setCurrentSize(float size) {
            currentSize = size;
        }

        public int getCurrentColor() {
            return currentColor;
        }

        public void setCurrentColor(int color) {
            currentColor = color;
        }

        public void removeCanvas() {
            editor.paint = new ArrayList<>();
        }

        public void undo() {
            if (!session.isEmpty()) session.remove(session.size() - 1);
            invalidate();
        }

        public void confirm() {
            kept.addAll(session);
            session.clear();
        }

        public void cancel() {
            session.clear();
            invalidate();
        }

        public void applyPaintCanvas() {
            List<String> strokes = new ArrayList<>();
            for (Stroke stroke : kept) strokes.add(stroke.toString());
            editor.paint = strokes;
        }

        public void release() {
            kept.clear();
            session.clear();
        }
    }

    private static final class Stroke {
        final int color;
        final float size;
        final Path path = new Path();
        final StringBuilder points = new StringBuilder();

        Stroke(int color, float size) {
            this.color = color;
            this.size = size;
        }

        void lineTo(float x, float y) {
            if (points.length() == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
            points.append(String.format(Locale.US, " %.0f,%.0f", x, y));
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "#%08X %.1f", color, size) + points;
        }
    }
}
