/*
 * API data for one new course: image, name, part_num, readnum, sculpt_items_id and level_id.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class NewCourseModel extends BaseApiModel {
    public String id;
    public String image;
    public String name;
    public int part_num;
    public String readnum;
    public String sculpt_items_id;
    public int level_id;//1=初级
}
