/*
 * Tone frequencies in hertz, rounded, from c2 to c8 with a4 at the standard 440, plus zero
 * carrying 0; BuzzerCommand sends the value as is. The l1 to l5 entries hold values between the c5
 * and c6 ones, outside the lettered sequence.
 */
package com.privetec.weeemakeapp.services.weee.queue;

public enum MusicPitch {

    zero(0),
    c2(65),
    d2(73),
    e2(82),
    f2(87),
    g2(98),
    a2(110),
    b2(123),

    c3(131),
    d3(147),
    e3(165),
    f3(175),
    g3(196),
    a3(220),
    b3(247),

    c4(262),
    d4(294),
    e4(330),
    f4(349),
    g4(392),
    a4(440),
    b4(494),

    c5(523),
    d5(587),
    e5(659),
    f5(698),
    g5(784),
    a5(880),
    b5(988),

    c6(1047),
    d6(1175),
    e6(1319),
    f6(1397),
    g6(1568),
    a6(1760),
    b6(1976),

    c7(2093),
    d7(2349),
    e7(2637),
    f7(2794),
    g7(3136),
    a7(3520),
    b7(3951),
    c8(4186),

    l1(555),
    l2(623),
    l3(741),
    l4(832),
    l5(934);



    private int value;
    private MusicPitch(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
