/*
 * Options for filtering and sorting courses. order is a flat list of key-value sort choices.
 * select is a three-level tree: each SelectBeanX is a course group with a cid, holding SelectBean
 * filter groups told apart by flag, each holding ListBean options with an id and a title. The
 * toString methods chain down the tree through List.toString, so printing a SelectBeanX prints
 * every group and option under it. The classes only hold this data and format it for printing.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class CourseOptionModel extends BaseApiModel {
    /**
     * order : [{"k":"1","v":"综合排序"},{"k":"2","v":"最新上线"},{"k":"3","v":"点赞人次"},{"k":"4","v":"浏览人次"}]
     * select : [{"title":"推荐课程","cid":"34","select":[{"flag":"grade","title":"适用年级","list":[{"id":"34","title":"幼儿园"},{"id":"227","title":"小班"},{"id":"228","title":"中班"},{"id":"229","title":"大班"},{"id":"1","title":"一年级"},{"id":"2","title":"二年级"},{"id":"3","title":"三年级"},{"id":"4","title":"四年级"},{"id":"5","title":"五年级"},{"id":"6","title":"六年级"},{"id":"7","title":"七年级"},{"id":"46","title":"初中"},{"id":"8","title":"八年级"},{"id":"9","title":"九年级"},{"id":"47","title":"高中"},{"id":"10","title":"高一"},{"id":"11","title":"高二"},{"id":"12","title":"高三"}]},{"flag":"segment","title":"学段","list":[{"id":"34","title":"幼儿阶段"},{"id":"227","title":"启蒙阶段"},{"id":"228","title":"1-2阶段"},{"id":"229","title":"3-4阶段"},{"id":"1","title":"1-3阶段"},{"id":"2","title":"4-6阶段"},{"id":"3","title":"跨阶段（基础）"},{"id":"4","title":"跨阶段（拓展）"},{"id":"6","title":"小学"},{"id":"7","title":"初中"},{"id":"8","title":"跨阶段（基础）"},{"id":"9","title":"跨阶段（拓展）"}]},{"flag":"topic","title":"专题","list":[{"id":"1","title":"线上直播"},{"id":"2","title":"录播教学"},{"id":"3","title":"名师专栏"},{"id":"4","title":"专家坐堂"},{"id":"5","title":"大咖支教"},{"id":"6","title":"三维名师"} ,{"title":"深度课程"},{"title":"儿童心理"}]}]},{"title":"基础课程","cid":"35","select":[{"flag":"grade","title":"适用年级","list":[{"id":"34","title":"幼儿园"},{"id":"227","title":"小班"},{"id":"228","title":"中班"},{"id":"229","title":"大班"},{"id":"1","title":"一年级"},{"id":"2","title":"二年级"},{"id":"3","title":"三年级"},{"id":"4","title":"四年级"},{"id":"5","title":"五年级"},{"id":"6","title":"六年级"},{"id":"7","title":"七年级"},{"id":"46","title":"初中"},{"id":"8","title":"八年级"},{"id":"9","title":"九年级"},{"id":"47","title":"高中"},{"id":"10","title":"高一"},{"id":"11","title":"高二"},{"id":"12","title":"高三"}]},{"flag":"elective","title":"主科","list":[{"id":"34","title":"语文"},{"id":"227","title":"数学"},{"id":"228","title":"英语"},{"id":"229","title":"政治"},{"id":"1","title":"历史"},{"id":"2","title":"地理"},{"id":"3","title":"物理"},{"id":"4","title":"化学"},{"id":"5","title":"生物"}]},{"flag":"segment","title":"学段","list":[{"id":"34","title":"启蒙教育"},{"id":"227","title":"基础教育"},{"id":"228","title":"专升研"},{"id":"229","title":"备考考研"}]},{"flag":"topic","title":"专题","list":[{"id":"1","title":"同步直播"},{"id":"2","title":"教参解读"},{"id":"3","title":"专题授课"},{"id":"4","title":"直播公开课"},{"id":"5","title":"考研导师面对面"},{"id":"6","title":"入学指南"}]}]},{"title":"教辅课程","cid":"36","select":[{"flag":"grade","title":"适用年级","list":[{"id":"34","title":"幼儿园"},{"id":"227","title":"小班"},{"id":"228","title":"中班"},{"id":"229","title":"大班"},{"id":"1","title":"一年级"},{"id":"2","title":"二年级"},{"id":"3","title":"三年级"},{"id":"4","title":"四年级"},{"id":"5","title":"五年级"},{"id":"6","title":"六年级"},{"id":"7","title":"七年级"},{"id":"46","title":"初中"},{"id":"8","title":"八年级"},{"id":"9","title":"九年级"},{"id":"47","title":"高中"},{"id":"10","title":"高一"},{"id":"11","title":"高二"},{"id":"12","title":"高三"}]},{"flag":"elective","title":"主科","list":[{"id":"34","title":"语文"},{"id":"227","title":"数学"},{"id":"228","title":"英语"},{"id":"229","title":"物理"},{"id":"46","title":"化学"},{"id":"47","title":"生物"}]},{"flag":"topicType","title":"专题分类","list":[{"id":"1","title":"班会\r\n课"},{"id":"2","title":"学习\r\n力"},{"id":"3","title":"积极\r\n心理"},{"id":"4","title":"主题\r\n教育"},{"id":"5","title":"学习\r\n方法"},{"id":"6","title":"名师\r\n讲堂"},{"id":"7","title":"公开\r\n课"},{"id":"8","title":"研学"},{"id":"9","title":"美育"},{"id":"10","title":"团体\r\n辅导"},{"id":"11","title":"教育\r\n发展"},{"id":"12","title":"考前\r\n心理"},{"id":"13","title":"学科"},{"id":"14","title":"校园\r\n安全"},{"id":"15","title":"健康\r\n教育"},{"id":"16","title":"亲子\r\n沟通"},{"id":"17","title":"教育\r\n问题"},{"id":"18","title":"教师\r\n心理"},{"id":"19","title":"成长\r\n教育"},{"id":"20","title":"家校\r\n沟通"},{"id":"21","title":"其他"}]},{"flag":"topic","title":"专题","list":[{"id":"34","title":"课件提升"},{"id":"227","title":"人物角色"},{"id":"228","title":"教学策略"},{"id":"229","title":"学习方法"},{"id":"1","title":"实验观察"},{"id":"2","title":"基本技能"},{"id":"3","title":"小说艺术"},{"id":"4","title":"答题技巧"},{"id":"5","title":"诗歌哲理"},{"id":"6","title":"运动赛事"},{"id":"7","title":"网络热点"}]},{"flag":"lesson","title":"课件分类","list":[{"id":"1","title":"课本剧"},{"id":"2","title":"演讲辩论"},{"id":"3","title":"趣味游戏"},{"id":"4","title":"读书交流"},{"id":"5","title":"课内拓展"},{"id":"6","title":"综合性活动"},{"id":"7","title":"其他"}]}]},{"title":"家长课程","cid":"37","select":[{"flag":"elective","title":"家长分类","list":[{"id":"34","title":"亲子关系"},{"id":"227","title":"学习习惯的培养"},{"id":"228","title":"亲子陪伴"},{"id":"229","title":"解决孩子的问题"},{"id":"1","title":"亲子沟通"}]},{"flag":"grade","title":"适用年级","list":[{"id":"34","title":"幼儿园"},{"id":"227","title":"一年级"},{"id":"228","title":"二年级"},{"id":"229","title":"三年级"},{"id":"1","title":"四年级"},{"id":"2","title":"五年级"},{"id":"3","title":"六年级"},{"id":"4","title":"七年级"},{"id":"5","title":"八年级"},{"id":"6","title":"九年级"},{"id":"7","title":"高一"},{"id":"8","title":"高二"},{"id":"9","title":"高三"}]},{"flag":"topicType","title":"专题分类","list":[{"id":"1","title":"班会\r\n课"},{"id":"2","title":"学习\r\n力"},{"id":"3","title":"积极\r\n心理"},{"id":"4","title":"主题\r\n教育"},{"id":"5","title":"学习\r\n方法"},{"id":"6","title":"名师\r\n讲堂"},{"id":"7","title":"公开\r\n课"},{"id":"8","title":"研学"},{"id":"9","title":"美育"},{"id":"10","title":"团体\r\n辅导"},{"id":"11","title":"教育\r\n发展"},{"id":"12","title":"考前\r\n心理"},{"id":"13","title":"学科"},{"id":"14","title":"校园\r\n安全"},{"id":"15","title":"健康\r\n教育"},{"id":"16","title":"亲子\r\n沟通"},{"id":"17","title":"教育\r\n问题"},{"id":"18","title":"教师\r\n心理"},{"id":"19","title":"成长\r\n教育"},{"id":"20","title":"家校\r\n沟通"},{"id":"21","title":"其他"}]},{"flag":"segment","title":"学段","list":[{"id":"34","title":"启蒙教育"},{"id":"227","title":"基础教育"},{"id":"228","title":"备考拓展"}]},{"flag":"topic","title":"专题","list":[{"id":"1","title":"学习方法"},{"id":"2","title":"学习技巧"},{"id":"3","title":"学习习惯"},{"id":"4","title":"家校共育"},{"id":"5","title":"家长心理"},{"id":"6","title":"亲子教育"}]}]},{"title":"教师课程","cid":"38","select":[{"flag":"elective","title":"教师分类","list":[{"id":"34","title":"入职选择"},{"id":"227","title":"职业规划"},{"id":"228","title":"教学能力"},{"id":"229","title":"备课精髓"},{"id":"1","title":"讲课赛工"}]},{"flag":"topicType","title":"专题分类","list":[{"id":"1","title":"班会\r\n课"},{"id":"2","title":"学习\r\n力"},{"id":"3","title":"积极\r\n心理"},{"id":"4","title":"主题\r\n教育"},{"id":"5","title":"学习\r\n方法"},{"id":"6","title":"名师\r\n讲堂"},{"id":"7","title":"公开\r\n课"},{"id":"8","title":"研学"},{"id":"9","title":"美育"},{"id":"10","title":"团体\r\n辅导"},{"id":"11","title":"教育\r\n发展"},{"id":"12","title":"考前\r\n心理"},{"id":"13","title":"学科"},{"id":"14","title":"校园\r\n安全"},{"id":"15","title":"健康\r\n教育"},{"id":"16","title":"亲子\r\n沟通"},{"id":"17","title":"教育\r\n问题"},{"id":"18","title":"教师\r\n心理"},{"id":"19","title":"成长\r\n教育"},{"id":"20","title":"家校\r\n沟通"},{"id":"21","title":"其他"}]},{"flag":"segment","title":"学段","list":[{"id":"34","title":"幼儿园"},{"id":"227","title":"中小学"},{"id":"228","title":"高中"}]},{"flag":"topic","title":"专题","list":[{"id":"1","title":"职业规划"},{"id":"2","title":"学科提升"},{"id":"3","title":"教学策略"},{"id":"4","title":"教学工具"},{"id":"5","title":"课堂管理"},{"id":"6","title":"各科技巧"}]}]},{"title":"更多课件","cid":"39","select":[{"flag":"elective","title":"教师分类","list":[{"id":"34","title":"入职选择"},{"id":"227","title":"职业规划"},{"id":"228","title":"教学能力"},{"id":"229","title":"备课精髓"},{"id":"1","title":"讲课赛工"}]},{"flag":"topicType","title":"专题分类","list":[{"id":"1","title":"班会\r\n课"},{"id":"2","title":"学习\r\n力"},{"id":"3","title":"积极\r\n心理"},{"id":"4","title":"主题\r\n教育"},{"id":"5","title":"学习\r\n方法"},{"id":"6","title":"名师\r\n讲堂"},{"id":"7","title":"公开\r\n课"},{"id":"8","title":"研学"},{"id":"9","title":"美育"},{"id":"10","title":"团体\r\n辅导"},{"id":"11","title":"教育\r\n发展"},{"id":"12","title":"考前\r\n心理"},{"id":"13","title":"学科"},{"id":"14","title":"校园\r\n安全"},{"id":"15","title":"健康\r\n教育"},{"id":"16","title":"亲子\r\n沟通"},{"id":"17","title":"教育\r\n问题"},{"id":"18","title":"教师\r\n心理"},{"id":"19","title":"成长\r\n教育"},{"id":"20","title":"家校\r\n沟通"},{"id":"21","title":"其他"}]},{"flag":"segment","title":"学段","list":[{"id":"34","title":"幼儿园"},{"id":"227","title":"中小学"},{"id":"228","title":"高中"}]},{"flag":"topic","title":"专题","list":[{"id":"1","title":"职业规划"},{"id":"2","title":"学科提升"},{"id":"3","title":"教学策略"},{"id":"4","title":"教学工具"},{"id":"5","title":"课堂管理"},{"id":"6","title":"各科技巧"}]}]}]
     */

    public List<OrderBean> order;
    /**
     * One entry per course group. In the sample each group has its own cid and its own set of
     * filter groups, so the available filters differ from one cid to another.
     */
    public List<SelectBeanX> select;

    /**
     * One sort choice, where k is the key and v is the label. Both are strings, e.g. k "2" with v
     * 最新上线 in the sample.
     */
    public static class OrderBean {
        /**
         * k : 1
         * v : 综合排序
         */

        public String k;
        /**
         * The label string paired with k; neither field is typed or validated here.
         */
        public String v;

    }

    /**
     * A course group: a title, a cid, its filter groups, and the scratch_txt and is_scratch
     * fields, which toString leaves out.
     */
    public static class SelectBeanX {
        /**
         * title : 推荐课程
         * cid : 34
         * select : [{"flag":"grade","title":"适用年级","list":[{"id":"34","title":"幼儿园"},{"id":"227","title":"小班"},{"id":"228","title":"中班"},{"id":"229","title":"大班"},{"id":"1","title":"小学一年级"},{"id":"2","title":"小学二年级"},{"id":"3","title":"小学三年级"},{"id":"4","title":"小学四年级"},{"id":"5","title":"小学五年级"},{"id":"6","title":"小学六年级"},{"id":"7","title":"初中一年级"},{"id":"46","title":"初中"},{"id":"8","title":"初中二年级"},{"id":"9","title":"初中三年级"},{"id":"47","title":"高中"},{"id":"10","title":"高中一年级"},{"id":"11","title":"高中二年级"},{"id":"12","title":"高中三年级"}]},{"flag":"segment","title":"学段","list":[{"id":"34","title":"幼儿阶段"},{"id":"227","title":"启蒙阶段"},{"id":"228","title":"1-2阶段"},{"id":"229","title":"3-4阶段"},{"id":"1","title":"1-3阶段"},{"id":"2","title":"4-6阶段"},{"id":"3","title":"跨阶段（基础）"},{"id":"4","title":"跨阶段（拓展）"},{"id":"6","title":"小学"},{"id":"7","title":"初中"},{"id":"8","title":"跨阶段（基础）"},{"id":"9","title":"跨阶段（拓展）"}]},{"flag":"topic","title":"专题","list":[{"id":"1","title":"线上直播"},{"id":"2","title":"录播教学"},{"id":"3","title":"名师专栏"},{"id":"4","title":"专家坐堂"},{"id":"5","title":"大咖支教"},{"id":"6","title":"三维名师"} ,{"title":"深度课程"},{"title":"儿童心理"}]}]
         */

        public String title;
        /**
         * The group id as a string, e.g. "34" for the first sample group. Because it is text,
         * compare it with equals, not ==.
         */
        public String cid;
        /**
         * The filter groups of this course group. In the sample they carry flags such as grade,
         * segment, elective, topic, topicType and lesson, and not every course group has every
         * flag.
         */
        public List<SelectBean> select;

        /**
         * Text that goes with the is_scratch flag below; neither field is read anywhere in this
         * class.
         */
        public String scratch_txt;
        // 判断是否显示大转盘 ：0-不显示，1-显示
        public int is_scratch;

        /**
         * Builds a debug-style string in which null fields print as null, inside quotes for the
         * two strings, e.g. title='null'.
         */
        @Override
        public String toString() {
            // select is rendered by List.toString, which calls SelectBean.toString and in turn
            // ListBean.toString, so the output grows with the whole subtree.
            return "SelectBeanX{" +
                    "title='" + title + '\'' +
                    ", cid='" + cid + '\'' +
                    ", select=" + select +
                    '}';
        }

        /**
         * One filter group: flag names the kind of filter, title is its label, and list holds its
         * options.
         */
        public static class SelectBean {
            /**
             * flag : grade
             * title : 适用年级
             * list : [{"id":"34","title":"幼儿园"},{"id":"227","title":"小班"},{"id":"228","title":"中班"},{"id":"229","title":"大班"},{"id":"1","title":"小学一年级"},{"id":"2","title":"小学二年级"},{"id":"3","title":"小学三年级"},{"id":"4","title":"小学四年级"},{"id":"5","title":"小学五年级"},{"id":"6","title":"小学六年级"},{"id":"7","title":"初中一年级"},{"id":"46","title":"初中"},{"id":"8","title":"初中二年级"},{"id":"9","title":"初中三年级"},{"id":"47","title":"高中"},{"id":"10","title":"高中一年级"},{"id":"11","title":"高中二年级"},{"id":"12","title":"高中三年级"}]
             */

            public String flag;
            /**
             * The label of the filter group, e.g. 适用年级 for the grade flag in the sample.
             */
            public String title;
            /**
             * The options of this group. The sample repeats ids such as "34" across groups with
             * different flags, so an option is identified by flag and id together, not by id
             * alone.
             */
            public List<ListBean> list;

            /**
             * Uses the same quoting rule as SelectBeanX.toString and prints list through
             * ListBean.toString.
             */
            @Override
            public String toString() {
                // flag and title appear quoted, while list is unquoted because List.toString
                // prints it as [a, b]. A null list prints as list=null.
                return "SelectBean{" +
                        "flag='" + flag + '\'' +
                        ", title='" + title + '\'' +
                        ", list=" + list +
                        '}';
            }

            /**
             * One option, made of id and title strings. In the sample two topic options have a
             * title but no id, so id may be null.
             */
            public static class ListBean {
                /**
                 * id : 34
                 * title : 幼儿园
                 */

                public String id;
                /**
                 * Sample titles in topicType groups contain \r\n line breaks, so this text can
                 * span two lines wherever it is printed.
                 */
                public String title;

                /**
                 * Example: id "34" with title 幼儿园 prints as ListBean{id='34', title='幼儿园'}, and a
                 * missing id prints as id='null'.
                 */
                @Override
                public String toString() {
                    // Only these two fields are used, so two options with the same id and title
                    // print identically even when they come from different groups.
                    return "ListBean{" +
                            "id='" + id + '\'' +
                            ", title='" + title + '\'' +
                            '}';
                }
            }
        }
    }
}
