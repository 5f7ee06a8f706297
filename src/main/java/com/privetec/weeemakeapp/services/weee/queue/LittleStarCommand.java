/*
 * Plays a fixed 42-tone melody, all quarters, at beat 1.2, and overrides the gap lookup to add
 * extra rest at regular points. QueueCommand calls finalInterval once per gap with the index of
 * the tone just sent, so the override decides each wait at send time instead of changing the
 * stored intervals.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LittleStarCommand extends MusicQueueCommand {

    /**
     * All 42 tones are quarters, so the stored list holds 41 equal gaps and each buzzer line
     * carries time 300 (250 × 1.2, truncated).
     */
    private static List<MusicTone> tones = Arrays.asList(
            new MusicTone(MusicPitch.c5, MusicDuration.quarter),
            new MusicTone(MusicPitch.c5, MusicDuration.quarter),
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.a5, MusicDuration.quarter),
            new MusicTone(MusicPitch.a5, MusicDuration.quarter),
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.f5, MusicDuration.quarter),

            new MusicTone(MusicPitch.f5, MusicDuration.quarter),
            new MusicTone(MusicPitch.e5, MusicDuration.quarter),
            new MusicTone(MusicPitch.e5, MusicDuration.quarter),
            new MusicTone(MusicPitch.d5, MusicDuration.quarter),
            new MusicTone(MusicPitch.d5, MusicDuration.quarter),
            new MusicTone(MusicPitch.c5, MusicDuration.quarter),

            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.f5, MusicDuration.quarter),
            new MusicTone(MusicPitch.f5, MusicDuration.quarter),
            new MusicTone(MusicPitch.e5, MusicDuration.quarter),
            new MusicTone(MusicPitch.e5, MusicDuration.quarter),
            new MusicTone(MusicPitch.d5, MusicDuration.quarter),

            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.f5, MusicDuration.quarter),
            new MusicTone(MusicPitch.f5, MusicDuration.quarter),
            new MusicTone(MusicPitch.e5, MusicDuration.quarter),
            new MusicTone(MusicPitch.e5, MusicDuration.quarter),
            new MusicTone(MusicPitch.d5, MusicDuration.quarter),

            new MusicTone(MusicPitch.c5, MusicDuration.quarter),
            new MusicTone(MusicPitch.c5, MusicDuration.quarter),
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.a5, MusicDuration.quarter),
            new MusicTone(MusicPitch.a5, MusicDuration.quarter),
            new MusicTone(MusicPitch.g5, MusicDuration.quarter),
            new MusicTone(MusicPitch.f5, MusicDuration.quarter),

            new MusicTone(MusicPitch.f5, MusicDuration.quarter),
            new MusicTone(MusicPitch.e5, MusicDuration.quarter),
            new MusicTone(MusicPitch.e5, MusicDuration.quarter),
            new MusicTone(MusicPitch.d5, MusicDuration.quarter),
            new MusicTone(MusicPitch.d5, MusicDuration.quarter),
            new MusicTone(MusicPitch.c5, MusicDuration.quarter)

    );

    public LittleStarCommand() {
        // Beat 1.2 stretches each quarter gap to 0.4 seconds (1.2 × 0.25 + 0.1) and the sent time
        // to 300.
        super(tones, 1.2);
    }

    @Override
    protected Double finalInterval(int index, ArrayList<Double> timeIntervals) {
        //每7个音后额外停顿0.5秒
        if((index + 1) % 7 == 0)
        {
            // Matches indexes 6, 13, 20, 27 and 34, so after tones 7, 14, 21, 28 and 35 the wait
            // grows from 0.4 to 0.9 seconds; index 41 would match next but is never reached.
            return super.finalInterval(index, timeIntervals) + 0.5;
        }
        else
        {
            // All other gaps use the stored 0.4 seconds.
            return super.finalInterval(index, timeIntervals);
        }
    }
}
