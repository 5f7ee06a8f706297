/*
 * Holds a list of cancel choices and one rule, made of text and a link.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class RemindModle extends BaseApiModel {


    public List<CancelBean> cancel;
    public RuleBean rule;

    public static class CancelBean extends BaseApiModel {

        /**
         * Starts false on every new CancelBean and is the only field with an initial value, so
         * selection begins cleared.
         */
        public boolean isSelected = false;

        /**
         * cancel_value : 2
         * cancel_reason : 显示避雷拔草
         */

        public String cancel_reason;
        public int cancel_value;
    }

    public static class RuleBean extends BaseApiModel {
        /**
         * rule_link :
         * rule_text : 《免责声明》本机构跟学生已经签订免责声明，本机构仅承担技术相关服务，不承担学员成绩提升的责任
         */

        public String rule_link;
        public String rule_text;
    }
}
