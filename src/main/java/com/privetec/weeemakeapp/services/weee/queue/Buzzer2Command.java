/*
 * Plays five b4 tones, three eighths, a quarter and a half, at beat 1.0, so MusicQueueCommand
 * spaces them 0.225, 0.225, 0.225 and 0.35 seconds apart.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import java.util.Arrays;
import java.util.List;

public class Buzzer2Command extends MusicQueueCommand {

    private static List<MusicTone> tones = Arrays.asList(
            new MusicTone(MusicPitch.b4, MusicDuration.eighth),
            new MusicTone(MusicPitch.b4, MusicDuration.eighth),
            new MusicTone(MusicPitch.b4, MusicDuration.eighth),
            new MusicTone(MusicPitch.b4, MusicDuration.quarter),
            new MusicTone(MusicPitch.b4, MusicDuration.half)
    );

    public Buzzer2Command() {
        super(tones, 1.);
    }
}
