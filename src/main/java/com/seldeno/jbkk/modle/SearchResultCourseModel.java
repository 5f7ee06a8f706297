/*
 * Course search hit in which readnum is a string while part_num is an int.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class SearchResultCourseModel extends BaseApiModel {

    public String id;
    public String name;
    public String image;
    public String level_id;
    public String readnum;//已学习人数
    public int part_num;//小节课节数

}
