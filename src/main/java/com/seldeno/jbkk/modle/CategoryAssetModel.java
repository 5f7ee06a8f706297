/*
 * One category asset: id, name, image and count.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class CategoryAssetModel extends BaseApiModel {
    public String id;
    public String name;
    public String image;
    public int num;
}
