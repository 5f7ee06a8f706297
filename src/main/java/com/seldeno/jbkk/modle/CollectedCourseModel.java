/*
 * One collected-course record of ids, name, image and counts, plus an isSelected flag that
 * defaults to false.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class CollectedCourseModel extends BaseApiModel {
    public String id;
    public String user_id;
    public String course_id;
    public String image;
    public String name;
    public String readnum;
    public int part_num;
    public int createtime;
    public int updatetime;
    public boolean isSelected;
}
