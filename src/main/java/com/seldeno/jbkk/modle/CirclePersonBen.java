/*
 * A notice text plus nearby users. Each user carries a profile, a distance kept as text, a tip and
 * a numeric flag.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

/**
 * txt : 请知悉，APP部分功能需要获取经纬度，经纬度是否开启影响产生定位偏差(仅在您使用该功能时获取)
 * userList : []
 */

public class CirclePersonBen extends BaseApiModel {
    private static final long serialVersionUID = -4124566702976899813L;
    public String txt;
    public List<UserListBean> userList;

    public static class UserListBean {
        /**
         * user_id : 32
         * distance : 4
         * user_tip :
         * user_flag : 0
         */

        public String avatar;
        public String nickname;
        public String user_id;
        public String distance;
        public String user_tip;
        /**
         * Numeric flag whose values are not defined here; the sample shows 0.
         */
        public int user_flag;
    }
}
