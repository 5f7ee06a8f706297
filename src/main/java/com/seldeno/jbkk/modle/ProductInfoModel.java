/*
 * Describes one submitted work with its photos, video and review result. It turns task_status into
 * a label, an advice string and an icon resource, using the same 0/1/2 branches and falling back
 * to an empty string or 0. getScale turns the stored scale into a display ratio.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductInfoModel extends BaseApiModel {

    public String id;
    public String user_id;
    public String newcourse_id;
    public String intro;
    public String createtime;
    public List<String> photos;
    public List<Long> img_info;//长宽比
    public int task_status;//0待审核，1审核已通过，2审核未通过
    public String task_advise;
    public String nickname;
    public String avatar;
    public String favour;

    public String video_img;
    public String videofile;
    public List<Long> video_img_info;//长宽
    public int favourType;
    public int focus;

    public int is_good;//是否是精品：0否1是
    public int is_original;//是否是原创：0否1是
    public ShareModel share;
    public PositionInfo positionInfo;
    public double scale;

    public String getStatusText() {
        String status = "";
        if (task_status == 0) {
            status = "待审核";
        } else if (task_status == 1) {
            status = "审核已通过";
        } else if (task_status == 2) {
            status = "审核未通过";
        }
        return status;
    }

    public String getStatusAdvise() {
        String advise = "";
        if (task_status == 0) {

        } else if (task_status == 1) {

        } else if (task_status == 2) {
            // Advice is returned only for code 2; codes 0 and 1 get an empty string.
            advise = task_advise;
        }
        return advise;
    }

    public int getStatusIcon() {
        // Codes outside 0 to 2 return 0, which is not a valid resource id.
        int resId = 0;
        if (task_status == 0) {
            resId = R.mipmap.icon_product_check;
        } else if (task_status == 1) {
            resId = R.mipmap.icon_product_permit;
        } else if (task_status == 2) {
            resId = R.mipmap.icon_product_reject;
        }
        return resId;
    }

    public boolean isSelf() {
        return CommonUtils.isSelf(user_id);
    }

    /**
     * 是否包含视频
     */
    public boolean hasVideo() {
        // Passes both video fields to CommonUtils.isEmptyText and negates the answer.
        return !CommonUtils.isEmptyText(video_img, videofile);
    }

    public ArrayList<String> getPhotos() {
        // Returns a fresh ArrayList copy, so callers can modify it without touching photos; a null
        // photos list throws NullPointerException.
        return new ArrayList<>(photos);
    }

    public double getScale() {
        // An unset scale of 0 falls back to 0.5623. Otherwise scale is rounded half-up to two
        // decimals and inverted through CommonUtils.div, so 1.777 becomes 1.78 and then div(1,
        // 1.78, 2).
        if (scale == 0) {
            return 0.5623d;
        } else {
            BigDecimal bigDecimal = new BigDecimal(scale);
            return CommonUtils.div(1d, bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
        }
    }

    public static class PositionInfo {
        public String moduleId;
        public String moduleType;
    }
}
