/*
 * Pairs an integer type with a title, both given to the constructor.
 */
package com.privetec.weeemakeapp.scenes.event;

public class WeeebotSelectType {
    public int type;
    public String title;

    public WeeebotSelectType(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
