/*
 * Holds one activity's detail from the server: the releasing user's profile, location fields,
 * sign-up status and counts, texts, images and share data. It has no behaviour of its own.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.ArrayList;

public class ActivityDetailBean extends BaseApiModel {
    private static final long serialVersionUID = 3573760248357959446L;

    public String nick_name;
    public String bio;
    public int state;

    public String back_view_address;
    public String back_view_region;
    public String back_view_city;
    public String back_view_province;
    public String distance;

    public String id;

    /**
     * 0:未报名
     * 10:待支付
     * 1：报名成功
     * 2：已取消
     * 3:已过报名时间
     * 4:已结束
     */
    public int a_status;

    public String a_reason;
    public String a_title;
    public String a_address;
    public String a_start_time;
    public String a_end_time;
    public String a_master_img;
    public int a_person_num;
    public String a_description;
    public int a_join_num;
    /**   0:免费
     * 1:付费
     */
    public String a_free;

    public ArrayList<String> a_images;

    public int a_city_id;
    public int a_province_id;

    public int a_region_id;
    public String avatar;
    public String a_release_user_id;

    public ShareModel share;

}
