/*
 * A person or sign-up entry (profile, contact code, skills, relationship and status) plus three
 * GET requests. Each request builds its URL by string concatenation, stores the BaseRestApi in the
 * inherited baseRestApi field and hands it to ApiHelper.callApi with restApiCallback. Responses
 * reach the callback passed to the one-argument constructor. A new call replaces the previous
 * baseRestApi on the same instance.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;

import foundation.callback.ICallback1;

import java.util.List;

public class BaoMingModle extends BaseApiModel {
    private int task_id;
    private String user_id;
    private String nickname;
    private String intro;
    /**
     * gender (int), sex (String) and sex_text are separate fields; setting one leaves the others
     * unchanged.
     */
    private int gender;
    private String avatar;
    private String qrcode;
    private String sex;
    /**
     * An int here, while other models in this package keep distance as a String.
     */
    private int distance;
    private String id;
    private String title;
    private String username;
    private List<String> skills;


    private String relationship_text;
    private String address;
    private String sex_text;
    private String status_text;
    private String relationship;
    /**
     * Held as a String, so compare it with "1" to "4" rather than as an int.
     */
    private String status;//状态 1打招呼 2 接见合作  3 拒绝 4忽略


    /**
     * The callback receives the responses of every request method on this instance.
     */
    public BaoMingModle(ICallback1<BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }

    public BaoMingModle() {

    }

    public void getBaoMingList(double lng, double lat) {
        // Doubles use Java's default formatting; for example, 116.4 and 39.9 give
        // "?lng=116.4&lat=39.9", while very small values such as 0.0001 become "1.0E-4".
        baseRestApi = new BaseRestApi(SeverUrl.API_APPLY_INDEX + "?lng="+lng+"&lat="+lat, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void getMotherHome(int user_id) {
        // user_id is an int parameter here although the user_id field is a String.
        baseRestApi = new BaseRestApi(SeverUrl.API_ASSISTANT_ASSISTANTINFO + "?user_id=" + user_id, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void getMotherHomeList(int user_id, Integer page, Integer pagesize) {
        // For example, user 7, page 1 and pagesize 20 give "?user_id=7&page=1&pagesize=20". A null
        // page or pagesize is concatenated as "null".
        baseRestApi = new BaseRestApi(SeverUrl.API_TASK_USER + "?user_id=" + user_id + "&page=" + page + "&pagesize=" + pagesize, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void setSkills(List<String> skills) {
        this.skills = skills;
    }


    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<String> getSkills() {
        return skills;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getSex() {
        return sex;
    }

    public String getIntro() {
        return intro;
    }

    public String getNickname() {
        return nickname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public void setUsername(String username) {
        this.username = username;
    }

    public int getGender() {
        return gender;
    }

    public int getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setRelationship_text(String relationship_text) {
        this.relationship_text = relationship_text;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setSex_text(String sex_text) {
        this.sex_text = sex_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRelationship_text() {
        return relationship_text;
    }

    public String getAddress() {
        return address;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getSex_text() {
        return sex_text;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getStatus() {
        return status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
