/*
 * One asset row: the constructor sets name and main_num, and main_id stays null until assigned.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class MyAssetModel extends BaseApiModel {
    public String name;//我的绩点, 我的余额, 我的积分
    public String main_num;
    public String main_id;
    public MyAssetModel(String name, String num) {
        this.name = name;
        this.main_num = num;
    }
}
