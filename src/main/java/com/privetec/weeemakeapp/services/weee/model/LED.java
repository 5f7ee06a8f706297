package com.privetec.weeemakeapp.services.weee.model;

/**
 * The size of a robot's LED matrix, rows by columns; the WeeeBot's 7 x 21 is MatrixView.TYPE_BIG.
 * A robot without a matrix has 0 x 0.
 */
public class LED {

    public final int rows;
    public final int columns;

    public LED() {
        this(0, 0);
    }

    public LED(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }
}
