/*
 * Fills course_card_item cards from CourseSelectModel data: the cover through GlideHelper, then
 * the name, the piece count and the learner count.
 */
package com.seldeno.jbkk.ui.course.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.modle.CourseSelectModel;
import com.seldeno.jbkk.utils.GlideHelper;

import java.util.List;

public class CourseSelectAdapter extends BaseQuickAdapter<CourseSelectModel, BaseViewHolder> {

    public CourseSelectAdapter(List<CourseSelectModel> list) {
        super(R.layout.course_card_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseSelectModel item) {
        GlideHelper.loadImage(mContext, (ImageView)helper.getView(R.id.ivCourseCover), item.image, R.mipmap.default_course);

        helper.setText(R.id.tvCourseTitle, item.name);
        // A part_num of 0 or less leaves the field blank; 12 gives "12PCS".
        helper.setText(R.id.tvCoursePieces, item.part_num > 0 ? item.part_num + "PCS" : "");
        // readnum is shown followed by a suffix saying how many people have studied the course.
        helper.setText(R.id.tvCourseLearned, item.readnum + "人学习过");
    }
}
