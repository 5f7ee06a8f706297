/*
 * Previews the images of a course chapter in a one-column grid and leads on to the homework
 * detail. onCreate requests the preview through HomeworkModel, and callback adds the returned
 * image URLs to arrayList and gives that list to the adapter. Tapping an item child opens the
 * large-image viewer on arrayList at that position. The start button opens HomeworkDetailActivity
 * with the submit button shown and passes the share text along.
 */
package com.seldeno.jbkk.ui.home.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.HomeworkModel;
import com.seldeno.jbkk.ui.mine.adapter.MineHomeworkDetailAdapter;

import foundation.callback.ICallback1;
import foundation.base.activity.BaseActivity;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.decoration.DividerItemDecoration;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;

/**
 * 作业章节预览
 */
public class HomeworkYulanActivity extends BaseActivity implements ICallback1 {
    @InjectView(id = R.id.recycler_viewYulan)
    private RecyclerView recycler_viewYulan;
    /**
     * Span count for the grid; with 1 the grid lays out its items as a single vertical column.
     */
    private int imgCount = 1;
    private MineHomeworkDetailAdapter homeworkDetailAdapter = null;
    private HomeworkModel homeworkModel;
    /**
     * The adapter and the large-image viewer are both given this field, so a tapped position
     * indexes the same URL in both.
     */
    private ArrayList<String> arrayList;
    private int courseId;
    /**
     * onCreate overwrites this with the intent extra, which is null when the extra is absent.
     */
    private String ShareContent ="";

    public HomeworkYulanActivity() {
        arrayList = new ArrayList<String>();
        homeworkModel = new HomeworkModel(HomeworkYulanActivity.this);
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_homeworkyulan_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseId = getIntent().getIntExtra("courseId", 0);
        ShareContent = getIntent().getStringExtra("ShareContent");
        setTitle("章节预览");
        showBack();
        showLoading();
        homeworkModel.zhangJieYuLan(courseId);
        initRecycleView();

        findView(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false keeps the submit button visible on the detail screen, since a true
                // value there hides it.
                JumpActivityManager.getInstance().toHomeworkDetailActivity(mContext, courseId, false,ShareContent);
            }
        });

    }

    private void initRecycleView() {
        // The anonymous subclass exists only to make canScrollVertically return true.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, imgCount, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        homeworkDetailAdapter = new MineHomeworkDetailAdapter(R.layout.item_img, mContext);
        recycler_viewYulan.setLayoutManager(gridLayoutManager);
        recycler_viewYulan.setAdapter(homeworkDetailAdapter);

        //recycler_view点击事件
        homeworkDetailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                JumpActivityManager.getInstance().toLargeImageActivity(mContext, arrayList, position);
            }
        });
    }

    @Override
    public void callback(Object object) {
        hideLoading();
        if (isDestroy) {
            return;
        }
        final BaseRestApi api = (BaseRestApi) object;
        if (ApiHelper.filterError(api)) {
            // Only the preview reply is handled; replies for any other URL are ignored.
            if (api._url.contains(SeverUrl.API_COURSE_PREVIEW)) {
                // A missing data key gives null, which leaves the list as it was; the adapter is
                // still given it.
                String[] temp = JSONUtils.getStringArray(api.responseData, "data", null);
                if (temp != null) {
                    for (int i = 0; i < temp.length; i++) {
                        arrayList.add(temp[i]);
                    }
                }
                homeworkDetailAdapter.setNewData(arrayList);
                if (homeworkDetailAdapter == null) {
                    return;
                } else if (homeworkDetailAdapter.getData().size() > 1) {
                    recycler_viewYulan.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL, R.drawable.shape_divider));
                }
            }
        }


    }
}
