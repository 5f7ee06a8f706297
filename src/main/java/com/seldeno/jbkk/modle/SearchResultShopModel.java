/*
 * Wraps a status code and a list of ShopModel entries, each a flat record of product, shop, coupon
 * and presale fields with no behaviour.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class SearchResultShopModel extends BaseApiModel{

    public int status;
    public List<ShopModel> content;

    /**
     * Every field except coupon_info_money is a String, including counts, prices, rates and times,
     * so numeric or date work needs parsing first.
     */
    public static class ShopModel{
        public String volume;
        public String yongjin_type;
        public String icon;//优惠券渠道
        public String item_url;
        public String type_one_id;//查询快递费用参数
        public String provcity;
        public String seller_id;
        public String pict_url;
        public String commentCount;
        public String user_type;//店铺类型
        public String tao_title;
        public String quanhou_jiage;
        public String juhuasuan;
        public String small_images;
        public String tkfee3;//获得金额
        public String score3;
        public String score2;
        public String score1;
        public String pinpai_name;
        public String taoqianggou;
        public String yunfeixian;
        public String jianjie;
        /**
         * The presale fields hold start, end, tail start and tail end times, plus deposit and
         * discount text, all as strings.
         */
        public String presale_tail_start_time;
        public String date_time;//商品结束时间
        public String presale_start_time;
        public String presale_end_time;
        /**
         * The coupon fields form a group: id, total and remaining counts, start and end times,
         * description text and the int amount.
         */
        public String coupon_id;//优惠券编号
        public String white_image;
        public String nick;
        public String coupon_total_count;//优惠券总数量
        public String coupon_start_time;//优惠券开始时间
        public String biaoqian;
        public String jinpaimaijia;
        public String creditLevel;
        public String presale_deposit;
        public String title;
        public String shopIcon;
        public String size;
        public String sellCount;
        public String presale_tail_end_time;
        public String date_time_yongjin;
        public String coupon_remain_count;//优惠券剩余数量
        public String coupon_end_time;//优惠券到期时间
        public String coupon_info;//满xx元减xx元优惠券
        public int coupon_info_money;//优惠券金额
        public String favcount;
        public String shop_title;
        public String category_id;
        public String path;
        public String shop_dsr;
        public String haitao;
        public String pinpai;//品牌
        public String category_name;
        public String zhibo_url;
        public String tao_id;
        public String code;
        public String presale_discount_fee_text;
        public String tkrate3;//原用户获得金额
        public String level_one_category_name;//返现描述
        public String jiyoujia;
        public String tag;//商品评论数量
        public String level_one_category_id;
        public String pcDescContent;
    }
}
