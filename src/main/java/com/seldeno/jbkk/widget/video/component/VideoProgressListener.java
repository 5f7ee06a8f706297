/*
 * Callback contract for receiving a playback duration and current position pair.
 */
package com.seldeno.jbkk.widget.video.component;

public interface VideoProgressListener {

    void onProgressChange(int duration, int position);

}
