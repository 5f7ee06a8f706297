/*
 * API data for one course list item: image, name, createtime, readnum and weigh.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class EducCourseModel extends BaseApiModel {
   public String id;
   public String image;
   public String name;
   public String createtime;
   public String readnum;
   public int weigh;
}
