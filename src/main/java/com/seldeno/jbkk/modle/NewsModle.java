/*
 * Serves two roles: a news item whose fields are filled through setters or public fields, and a
 * request issuer. Its two list calls each build a query URL, store it as the inherited baseRestApi
 * and pass it, with the inherited restApiCallback, to ApiHelper.callApi. Results reach the caller
 * only through restApiCallback, which the one-argument constructor hands to the base class.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;

import foundation.callback.ICallback1;

public class NewsModle extends BaseApiModel {

    private String name;
    private int id;
    private String rec_data_text;
    private String status_text;
    /**
     * image and url are public with no accessors, unlike the private fields around them, which are
     * reached through getters and setters.
     */
    public String image;

    private String createtime;

    private String recommend_text;

    private String avatar;

    private String title;

    private int views;

    public String url;


    public NewsModle(ICallback1<BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }

    public NewsModle() {
        super();
    }

    /**
     * Appends page and pagesize to the category endpoint, so page 2 and pageSize 10 give a URL
     * ending in ?page=2&pagesize=10. A null Integer is concatenated as the text null. Each call
     * replaces baseRestApi, so only the latest request stays on this object.
     */
    public void getNewsClassfiList(Integer page,Integer pageSize){
        this.baseRestApi = new BaseRestApi(SeverUrl.API_NEWS_CATEGORY+"?page="+page+"&pagesize="+pageSize,false,"");
        ApiHelper.callApi(baseRestApi,restApiCallback);
    }

    /**
     * Follows the same flow as the category call, with category_id placed first: cid 5, page 1 and
     * pageSize 20 give ?category_id=5&page=1&pagesize=20. Values are concatenated without URL
     * encoding.
     */
    public void getNewsList(int cid,Integer page,Integer pageSize){
        this.baseRestApi = new BaseRestApi(SeverUrl.API_NEWS_ITEMS+"?category_id="+cid+"&page="+page+"&pagesize="+pageSize,false,"");
        ApiHelper.callApi(baseRestApi,restApiCallback);
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRec_data_text(String rec_data_text) {
        this.rec_data_text = rec_data_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getRec_data_text() {
        return rec_data_text;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setRecommend_text(String recommend_text) {
        this.recommend_text = recommend_text;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getRecommend_text() {
        return recommend_text;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public int getViews() {
        return views;
    }
}
