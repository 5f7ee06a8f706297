/*
 * Request helper and field holder. Each method builds a BaseRestApi for one endpoint, stores it in
 * the inherited baseRestApi field and passes it, with the inherited restApiCallback, to
 * ApiHelper.callApi. A later call replaces the stored request, so baseRestApi refers only to the
 * latest one.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.RestApi;
import com.seldeno.jbkk.api.SeverUrl;

import foundation.callback.ICallback1;

public class SystemModel extends BaseApiModel {

    public int id;
    public String image;
    public String title;
    public String album;
    public String createtime;
    public String content;
    public String recommend_text;
    public int views;
    public String status_text;
    public String link;

    public SystemModel(ICallback1<BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }

    public SystemModel() {
        super();
    }


    public void getBanner(String tag, Integer count, String type) {
        // Arguments are joined in by plain concatenation, so a null count becomes the text "null".
        baseRestApi = new BaseRestApi(SeverUrl.API_ADBOARD_CATEGORY + "?tag=" + tag + "&count=" + count, false, "");
        // Only this method labels its request, using the type argument.
        baseRestApi.setTag(type);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void getNewsList(Integer rec, Integer count) {
        baseRestApi = new BaseRestApi(SeverUrl.API_NEWS_INDEX + "?rec=" + rec + "&count=" + count, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //    交互接口
    public void getHomeVideo() {
        // This method and getWSCShopId give the HTTP method explicitly; the other methods use the
        // constructor that takes false and an empty string.
        baseRestApi = new BaseRestApi(SeverUrl.API_INDEX_VIDEO, RestApi.HttpMethod.GET);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void setLocation(double lat, double lng) {
        // Doubles go through Double.toString, so 31.25 appears as 31.25 but 0.0001 appears as
        // 1.0E-4.
        baseRestApi = new BaseRestApi(SeverUrl.API_APPLY_UPDATELOCATION + "?lat=" + lat + "&lng=" + lng, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //    WSC商城绑定订单:
    public void setWSCOrder(String order_sn) {
        baseRestApi = new BaseRestApi(SeverUrl.API_ACTIVITY_MARKETORDER + "?order_sn=" + order_sn, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //     WSC商城ID绑定
    public void setWSCShopId(String mall_id) {
        baseRestApi = new BaseRestApi(SeverUrl.API_ACTIVITY_BINDMALLID + "?mall_id=" + mall_id, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //   我的商城ID
    public void getWSCShopId() {
        baseRestApi = new BaseRestApi(SeverUrl.API_ACTIVITY_GETMALLID, RestApi.HttpMethod.POST, RestApi.RequestType.ParmQuest);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

}
