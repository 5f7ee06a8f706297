/*
 * Field holder for a shop home-page reply, grouping ads, navigation entries, type lists, a timed
 * sale block, a scrolling list and a user into nested static beans. The only logic is in
 * NavListBean, where thirdLink decides from the style field whether the item is a third-party
 * link.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class ShopIndexModel extends BaseApiModel {
    private static final long serialVersionUID = 5107363279652637902L;

    /**
     * gy_list and new_list share CommodityBean, so each carries a link, a title, a "more" text and
     * its own goods list.
     */
    public CommodityBean gy_list;// 原创
    public CommodityBean new_list;

    public LinkBean link;
    public AdBean ad1;// 一张图的广告10*3
    public List<NavListBean> nav_list;
    /**
     * ad2, ad3 and new_banner reuse the AdBean shape of ad1, but as lists.
     */
    public List<AdBean> ad2; // 左右两张图
    public List<AdBean> ad3;
    public List<TypeBean> type_list;
    public List<AdBean> new_banner;
    public LimitedTimeSpikeBean ddq;
    public List<RollBean> pao_ma_deng;
    public int is_new;
    public UserBean user;

    public static class TypeBean {
        public String name;
        public String title;
        public int id;
        public int sales_type;
    }

    public static class LimitedTimeSpikeBean {
        public String time;// 10:00-12:00
        public String link;
        public List<SpikeBean> list; // 商品列表


        public static class SpikeBean {
            public int channal;
            public String goods_id;
            public String goods_image;
            public String goods_title;
            public String price;
            public String tkmoney;
            public String sales;// 现在销量
            public String quanhoujiage;
            public String couponinfomoney;// 返利价格
            /**
             * rate is a boxed Double and stays null when it is not set, unlike the String price
             * fields beside it.
             */
            public Double rate;
        }
    }

    public static class RollBean {
        public String avatar;
        public String nickname;
        public String amt;
        public String desc;
        public String createtime;
        public int userid;
    }

    public static class LinkBean {
        public String search;// 搜索界面的路径
        public String direct;// 5%
        public String user;//客服icon链接地址
    }

    public static class AdBean {
        public String image;
        public String img;
        public String txt;
        public String title;
        public String link;
    }

    public static class NavListBean {
        public String img;
        public String style;
        public String path;
        public String title;
        public String activity_id;

        /**
         * 是否是第三方链接
         */
        public boolean thirdLink() {
            // Calling equals on the literal makes a null style return false instead of throwing;
            // the match is case-sensitive, so "gotkurl" gives false.
            return "goTkUrl".equals(style);
        }


    }

    public static class UserBean {
        public String id;
        public String username;
        public String nickname;
        public String avatar;
    }

    public static class CommodityBean {
        public String link;
        public String title;
        public String more;
        public List<ListBean> list;

        public static class ListBean {
            /**
             * Boxed Integer fields such as channel, price1 and price2 stay null when absent, and
             * unboxing a null one into an int throws NullPointerException.
             */
            public Integer channel;
            public String goods_id;
            public Integer price1;
            public Integer price2;
            public String goods_image;
            public String goods_title;
            public String couponinfomoney;
            public String quanhoujiage;
            public String sales;
            public String tkl;
            public Integer id;
            public Integer category_id;
            public String icon;
            public String path;
            /**
             * price is a String beside the Integer price1 and price2; nothing here converts one
             * form into the other.
             */
            public String price;
            public String tkfee3;
            public Integer top;
            public Integer weigh;
            public String createtime;
            public String updatetime;
            public Integer tkrate3;
            public String coupontime;
        }
    }


}
