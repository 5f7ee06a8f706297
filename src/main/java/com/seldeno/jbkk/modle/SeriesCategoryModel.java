/*
 * Category record with an int id, unlike the string ids in sibling models.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class SeriesCategoryModel extends BaseApiModel {

    public int id;
    public String name;
    public String params_data;

}
