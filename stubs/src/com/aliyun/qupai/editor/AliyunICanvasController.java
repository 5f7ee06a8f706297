// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.qupai.editor;

import android.view.View;

/** A drawing layer over the player: strokes drawn on its canvas view are painted into the video. */
public interface AliyunICanvasController {
    View getCanvas();

    float getCurrentSize();

    void setCurrentSize(float size);

    int getCurrentColor();

    void setCurrentColor(int color);

    /** Takes the painting off the video while the canvas is being edited. */
    void removeCanvas();

    /** Removes the last stroke of this editing session. */
    void undo();

    /** Keeps the strokes of this editing session. */
    void confirm();

    /** Drops the strokes of this editing session. */
    void cancel();

    /** Paints the kept strokes into the video. */
    void applyPaintCanvas();

    void release();
}
