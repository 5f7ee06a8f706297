/*
 * Shows a paged list of homework entries, and which request it sends depends on a type passed in
 * through the fragment arguments. newInstance stores the type and onAttach reads it back.
 * loadListData sends one of two requests with the base class's current page and a page size of 15.
 * The callback parses the "data" array into HomeworkModel objects and passes them to setListData,
 * and each row is bound by HomeworkViewholder.setPublicUi with the same type.
 */
package com.seldeno.jbkk.ui.home.fragment;

import android.content.Context;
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
import foundation.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class HomeworkFragment extends BaseRefreshFragment<HomeworkModel> {
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int type;//类型
    private ArrayList<HomeworkModel> arrayList;

    public static HomeworkFragment newInstance(int index) {
        HomeworkFragment fragment = new HomeworkFragment();
        Bundle args = new Bundle();
        args.putInt("type", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public void loadListData() {
        HomeworkModel model = new HomeworkModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi basePackage) {
                hideLoading();
                if (isDestroy) {
                    return;
                }
                // A response that fails ApiHelper.filterError leaves the list untouched. When
                // "data" is missing, arrayList keeps its previous value, which is null before the
                // first parsed page.
                if (ApiHelper.filterError(basePackage)) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(basePackage.responseData, "data", null);
                    if (jsonArray != null) {
                        arrayList = JSONUtils.getObjectList(jsonArray, HomeworkModel.class);
                    }
                    setListData(arrayList);
                }
            }
        });
        // MINE_INTO requests the user's own list and sends no type. Any other type is passed to
        // getDaGangList.
        if (type == HomeworkType.MINE_INTO.getCode()){
            model.mineHomeworkList(kPage, 15);
        }else {
            model.getDaGangList(type, kPage, 15);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new HomeworkViewholder(inflateContentView(R.layout.homework_item), mContext);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int beanType, int position, Object data) {
        HomeworkViewholder homeworkViewholder = (HomeworkViewholder) holder;
        HomeworkModel homeworkModel = (HomeworkModel) data;
        homeworkViewholder.setPublicUi(homeworkModel,type);
    }
}
