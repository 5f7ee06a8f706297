/*
 * Holds a course withdrawal reply: a type code, a jump link and two message texts.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class TkBean extends BaseApiModel {

    private static final long serialVersionUID = 6857821625650740758L;
    public int type;//1：提前退课；2：按比例退课；3：拒绝退课
    public String link;//跳转链接
    public String msg;//退课说明
    public String msg1;//退课说明(不划线)
}
