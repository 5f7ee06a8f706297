/*
 * Holds four integer settings flags plus a list of string tags. They are plain fields, with no
 * checks and no defaults beyond Java's zero.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class PushConfigModel extends BaseApiModel {


    /**
     * basic_status : 1
     * comment_status : 1
     * focus_status : 1
     * like_status : 1
     */

    public SettingBean setting;
    public List<String> tags;

    public static class SettingBean {
        public int basic_status;
        public int comment_status;
        public int focus_status;
        public int like_status;
    }
}
