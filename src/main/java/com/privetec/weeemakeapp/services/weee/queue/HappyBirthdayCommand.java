/*
 * Plays a fixed 25-tone melody between g5 and g6 at beat 1.0 through MusicQueueCommand, which
 * sends one buzzer line per tone and waits between tones according to each tone's duration.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import java.util.Arrays;
import java.util.List;

public class HappyBirthdayCommand  extends MusicQueueCommand {

    /**
     * Three of the 25 tones are full notes, at positions 6, 12 and 25; the first two are each
     * followed by a 1.1 second gap (1.0 + 0.1), while halves wait 0.6 and quarters 0.35 seconds.
     * The last tone has no gap after it, since only 24 intervals are built.
     */
    private static List<MusicTone> tones = Arrays.asList(
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.a5, MusicDuration.half),
            new MusicTone(MusicPitch.g5, MusicDuration.half),
            new MusicTone(MusicPitch.c6, MusicDuration.half),
            new MusicTone(MusicPitch.b5, MusicDuration.full),
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.a5, MusicDuration.half),
            new MusicTone(MusicPitch.g5, MusicDuration.half),
            new MusicTone(MusicPitch.d6, MusicDuration.half),
            new MusicTone(MusicPitch.c6, MusicDuration.full),
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.g6, MusicDuration.half),
            new MusicTone(MusicPitch.e6, MusicDuration.half),
            new MusicTone(MusicPitch.c6, MusicDuration.half),
            new MusicTone(MusicPitch.b5, MusicDuration.half),
            new MusicTone(MusicPitch.a5, MusicDuration.half),
            new MusicTone(MusicPitch.f6, MusicDuration.quarter),
            new MusicTone(MusicPitch.f6, MusicDuration.quarter),
            new MusicTone(MusicPitch.e6, MusicDuration.half),
            new MusicTone(MusicPitch.c6, MusicDuration.half),
            new MusicTone(MusicPitch.d6, MusicDuration.half),
            new MusicTone(MusicPitch.c6, MusicDuration.full)
    );

    public HappyBirthdayCommand() {
        // Beat 1.0 keeps each buzzer time at the raw duration value.
        super(tones, 1.);
    }
}
