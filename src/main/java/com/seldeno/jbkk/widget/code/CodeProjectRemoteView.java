/*
 * Shows the code projects the server offers for a course and downloads the one the user taps, or
 * explains why it cannot when the user's parts are incomplete. An automatic refresh started at
 * construction calls requestCodeList, and a successful reply replaces the adapter's rows. A row
 * tap either opens a tip dialog while the parent dialog is hidden, or downloads the file and hands
 * it to the listener. The course id and parent dialog arrive through setData and setListener after
 * construction, so the request and click handlers use whatever those fields hold when they run.
 */
package com.seldeno.jbkk.widget.code;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.PathUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.CodeModel;
import com.seldeno.jbkk.ui.home.HomeRequestHelper;
import com.seldeno.jbkk.utils.CommonUtils;
import com.seldeno.jbkk.utils.FileDownloadHelper;
import com.seldeno.jbkk.widget.RefreshLayout;
import com.seldeno.jbkk.widget.Tip2Dialog;

import foundation.util.DeviceUtils;
import foundation.util.JSONUtils;

import kotlin.Unit;

public class CodeProjectRemoteView extends FrameLayout {

    private RefreshLayout refreshRemote;
    private BaseQuickAdapter<CodeModel.ListBean, BaseViewHolder> remoteAdapter;
    /**
     * Null until setData is called. It is sent as-is with each list request.
     */
    private String courseId;
    /**
     * May be null. Every use below checks it first.
     */
    private CodeProjectCalnerenView parentDialog;
    private CodeProjectCalnerenView.OnLoadProjectListener listener;

    public void setData(String courseId) {
        this.courseId = courseId;
    }

    public void setListener(CodeProjectCalnerenView parentDialog, CodeProjectCalnerenView.OnLoadProjectListener listener) {
        this.parentDialog = parentDialog;
        this.listener = listener;
    }

    public CodeProjectRemoteView(@NonNull Context context) {
        this(context, null);
    }

    public CodeProjectRemoteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeProjectRemoteView(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        View view = View.inflate(getContext(), R.layout.layout_code_project_remote, null);
        addView(view);

        // Starts without data. Rows only ever come from setNewData in requestCodeList.
        remoteAdapter = new BaseQuickAdapter<CodeModel.ListBean, BaseViewHolder>(R.layout.item_code_project_remote, null) {
            @Override
            protected void convert(BaseViewHolder helper, CodeModel.ListBean item) {
                helper.setText(R.id.txt_title, item.title);
                // A part_status of 1 shows the code_undownload icon and any other value shows
                // code_download, the same split the click handler uses.
                helper.setImageResource(R.id.btn_download, item.part_status == 1 ? R.mipmap.code_undownload : R.mipmap.code_download);
            }
        };
        remoteAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // Reads from the adapter's own data, the list that setNewData last installed.
            CodeModel.ListBean bean = remoteAdapter.getData().get(position);
            if (bean.part_status == 1) {
                //弹窗
                if (parentDialog != null) {
                    // Hidden rather than dismissed, so the cancel button can show the same dialog
                    // again with its pages intact.
                    parentDialog.hide();
                }
                // Falls back to the built-in message when the server sends no part_msg.
                String failMsg = TextUtils.isEmpty(bean.part_msg)
                        ? "系统检测到您的教具包不能完成该课程，不支持编译该课程的源码。\n需补齐配件后才能运行下载该课程的编程源码。"
                        : bean.part_msg;
                Tip2Dialog.show(
                        getContext(),
                        "温馨提示",
                        failMsg,
                        "一键补齐",
                        "取消",
                        true,
                        (dialog, which) -> {
                            dialog.dismiss();
                            if (parentDialog != null) {
                                parentDialog.dismiss();
                            }
                            // Casts the view's context to Activity, so this view must sit in an
                            // Activity context. An empty or null part_link is passed on as an
                            // empty string.
                            JumpActivityManager.getInstance().startRoutePage((Activity) getContext(),
                                    TextUtils.isEmpty(bean.part_link) ? "" : bean.part_link);
                        },
                        (dialog, which) -> {
                            dialog.dismiss();
                            if (parentDialog != null) {
                                parentDialog.show();
                            }
                        },
                        (int) (DeviceUtils.getScreenWidth(getContext()) * CommonUtils.getDialogWidthPercentInLand()));
            } else {
                // Saves the file at bean.path into an Instruct folder under the external-first
                // files directory, then passes the downloaded File to the listener. The callback
                // returns Unit.INSTANCE because it is a Kotlin function type.
                new FileDownloadHelper().downloadOneFile(
                        getContext(),
                        bean.path,
                        PathUtils.getFilesPathExternalFirst() + "/Instruct",
                        file -> {
                            if (listener != null) {
                                listener.onLoad(file);
                            }
                            return Unit.INSTANCE;
                        }, true);
            }
        });

        refreshRemote = view.findViewById(R.id.refreshRemote);
        refreshRemote.setRefreshMode(true, false);
        refreshRemote.setRefreshListener(refreshLayout -> { //刷新
            requestCodeList();
            return Unit.INSTANCE;
        }, refreshLayout -> Unit.INSTANCE);
        refreshRemote.setRefreshAdapter(new LinearLayoutManager(getContext()), remoteAdapter);
        // Fires the refresh listener, which is the only place requestCodeList is started.
        refreshRemote.autoRefresh();
    }

    private void requestCodeList() {
        HomeRequestHelper.Companion.getInstance().requestCodeProjectList(courseId, baseRestApi -> {
            // Every reply finishes the refresh; the rows are only replaced when filterError passes.
            // A null model keeps the old rows.
            refreshRemote.finishRefresh();
            if (ApiHelper.filterError(baseRestApi)) {
                CodeModel model = JSONUtils.getObject(baseRestApi.responseData, CodeModel.class);
                if (model != null) {
                    // Replaces all adapter rows with the parsed list.
                    remoteAdapter.setNewData(model.list);
                }
            }
        });
    }
}
