/*
 * Parses "jbkk" links, mostly raised from web pages, and sends each one to a handler chosen by the
 * link's authority. parseUri is the entry point, and shouldInterceptUrl lets a caller test a URL
 * before handing it over. "page" links are switched on the idx query parameter to open a screen,
 * mostly through JumpActivityManager. "scheme" links try an external app and fall back to a web
 * URL or a toast. "jbkkapp" links pass their trailing url to UniUtils, while "index", "wxapp" and
 * "activities" are handled inline. The single instance holds no fields, so calls share no state
 * here.
 */
package com.seldeno.jbkk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.AppManager;

import com.blankj.utilcode.util.LogUtils;
import com.seldeno.jbkk.MainActivity;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.UserModel;
import com.seldeno.jbkk.modle.config.ProductInfoConfig;
import com.seldeno.jbkk.ui.course.activity.ThreeDimensionalListActivity;
import com.seldeno.jbkk.ui.home.activity.ContestListActivity;
import com.seldeno.jbkk.ui.home.activity.CourseSeriesListActivity;
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity;
import com.seldeno.jbkk.ui.home.activity.PartSeriesListActivity;
import com.seldeno.jbkk.ui.home.activity.PremiumCourseListActivity;
import com.seldeno.jbkk.ui.home.activity.SignInActivity;
import com.seldeno.jbkk.ui.home.activity.StoresSeriesListActivity;
import com.seldeno.jbkk.ui.home.activity.SubmitType;
import com.seldeno.jbkk.ui.mine.activity.MatterIndexActivity;
import com.seldeno.jbkk.ui.mine.activity.MyActivityActivity;
import com.seldeno.jbkk.ui.mine.activity.OldCourseActivity;
import com.seldeno.jbkk.ui.mine.activity.WeChatInfoActivity;
import com.seldeno.jbkk.ui.shop.activity.MyAccountActivity;
import com.seldeno.jbkk.utils.uni.UniUtils;
import com.privetec.weeemakeapp.scenes.common.PriveTecInit;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeCalneren;
import com.privetec.weeemakeapp.utils.ContextUtil;

import foundation.ToastManager;
import foundation.util.event.EventCenter;

import java.util.Set;

/**
 * app内部路由跳转解析类，用于解析h5 web调起的跳转链接
 * 格式：url = "jbkk://scheme?schemeUrl=&webUrl=&errorTip=";
 * 子集：url = "jbkk://page?idx=kkgAccount";
 */
public class RouteParse {

  /**
   * Private, so the only instance is the one built by InnerClass.
   */
  private RouteParse() {

  }

  public static RouteParse getInstance() {
    return RouteParse.InnerClass.instance;
  }

  /**
   * Holder class: the instance is created once, on the first getInstance call, under the JVM's
   * class-initialisation guarantee.
   */
  private static class InnerClass {
    private static final RouteParse instance = new RouteParse();
  }


  /**
   * 判断链接是否为jbkk协议的路由链接
   */
  public boolean shouldInterceptUrl(String url) {
    if (url == null) {
      return false;
    }
    Uri uri = Uri.parse(url);
    if (uri == null || !"jbkk".equals(uri.getScheme())) {
      return false;
    }
    return true;
  }

  public void parseUri(Activity context, String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // Anything thrown while handling, such as a non-numeric tab or type, is caught here and only
    // printed.
    try {
      Uri uri = Uri.parse(url);
      LogUtils.d("parseUri parse : \n" + printUri(uri));
      handleUri(context, uri);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 解析URI
   */
  private void handleUri(Activity context, Uri uri) {
    // The scheme is checked again below because parseUri does not call shouldInterceptUrl itself.
    String scheme = uri.getScheme();//协议部分,返回jbkk
    String host = uri.getAuthority();//域名,返回模块名
    // Collected once so the wxapp and activities branches can forward every parameter they do not
    // consume.
    Set<String> paramsSet = uri.getQueryParameterNames();//所有参数名
    //获取调用的模块scheme
    LogUtils.d("startRoutePage uri:" + scheme + "//=" + host);
    //scheme://host/path
    if ("jbkk".equals(scheme) && !TextUtils.isEmpty(host)) {
      switch (host) {
        case "jbkkapp":
          //uniapp需求
          handleUniAppUri(context, uri);
          break;
        case "scheme":
          //小程序跳转scheme
          handleSchemeUri(context, uri);
          break;
        case "page":
          //自定义跳转页面路由 如 jbkk://page?idx=inMessage&orderId=1234
          try {
            handlePageUri(context, uri);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "index": {
          //首页tab下标 如 jbkk://index?tab=0&type=1
          String tab = uri.getQueryParameter("tab");
          String type = uri.getQueryParameter("type");
          EventCenter.send(16, Integer.parseInt(tab),
              Integer.parseInt(type == null ? "-1" : type));
          //finish掉除MainActivity之外的所有activity
          AppManager.getAppManager().finishAllActivity(MainActivity.class);
        }
        break;
        case "wxapp": {
          //跳转微信小程序页面 如 jbkk://wxapp?wxid=123&url=path
          String wxid = uri.getQueryParameter("wxid");
          StringBuilder url = new StringBuilder(uri.getQueryParameter("url"));//需要跳转到的小程序页面路径
          //其余参数拼接到页面路径上
          for (String key : paramsSet) {
            if ("wxid".equals(key) || "url".equals(key)) {
              continue;
            }
            String tempUrl = url.toString();
            // The built string is checked on each pass, so the first extra parameter adds "?"
            // unless the url already has one, and later ones add "&".
            if (!tempUrl.contains("?")) {
              url.append("?").append(key).append("=").append(Uri.encode(uri.getQueryParameter(key)));
            } else {
              url.append("&").append(key).append("=").append(Uri.encode(uri.getQueryParameter(key)));
            }
          }
          WechatUtil.launchWechatMiniProgram(wxid, url.toString());
        }
        break;
        case "activities": {
          //跳转其他webview页面 如 jbkk://activities?title=&url=url
          String title = uri.getQueryParameter("title");
          // Works like the wxapp branch but skips title and url, and the page title falls back to
          // "详情" when none is given.
          StringBuilder url = new StringBuilder(uri.getQueryParameter("url"));//需要跳转到的页面路径
          for (String key : paramsSet) {
            if ("title".equals(key) || "url".equals(key)) {
              continue;
            }
            String tempUrl = url.toString();
            if (!tempUrl.contains("?")) {
              url.append("?").append(key).append("=").append(Uri.encode(uri.getQueryParameter(key)));
            } else {
              url.append("&").append(key).append("=").append(Uri.encode(uri.getQueryParameter(key)));
            }
          }
          //跳转页面
          ShareWebviewActivity.showWebview(context, url.toString(),
              TextUtils.isEmpty(title) ? "详情" : title, "");
        }
        break;
        default:
          break;
      }
    }
  }

  private void handlePageUri(Activity context, Uri uri) {
    String idx = uri.getQueryParameter("idx");
    // A link without idx opens nothing, and an unknown idx falls through to the default branch,
    // which does nothing.
    if (TextUtils.isEmpty(idx)) {
      return;
    }
    switch (idx) {
      case "kkgActivity":
//            jbkk://page?idx=kkgActivity&channel=
        JumpActivityManager.getInstance()
            .toShopRebateActivity(context, uri.getQueryParameter("channel"));
        break;
      case "kkgIndex":
//            开课购首页
//            jbkk://page?idx=kkgIndex
        JumpActivityManager.getInstance().toShopIndexActivity(context);
        break;
      case "kkgAccount":
//            开课购我的账户
//            jbkk://page?idx=kkgAccount
        JumpActivityManager.getInstance().startActivity(context, MyAccountActivity.class);
        break;
      case "user":
//            分享的用户主页
//            jbkk://page?idx=user&uid=
        JumpActivityManager.getInstance().toUserHomePageActivity(context,
            uri.getQueryParameter("uid"));
        break;
      case "submit":
//            投稿页面
//            jbkk://page?idx=submit&type=&cid=&positionid=&tid=
        String type = uri.getQueryParameter("type");
        // type is required for the submit screen; the missing optional ids are passed as empty
        // strings.
        if (type == null || type.isEmpty()) {
          break;
        }
        String cid = uri.getQueryParameter("cid");
        String positionid = uri.getQueryParameter("positionid");
        String tid = uri.getQueryParameter("tid");
        GlobalSubmitActivity.Companion.startGlobalSubmitActivity(context, type,
            cid == null ? "" : cid,
            positionid == null ? "" : positionid,
            tid == null ? "" : tid);
        break;
      case "inMessage":
//            分享的消息详情
//            jbkk://page?idx=inMessage
        JumpActivityManager.getInstance().toInfoListActivity(context);
        break;
      // Both idx values open the same screen.
      case "myCoupon":
      case "coupons":
//            分享的优惠券
//            jbkk://page?idx=coupons
        JumpActivityManager.getInstance().toMyWechatOrderActivity(context);
        break;
      case "booksGuiDe":
//            分享的绘本学堂指引
//            jbkk://page?idx=booksGuiDe
        JumpActivityManager.getInstance().toPictureBookActivity(context);
        break;
      case "courseSystemList":
//            系统机器人课程 系列课程
//            jbkk://page?idx=courseSystemList
        JumpActivityManager.getInstance().startActivity(context, CourseSeriesListActivity.class);
        break;
      case "systemPartCourse":
//            系统部件课程
//            jbkk://page?idx=systemPartCourse
        JumpActivityManager.getInstance().startActivity(context, PartSeriesListActivity.class);
        break;
      case "systemStoresCourse":
//            系统商店课程
//            jbkk://page?idx=systemStoresCourse
        JumpActivityManager.getInstance().startActivity(context, StoresSeriesListActivity.class);
        break;
      case "courseBoutiqueList":
//            精品课程列表
//            jbkk://page?idx=courseBoutiqueList
        JumpActivityManager.getInstance().startActivity(context, PremiumCourseListActivity.class);
        break;
      case "courseSystemDetail":
//            分享的系统课程
//            jbkk://page?idx=courseSystemDetail&cid=
        JumpActivityManager.getInstance()
            .toCourseSeriesActivity(context, uri.getQueryParameter("cid"));
        break;
      case "courseBoutiqueDetail":
//            分享的精品课程
//            jbkk://page?idx=courseBoutiqueDetail&cid=
        JumpActivityManager.getInstance()
            .toPremiumInfoActivity(context, uri.getQueryParameter("cid"));
        break;
      case "courseBoutiquePlan":
        JumpActivityManager.getInstance().toPremiumPlanActivity(context,
            uri.getQueryParameter("boutiqueid"),
            uri.getQueryParameter("cid"));
        break;
      case "courselist":
//              课程类表分类
//              jbkk://page?idx=courselist&type=
        JumpActivityManager.getInstance().toCourseListActivity(context, uri.getQueryParameter("type"));
        break;
      case "course":
//            课程详情-课程
//              jbkk://page?idx=course&cid=
        JumpActivityManager.getInstance()
            .toCourseInfoActivity(context, uri.getQueryParameter("cid"));
        break;
      case "courseEducDetail":
//              试听课页面
//              jbkk://page?idx=courseEducDetail&cid=
        JumpActivityManager.getInstance()
            .toEducCourseActivity(context, uri.getQueryParameter("cid"));
        break;
      case "oldUser":
//            老用户课程
//            jbkk://page?idx=oldUser
        JumpActivityManager.getInstance().startActivity(context, OldCourseActivity.class);
        break;
      case "activationCourse":
//            课程激活
//            jbkk://page?idx=activationCourse&code=
        JumpActivityManager.getInstance()
            .toActivationCourseActivity(context, uri.getQueryParameter("code"));
        break;
      case "follows":
//            我的关注
//            jbkk://page?idx=follows
        JumpActivityManager.getInstance().toFocusFansActivity(context, 0, UserModel.Companion.getUserId());
        break;
      case "fans":
//            我的粉丝
//            jbkk://page?idx=fans
        JumpActivityManager.getInstance().toFocusFansActivity(context, 1, UserModel.Companion.getUserId());
        break;
      case "setting":
//            设置
//            jbkk://page?idx=setting
        JumpActivityManager.getInstance().toSetUpActivity(context);
        break;
      case "login":
//            登录页面
//              jbkk://page?idx=login&callback=
        String callback = uri.getQueryParameter("callback");
        // The login screen is opened first. The callback is stored only when the calling activity
        // is a BaseShareWebViewActivity and the callback is non-empty.
        JumpActivityManager.getInstance().toLoginActivity(context);
        if (context instanceof BaseShareWebViewActivity) {
          //登录成功后返回h5,适合h5拉起跳转登录的情况
          if (callback != null && !callback.isEmpty()) {
            BaseShareWebViewActivity webViewActivity = (BaseShareWebViewActivity) context;
            webViewActivity.setCallback(callback);
          }
        }
        break;
      case "signInActivity":
//            jbkk://page?idx=signInActivity
        JumpActivityManager.getInstance().startActivity(context, SignInActivity.class);
        break;
      case "userInfoActivity":
//            编辑个人资料
//            jbkk://page?idx=userInfoActivity
        JumpActivityManager.getInstance().toUserInfoActivity(context);
        break;
      case "favorite":
//            我的收藏列表
//            jbkk://page?idx=favorite
        JumpActivityManager.getInstance().toCollectedCourseActivity(context);
        break;
      case "assets":
//            我的资产
//            jbkk://page?idx=assets
        JumpActivityManager.getInstance().toMyAssetActivity(context);
        break;
      case "works":
//            我的作品
//            jbkk://page?idx=works
        JumpActivityManager.getInstance().toWorkListActivity(context);
        break;
      case "worklist":
//            jbkk://page?idx=worklist&type=
        String type1 = uri.getQueryParameter("type");
        JumpActivityManager.getInstance()
            .toCompleteCourseActivity(context, 0, type1 == null ? 0 : Integer.parseInt(type1));
        break;
      case "mineWechatInfo":
//            我的微信号
//            jbkk://page?idx=mineWechatInfo
        JumpActivityManager.getInstance().startActivity(context, WeChatInfoActivity.class);
        break;
      case "material":
//            官方素材
//            jbkk://page?idx=material
        JumpActivityManager.getInstance().startActivity(context, MatterIndexActivity.class);
        break;
      case "matchtheme":
//            竞赛主题详情
//            jbkk://page?idx=matchtheme&themeid=
        JumpActivityManager.getInstance()
            .toContestInfoActivity(context, uri.getQueryParameter("themeid"));
        break;
      case "newmatchtheme":
//            新版竞赛主题详情
//            jbkk://page?idx=newmatchtheme&themeid=
        JumpActivityManager.getInstance()
            .toNewContestInfoActivity(context, uri.getQueryParameter("themeid"));
        break;
      case "startGame":
//            启动游戏 需先登录
//            jbkk://page?idx=startGame
        if (!AppContext.getInstance().isLogin()) {
          JumpActivityManager.getInstance().toLoginActivity(context);
          return;
        }
        ContextUtil.startOperateActivity();
        break;
      case "threeDsetup":
//            三维设计
//            jbkk://page?idx=threeDsetup
        JumpActivityManager.getInstance().startActivity(context, ThreeDimensionalListActivity.class);
        break;
      case "MatchList":
//            竞赛主题列表
//            jbkk://page?idx=MatchList
        JumpActivityManager.getInstance().startActivity(context, ContestListActivity.class);
        break;
      case "myActivity":
//            我的活动
//            jbkk://page?idx=myActivity
        JumpActivityManager.getInstance().startActivity(context, MyActivityActivity.class);
        break;
      case "activityDetail":
//            活动详情
//            jbkk://page?idx=activityDetail&id=&type=
        String id = uri.getQueryParameter("id");
        String type2 = uri.getQueryParameter("type");
        JumpActivityManager.getInstance()
            .toActivityDetailActivity(context, id, type2 != null ? Integer.parseInt(type2) : 1);
        break;
      case "applyListActivity":
//            报名列表
//            jbkk://page?idx=applyListActivity&id=
        String applyId = uri.getQueryParameter("id");
        JumpActivityManager.getInstance().toApplyListActivity(context, applyId);
        break;
      case "startCode":
//            启动编程
//            jbkk://page?idx=startCode
        if (!AppContext.getInstance().isLogin()) {
          JumpActivityManager.getInstance().toLoginActivity(context);
          return;
        }
        // Order matters: the library is initialised before the robot object is created, and
        // selectedRobot is assigned before the control screen is started, so it is already set
        // when that screen opens.
        PriveTecInit.init(AppContext.getInstance());
        final WeeeCalneren calneren = new WeeeCalneren();
        com.privetec.weeemakeapp.utils.CommonUtils.autoDisconnect(calneren);
        //设置当前机器人为magfx
        Weee.selectedRobot = calneren;
        //跳转到控制页面
        ContextUtil.startControlActivity(new Bundle());
        break;
      case "newsMore":
//            更多资讯
//            jbkk://page?idx=newsMore
        JumpActivityManager.getInstance().toNewsMoreActivity(context);
        break;
      case "certificat":
//            证书页面
//            jbkk://page?idx=certificat&uid=
        JumpActivityManager.getInstance()
            .toCertificateActivity(context, uri.getQueryParameter("uid"));
        break;
      case "matchSubmit":
//            竞赛作品提交
//            jbkk://page?idx=matchSubmit&themeid=
        String theme_id = uri.getQueryParameter("themeid");
        // Only a missing themeid skips the jump; the theme id fills the cid slot, with positionid
        // and tid left empty.
        if (theme_id != null) {
          GlobalSubmitActivity.Companion.startGlobalSubmitActivity(context, SubmitType.MATCH.getKey(),
              theme_id, "", "");
        }
        break;
      case "match":
//            竞赛作品详情
//            jbkk://page?idx=match&tid=
        JumpActivityManager.getInstance()
            .toContestTaskInfoActivity(context, uri.getQueryParameter("tid"));
        break;
      case "shareFriend":
//            好友分享
//            jbkk://page?idx=shareFriend&shareurl=
        JumpActivityManager.getInstance()
            .toImageShareActivity(context, "", uri.getQueryParameter("shareurl"));
        break;
      case "workdetail": {
        //查看作品详情
        //jbkk://page?idx=workdetail&tid=&isMine=1
        boolean isMine = "1".equals(uri.getQueryParameter("isMine"));
        JumpActivityManager.getInstance().toProductInfoActivity(context,
            ProductInfoConfig.createAuditConfig(uri.getQueryParameter("tid"), isMine));
      }
      break;
      //跳转到圈子tab
      case "circleActivity":
        // Sends the same event as the index branch with tab 2 and type 0, but does not finish the
        // other activities.
        EventCenter.send(16, 2, 0);
        break;
      default:
        break;
    }
  }

  private void handleSchemeUri(Activity context, Uri uri) {
    String scheme = uri.getQueryParameter("schemeUrl");
    String webUrl = uri.getQueryParameter("webUrl");
    String errorTip = uri.getQueryParameter("errorTip");
    if (TextUtils.isEmpty(scheme)) {
      return;
    }
    try {
      // Any failure to start the external intent, for example when no app handles the scheme, is
      // caught below. webUrl is preferred over errorTip, and if both are empty nothing happens.
      Intent intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse(scheme));
      context.startActivity(intent);
    } catch (Exception e) {
      if (!TextUtils.isEmpty(webUrl)) {
        //未安装客户端，h5跳转
        JumpActivityManager.getInstance().startRoutePage(context, webUrl);
      } else if (!TextUtils.isEmpty(errorTip)) {
        //联动提示
        ToastManager.manager.show(errorTip);
      }
    }
  }

  //uni
  private void handleUniAppUri(Activity context, Uri uri) {
    //scheme://host/path
    //jbkk://jbkkapp/?url=pages/main/index?p1=1&p2=2
    String uriStr = uri.toString();
    // Searches the raw string so that everything after "url=" stays part of the path, including
    // later "&" parameters. The earlier of "?url=" and "&url=" wins.
    int start = uriStr.indexOf("?url=");
    int amp = uriStr.indexOf("&url=");
    if (start < 0 || (amp >= 0 && amp < start)) {
      start = amp;
    }
    String url = start < 0 ? null : uriStr.substring(start + 5);//截取url=后缀路径
    LogUtils.d("handleUniAppUri path = " + url);
    UniUtils.INSTANCE.startUniApp(context, UniUtils.INSTANCE.getUniAppId(), url);
  }

  //解析内容
  private String printUri(Uri uri) {
    // Used only for the debug log, e.g. "scheme = jbkk\nauthority = page\nquery =
    // [idx:user、uid:5]".
    StringBuilder builder = new StringBuilder();
    builder.append("scheme = ");
    builder.append(uri.getScheme());
    builder.append("\n");
    builder.append("authority = ");
    builder.append(uri.getAuthority());
    builder.append("\n");
    builder.append("query = ");
    builder.append("[");
    for (String key : uri.getQueryParameterNames()) {
      builder.append(key).append(":").append(uri.getQueryParameter(key)).append("、");
    }
    // Removes the separator after the last pair; with no parameters none is found and the result
    // ends in "[]".
    int index = builder.lastIndexOf("、");
    if (index >= 0) {
      builder.deleteCharAt(index);
    }
    builder.append("]");
    return builder.toString();
  }

}
