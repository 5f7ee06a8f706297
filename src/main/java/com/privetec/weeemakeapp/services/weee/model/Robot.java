/*
 * Lists the properties each robot model exposes for selection, display and connection.
 */
package com.privetec.weeemakeapp.services.weee.model;

public interface Robot {

    LED led();

    String name();

    int imageId();

    BoardType getBoardType();

    Boolean getIsSuit();

    String rId();

    int robotType();

}
