/*
 * Holds a pending-task prompt: its action type, hint text, pending action and jump link.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class UnfinishedModle extends BaseApiModel {


    public int type;//操作类型:1-提示,2-弹窗跳转
    public String msg;//提示文字
    public String handle;//待办操作
    public String link;//跳转链接
}
