/*
 * An id and name pair whose only constructor requires both values.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class MatterSortModel extends BaseApiModel {
    public String id;
    public String name;

    public MatterSortModel(String id, String name) {
        this.id = id;
        this.name = name;
    }


}
