/*
 * Lets the user write a text post for the course named by the "cid" extra and send it. The course
 * id stays an empty string when the extra is missing. goNext trims the input, rejects empty text
 * and then calls requestCourseComment. That call shows loading, sends the text through
 * CourseRequestHelper and, on success, broadcasts "course_submit_success" and closes the screen.
 */
package com.seldeno.jbkk.ui.course.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.notification.NotificationCenter
import foundation.widget.SimpleTextWatcher

class ReleaseDynamicsActivity : BaseActivity() {
    private var courseId: String = ""

    override fun onCreateContentView(): View? {
        return inflateContentView(R.layout.activity_release_dynamics)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setTitle("发布动态")
        setRightTitle("发布")
        showBack()
        courseId = intent.getStringExtra("cid") ?: courseId
        findViewById<EditText>(R.id.etInput).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // The counter counts the raw length, spaces included. Example: "  hi" shows 4/200,
                // though the text sent is trimmed to "hi".
                findViewById<TextView>(R.id.tvInputCount).text = String.format("${s?.length ?: 0}/200")
            }
        })
    }

    override fun goNext() {
        super.goNext()
        // Because of the trim, input made only of whitespace counts as empty and is rejected with
        // a toast.
        val comment = findViewById<EditText>(R.id.etInput).text.toString().trim()
        if (TextUtils.isEmpty(comment)) {
            ToastManager.manager.show("请输入发布内容")
            return
        }
        requestCourseComment(comment)
    }

    private fun requestCourseComment(comment: String) {
        showLoading()
        CourseRequestHelper.getInstance().requestCourseComment(courseId, comment) {
            // Returning before hideLoading keeps the callback from touching the views of a
            // destroyed activity.
            if (isDestroy) {
                return@requestCourseComment
            }
            hideLoading()
            // Only a true result posts the notification and finishes. Otherwise the screen stays
            // open with the typed text.
            if (ApiHelper.filterError(it)) {
                NotificationCenter.defaultCenter.postNotification("course_submit_success")
                ToastManager.manager.show("你的想法太妙了~")
                finish()
            }
        }
    }
}
