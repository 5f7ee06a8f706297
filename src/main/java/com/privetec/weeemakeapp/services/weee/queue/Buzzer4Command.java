/*
 * Plays an f4 quarter then an f4 full tone at beat 1.0, sent with times 250 and 1000, 0.35 seconds
 * apart.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import java.util.Arrays;
import java.util.List;

public class Buzzer4Command extends MusicQueueCommand {

    private static List<MusicTone> tones = Arrays.asList(
            new MusicTone(MusicPitch.f4, MusicDuration.quarter),
            new MusicTone(MusicPitch.f4, MusicDuration.full)
    );

    public Buzzer4Command() {
        super(tones, 1.);
    }
}
