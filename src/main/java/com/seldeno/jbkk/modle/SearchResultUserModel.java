/*
 * User search hit whose id field is userid, not user_id as in other models.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class SearchResultUserModel extends BaseApiModel {

    public String userid;
    public String avatar;
    public String nickname;
    public String level;
    public int gender;

}
