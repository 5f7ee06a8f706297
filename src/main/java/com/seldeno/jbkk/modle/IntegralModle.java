/*
 * Serves both as a credential record, whose private fields are reached through getters and
 * setters, and as the request maker for the credential list and credential check endpoints. Both
 * request methods store a new BaseRestApi in the inherited field and pass it, with
 * restApiCallback, to ApiHelper.callApi. The callback given to the ICallback1 constructor is
 * therefore the one passed along.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;

import foundation.callback.ICallback1;

public class IntegralModle extends BaseApiModel {
    private String image;
    private String createtime;
    private int user_id;
    private String get_time;
    private int outline_id;
    private int id;
    private int period_id;
    private String updatetime;
    private String username;
    private String status;
    /**
     * title is the only public field and has no getter or setter.
     */
    public String title;

    public void setImage(String image) {
        this.image = image;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public void setOutline_id(int outline_id) {
        this.outline_id = outline_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPeriod_id(int period_id) {
        this.period_id = period_id;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getGet_time() {
        return get_time;
    }

    public int getOutline_id() {
        return outline_id;
    }

    public int getId() {
        return id;
    }

    public int getPeriod_id() {
        return period_id;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getUsername() {
        return username;
    }

    public String getStatus() {
        return status;
    }

    public IntegralModle() {
        super();
    }

    public IntegralModle(ICallback1<BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }

    public void getIntergralList(int type, Integer page, Integer pagesize) {
        // type, page and pagesize go into the query in that order: type 1, page 2 and pagesize 10
        // give ?type=1&page=2&pagesize=10.
        baseRestApi = new BaseRestApi(SeverUrl.API_ACTIVITY_CREDENTIAL + "?type=" + type + "&page=" + page + "&pagesize=" + pagesize, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //校验证书
    public void getIntergral(int cid, String username) {
        // Checks a credential by cid together with username, both appended to the query as given,
        // for example ?cid=7&username=abc.
        baseRestApi = new BaseRestApi(SeverUrl.API_ACTIVITY_CHECKCREDENTIAL + "?cid=" + cid + "&username=" + username, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
