package com.privetec.weeemakeapp;

/**
 * Ids of the data binding variables of this module's layouts, in name order after _all.
 */
public class BR {
  public static final int _all = 0;

  public static final int connectText = 1;

  public static final int controlType = 2;

  public static final int onClick = 3;

  public static final int robotType = 4;

  public static final int showSelector = 5;

  public static final int userType = 6;
}
