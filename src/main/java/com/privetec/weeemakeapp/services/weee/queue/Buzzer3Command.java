/*
 * Plays two f4 quarter tones at beat 1.0, each sent with time 250 and spaced 0.35 seconds apart.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import java.util.Arrays;
import java.util.List;

public class Buzzer3Command extends MusicQueueCommand {

    private static List<MusicTone> tones = Arrays.asList(
            new MusicTone(MusicPitch.f4, MusicDuration.quarter),
            new MusicTone(MusicPitch.f4, MusicDuration.quarter)
    );

    public Buzzer3Command() {
        super(tones, 1.);
    }
}
