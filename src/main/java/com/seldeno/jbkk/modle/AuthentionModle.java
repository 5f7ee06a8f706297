/*
 * Identity-verification type data (type id, parent id, sort order, name, field type, value,
 * status, reason and child entries) plus three requests. Each request builds a BaseRestApi into
 * the inherited baseRestApi field and passes it, with the inherited restApiCallback, to
 * ApiHelper.callApi. Results therefore arrive through the callback given to the one-argument
 * constructor. Each call replaces baseRestApi, so issuing a second request on the same instance
 * drops the reference to the first.
 */
package com.seldeno.jbkk.modle;

import com.lzy.okgo.model.HttpParams;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.RestApi;
import com.seldeno.jbkk.api.SeverUrl;

import foundation.callback.ICallback1;

import java.util.List;

public class AuthentionModle extends BaseApiModel {

    /**
     * type_id : 1
     * pid : 0
     * sort : 50
     * name : 身份认证
     * field_type : 0
     * value :
     * child_data : [{"id":1,"name":"经验认证"}]
     */

    private int type_id;
    private int pid;
    private int sort;
    private String name;
    private int field_type;
    private String value;
    private int status;
    private List<Child_dataEntity> child_data;

    private String reason;
    private int id;

    public String tag;

    public AuthentionModle(ICallback1<BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }

    public AuthentionModle() {
    }

    public void selectAuthention() {
        // Plain GET with no parameters.
        baseRestApi = new BaseRestApi(SeverUrl.IDENTITY_INDEX, RestApi.HttpMethod.GET);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void applyAuthention(Integer type_id) {
        // type_id is appended as a query string; for example, 3 gives "?type_id=3", while a null
        // Integer is concatenated as the text "null".
        baseRestApi = new BaseRestApi(SeverUrl.API_IDENTITY_FIELDS + "?type_id=" + type_id, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void saveInfo(Integer type_id, String fieldsData) {
        // POST whose values travel as HttpParams rather than in the URL. fieldsData is sent
        // exactly as the caller built it.
        baseRestApi = new BaseRestApi(SeverUrl.API_IDENTITY_SAVE, RestApi.HttpMethod.POST, RestApi.RequestType.ParmQuest);
        HttpParams params = new HttpParams();
        // The empty boolean array passes no replace flag, leaving OkGo's default handling for
        // repeated keys.
        params.put("type_id", type_id, new boolean[0]);
        params.put("fieldsData", fieldsData, new boolean[0]);
        baseRestApi.setRequestHttpParams(params);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void setChild_data(List<Child_dataEntity> child_data) {
        this.child_data = child_data;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setField_type(int field_type) {
        this.field_type = field_type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<Child_dataEntity> getChild_data() {
        return child_data;
    }

    public int getType_id() {
        return type_id;
    }

    public int getPid() {
        return pid;
    }

    public int getSort() {
        return sort;
    }

    public int getField_type() {
        return field_type;
    }

    public String getValue() {
        return value;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A non-static inner class, so every instance carries a reference to an enclosing
     * AuthentionModle and cannot be constructed without one.
     */
    public class Child_dataEntity {
        /**
         * id : 1
         * name : 经验认证
         */

        private int id;
        private String name;

        public void setName(String name) {
            this.name = name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}
