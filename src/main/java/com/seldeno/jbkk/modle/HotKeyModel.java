/*
 * API data for one hot keyword, with its id, uri and name.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class HotKeyModel extends BaseApiModel {
    public int id;
    public String uri;
    public String name;
}
