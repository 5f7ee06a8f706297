/*
 * API data for one history keyword record, with its channel and user id.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class HistoryKeyModel extends BaseApiModel {
    public String Channel;
    public int Id;
    public String Keyword;
    public int Userid;
}
