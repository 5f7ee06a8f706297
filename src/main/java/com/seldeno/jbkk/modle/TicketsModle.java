/*
 * Builds query-string URLs for three endpoints: ticket/coupon list, coupon check and order list.
 * Each request is passed to ApiHelper together with the callback given to the one-argument
 * constructor. The same object also holds one ticket record through its fields, getters and
 * setters. Each request method replaces the inherited baseRestApi field before calling, so that
 * field refers only to the latest request.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;

import foundation.callback.ICallback1;

public class TicketsModle extends BaseApiModel {


    private int type_id;
    private String market_id;
    private int task_id;
    private int id;
    private String status_text;
    private String reason;
    private int period_id;
    private long updatetime;
    private String order_sn;
    private String status;
    private String coupon_code;
    private long createtime;
    private int user_id;
    private int title;
    private String typename;
    private int periods;


    public TicketsModle(ICallback1<BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }

    public TicketsModle() {
    }

    /**
     * Concatenates all four values into the query, e.g. type 1, orderSn "A1", page 2, pageSize 10
     * gives the coupon URL plus ?type=1&order_sn=A1&page=2&pagesize=10.
     */
    public void getTickets(int type, String orderSn, Integer page, Integer pageSize) {
        baseRestApi = new BaseRestApi(SeverUrl.API_ACTIVITY_COUPON + "?type=" + type + "&order_sn=" + orderSn + "&page=" + page + "&pagesize=" + pageSize, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);

    }

    /**
     * Sends coupon_id as the only query parameter to the check endpoint, and any response goes to
     * restApiCallback through ApiHelper.
     */
    public void getCoupon(int coupon_id) {
        baseRestApi = new BaseRestApi(SeverUrl.API_ACTIVITY_CHECK + "?coupon_id=" + coupon_id, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * Paged order request, e.g. page 1 and pageSize 20 append ?page=1&pagesize=20.
     */
    public void getOrderList(Integer page, Integer pageSize) {
        baseRestApi = new BaseRestApi(SeverUrl.API_ACTIVITY_ORDER + "?page=" + page + "&pagesize=" + pageSize, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);

    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setPeriod_id(int period_id) {
        this.period_id = period_id;
    }

    /**
     * The int argument widens into the long field, so getUpdatetime returns the same number.
     */
    public void setUpdatetime(int updatetime) {
        this.updatetime = updatetime;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreatetime() {
        return createtime;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getType_id() {
        return type_id;
    }

    public String getMarket_id() {
        return market_id;
    }

    public int getTask_id() {
        return task_id;
    }

    public int getId() {
        return id;
    }

    public String getStatus_text() {
        return status_text;
    }

    public int getPeriod_id() {
        return period_id;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    /**
     * Reads the typename field, which has no setter in this class, so it holds only what is filled
     * in by other means.
     */
    public String getCategory() {
        return typename;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getStatus() {
        return status;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }


    /**
     * Periods and title have setters, but only periods has a getter here.
     */
    public void setPeriods(int periods) {
        this.periods = periods;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getPeriods() {
        return periods;
    }

    public String getReason() {
        return reason;
    }
}
