/*
 * Plays three e5 tones, two quarters then a half, at beat 1.0; MusicQueueCommand gives each
 * quarter a 0.35 second gap (0.25 + 0.1) before the next tone.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import java.util.Arrays;
import java.util.List;

public class Buzzer1Command extends MusicQueueCommand {

    private static List<MusicTone> tones = Arrays.asList(
            new MusicTone(MusicPitch.e5, MusicDuration.quarter),
            new MusicTone(MusicPitch.e5, MusicDuration.quarter),
            new MusicTone(MusicPitch.e5, MusicDuration.half)
    );

    public Buzzer1Command() {
        super(tones, 1.);
    }
}
