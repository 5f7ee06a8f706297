/*
 * A basic course record of id, name, icon, image and content strings.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class CourseModel extends BaseApiModel {
    public String id;
    public String name;
    public String icon;
    public String image;
    public String content;
}
