/*
 * Base activity for a pull-to-refresh, paged RecyclerView list whose data a subclass fetches in
 * loadListData and hands back through setListData. onCreate stores the subclass adapter,
 * configures the list in initView, then starts the first load; onRefresh and onLoadMore likewise
 * set the load state and page number before calling loadListData. reloadData uses that state to
 * decide whether returned items replace or extend the adapter's list, whether load-more stays
 * enabled, and which indicator or status view to show.
 */
package foundation.base.activity.refresh;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.library.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.base.activity.BaseActivity;
import foundation.enums.RefreshState;
import foundation.util.NetUtils;
import foundation.widget.recyclerView.adapter.BaseRecyclerViewAdapter;
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration;
import foundation.widget.recyclerView.decoration.SpaceItemDecoration;
import foundation.widget.staus.StatusView;

import java.util.ArrayList;

public abstract class RefreshRecyclerViewActivity<T>
        extends BaseActivity
        implements OnRefreshListener, OnLoadMoreListener {
    public SmartRefreshLayout refreshLayout;
    public StatusView statusView;
    public RecyclerView mRecyclerView;

    private int preScrollState;

    /**
     * Which request the next setListData answers: LS_INIT from loadData, LS_Refresh from
     * onRefresh, LS_LoadMore from onLoadMore; reloadData branches on it.
     */
    private RefreshState _RefreshState;

    /**
     * Threshold for paging: after a first load or refresh, load-more stays enabled only if at
     * least this many items came back, so 7 items turn it off and 10 keep it on.
     */
    protected final int kPageSize = 10;
    /**
     * Page number the subclass reads in loadListData; set to 1 on first load and refresh and
     * raised by one before each load-more.
     */
    public int kPage = 1;
    protected int spanCount = 2;
    protected int orientation = RecyclerView.VERTICAL;

    protected BaseRecyclerViewAdapter _adapter;
    protected ArrayList<T> _dataSource = new ArrayList<>();

    protected int spacingInPixels;

    @Override
    protected View onCreateContentView() {
        View baseView = inflateContentView(R.layout.base_refresh_recycleview_layout);
        this.refreshLayout = (SmartRefreshLayout) baseView.findViewById(R.id.refresh_layout);
        this.mRecyclerView = (RecyclerView) baseView.findViewById(R.id.recyclerview);
        this.statusView = (StatusView) baseView.findViewById(R.id.multiplestatusview);
        statusView.showLoading();

        return baseView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subclass adapter must be stored before initView, which attaches whatever adapter is
        // held and creates ListViewAdapter only when it is null.
        setListAdapter(getAdapter());

        initView();

        // The first load runs after the list is configured, so a synchronous setListData finds the
        // adapter in place.
        loadData();

        // Checked after the load starts, so without a connection the no-network view replaces
        // whatever status the first load left.
        if (!NetUtils.isConnected(mContext) && statusView != null) {
            statusView.showNoNetwork();
        }
    }

    private void initView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        spacingInPixels = getSpacingInPixels();
        orientation = getOrientation();
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //保持item高度不变
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        //不使用分隔线设置间隔效果
        if (getSortType()) {
            if (!showDivider())
                mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

            // The linear branch is always vertical; only the grid branch uses getOrientation and
            // getSpanCount.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            this.mRecyclerView.setLayoutManager(manager);
        } else {


            if (!showDivider())
                this.mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(getSpanCount(), spacingInPixels,false));

            final GridLayoutManager manager = new GridLayoutManager(mContext, getSpanCount(), orientation, false);
            this.mRecyclerView.setLayoutManager(manager);
        }
        if (_adapter == null) {
            _adapter = new ListViewAdapter(this.mContext, _dataSource);
        }
        this.mRecyclerView.setAdapter(_adapter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends a pull-to-refresh still in progress when the activity leaves the foreground.
        refreshLayout.finishRefresh();
    }

    // reload data to the listadapter
    private void reloadData(ArrayList<T> data) {
        if (data != null) {
            if (_RefreshState == RefreshState.LS_INIT) {
                _adapter.setDatas(data);
                // For example, a first page of 4 items turns load-more off, since 4 is below
                // kPageSize (10).
                refreshLayout.setEnableLoadMore(data.size() >= kPageSize);
                showEmpty(data);
            } else if (_RefreshState == RefreshState.LS_Refresh) {
                showEmpty(data);
                _dataSource = data;
                _adapter.setDatas(data);
                refreshLayout.setEnableLoadMore(data.size() >= kPageSize);
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
                // Only an empty page turns load-more off here; a short page such as 3 items leaves
                // it enabled, so the next pull issues one more request.
                if (data.size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                }
                _adapter.addItems(data);
            }
            // Keeps _dataSource pointing at the adapter's list so getCount and getItem match what
            // is shown.
            this._dataSource = _adapter.getData();
        } else {
            // A null first load clears the list and shows the empty view; a null refresh or
            // load-more keeps the loaded items and finishes its indicator.
            if (_RefreshState == RefreshState.LS_INIT) {
                _adapter.setDatas(new ArrayList<T>());
                showEmpty(data);
            } else if (_RefreshState == RefreshState.LS_Refresh) {
                refreshLayout.finishRefresh();
            } else {
                // Undoes the increment from onLoadMore: after a failed request for page 3, kPage
                // is back at 2 and the next load-more asks for page 3 again.
                this.kPage--;
                refreshLayout.finishLoadMore();
            }
        }
    }

    private void showEmpty(ArrayList<T> data) {
        if (data == null || data.size() == 0) {
            statusView.showEmpty(emptyView());
        } else {
            statusView.showContent();
        }
    }

    protected int getSpanCount() {
        return spanCount;
    }

    protected int getOrientation() {
        return orientation;
    }

    /**
     * true 为线性列表，false 为网格列表
     */
    protected boolean getSortType() {
        return true;
    }

    protected int getSpacingInPixels() {
        return getResources().getDimensionPixelSize(R.dimen.dimen_div_5);
    }

    protected boolean showDivider() {
        return false;
    }

    protected boolean isPaged() {
        return true;
    }

    /**
     * Returning null, the default, makes initView fall back to ListViewAdapter over _dataSource.
     */
    protected BaseRecyclerViewAdapter getAdapter() {
        return null;
    }

    protected View getEmptyView() {
        return null;
    }

    public abstract void BindViewHolder(RecyclerView.ViewHolder baseHolder, int position, int itemViewType, Object data);

    public abstract RecyclerView.ViewHolder getViewHolder(int viewType);

    public int getListItemViewType(int position) {
        return 0;
    }

    private void updateData(final boolean isLocalData) {
        loadListData();
    }

    public abstract void loadListData();

    protected int pageSize() {
        return kPageSize;
    }

    protected void loadData() {
        // State and page are set before loadListData so the subclass reads kPage as 1 and
        // setListData treats the result as a first load.
        this._RefreshState = RefreshState.LS_INIT;
        this.kPage = 1;//加载数据
        updateData(true);
    }

    public void setListData(ArrayList<T> dataList) {
        // reloadData routes the list by the state of the most recent loadData, onRefresh or
        // onLoadMore, so results should arrive for that request.
        this.reloadData(dataList);///刷新数据
        this.hideLoading();
    }

    protected View emptyView() {
        View emptyView = getEmptyView();
        // Falls back to inflating the empty_view layout when the subclass supplies no view.
        return emptyView == null ? inflateContentView(R.layout.empty_view) : emptyView;
    }

    protected int getItemCount() {
        return pageSize();
    }

    protected int getCount() {
        return _dataSource.size();
    }

    protected T getItem(int index) {
        return _dataSource.get(index);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        this._RefreshState = RefreshState.LS_Refresh;
        this.kPage = 1;
        updateData(false);
    }

    public void setListAdapter(BaseRecyclerViewAdapter adapter) {
        this._adapter = adapter;
    }

    public void onRefresh() {
        onRefresh(refreshLayout);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        this._RefreshState = RefreshState.LS_LoadMore;
        this.kPage++;
        updateData(false);
    }

    /**
     * An inner class, so each callback reaches the enclosing activity's abstract hooks.
     */
    protected class ListViewAdapter extends BaseRecyclerViewAdapter {
        public ListViewAdapter(Context context, ArrayList<T> dataSource) {
            super(context, dataSource);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return RefreshRecyclerViewActivity.this.getViewHolder(viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return RefreshRecyclerViewActivity.this.getListItemViewType(position);
        }

        @Override
        public void setUpData(RecyclerView.ViewHolder baseHolder, int position, int viewType, Object data) {
            RefreshRecyclerViewActivity.this.BindViewHolder(baseHolder, position, viewType, data);
        }
    }
}
