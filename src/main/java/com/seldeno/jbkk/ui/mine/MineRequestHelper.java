/*
 * Wraps each server endpoint used by the mine, collection, user, shop and push screens in one
 * method. Each method packs its arguments into HttpParams, builds a POST or GET request for a
 * SeverUrl constant, and hands it with the caller's callback to ApiHelper.callApi. Every method
 * returns void, so results come back only through the ICallback1. The helper keeps no fields of
 * its own, so calls need no particular order. One process-wide instance is reached through
 * getInstance, and collectedCourse is the only method that checks login before sending anything.
 */
package com.seldeno.jbkk.ui.mine;

import com.lzy.okgo.model.HttpParams;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.RestApi;
import com.seldeno.jbkk.api.SeverUrl;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.main.JumpActivityManager;

import foundation.callback.ICallback1;

/**
 * Mine page request helper
 */

public class MineRequestHelper {

    /**
     * Private so that the only instance is the one InnerClass creates.
     */
    private MineRequestHelper() {

    }

    /**
     * Holder idiom: the JVM initialises InnerClass, and so creates the instance, on the first
     * getInstance call. Class initialisation guarantees that creation happens once, even when
     * several threads call getInstance.
     */
    private static class InnerClass {

        private static MineRequestHelper instance = new MineRequestHelper();
    }

    public static MineRequestHelper getInstance() {

        return InnerClass.instance;
    }

    /**
     * The request carries no fields of its own, so the URL alone selects what is returned.
     */
    public void requestAssetList(ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_PROPERTY_MY_MAIN_PROPERTY, params), restApiCallback);
    }

    /**
     * Same empty body as requestAssetList but sent to the delete-all URL, so nothing here narrows
     * which entries are removed.
     */
    public void deleteAssetList(ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_PROPERTY_DEL_ALL, params), restApiCallback);
    }

    /**
     * assetId is sent under the name main_id.
     */
    public void requestPartList(String assetId, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("main_id", assetId);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_PROPERTY_MY_PART_TYPE_PROPERTY, params), restApiCallback);
    }

    /**
     * Sends its id under sculpt_type_id, the same field name requestCategoryData uses, but to a
     * different URL.
     */
    public void requestUnitList(String partId, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("sculpt_type_id", partId);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_PROPERTY_MY_PART_PROPERTY, params), restApiCallback);
    }

    /**
     * page goes in as an int here; later methods such as getShopCommodity take page as a String,
     * and the HttpParams.put overload follows the argument's type.
     */
    public void requestSuitData(int page, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("page", page);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_PROPERTY_SCULPT_LIST, params), restApiCallback);
    }

    public void requestSuitBrandList(ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_SUIT_BRAND_LIST, params), restApiCallback);
    }

    public void requestBrandApply(String brandName, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("brand_name", brandName);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_BRAND_SUBMIT, params), restApiCallback);
    }

    public void requestBrandSuitList(String brandId, int page, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("brand", brandId);
        params.put("page", page);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_BRAND_SCULPT, params), restApiCallback);
    }

    /**
     * The count num is sent alongside sculpt_id in the same request.
     */
    public void uploadSuit(String suitId, int num, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("sculpt_id", suitId);
        params.put("num", num);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_PROPERTY_SCULPT_UPLOAD, params), restApiCallback);
    }

    public void requestPartData(ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_PART_PART_LIST, params), restApiCallback);
    }

    public void requestCategoryData(String categoryId, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("sculpt_type_id", categoryId);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_PART_SCULPT_PART, params), restApiCallback);
    }

    /**
     * The asset array travels as one string field, part_arr, so callers must serialise their
     * selection into a single string before calling.
     */
    public void uploadPart(String assetArray, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("part_arr", assetArray);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_PROPERTY_PART_UPLOAD, params), restApiCallback);
    }

    /**
     * brand and the serialised array expensive_arr go out together, so the array is tied to that
     * one brand.
     */
    public void uploadBrandSuit(String brandId, String assetArray, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("brand", brandId);
        params.put("expensive_arr", assetArray);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_BRAND_SCULPT_UPLOAD, params), restApiCallback);
    }

    /**
     * Like uploadPart, but the single string is sent as sculpt_arr to the update URL.
     */
    public void updatePartAsset(String assetArray, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("sculpt_arr", assetArray);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_PROPERTY_UPDATE_MY_PART_PROPERTY, params), restApiCallback);
    }

    public void collectedCourse(String courseId, ICallback1<BaseRestApi> restApiCallback) {
        // A logged-out caller is sent to the login screen and the method returns without a
        // request, so restApiCallback is never invoked in that case; any loading state the caller
        // shows must be cleared some other way.
        if (!AppContext.getInstance().isLogin()){
            JumpActivityManager.getInstance().toLoginActivity();
            return;
        }

        HttpParams params = new HttpParams();
        params.put("course_id", courseId);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_COLLECTION_COLLECTION, params), restApiCallback);
    }

    public void requestCollectedCourseData(int page, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("page", page);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_COLLECTION_INDEX, params), restApiCallback);
    }

    public void deleteCollectedCourse(String courseArray, boolean allSelect, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        // type is 1 when allSelect is true and 2 otherwise; for example, clearing everything sends
        // type=1. course_arr is sent in both cases.
        params.put("type", allSelect ? 1 : 2);
        params.put("course_arr", courseArray);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_COLLECTION_DELETE, params), restApiCallback);
    }

    public void requestFansList(String userId, int page, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("page", page);
        // uid is added only for a non-null userId, so passing null sends just the page; an empty
        // string is still sent as uid.
        if (userId != null) {
            params.put("uid", userId);
        }
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_USER_FANS_LIST, params), restApiCallback);
    }

    public void requestFocusList(String userId, int page, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("page", page);
        // Same null rule as requestFansList, applied to the focus list.
        if (userId != null) {
            params.put("uid", userId);
        }
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_USER_FOCUS_LIST, params), restApiCallback);
    }

    /**
     * userId is sent under the field name userid, without an underscore.
     */
    public void requestCertificate(String userId, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("userid", userId);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_USER_CERTIFICATE, params), restApiCallback);
    }

    public void requestPushTags(ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        // The trailing false chooses the three-argument callApi overload, which the calls above do
        // not use; what it changes is decided inside ApiHelper.
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.GET_PUSH_TAGS, params), restApiCallback, false);
    }

    public void requestVersion(ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        // The platform name and version are fixed strings written in this method, not parameters.
        params.put("type", "android");
        params.put("version", "3.7.4");
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_CHECK_VERSION, params), restApiCallback, false);
    }

    public void requestWeChatInfo(String userId, String wxId, String wxPic, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("userid", userId);
        params.put("wxid", wxId);
        params.put("wxpic", wxPic);
        // Besides the three WeChat fields, the request always carries id with the fixed value 4.
        params.put("id", 4);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_MINE_WX_UPDATE, params), restApiCallback, false);
    }

    public void updateChildInfo(String childName, int childGender, long childBirthday, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("baby_name", childName);
        params.put("baby_sex", childGender);
        params.put("baby_birthday", childBirthday);
        // childBirthday is sent as a long, in whatever unit the caller supplies; gender is sent as
        // an int code.
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_MINE_UPDATE_CHILD_INFO, params), restApiCallback, false);
    }

    public void requestAssets(ICallback1<BaseRestApi> restApiCallback) {

        HttpParams paramsx = new HttpParams();
        // An empty request; the trailing false again selects the three-argument callApi overload.
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_MINE_CHILD_ASSETS, paramsx), restApiCallback, false);
    }

    public void updateChildAssets(String assetsId, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("have_toys", assetsId);
        // Uses the same URL as updateChildInfo but sends only have_toys, so the two methods send
        // different fields to one endpoint.
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_MINE_UPDATE_CHILD_INFO, params), restApiCallback, false);
    }

    public void getShopHomeData(ICallback1<BaseRestApi> restApiCallback) {

        // The BaseRestApi is built directly as a GET with no params, instead of going through
        // createPostApi or createGetApi.
        ApiHelper.callApi(new BaseRestApi(SeverUrl.API_SHOP_INDEX, RestApi.HttpMethod.GET), restApiCallback);
    }

    public void getShopCommodity(String type_id, String page, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("type_id", type_id);
        params.put("page", page);
        // Here type_id and page are both Strings, so callers convert page numbers themselves.
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_SHOP_COMMODITY, params), restApiCallback, false);
    }

    public void getThirdLinkInfo(String thirdId, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        // thirdId is sent under the name activity_id.
        params.put("activity_id", thirdId);
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_SHOP_AUTH, params), restApiCallback);
    }

    public void requestHistoryKey(ICallback1<BaseRestApi> restApiCallback) {

        // Plain GET with no params; requestHistoryClean, requestHotSearch, requestSearchHot and
        // requestUserIndex are built the same way.
        ApiHelper.callApi(new BaseRestApi(SeverUrl.API_SHOP_SEARCH_HISTORY, RestApi.HttpMethod.GET), restApiCallback);
    }

    public void requestHistoryClean(ICallback1<BaseRestApi> restApiCallback) {

        ApiHelper.callApi(new BaseRestApi(SeverUrl.API_SHOP_SEARCH_CLEAN, RestApi.HttpMethod.GET), restApiCallback);
    }

    public void requestHotSearch(ICallback1<BaseRestApi> restApiCallback) {

        ApiHelper.callApi(new BaseRestApi(SeverUrl.API_SHOP_HOT_SEARCH, RestApi.HttpMethod.GET), restApiCallback);
    }

    public void requestRebate(String channel, String page, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("channel", channel);
        params.put("page", page);
        // channel and page are sent as a POST, whereas the search below uses GET.
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_SHOP_REBATE, params), restApiCallback);
    }

    public void requestSearchResult(String keyword, String type, String channel, String page, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("keyword", keyword);
        params.put("type", type);
        params.put("channel", channel);
        params.put("page", page);
        // createGetApi hands the four fields to a GET request instead of a POST body.
        ApiHelper.callApi(ApiHelper.createGetApi(SeverUrl.API_SHOP_SEARCH_RESULT, params), restApiCallback);
    }

    public void requestSearchHot(ICallback1<BaseRestApi> restApiCallback) {

        ApiHelper.callApi(new BaseRestApi(SeverUrl.API_SHOP_SEARCH_HOT, RestApi.HttpMethod.GET), restApiCallback);
    }

    public void requestUserIndex(ICallback1<BaseRestApi> restApiCallback) {

        ApiHelper.callApi(new BaseRestApi(SeverUrl.API_SHOP_USER_INDEX, RestApi.HttpMethod.GET), restApiCallback);
    }

    public void requestPictureBook(String page, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("page", page);
        // A GET with page as its only parameter.
        ApiHelper.callApi(ApiHelper.createGetApi(SeverUrl.API_PICTURE_BOOK, params), restApiCallback);
    }

    public void requestActivityUser(int status, int page, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("status", status);
        httpParams.put("page", page);
        // status and page are both ints here.
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_MY_ACTIVITY, httpParams), restApiCallback);
    }

    public void requestPushSwitch(ICallback1<BaseRestApi> restApiCallback) {

        // Passes a new empty HttpParams inline, which matches the empty-params methods above.
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_PUSH_SWITCH, new HttpParams()), restApiCallback);
    }

    public void requestPushCheck(String type, int status, ICallback1<BaseRestApi> restApiCallback) {

        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("status", status);
        // type is a String and status an int, and both are sent in one POST.
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_PUSH_CHECK, params), restApiCallback);
    }
}
