/*
 * Record with id, name, logo_image, a noPart int and a part list of CategoryModel entries that
 * hold only id and name.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class PartAssetModel extends BaseApiModel {

    public String id;
    public String name;
    public String logo_image;
    public int noPart;
    public List<CategoryModel> part;

    public static class CategoryModel extends BaseApiModel {
        public String id;
        public String name;
    }
}
