/*
 * A course part entry of type id, count, image and name.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class CoursePartModel extends BaseApiModel {
    public String type_id;
    public int num;
    public String image;
    public String name;
}
