/*
 * API data whose only field, detail, holds one record's id, title, userid, create_time, course id,
 * file and path.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class InstructModel extends BaseApiModel {

    private static final long serialVersionUID = -4429974159172656436L;

    public DetailBean detail;

    public static class DetailBean {
        public int id;
        public String title;
        public int userid;
        public String create_time;

        public String course_id;

        public String file;
        public String path;
    }
}
