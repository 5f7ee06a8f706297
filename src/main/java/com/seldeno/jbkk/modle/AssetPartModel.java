/*
 * Named entry with a sculpt type count and id. The constructor sets only name and count, so
 * sculpt_type_id stays null until it is assigned or deserialized.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class AssetPartModel extends BaseApiModel {

    /**
     * name : 线下
     * sculpt_type_num : 0
     */

    public String name;
    /**
     * The count is held as text, not as a number.
     */
    public String sculpt_type_num;
    public String sculpt_type_id;

    public AssetPartModel(String name, String sculpt_type_num) {
        this.name = name;
        this.sculpt_type_num = sculpt_type_num;
    }
}
