/*
 * API data for one course entry: name, cover image, read count, part count and task id.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class CourseSelectModel extends BaseApiModel {
    public String id;
    public String name;
    public String readnum;
    public String image;
    public int part_num;
    public String task_id;
}
