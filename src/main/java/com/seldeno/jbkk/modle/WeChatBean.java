/*
 * Holds a WeChat id and a QR picture for contact display.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class WeChatBean extends BaseApiModel {
    public String wxid;//按照支付设置执行
    public String wxpic;//微信二维码显示顺序：按照支付设置执行，1:微信后台配置的图片，2:微信个人号信息

    /**
     * True when either field is non-null, so empty strings still count as data.
     */
    public boolean hasData() {
        return wxid != null || wxpic != null;
    }
}
