// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.editor;

/** Player events of the editor; callbacks may arrive off the main thread. */
public abstract class EditorCallBack {
    /** The render hooks the app asks for; the stand-in renders no frames, so it calls none of them. */
    public int mNeedRenderCallback;

    public abstract void onEnd(int state);

    public abstract void onError(int errorCode);

    public abstract int onCustomRender(int srcTextureID, int width, int height);

    public abstract int onTextureRender(int srcTextureID, int width, int height);

    public abstract void onPlayProgress(long currentPlayTime, long currentStreamPlayTime);

    public abstract void onDataReady();
}
