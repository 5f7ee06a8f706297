/*
 * Course detail data: ids, task state, a collection flag and a nested content tree. On the first
 * call to getBannerList, ContentBean flattens the tree's "banner" blocks into a banner list and an
 * image list. MediaBean offers folded or full views of a block's items. getBannerList fills images
 * and videoSize, so call it before getImageList or before reading videoSize.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.utils.CommonUtils;
import com.seldeno.jbkk.widget.banner.Advance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CourseInfoModel extends BaseApiModel {

    public String cid;
    public String course_id;
    public int showTask;
    public ContentBean content;
    public List<PosterGalleryModel> posterList;
    public int show_bbs_btn;

    public int task_id;
    public int task_do;
    public int task_status; // 0-待审核 1-通过 2-驳回 -1-未开始答题
    public int hasCollection; // 0-没收藏 1-已收藏

    public int is_scratch;//是否显示刮刮乐大转盘 ：0-不显示，1-显示

    /**
     * cid : 56
     */


    public String getTaskId() {
        // 0 means no task and gives ""; any other id becomes its decimal text, e.g. 7 gives "7".
        return task_id == 0 ? "" : String.valueOf(task_id);
    }


    public static class ContentBean {
        /**
         * title : cdhfngfhgnh
         * course_type : 2
         * description :
         * tab : [{"title":"1","key":1},{"title":"2","key":2}]
         */

        public String title;
        public int course_type;
        /**
         * Holds the video count among banners and is set only by getBannerList.
         */
        public int videoSize ;
        public String description;
        public ShareModel share;
        public List<TabBean> tab;
        public List<MultimediaBean> contents;
        public ArrayList<Advance> bannerList;
        public int is_chapter;
        /**
         * Starts empty and is filled by getBannerList with the urls of non-video banner items.
         */
        public ArrayList<String> images = new ArrayList<>();
        public String quote;

        public boolean isChapter() {
            return is_chapter == 1;
        }

        /**
         * Builds bannerList only when it is null or empty, walking every contents block and its
         * media, so contents must be non-null then. Video items are inserted at index 0 and so end
         * up in reverse order; other items are appended and their url also goes to images.
         * Example: items [image A, video V1, image B, video V2] give [V2, V1, A, B], images [A, B]
         * and videoSize 2.
         */
        public ArrayList<Advance> getBannerList() {
            if (bannerList == null || bannerList.isEmpty()) {
                bannerList = new ArrayList<>();
                for (MultimediaBean content : contents) {
                    for (MultimediaBean.MediaBean mediaBean : content.contents) {
                        if ("banner".equals(mediaBean.flag)) {
                            for (MultimediaBean.MediaBean.MediaDataBean item : mediaBean.list) {
                                if ("video".equals(item.flag)) {
                                    bannerList.add(0, new Advance(item.cover, item.url, "1"));
                                } else {
                                    bannerList.add(new Advance("", item.url, "2"));
                                    images.add(item.url);
                                }
                            }
                        }
                    }
                }
                // Every non-video banner adds one image, so the difference is the video count.
                videoSize = bannerList.size() - images.size();
            }
            return bannerList;
        }

        /**
         * Empty until getBannerList has run; returns the live list, not a copy.
         */
        public ArrayList<String> getImageList() {
            return images;
        }

        public static class TabBean {
            /**
             * title : 1
             * key : 1
             */

            public String title;
            public int key;
            public int jump_index;
        }

        public static class MultimediaBean {
            /**
             * title :
             * key : 1
             */

            public String title;
            public int key;

            public List<MediaBean> contents;

            public static class MediaBean {
                /**
                 * flag : banner
                 * text :
                 * is_show : 1
                 */
                public String time;
                public String text;
                public String title;
                public String flag;
                public int position;
                public String cover;
                public int is_show;
                public String description; // 全文描述
                public String max;
                public String subTitle;
                public String desc; // 卡片描述
                public String icon;
                public String url; // 卡片跳转
                public String type;
                public int type_id;
                public String image; // 小程序id
                public String name; // 小程序名字
                public int weigh; // 是否支持全文“0”=关闭,“1”=开启
                public boolean isFold = true; // 是否折叠列表
                public int foldMaxSize = 3; // 折叠最大显示数
                public BtnInfoModel btn_info;
                public int num;//	类型为3时，代表有多少人次报名
                public List<MediaDataBean> list;

                public double scale;

                /**
                 * Rounds scale to two places with HALF_UP, then passes 1 and that value to
                 * CommonUtils.div at scale 2. new BigDecimal(double) keeps the exact binary value,
                 * so 0.125 rounds to 0.13 first.
                 */
                public double getScale() {
                    return CommonUtils.div(1, new BigDecimal(scale).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue(),2);
                }

                /**
                 * Copies items until foldMaxSize is reached while isFold is true. The size check
                 * runs after each add, so at least one item is kept even with foldMaxSize 0.
                 * Example: 5 items with the defaults give 3, and with isFold false all 5. list
                 * must be non-null.
                 */
                public ArrayList<MediaDataBean> getFoldImageList() {
                    ArrayList<MediaDataBean> foldList = new ArrayList<>();
                    for (MediaDataBean item : list) {
                        foldList.add(item);
                        if (isFold && foldList.size() >= foldMaxSize) {
                            break;
                        }
                    }
                    return foldList;
                }

                /**
                 * Same folding rule as getFoldImageList, but returns item urls instead of items.
                 */
                public ArrayList<String> getImageList() {
                    ArrayList<String> imageList = new ArrayList<>();
                    for (MediaDataBean item : list) {
                        imageList.add(item.url);
                        if (isFold && imageList.size() >= foldMaxSize) {
                            break;
                        }
                    }
                    return imageList;
                }

                /**
                 * Returns all item urls, ignoring isFold and foldMaxSize.
                 */
                public ArrayList<String> getAllImageList() {
                    ArrayList<String> imageList = new ArrayList<>();
                    for (MediaDataBean item : list) {
                        imageList.add(item.url);
                    }
                    return imageList;
                }

                public static class BtnInfoModel {

                    public String txt;
                    public String image_url ;
                    public int is_show;
                }


                public static class MediaDataBean {
                    /**
                     * type : image
                     */
                    public String url;
                    public String type;

                    public String description;
                    public int num;
                    public String time;
                    public String name;
                    public double scale;
                    public String cover;
                    public String flag;
                    public int type_id;
                    public String image;
                }
            }
        }
    }
}
