/*
 * Public-field record with nickname and avatar, title, a photos string, creation time and int
 * comment and favourType values.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class PremiumProductModel extends BaseApiModel {

    private static final long serialVersionUID = -511364039278760674L;
    public String id;
    public String nickname;
    public String avatar;
    public String title;
    public String favour;
    public String photos;
    public String createtime;
    public int comment;
    public int favourType;

}
