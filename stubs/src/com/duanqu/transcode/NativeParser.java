// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.duanqu.transcode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads the header of a video. The stand-in recorder and editor write their clips as key=value
 * text (see {@link #write}); durations are in microseconds.
 */
public class NativeParser {
    public static final int VIDEO_WIDTH = 0;
    public static final int VIDEO_HEIGHT = 1;
    public static final int VIDEO_ROTATION = 2;
    public static final int VIDEO_DURATION = 3;
    public static final int VIDEO_GOP = 4;
    public static final int VIDEO_FRAME_COUNT = 5;
    public static final int VIDEO_BIT_RATE = 6;
    public static final int AUDIO_DURATION = 7;

    private static final String[] KEYS = {
            "width", "height", "rotation", "duration", "gop", "frames", "bitrate", "audioDuration"};

    private Properties values;

    /** Throws IllegalArgumentException when the file is missing or is not a video. */
    public void init(String path) {
        values = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            values.load(in);
        } catch (IOException | IllegalArgumentException e) {
            values = null;
            throw new IllegalArgumentException("cannot read " + path, e);
        }
        if (values.getProperty(KEYS[VIDEO_DURATION]) == null) {
            values = null;
            throw new IllegalArgumentException("not a video: " + path);
        }
    }

    public String getValue(int key) {
        if (values == null) throw new IllegalStateException("init() has not succeeded");
        return values.getProperty(KEYS[key], "0");
    }

    public void release() {
        values = null;
    }

    public void dispose() {
    }

    /** Writes a clip the way the stand-in recorder and editor produce it. */
    public static void write(String path, Properties header) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        try (OutputStream out = new FileOutputStream(file)) {
            header.store(out, "video");
        }
    }
}
