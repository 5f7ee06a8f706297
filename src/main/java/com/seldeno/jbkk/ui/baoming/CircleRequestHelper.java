/*
 * Builds and sends the POST requests for circle listings, search, activities, user focus and
 * sharing. One lazily created instance is shared, and it holds no fields, so calls are independent
 * and may be made in any order. Each method makes a fresh HttpParams and puts its arguments under
 * the server's key names. Where a method needs location and one is saved, it also adds the stored
 * latitude and longitude. It then passes an API built by ApiHelper.createPostApi to
 * ApiHelper.callApi with the caller's callback, and returns nothing, so responses reach the caller
 * only through that callback.
 */
package com.seldeno.jbkk.ui.baoming;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.ReleaseActivityBean;

import foundation.callback.ICallback1;
import foundation.location.LocationData;

/**
 * @Title: CircleRequestHelper
 * @Description: 活动相关接口请求类
 */
public class CircleRequestHelper {

    /**
     * Page length exposed for callers that page these lists; no request here sends it, only the
     * page number.
     */
    public static final int PRODUCT_PAGE_SIZE = 10;

    /**
     * Private so the one instance held by InnerClass is the only one.
     */
    private CircleRequestHelper(){
    }

    /**
     * Holder class: the JVM initializes it, and so builds the instance, on the first getInstance
     * call, and class initialization runs once even under concurrent calls.
     */
    private static class InnerClass {
        private static final CircleRequestHelper instance = new CircleRequestHelper();
    }

    public static CircleRequestHelper getInstance() {
        return InnerClass.instance;
    }

    /**
     * Sends the id under "user_id"; requestUserEffectData sends a user id under "uid" instead, so
     * the two keys are not interchangeable.
     */
    public void requestUserInfo(String userId, ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        map.put("user_id", userId);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_ASSISTANT_INFO, map), restApiCallback);
    }

    /**
     * Sends page and type unchecked alongside the id under "uid"; whatever numbering the server
     * expects must come from the caller.
     */
    public void requestUserEffectData(String userId, int page, int type, ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        map.put("uid", userId);
        map.put("page", page);
        map.put("type", type);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_ASSISTANT_PRODUCT_LIST, map), restApiCallback);
    }

    public void requestUserFocus(String focusUserId, ICallback1<BaseRestApi> restApiCallback){
        // Guests are sent to the login screen and the method returns before any request, so
        // restApiCallback is never called in that case and callers must not wait on it.
        if(!AppContext.getInstance().isLogin()){
            JumpActivityManager.getInstance().toLoginActivity();
            return;
        }

        HttpParams map = new HttpParams();
        map.put("focus_id", focusUserId);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_USER_FOCUS, map), restApiCallback);
    }

    /**
     * Sends an empty parameter set, so the endpoint alone selects the data; requestMatterHotKey,
     * requestCircleTitle, requestCheckRelease and requestActivityArea work the same way.
     */
    public void requestHotKey(ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_SEARCH_HOT_KEY, map), restApiCallback);
    }

    public void requestSearchAll(String keywords, ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        map.put("key", keywords);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_SEARCH_INDEX, map), restApiCallback);
    }

    /**
     * requestSearchCourse, requestSearchTask, requestSearchUser and requestSearchMatter send the
     * same page and key pair and differ only in endpoint.
     */
    public void requestSearchCourse(int page, String keywords, ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        map.put("page", page);
        map.put("key", keywords);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_SEARCH_COURSE, map), restApiCallback);
    }

    public void requestSearchTask(int page, String keywords, ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        map.put("page", page);
        map.put("key", keywords);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_SEARCH_TASK, map), restApiCallback);
    }

    public void requestSearchUser(int page, String keywords, ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        map.put("page", page);
        map.put("key", keywords);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_SEARCH_USER, map), restApiCallback);
    }

    public void requestMatterHotKey(ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_SEARCH_MATTER_HOT, map), restApiCallback);
    }

    public void requestSearchMatter(int page, String keywords, ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        map.put("page", page);
        map.put("key", keywords);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_SEARCH_MATTER, map), restApiCallback);
    }

    public void requestCircleProduct(int page, int type, ICallback1<BaseRestApi> restApiCallback){
        // The saved location may be null; then lat and lng are left out and only page and type are
        // sent, e.g. page 2 and type 1 give just {page=2, type=1}.
        LocationData locationData = AppContext.getInstance().getAppPref().getCurrentLocation();
        HttpParams map = new HttpParams();
        map.put("page", page);
        map.put("type", type);
        if(null != locationData){
            map.put("lat", locationData.latitude);
            map.put("lng", locationData.longitude);
        }
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_CIRCLE_PRODUCT_LIST, map), restApiCallback);
    }

    public void requestVips(ICallback1<BaseRestApi> restApiCallback){
        LocationData locationData = AppContext.getInstance().getAppPref().getCurrentLocation();
        HttpParams map = new HttpParams();
        if(null != locationData){
            map.put("lat", locationData.latitude);
            map.put("lng", locationData.longitude);
        }
        // Unlike every other method here, this passes a third argument, false, to callApi; what it
        // changes is decided inside ApiHelper.
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_CIRCLE_VIPS, map), restApiCallback, false);
    }

    public void requestCircleTitle(ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_CIRCLE_TITLES, map), restApiCallback);
    }

    public void requestCircleEntrance(int page, ICallback1<BaseRestApi> restApiCallback){
        LocationData locationData = AppContext.getInstance().getAppPref().getCurrentLocation();
        HttpParams map = new HttpParams();
        // page_tag is fixed at 1 for every call; only page and the optional location vary.
        map.put("page_tag", 1);
        map.put("page", page);
        if(null != locationData){
            map.put("lat", locationData.latitude);
            map.put("lng", locationData.longitude);
        }
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_CIRCLE_ENTRANCE, map), restApiCallback);
    }

    public void requestActivityDetail(String id, ICallback1<BaseRestApi> restApiCallback){
        // Location is added the same way as in the list requests, so a detail fetched without a
        // saved location carries only id.
        LocationData locationData = AppContext.getInstance().getAppPref().getCurrentLocation();
        HttpParams map = new HttpParams();
        map.put("id", id);
        if(null != locationData){
            map.put("lat", locationData.latitude);
            map.put("lng", locationData.longitude);
        }
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_ACTIVITY_DETAIL, map), restApiCallback);
    }

    public void requestJoinActivity(String id, String phone, ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        map.put("id", id);
        // TextUtils.isEmpty is true for null and for "", so the phone key is sent only when a
        // non-empty number is given; otherwise the request carries only id.
        if(!TextUtils.isEmpty(phone)){
            map.put("phone", phone);
        }
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_JOIN_ACTIVITY, map), restApiCallback);
    }

    public void requestAdvisoryActivity(String id, ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        map.put("id", id);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_ADVISORY_ACTIVITY, map), restApiCallback);
    }

    public void requestActivityUser(String id, int page, ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        map.put("id", id);
        map.put("page", page);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_ACTIVITY_USER, map), restApiCallback);
    }

    public void requestCheckRelease(ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_CHECK_RELEASE, map), restApiCallback);
    }

    /**
     * bean must not be null, since its getters are called directly; the three upload arguments are
     * sent as passed, with no check, unlike the optional id.
     */
    public void requestReleaseActivity(ReleaseActivityBean bean, String uploadImgUrl, String uploadNote, String showImages, ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        // An id is put only when the bean has a non-empty one; a bean without an id sends every
        // other field but no id key.
        if(!TextUtils.isEmpty(bean.getId())){
            map.put("id", bean.getId());
        }
        map.put("a_title", bean.getSubject());
        map.put("a_start_time", bean.getStartDate());
        map.put("a_province_id", bean.getProvinceId());
        map.put("a_city_id", bean.getCityId());
        map.put("a_region_id", bean.getAreaId());
        map.put("a_address", bean.getAddress());
        map.put("a_person_num", bean.getCount());
        map.put("a_end_time", bean.getEndDate());
        map.put("a_master_img", uploadImgUrl);
        map.put("a_description", uploadNote);
        map.put("a_images", showImages);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_RELEASE_ACTIVITY, map), restApiCallback);
    }

    public void requestActivityArea(ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_GET_AREA, map), restApiCallback);
    }

    /**
     * The caller's id goes out as "p_id" and the type as "share_type", both as strings with no
     * check.
     */
    public void requestShareDetail(String id, String type, ICallback1<BaseRestApi> restApiCallback){
        HttpParams map = new HttpParams();
        map.put("p_id", id);
        map.put("share_type", type);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_SHARE_DETAIL, map), restApiCallback);
    }

}
