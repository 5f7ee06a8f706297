/*
 * Topic page reply with a banner block and a list block. Each block holds a data list plus style
 * and flag Strings, and BannerBean and ChildSpecialBean are the list items.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.ArrayList;

public class SpecialBean extends BaseApiModel {


    /** 专题轮播图 */
    public SpecialBannerBean banner;
    /** 专题列表 */
    public SpecialListBean list;


    /**
     * The nested classes are inner, not static, so each instance needs an enclosing SpecialBean,
     * for example outer.new BannerBean().
     */
    public class SpecialBannerBean {

        /** 专题轮播图集合 */
        public ArrayList<BannerBean> data;
        /** 轮播图样式 */
        public String style;
        /** 是否轮播图 */
        public String flag;
    }


    public class BannerBean {
        /** 轮播图url */
        public String url;
        /** 轮播图连接 */
        public String link;
        /** 轮播图描述 */
        public String desc;

    }


    /**
     * flag here, as in the banner block, is a String rather than a boolean.
     */
    public class SpecialListBean {

        /** 专题列表 */
        public ArrayList<ChildSpecialBean> data;
        /** 列表样式 */
        public String style;
        /** 列表是否显示开关 */
        public String flag;

    }

    /**
     * status and diff_level are ints, while special_ids holds its collection of ids as a single
     * String.
     */
    public class ChildSpecialBean {
        /** 专题id */
        public int id;
        /** 主题id */
        public int main_id;
        /** 专题名称 */
        public String name;
        /** 专题描述 */
        public String intro;
        /** 专题难易度 */
        public int diff_level;
        /** 专题封面 */
        public String image;
        /** 权重 */
        public int weigh;
        /** 当前学习人数 */
        public int read_num;
        /** 创建时间 */
        public String create_time;
        /** 修改时间 */
        public String update_time;
        /** 状态 */
        public int status;
        /** 专题id集合 */
        public String special_ids;

    }


}
