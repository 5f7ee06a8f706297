/*
 * A unit with a quantity. One constructor fills sculpt_parts_id and num, the other name, image and
 * num; fields the chosen constructor skips stay null.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class AssetUnitModel extends BaseApiModel {
    public String sculpt_parts_id;
    public int num;

    public String name;
    public String image;


    public AssetUnitModel(String sculpt_parts_id, int num) {
        this.sculpt_parts_id = sculpt_parts_id;
        this.num = num;
    }

    public AssetUnitModel(String name, String image, int num) {
        this.name = name;
        this.image = image;
        this.num = num;
    }
}
