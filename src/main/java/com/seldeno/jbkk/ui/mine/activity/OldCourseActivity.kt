/*
 * Presents three image tiles, each opening the homework screen for a different HomeworkType by
 * passing that type's code to JumpActivityManager. The listeners are attached once in onCreate,
 * after the back control and title are set.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View

import com.seldeno.jbkk.R
import com.seldeno.jbkk.enums.HomeworkType
import com.seldeno.jbkk.main.JumpActivityManager

import foundation.base.activity.BaseActivity
import foundation.widget.layout.FixedImageView

class OldCourseActivity: BaseActivity() {
    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_old_course)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showBack()
        setTitle("课程")
        // Tiles map to types in order: oldCourse1 to HOME_INTO, oldCourse2 to HOWTO_TEACH,
        // oldCourse3 to FUTURE; reordering tiles in the layout means changing these pairings too.
        findViewById<FixedImageView>(R.id.oldCourse1).setOnClickListener {
            JumpActivityManager.getInstance().toHomeworkActivity(mContext ,HomeworkType.HOME_INTO.code)
        }

        findViewById<FixedImageView>(R.id.oldCourse2).setOnClickListener {
            JumpActivityManager.getInstance().toHomeworkActivity(mContext ,HomeworkType.HOWTO_TEACH.code)
        }

        findViewById<FixedImageView>(R.id.oldCourse3).setOnClickListener {
            JumpActivityManager.getInstance().toHomeworkActivity(mContext ,HomeworkType.FUTURE.code)
        }

    }

}
