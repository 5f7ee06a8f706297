/*
 * Reply holding a config block, a TkInfoBean, a keyword map and several texts. hasData decides
 * from h5, tk_info and tip whether the reply carries usable content.
 */
package com.seldeno.jbkk.modle;

import android.text.TextUtils;

import com.seldeno.jbkk.api.BaseApiModel;

import java.io.Serializable;
import java.util.HashMap;

public class TKLInfoModel extends BaseApiModel {

    private static final long serialVersionUID = -3184806791934946785L;

    public ConfigBean config;
    public TkInfoBean tk_info;
    public String type;
    /**
     * keyword maps String to String and is null until set.
     */
    public HashMap<String, String> keyword;
    public String sureTitle;

    public String path;
    public String h5;
    public String tip;
    public String msg;

    public boolean hasData(){
        // True when h5 and tk_info are both non-null, even if h5 is empty, or when tip has text.
        // For example, tip "x" alone gives true, while h5 alone gives false.
        return (h5 != null && tk_info != null) || !TextUtils.isEmpty(tip);
    }


    public static class ConfigBean implements Serializable {
        private static final long serialVersionUID = -1335212562551934834L;

        public String tb_pid;

    }


    public static class TkInfoBean implements Serializable {
        private static final long serialVersionUID = 3473123387027393531L;

        public int Id;
        public int Userid;
        public long RelationId;
        public String GoodsTitle;
        public String Price;
        public String QuanhouJiage;
        public String GoodsImage;
        public int Channel;
        public String CopyTxt;
        public String CouponInfo;
        public String CouponId;
        public String Jianjie;
        public String Tkfee3;
        public String Tkrate3;
        public String CouponInfoMoney;
        public String Createtime;
        public String MallNick;
        public String ItemUrl;
        public String Tkl;
        public String CouponClickUrl;

        /**
         * A null or empty value gives 0, unparseable text is caught and gives 0, and "8.5" gives
         * 8.5.
         */
        public double getTkfee3() {
            try {
                return TextUtils.isEmpty(Tkfee3)?0:Double.parseDouble(Tkfee3);
            } catch (Exception ex) {
                return 0;
            }
        }

        public double getCouponInfoMoney() {
            // Same parsing and fallback as getTkfee3, applied to CouponInfoMoney.
            try {
                return TextUtils.isEmpty(CouponInfoMoney)?0:Double.parseDouble(CouponInfoMoney);
            } catch (Exception ex) {
                return 0;
            }
        }
    }


}
