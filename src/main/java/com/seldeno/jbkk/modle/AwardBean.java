/*
 * Three text fields from the server: a url, a wxappid and an amount kept as a string.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class AwardBean extends BaseApiModel {

    public String url;
    public String wxappid;
    public String amt;
}
