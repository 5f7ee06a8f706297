/*
 * Encodes one tone as a text line made of BZ, the pitch value, a time and CRLF, ready for sending.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import com.privetec.weeemakeapp.services.weee.WeeeCommand;

public class BuzzerCommand implements WeeeCommand {

    MusicPitch pitch;
    MusicDuration duration;
    Double beat;

    public BuzzerCommand(MusicPitch pitch, MusicDuration duration, Double beat) {
        this.pitch = pitch;
        this.duration = duration;
        this.beat = beat;
    }

    @Override
    public byte[] data() {
        // The time scales the duration by the beat and truncates, e.g. quarter 250 at beat 1.2
        // gives 300.
        int time = (int)(duration.getValue() * beat);
        return ("BZ " + pitch.getValue() + " " + time + "\r\n").getBytes();
    }
}
