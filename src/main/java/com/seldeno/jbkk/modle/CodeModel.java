/*
 * List of entries, each with ids, a path, a title, a course id, a file, and the same part link,
 * message and status fields as AssetPartBean.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class CodeModel extends BaseApiModel {

    private static final long serialVersionUID = 2867465480204221442L;
    public List<ListBean> list;

    public static class ListBean {
        /**
         * id : 54
         * userid : 91
         * path : 安阳市.北京市.北京市
         * create_time : 2018-10-17 18:23:10
         * title : 测试课程3
         * course_id : 82
         */

        public int id;
        public int userid;
        public String path;
        public String create_time;
        public String title;
        public int course_id;

        /**
         * These part fields mirror AssetPartBean, but this class has no hasData helper, so callers
         * check part_status and part_msg themselves.
         */
        public String part_link;
        public String part_msg;
        public int part_status;//1成功 2失败 0 无权限

        public String file;

    }
}
