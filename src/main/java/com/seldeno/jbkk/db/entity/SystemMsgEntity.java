/*
 * Represents one system message as stored locally, with a read flag and the raw payload kept as
 * JSON. The full constructor rebuilds an entity from saved columns. The UMessage constructor maps
 * an incoming push notification's extra map and text into the same fields, marks it unread and
 * stamps it with the receive time. setReadState flips the flag, and getFormatTime renders the
 * stored timestamp for display.
 */
package com.seldeno.jbkk.db.entity;

import com.blankj.utilcode.util.GsonUtils;
import com.seldeno.jbkk.utils.CommonUtils;
import com.umeng.message.entity.UMessage;

public class SystemMsgEntity {

    /**
     * Neither constructor sets this, so it stays 0 until setUid assigns it.
     */
    private int uid;

    /**
     * -1 when a pushed message carries no "type" extra.
     */
    private int type;

    private int state;               //  0 未读 1 已读

    private String msgId;             //消息id

    private String msgTitle;          //标题

    private String msgContent;        //内容

    /**
     * Milliseconds since the epoch; for pushed messages this is the time of receipt, not sendTime.
     */
    private long timestamp;

    private String routeUri;

    private String sendTime;

    private String cover;

    private String extra;           //附加参数


    public SystemMsgEntity(int type, int state, String msgId, String msgTitle, String msgContent, long timestamp, String routeUri, String sendTime, String cover, String extra) {
        this.type = type;
        this.state = state;
        this.msgId = msgId;
        this.msgTitle = msgTitle;
        this.msgContent = msgContent;
        this.timestamp = timestamp;
        this.routeUri = routeUri;
        this.sendTime = sendTime;
        this.cover = cover;
        this.extra = extra;
    }

    /**
     * 接收推送系统消息
     */
    public SystemMsgEntity(UMessage uMessage) {

        // uMessage.extra must be non-null, since each lookup here dereferences it; a missing key
        // just yields null.
        String typeStr = uMessage.extra.get("type");
        String msgId = uMessage.extra.get("msgId");
        String routeUri = uMessage.extra.get("url");
        String sendTime = uMessage.extra.get("sendTime");

        // A non-numeric "type" value makes Integer.valueOf throw NumberFormatException, so
        // construction fails; an absent value becomes -1.
        this.type = typeStr == null ? -1 : Integer.valueOf(typeStr);
        this.state = 0;                //未读

        //消息id
        this.msgId = msgId == null ? uMessage.msg_id : msgId;

        //消息
        this.msgTitle = uMessage.title;
        this.msgContent = uMessage.text;

        //默认指定时间戳为存储信息的时间戳
        this.timestamp = System.currentTimeMillis();

        // Missing url and sendTime values become empty strings, so readers need no null checks on
        // these fields.
        this.routeUri = routeUri == null ? "" : routeUri;
        this.sendTime = sendTime == null ? "" : sendTime;
        this.cover = "";              //封面地址
        // The whole push message serialised with Gson, so any field not mapped above can still be
        // recovered later.
        this.extra = GsonUtils.toJson(uMessage);
    }

    public int getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getRouteUri() {
        return routeUri;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getCover() {
        return cover;
    }

    public String getExtra() {
        return extra;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRouteUri(String routeUri) {
        this.routeUri = routeUri;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Same as setState(1), the read value in the state field's legend.
     */
    public void setReadState() {
        this.state = 1;
    }

    /**
     * Formats timestamp, not sendTime, so pushed messages show when they arrived.
     */
    public String getFormatTime() {
        return CommonUtils.formatDisplayDate(timestamp);
    }

    @Override
    public String toString() {
        return "SystemMsgEntity{" +
                "uid=" + uid +
                ", type=" + type +
                ", state=" + state +
                ", msgId='" + msgId + '\'' +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", timestamp=" + timestamp +
                ", routeUri='" + routeUri + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", cover='" + cover + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
