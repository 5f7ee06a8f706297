/*
 * Shop entry reply made of an on/off flag, a URL and a list of NavBean navigation items.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class ShopBean extends BaseApiModel {
    public int isShow;// 店铺是否开启 0未开启 1开启
    public String url;
    public List<NavBean> nav;


    public static class NavBean {
        public String txt;
        public String url;
        /**
         * num is a String, kept apart from its unit text.
         */
        public String num;
        public String unit;
    }


}
