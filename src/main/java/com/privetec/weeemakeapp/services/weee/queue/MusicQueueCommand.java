/*
 * Converts tones and a beat into the lists QueueCommand needs: one BuzzerCommand per tone and one
 * wait in seconds between each pair of neighbouring tones. n tones give n commands and n − 1
 * waits, matching QueueCommand's size check; an empty list ends in ERROR.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import com.privetec.weeemakeapp.services.weee.WeeeCommand;

import java.util.ArrayList;
import java.util.List;

public class MusicQueueCommand extends QueueCommand {

    public MusicQueueCommand(List<MusicTone> tones, double beat) {
        super(genCommands(tones, beat),
                genTimeIntervals(tones, beat));
    }

    private static ArrayList<WeeeCommand> genCommands(List<MusicTone> tones, double beat) {
        ArrayList<WeeeCommand> list = new ArrayList<>();

        for(int i = 0; i < tones.size(); i++) {
            list.add(new BuzzerCommand(tones.get(i).pitch, tones.get(i).duration, beat));
        }

        return list;
    }

    private static ArrayList<Double> genTimeIntervals(List<MusicTone> tones, double beat) {
        ArrayList<Double> list = new ArrayList<>();

        for (int i = 0; i < tones.size(); i++) {
            if (i < tones.size() - 1) {
                list.add(timeInterval(tones.get(i), beat));
            }
        }
        return list;
    }

    /**
     * Eighth, quarter and half scale the beat by 1/8, 1/4 and 1/2, and every case adds 0.1, so a
     * quarter at beat 1.0 waits 0.35 seconds; full and sixteenth keep the whole beat.
     */
    private static Double timeInterval(MusicTone note, double beat) {

        double bpm = beat;
        if (note.duration == MusicDuration.eighth) {
            bpm = beat * 0.125;
        } else if (note.duration == MusicDuration.quarter) {
            bpm = beat * 0.25;
        } else if (note.duration == MusicDuration.half) {
            bpm = beat * 0.5;
        }

        return bpm + 0.1;
    }
}
