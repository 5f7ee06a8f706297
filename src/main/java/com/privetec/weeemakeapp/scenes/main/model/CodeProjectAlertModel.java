/*
 * Builds a server notice from a JSON object by reading three string keys and deriving whether the
 * notice should be displayed.
 */
package com.privetec.weeemakeapp.scenes.main.model;

import android.text.TextUtils;

import com.blankj.utilcode.util.JsonUtils;

import org.json.JSONObject;

/**
 * Des: 服务器通知数据
 */
public class CodeProjectAlertModel {

    public int shown;           // 0 不需要展示， 1 展示
    public String content;      // 展示内容
    public String actionUrl;    // 展示按钮对应的跳转链接
    public String actionText;   // 展示按钮文本

    public CodeProjectAlertModel(JSONObject object) {
        try {
            content = JsonUtils.getString(object, "content", "");
            // Visibility is not read from the JSON: any non-empty content gives 1, so
            // {"content":"Hi"} yields shown 1, while an empty content yields 0.
            shown = TextUtils.isEmpty(content) ? 0 : 1;
            actionUrl = JsonUtils.getString(object, "link", "");
            actionText = JsonUtils.getString(object, "txt", "");
        } catch (Exception e) {
            // Resetting every field means a failure part way through never leaves shown at 1
            // alongside half-filled fields.
            shown = 0;
            content = "";
            actionUrl = "";
            actionText = "";
        }
    }

    @Override
    public String toString() {
        return "CodeProjectAlertModel{" +
                "shown=" + shown +
                ", content='" + content + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", actionText='" + actionText + '\'' +
                '}';
    }
}
