/*
 * Opens a WeChat mini program at a given page, adding the user's token as a query parameter, but
 * only after checking that WeChat is installed.
 */
package com.seldeno.jbkk.utils;

import com.seldeno.jbkk.main.AppConfig;
import com.seldeno.jbkk.main.AppContext;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import foundation.ToastManager;

public class WechatUtil {

    public static void launchWechatMiniProgram(String miniProgramID, String path){

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(AppContext.getInstance(), AppConfig.getWxAppId()); //初始化一个WXAPI实例

        if(!iwxapi.isWXAppInstalled()) {//判断当前应用有无安装微信客户端，强烈建议调用此接口进行前置判断处理
            ToastManager.manager.show("您还没有安装微信，请先安装微信客户端");
            return;
        }

        String token = AppContext.getInstance().isLogin()?AppContext.getInstance().getAppPref().getUserToken():"";
        path = path == null? "" : path;

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramID; // 填小程序原始id
        // The separator keeps any existing query: "pages/a?id=1" becomes "pages/a?id=1&token=T",
        // and a null path becomes "?token=T". A logged-out user sends "token=" with nothing after
        // it.
        req.path = path + (path.contains("?") ? "&" : "?") + "token=" + token; //拉起小程序页面的可带参路径,不填默认拉起小程序首页
        req.miniprogramType = AppConfig.getWxMiniProgramType(); // 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }
}
