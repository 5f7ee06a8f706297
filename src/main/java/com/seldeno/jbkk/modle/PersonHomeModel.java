/*
 * Public-field profile record with two checks: isSelf passes user_id to CommonUtils.isSelf, and
 * hasCert reads award_cert.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.utils.CommonUtils;

import java.util.List;

public class PersonHomeModel extends BaseApiModel {

    public String user_id;
    public String nickname;
    public String avatar;
    public String qrcode;
    public String bio;
    public String intro;
    public String focus;
    public String fens;
    public String favour;
    public String address;
    public int type;
    public int sex;
    public String sex_text;
    public String status;
    public String status_text;
    public String relationship;
    public String relationship_text;
    /**
     * skills is a list of plain strings, and counts such as focus and fens are strings, not
     * numbers.
     */
    public List<String> skills;
    public String wx_url;
    public ShareModel share;
    public int focusStatus;
    public int award_cert;//是否展示认证证书

    public boolean isSelf(){
        return CommonUtils.isSelf(user_id);
    }

    public boolean hasCert(){
        // Only a positive award_cert counts; 0 or a negative value returns false.
        return award_cert>0;
    }
}
