/*
 * Shows a paged homework list for one course and reloads it when a notification arrives. The
 * arguments carry courseId, type, status and daGangName, and onAttach copies them into fields.
 * loadListData picks a request by type and loads pages of 15 into the base class through
 * setListData, and each row is bound with the type and daGangName. The listener for
 * "refres_zhangJie_list" is added in onActivityCreated and removed in onDestroyView, so refreshes
 * arrive only while the view exists.
 */
package com.seldeno.jbkk.ui.home.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.enums.HomeworkType;
import com.seldeno.jbkk.modle.HomeworkModel;
import com.seldeno.jbkk.ui.home.viewholder.HomeworkViewholder;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.notification.NotificationCenter;
import foundation.notification.NotificationListener;
import foundation.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class HomeworkZhangJieFragment extends BaseRefreshFragment<HomeworkModel> implements NotificationListener {
    public int courseId;
    public int type;
    public int status;
    public String daGangName;
    /**
     * Starts as null, so if the first successful response has no "data" array, setListData
     * receives null.
     */
    private ArrayList<HomeworkModel> arrayList = null;

    public static HomeworkZhangJieFragment newInstance(int courseId, int type, String daGangName,int status) {
        HomeworkZhangJieFragment fragment = new HomeworkZhangJieFragment();
        Bundle args = new Bundle();
        args.putInt("courseId", courseId);
        args.putInt("type", type);
        args.putInt("status", status);
        args.putString("daGangName", daGangName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.window_background));
        // Any post under this key triggers onRefresh here. The key must match the one checked in
        // onNotification and the one removed in onDestroyView.
        NotificationCenter.defaultCenter.addListener("refres_zhangJie_list", this);
    }

    @Override
    public void onDestroyView() {
        // Paired with the addListener call in onActivityCreated. Removing it here stops refreshes
        // once the view is torn down.
        NotificationCenter.defaultCenter.removeListener("refres_zhangJie_list", this);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            courseId = getArguments().getInt("courseId");
            type = getArguments().getInt("type");
            status = getArguments().getInt("status");
            daGangName = getArguments().getString("daGangName");
        }
    }

    @Override
    public void loadListData() {
        HomeworkModel model = new HomeworkModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi basePackage) {
                hideLoading();
                // A response that arrives after destruction is dropped, but hideLoading above has
                // already run.
                if (isDestroy) {
                    return;
                }
                if (ApiHelper.filterError(basePackage)) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(basePackage.responseData, "data", null);
                    if (jsonArray != null) {
                        arrayList = JSONUtils.getObjectList(jsonArray, HomeworkModel.class);
                    }
                    setListData(arrayList);
                }
            }
        });
        // MINE_INTO loads the user's own homework for the course. Other types load the course's
        // homework filtered by status.
        if (type == HomeworkType.MINE_INTO.getCode()){
            model.mineHomeworkKeShiList(courseId, kPage, 15);
        }else {
            model.getZuoYeList(courseId,status, kPage, 15);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new HomeworkViewholder(inflateContentView(R.layout.homework_zhangjie_item), mContext);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, final int beanType, int position, Object data) {
        HomeworkViewholder homeworkViewholder = (HomeworkViewholder) holder;
        HomeworkModel homeworkModel = (HomeworkModel) data;
        homeworkViewholder.setZhangJie(homeworkModel, type,daGangName);
    }

    @Override
    public boolean onNotification(NotificationListener.Notification note) {
        // Returns true only for the refresh key, after restarting loading through onRefresh. Any
        // other note is reported as unhandled.
        if (note != null && note.key.equals("refres_zhangJie_list")) {
            onRefresh();
            return true;
        }
        return false;
    }
}
