/*
 * Plain field holder for one series course; readnum is kept as a String while part_num is an int.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class SeriesCourseModel extends BaseApiModel {
    public String id;
    public String name;
    public String image;
    public String readnum;
    public int part_num;
}
