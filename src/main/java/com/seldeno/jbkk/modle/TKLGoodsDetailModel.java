/*
 * Goods detail reply with a config block and a TkInfoBean, both Serializable. TkInfoBean keeps
 * money values as Strings and converts two of them to double on request.
 */
package com.seldeno.jbkk.modle;

import android.text.TextUtils;

import com.seldeno.jbkk.api.BaseApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class TKLGoodsDetailModel extends BaseApiModel {

    private static final long serialVersionUID = -3184806791934946785L;

    public ConfigBean config;
    public TkInfoBean tk_info;
    public String type;


    public static class ConfigBean implements Serializable {
        private static final long serialVersionUID = -1335212562551934834L;

        public String tb_pid;
        public int shouquan_status;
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
        public String CouponTime;
        public String Jianjie;
        public String Tkfee3;
        public String Tkrate3;
        public String CouponInfoMoney;
        public String Createtime;
        public String MallNick;
        public String ItemUrl;
        public String Tkl;
        public String CouponClickUrl;
        public String Volume;
        public int UserType;
        /**
         * Decs and Images are ArrayLists of Strings and stay null when unset.
         */
        public ArrayList <String> Decs;
        public ArrayList <String> Images;


        public double getTkfee3() {
            try {
                // A null or empty value gives 0 without parsing. A value like "12.5" gives 12.5,
                // while "abc" throws NumberFormatException and the catch returns 0.
                return TextUtils.isEmpty(Tkfee3)?0:Double.parseDouble(Tkfee3);
            } catch (Exception ex) {
                return 0;
            }
        }

        public double getCouponInfoMoney() {
            try {
                // Same rule as getTkfee3: null or empty gives 0, " 3 " gives 3.0 because
                // parseDouble trims spaces, and unparseable text gives 0.
                return TextUtils.isEmpty(CouponInfoMoney)?0:Double.parseDouble(CouponInfoMoney);
            } catch (Exception ex) {
                return 0;
            }
        }
    }



}
