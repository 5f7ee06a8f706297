/*
 * One course product with nickname, avatar, image, createtime, a comment count, favour text and an
 * int favourType.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class CourseProductModel extends BaseApiModel {
    public String id;
    public String title;
    public String avatar;
    public String nickname;
    public String image;
    public String createtime;
    public int comment;
    public String favour;
    public int favourType;
}
