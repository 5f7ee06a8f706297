/*
 * Base tone lengths that BuzzerCommand multiplies by the beat; each halves the one above,
 * sixteenth truncated from 62.5.
 */
package com.privetec.weeemakeapp.services.weee.queue;

public enum MusicDuration {

    full(1000),
    half(500),
    quarter(250),
    eighth(125),
    sixteenth(62);

    private int value;
    private MusicDuration(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
