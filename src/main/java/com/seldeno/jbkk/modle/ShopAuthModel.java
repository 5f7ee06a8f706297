/*
 * Field holder in which channel is the only int; every other field, including the colour and image
 * fields, is a String.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class ShopAuthModel  extends BaseApiModel {
    private static final long serialVersionUID = 8624871575268141313L;
    public String link;
    public String bottom_img;
    public String tkl;
    public int channel;
    public String back_color;
    public String back_image;
    public String title;
    public String mark;

}
