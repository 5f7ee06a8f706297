/*
 * Tag with a String id and name, without the BaseApiModel base.
 */
package com.seldeno.jbkk.modle;

public class TagModel {

    public String id;
    public String name;
}
