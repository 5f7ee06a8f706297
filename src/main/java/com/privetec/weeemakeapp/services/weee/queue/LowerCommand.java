/*
 * Sends a single e5 sixteenth tone with time 62; with no gaps, the queue reports SUCCESS right
 * after that one send.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import java.util.Collections;
import java.util.List;

public class LowerCommand extends MusicQueueCommand {

    private static final List<MusicTone> tones = Collections.singletonList(
            new MusicTone(MusicPitch.e5, MusicDuration.sixteenth)
    );

    public LowerCommand() {
        super(tones, 1.);
    }
}
