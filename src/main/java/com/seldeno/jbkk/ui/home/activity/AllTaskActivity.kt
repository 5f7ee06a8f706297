/*
 * Loads the user's task list into a RecyclerView and sends each tap to the place where that task
 * can be done. Taps act only on tasks whose is_complete is 2, and the branch is chosen by matching
 * the task id against the companion constants. requestAppletTask reports a task and then always
 * reloads the list through requestSignAllTask. onResume reports the notification task once, when
 * notifications are on and appPref has not yet recorded it. errorLayout is the adapter's empty
 * view and is switched to the network-error state when loading fails.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppManager
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.SignInIndexModel
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.ui.mine.activity.MatterIndexActivity
import com.seldeno.jbkk.utils.NotificationsUtils
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils
import foundation.util.event.EventCenter

/**全部任务界面*/
class AllTaskActivity : BaseActivity() {

    companion object {
        /**
         * These ids are compared with MyTask.id in the item click handler; a task with any other
         * id does nothing when tapped.
         */
        const val TASK_SIGN_IN_ID = 1 //签到

        const val TASK_OPEN_APP_NOTIFICATION_ID = 2 //开启应用通知

        const val TASK_UPLOAD_MATERIAL_ID = 3 //上传资料

        const val TASK_COMPLETE_INFO_ID = 4 //完善个人信息

        const val TASK_THREE_DIMENSIONAL_ID = 5

        const val TASK_UPLOAD_WORKS_ID = 6 //上传作品

        const val TASK_LEARNING_VIDEO_ID = 7 //学习视频

        const val TASK_JUMP_APPLETS_ID = 8 //跳转外部小程序

        const val TASK_INVITE_REGISTER_ID = 9 //邀请好友注册
    }

    private lateinit var taskAdapter: TaskAdapter
    /**
     * Empty view of the adapter; updateError switches it to netError when the request fails or the
     * list cannot be parsed.
     */
    private var errorLayout: View? = null

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_all_task)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setTitle("全部任务")
        showBack()
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)

        // Starts with no data, so the empty view shows until setNewData fills it.
        taskAdapter = TaskAdapter(null)
        taskAdapter.emptyView = errorLayout
        taskAdapter.setOnItemClickListener { adapter, view, position ->
            val itemData = taskAdapter.data[position] as SignInIndexModel.MyTask
            // Tasks whose is_complete is not 2 ignore taps.
            if (itemData.is_complete != 2) return@setOnItemClickListener
            when (itemData.id) {
                TASK_SIGN_IN_ID -> {
                    this@AllTaskActivity.finish()
                }
                TASK_OPEN_APP_NOTIFICATION_ID -> {
                    NotificationsUtils.toNotificationSetting(mContext)
                }
                TASK_UPLOAD_MATERIAL_ID -> {
                    JumpActivityManager.getInstance()
                        .startActivity(mContext, MatterIndexActivity::class.java)
                }
                TASK_COMPLETE_INFO_ID -> {
                    JumpActivityManager.getInstance().toUserInfoActivity(mContext)
                }
                // Both ids share this branch; the upload-works branch below differs only in its
                // toast text.
                TASK_THREE_DIMENSIONAL_ID, TASK_LEARNING_VIDEO_ID -> {
                    EventCenter.send(16, 0, 0)
                    AppManager.getAppManager().finishAllActivity(MainActivity::class.java)
                    ToastManager.manager.show("选择课程去学习")
                }
                TASK_UPLOAD_WORKS_ID -> {
                    EventCenter.send(16, 0, 0)
                    AppManager.getAppManager().finishAllActivity(MainActivity::class.java)
                    ToastManager.manager.show("选择课程上传作品")
                }
                TASK_JUMP_APPLETS_ID -> {
                    // The route page always opens, but the task is reported only when WeChat is
                    // installed; otherwise a toast asks the user to install it.
                    JumpActivityManager.getInstance().startRoutePage(mActivity, itemData.link)
                    if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                        requestAppletTask(TASK_JUMP_APPLETS_ID)
                    } else {
                        ToastManager.manager.show("您还没有安装微信，请先安装微信客户端")
                    }
                }
                TASK_INVITE_REGISTER_ID -> {
                    JumpActivityManager.getInstance().startRoutePage(mActivity, itemData.link)
                }
            }
        }
        val rvSignInTask = findViewById<RecyclerView>(R.id.rvTask)
        rvSignInTask.layoutManager = LinearLayoutManager(mContext)
        rvSignInTask.adapter = taskAdapter

        requestSignAllTask()
    }

    private fun requestSignAllTask() {
        HomeRequestHelper.getInstance().requestSignAllTask {
            if (isDestroy) return@requestSignAllTask
            if (ApiHelper.filterError(it)) {
                //字符串转换成对象
                val tasks = JSONUtils.getObjectList(
                    it.responseData,
                    "data",
                    SignInIndexModel.MyTask::class.java
                )
                // A null list means the data could not be parsed and shows netError; an empty list
                // leaves the adapter as it is.
                if (tasks == null) {
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                } else if (tasks.isNotEmpty()) {
                    taskAdapter.setNewData(tasks)
                }
            } else {
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            }
        }
    }

    private fun requestAppletTask(taskId: Int) {
        HomeRequestHelper.getInstance().requestAppletTask(taskId) {
            if (isDestroy) return@requestAppletTask
            // The pref is saved whatever the response was, so later onResume calls skip this
            // report.
            if (taskId == TASK_OPEN_APP_NOTIFICATION_ID) {
                AppContext.getInstance().appPref.saveAppNotification(true)
            }
            // The list is reloaded after every report so completion state stays current.
            requestSignAllTask()
        }
    }

    override fun onResume() {
        super.onResume()
        if (NotificationsUtils.isNotificationEnabled(mContext)) {
            // Once the pref is true, later resumes send no further report.
            val needTask = AppContext.getInstance().appPref.appNotification == false
            if (needTask) run { requestAppletTask(TASK_OPEN_APP_NOTIFICATION_ID) }
        }
    }

    override fun getNotificationKey(): String {
        return "refres_task_list"
    }
}
