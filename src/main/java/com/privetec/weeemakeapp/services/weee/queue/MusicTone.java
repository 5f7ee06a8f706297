/*
 * Pitch and duration pair that MusicQueueCommand reads directly to build buzzer commands and gaps.
 */
package com.privetec.weeemakeapp.services.weee.queue;

public class MusicTone {

    MusicPitch pitch;
    MusicDuration duration;
    public MusicTone(MusicPitch pitch, MusicDuration duration) {
        this.pitch = pitch;
        this.duration = duration;
    }
}
