package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

/**
 * Suit entry. num is a count; id is a String.
 */
public class BrandSuitModel extends BaseApiModel {

    /**
     * id : 1
     * name : 经典梅西 主场球衣
     * num : 2
     */

    public String id;
    public String name;
    public int num;
}
