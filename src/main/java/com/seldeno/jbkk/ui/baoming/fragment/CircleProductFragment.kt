/*
 * Shows a paged, pull-to-refresh list of circle products in a staggered grid. The list type comes
 * from the "type" argument, and the grid has one column on phones and two on tablets. initFragment
 * reads the type, sets up a location helper and the views, then starts a refresh. For type 1
 * without location permission it first asks for permission and shows a location-empty state. Every
 * refresh and load-more goes through requestProductData, which for a first-page type 1 load first
 * fetches a person list; handleHeader turns it into a header row above a poster banner. Row
 * actions call the server and patch the row in place, while onActivityResult and the login
 * notification feed outside results back into the list.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.seldeno.jbkk.common.RequestCodeConstant
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.common.CommonLocation
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CircleModel
import com.seldeno.jbkk.modle.CirclePersonBen
import com.seldeno.jbkk.modle.config.ProductInfoConfig
import com.seldeno.jbkk.share.PosterEntity
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareExpand
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.baoming.adapter.CircleProductAdapter
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.LocationUtils
import com.seldeno.jbkk.utils.poster.PosterHelper
import com.seldeno.jbkk.utils.track.TrackHelper
import com.seldeno.jbkk.widget.PosterBannerView
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import com.makeramen.roundedimageview.RoundedImageView

import foundation.base.fragment.LazyFragment
import foundation.location.LocationData
import foundation.notification.NotificationListener
import foundation.util.AppUtils
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.circle_header_layout.view.*
import kotlinx.android.synthetic.main.fragment_circle_product_layout.*

class CircleProductFragment : LazyFragment() {
    // Built in initViews before any request is started; every click handler reads its data list by
    // position.
    private lateinit var productAdapter: CircleProductAdapter
    // List type. 1 turns on the person header and the location handling, 3 sets the adapter flag
    // and its own empty text, and 0 and 2 only pick an empty state in showEmpty.
    private var type:Int = 0
    // Next page to request. It is reset to 1 on a fresh load and raised only after a non-empty
    // page, so after two successful loads it holds 3.
    private var page:Int = 1
    // Single empty view owned by the adapter; ErrorLayoutHelper rewrites it in place for the
    // empty, network-error and location-empty states.
    private var errorLayout: View? = null
    private var location:CommonLocation? = null
    override fun initFragment() {
        // Keeps the default 0 when the arguments are missing or lack "type".
        type = arguments?.getInt("type",type)?:type
        location = CommonLocation(object  :LocationUtils.LocationListenerAdapter(){
            // A null fix is ignored, so a failed location leaves the location-empty state shown
            // and refreshing switched off.
            override fun onLocationOver(loc: Location?) {
                if (loc != null) {
                    AppContext.getInstance().appPref.currentLatLng = LocationData(loc.latitude, loc.longitude)
                    // Refresh and load-more were switched off while waiting for location, so both
                    // are turned back on before refreshing.
                    productRefresh.setRefreshMode(true,true)
                    productRefresh.autoRefresh()
                }
            }
        })
        // Must run before the branch below, which uses productRefresh and errorLayout.
        initViews()
        // Only the nearby list needs location; every other type, or nearby with permission already
        // granted, loads at once.
        if (isNearby() && !hasLocation()) {
            // Default first = true, so a denial here still loads the header row without the list.
            requestLocationPermission()
            productRefresh.setRefreshMode(false,false)
            // The button passes first = false, so a permanent denial sends the user to the app
            // settings page instead.
            ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.locationEmpty,"去开启") {
                requestLocationPermission(false)
            }
        }else{
            productRefresh.autoRefresh()
        }
    }

    private fun initViews() {
        // Shared by the layout manager and the spacing math below.
        val spanCount = if (AppUtils.isTablet()) 2 else 1
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        // The adapter flag is true only for type 3.
        productAdapter = CircleProductAdapter(type == 3,spanCount,null)
        productAdapter.emptyView = errorLayout
        // Lets header views show together with the empty view, so the poster banner stays visible
        // on an empty list.
        productAdapter.setHeaderFooterEmpty(true,false)
        // A whole-row tap opens the detail with collapsed text; the expand control below opens it
        // expanded.
        productAdapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(position,false)
        }
        productAdapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(view, position)
        }
        productAdapter.setOnExpandClickListener(object : CircleProductAdapter.ExpandClickListener{
            override fun onExpandClick(position: Int) {
                onItemClick(position,true)
            }
        })
        productRefresh.setRefreshMode(true,true)
        // The first lambda resets to page 1 for a refresh; the second appends the next page.
        productRefresh.setRefreshListener({
            requestProductData(false)
        },{
            requestProductData(true)
        })
        // Adds the spacing only when no decoration is present, since a second one would double
        // every offset.
        if (productRefresh.refreshDecorationCount == 0) {
            val itemDecoration = object : RecyclerView.ItemDecoration() {

                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Tablet path: header rows get no offsets, and items use the span index from
                    // their staggered layout params, so the column is known even when items of
                    // different heights move between columns.
                    if (AppUtils.isTablet()) {
                        val headerCount = (parent.adapter as? BaseQuickAdapter<*,*> )?.headerLayoutCount?:0
                        if (headerCount > 0) {
                            if (parent.getChildAdapterPosition(view) < headerCount) {

                                return
                            }
                        }
                        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                        val currentPosition = layoutParams.spanIndex
                        LogUtils.d("initViews getItemOffsets currentPosition $currentPosition")
                        outRect.top = SizeUtils.dp2px(15f)
                        // With 2 spans, span 0 gets 15dp left and right and span 1 gets 15dp right
                        // only, so the outer edges and the middle gutter are each 15dp.
                        if (currentPosition % spanCount == 0) {
                            outRect.left = SizeUtils.dp2px(15f)
                        }
                        outRect.right = SizeUtils.dp2px(15f)
                    } else {
                        // Phone path: subtracting the header count gives the item index, and a
                        // negative index means a header row. With one span, every index % 1 is 0,
                        // so each row gets 15dp top, left and right.
                        val headerCount = (parent.adapter as? BaseQuickAdapter<*,*> )?.headerLayoutCount?:0
                        val currentPosition = parent.getChildAdapterPosition(view) - headerCount
                        if (currentPosition < 0) {
                            return
                        }
                        outRect.top = SizeUtils.dp2px(15f)
                        if (currentPosition % spanCount == 0) {
                            outRect.left = SizeUtils.dp2px(15f)
                        }
                        outRect.right = SizeUtils.dp2px(15f)
                    }
                }
            }
            productRefresh.addRefreshDecoration(itemDecoration)
        }
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(spanCount, GridLayoutManager.VERTICAL)
        // Stops the staggered manager from moving items between columns to close gaps.
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        productRefresh.setRefreshAdapter(staggeredGridLayoutManager,productAdapter)
    }

    // Loads one page. isLoadMore false resets page to 1 and replaces the data and headers, while
    // true appends. requestList false fetches only the person header without the list.
    private fun requestProductData(isLoadMore:Boolean,requestList:Boolean = true) {
        
        if (!isLoadMore) {
            page = 1
        }
        // Runs the list request with the already fetched person list, or null, so the header is
        // rebuilt only when the first page arrives.
        val action:(CirclePersonBen?)->Unit = action@{ person->
            CircleRequestHelper.getInstance().requestCircleProduct(page,type) {
                // Drops a result that arrives after the fragment is destroyed, before any view is
                // touched.
                if (isDestroy) {
                    return@requestCircleProduct
                }
                if (ApiHelper.filterError(it)) {
                    val circleModel = JSONUtils.getObject(it.responseData, CircleModel::class.java)
                    if (circleModel != null) {
                        // page advances only here, so a failed load-more asks for the same page
                        // again. Example: page 1 returns items, page becomes 2, and the next
                        // load-more requests 2.
                        if (!circleModel.course.isNullOrEmpty()) {
                            page++
                            productRefresh.finishRefresh()
                            // A fresh load rebuilds the headers, replaces the data and turns
                            // load-more back on, in case an empty first page had switched it off.
                            if (!isLoadMore) {

                                handleHeader(person)
                                productAdapter.setNewData(circleModel.course)
                                productRefresh.setRefreshMode(true,true)
                            } else {
                                productAdapter.addData(circleModel.course)
                            }
                        } else {
                            // An empty first page clears the list, keeps refresh but disables
                            // load-more and shows the type's empty state; an empty later page
                            // marks the end of data.
                            if (!isLoadMore) {
                                productRefresh.finishRefresh()
                                productRefresh.setRefreshMode(true,false)
                                productAdapter.setNewData(null)

                                showEmpty()
                            } else {
                                productRefresh.finishLoadMoreWithNoMoreData()
                            }
                        }
                    } else {
                        // A body that does not parse into CircleModel is shown as a network error.
                        productRefresh.finishRefresh()
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                    }
                } else {
                    // For the nearby list, code 100003 shows the location-empty state. Its button
                    // opens the system location settings, and the return arrives as request REQUEST_CODE_LOCATION.
                    if (type == 1 && it.code.codeInt == 100003) {
                        productRefresh.finishRefresh()
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.locationEmpty,"去开启") {
                            startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),RequestCodeConstant.REQUEST_CODE_LOCATION)
                        }
                    } else {
                        productRefresh.finishRefresh()
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)

                    }

                }
            }
        }

        // Draws the headers only; used when the list itself is not requested.
        val headerAction :(CirclePersonBen?)->Unit =headerAction@{

            handleHeader(it)
        }

        // The person list is fetched only for a first-page type 1 load; load-more and other types
        // pass null.
        if (!isLoadMore && isNearby()) {
            CircleRequestHelper.getInstance().requestVips {
                if (isDestroy) {
                    return@requestVips
                }
                var person:CirclePersonBen? = null
                // On a failed request person stays null and the same branch runs, so a header
                // failure never blocks the list.
                if (ApiHelper.filterError(it)) {
                    val circlePersonModle = JSONUtils.getObject(it.responseData, CirclePersonBen::class.java)
                    if (circlePersonModle != null) {
                        person = circlePersonModle
                    }
                    if (requestList) {
                        action(person)
                    } else {
                        headerAction(person)
                    }
                } else {
                    if (requestList) {
                        action(person)
                    } else {
                        headerAction(person)
                    }
                }
            }
        } else {
            // With a null person, handleHeader still adds the poster banner.
            action(null)
        }
    }

    private fun showEmpty() {
        // Type 2 and type 3 use the product-empty state; 0 and every other value fall back to the
        // generic empty state.
        when (type) {
            0->{
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
            }

            2->{
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.productEmpty)

            }

            3->{
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.productEmpty)
                // Overwrites the text that updateError just set, so it has to run after that call.
                errorLayout?.findViewById<TextView>(R.id.tv_error_text)?.text = "还没有达人秀作品呢~"

            }

            else ->{
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
            }

        }
    }

    // Rebuilds all headers from scratch: the person row (type 1 with a non-empty user list) comes
    // first, then the poster banner if any posters are tagged "app_circle".
    private fun handleHeader(personBean:CirclePersonBen?) {
        productAdapter.removeAllHeaderView()
        if (isNearby()) {
            if (personBean != null && !personBean.userList.isNullOrEmpty()) {
                val headerView = View.inflate(mContext, R.layout.circle_header_layout, null)
                productAdapter.addHeaderView(headerView)
                headerView.tvLabel.text = personBean.txt
                val personLayout = headerView.findViewById<LinearLayout>(R.id.personLayout)
                // Empties the row before adding one card per user.
                personLayout.removeAllViews()
                personBean.userList.forEachIndexed { index, model ->
                    val personView = LayoutInflater.from(context).inflate(R.layout.circle_header_person_layout, personLayout, false)
                    val headImg = personView.findViewById<RoundedImageView>(R.id.headImg)
                    GlideHelper.loadImage(mContext, headImg, model.avatar, R.mipmap.defualt_user_head)
                    // user_flag 1 gets a red border and a visible tip label, and its distance is
                    // hidden below.
                    if (model.user_flag == 1) {
                        headImg.borderWidth = SizeUtils.dp2px(1f).toFloat()
                        headImg.borderColor = Color.parseColor("#ed4e3c")
                        personView.findViewById<TextView>(R.id.tvLabel).apply {
                            text = model.user_tip
                            visibility = View.VISIBLE
                        }
                    }
                    personView.findViewById<TextView>(R.id.nameTv).text = model.nickname
                    val distanceTv = personView.findViewById<TextView>(R.id.distanceTv)
                    distanceTv.text = model.distance
                    distanceTv.visibility = if (model.user_flag == 1) View.GONE else View.VISIBLE
                    val layoutParams = personView.layoutParams as? ViewGroup.MarginLayoutParams
                    if (layoutParams != null) {
                        // Each card is 30% of the screen width on phones and 40% on tablets; a
                        // 1080 px phone gives 324 px.
                        layoutParams.width = (ScreenUtils.getScreenWidth() * if (AppUtils.isTablet()) 0.4f else 0.3f).toInt()
                        // The first card gets 15dp on the left; the last gets 8dp (12dp on tablet)
                        // on the left and 15dp on the right, and the rest get 8dp or 12dp on the
                        // left. A single card takes only the first branch, so it has no right
                        // margin.
                        if (index == 0) {
                            layoutParams.leftMargin = SizeUtils.dp2px(15f)
                        } else if (index == personBean.userList.size -1) {
                            val padding = if (AppUtils.isTablet()) 12f else 8f
                            layoutParams.leftMargin = SizeUtils.dp2px(padding)
                            layoutParams.rightMargin = SizeUtils.dp2px(15f)
                        } else {
                            val padding = if (AppUtils.isTablet()) 12f else 8f
                            layoutParams.leftMargin = SizeUtils.dp2px(padding)
                        }
                    }
                    personView.setOnClickListener {
                        // Logs the tap with the user id before opening that user's page.
                        TrackHelper.clickEventTrack("circle_vip", model.user_id)
                        JumpActivityManager.getInstance().toUserHomePageActivity(mContext, model.user_id, true)
                    }
                    personLayout.addView(personView)
                }
            }
        }

        val posterBean = PosterHelper.getPostersByTag("app_circle")
        val posterList = posterBean?.list
        if (!posterList.isNullOrEmpty()) {
            val posterView = PosterBannerView(mContext)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner spans the width inside
            // 15dp side margins.
            val layoutParams = ViewGroup.MarginLayoutParams(-1,-2)
            layoutParams.topMargin = SizeUtils.dp2px(15f)
            layoutParams.leftMargin = SizeUtils.dp2px(15f)
            layoutParams.rightMargin = SizeUtils.dp2px(15f)
            posterView.setPosterData(posterList)
            posterView.layoutParams= layoutParams
            productAdapter.addHeaderView(posterView)
        }
        // Scrolls back to the top so the rebuilt headers are in view.
        productRefresh.recyclerView.scrollToPosition(0)
    }

    private fun isNearby():Boolean {
        return type == 1
    }

    private fun hasLocation():Boolean{
        return  PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    // first true comes from initFragment, where a denial loads the header only. first false comes
    // from the error button, where a permanent denial opens app settings and any other denial does
    // nothing.
    private fun requestLocationPermission(first:Boolean = true) {
        // Requests the location permission group through PermissionUtils.
        PermissionUtils.permission("LOCATION")
                .callback(object : PermissionUtils.FullCallback{
                    override fun onGranted(permissionsGranted: MutableList<String>) {
                        LogUtils.d("isNearby requestLocationPermission")
                        // Starts locating; the listener built in initFragment stores the fix and
                        // refreshes.
                        location?.startLocation(mContext)
                    }

                    override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {
                        if (!first && permissionsDeniedForever.isNotEmpty()) {
                            PermissionUtils.launchAppDetailsSettings()
                        } else if (first){
                            requestProductData(false,false)
                        }
                    }
                }).request()
    }

    // Indexes the adapter's data list directly, so the position must be a data index.
    private fun onItemClick(position: Int,expandText: Boolean) {
        // The position goes to the detail screen so it can be returned with result REQUEST_CODE_FAVOUR.
        val config = ProductInfoConfig.createConfig(position, productAdapter.data[position].id, expandText)
        JumpActivityManager.getInstance().toProductInfoActivity(this, config, RequestCodeConstant.REQUEST_CODE_FAVOUR)
    }

    // Routes child taps by view id; ids not listed fall back to opening the collapsed detail.
    private fun onItemChildClick(clickView: View, position: Int) {
        when (clickView.id) {
            R.id.ivFavorite ->{
                doFavour(position)
            }
            R.id.shareTv->{
                doShare(position)
            }
            R.id.tvFollow->{
                doFocus(position)
            }
            R.id.ivAvatar,R.id.tvCircleProduceName->{
                JumpActivityManager.getInstance().toUserHomePageActivity(mContext, productAdapter.data[position].user_id)
            }

            else->{
                onItemClick(position,false)
            }
        }
    }

    private fun doFocus(position: Int) {
        // The row object is captured here and changed in place when the request succeeds.
        val productModel = productAdapter.data[position]
        CircleRequestHelper.getInstance().requestUserFocus(productModel.user_id) {
            if (isDestroy) {

                return@requestUserFocus
            }
            if (ApiHelper.filterError(it)) {
                // Toggles between 0 and 1, since abs(focus - 1) maps 1 to 0 and 0 to 1. The change
                // is made only on success.
                productModel.focus = Math.abs(productModel.focus - 1)
                // Redraws the whole list rather than one row.
                productAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun doShare(position: Int) {
        val productModel = productAdapter.data[position]
        // Fetches the share data for this item with the "taskDetail" key; the callback builds the
        // share entity from it.
        ShareExpand.getInstance().getShareDetail(mContext,productModel.id,"taskDetail") {
            val shareHandler = ShareHelper.getInstance()

            val shareEntity = ShareEntity.createMinEntity(it.link, it.img, it.intro, "", it.path, it.wxid)
            shareEntity.isShowCopyLink = true
            // The poster option is added only for the user's own items.
            if (productModel.isSelf()) {
                shareEntity.posterAction = PosterEntity(productModel.user_id,productModel.id,false)
            }
            shareEntity.statisticsTarget = productModel.id
            shareEntity.statisticsType = "task"
            shareHandler.showSharePopupWindow(activity, shareEntity, null)
        }
    }

    private fun doFavour(position:Int) {
        val productModel = productAdapter.data[position]
        // Asks for the opposite state: 0 becomes 1, and any other value becomes 0.
        val status = if (productModel.favourType == 0) 1 else 0
        CourseRequestHelper.getInstance().requestProductFavour(productModel.id, status) {
            if (isDestroy) {
                return@requestProductFavour
            }
            if (ApiHelper.filterError(it)) {
                // The server's status and count win; the requested status and the old count are
                // the fallbacks when a key is missing.
                productModel.favourType = JsonUtils.getInt(it.responseData,"status",status)
                productModel.favour = JsonUtils.getString(it.responseData, "count",productModel.favour)
                productAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getNotificationKey(): String {
        // The key that onNotification matches against.
        return "login_success"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_circle_product_layout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCodeConstant.REQUEST_CODE_FAVOUR && resultCode == Activity.RESULT_OK) {
            // Result REQUEST_CODE_FAVOUR carries the row's new favour count and status. A missing position gives
            // -1 and skips the update.
            val position = data!!.getIntExtra("position",-1)
            val count = data.getStringExtra("count")
            // A missing status becomes -1 and is still written to the row.
            val favourType = data.getIntExtra("status",-1)
            if (position >= 0) {
                val productModel = productAdapter.data[position]
                productModel.favour = count
                productModel.favourType = favourType
                productAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == RequestCodeConstant.REQUEST_CODE_LOCATION) {
            // Coming back from the location settings screen restarts locating whatever the result
            // code is.
            location?.startLocation(mContext)
        }
    }

    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        // Only a matching key refreshes the list, and true is returned only then.
        if (notification != null && notification.key == getNotificationKey()) {
            LogUtils.d("login_success", "productRefresh.autoRefresh()")
            productRefresh.autoRefresh()
            return true
        }
        return false
    }

    companion object {
        /**
         * The type is stored in the arguments bundle, which Android restores when it recreates the
         * fragment.
         */
        fun newInstance(type:Int): CircleProductFragment {
            // type 1附近，3达人
            val bundle = Bundle()
            bundle.putInt("type",type)
            val fragment = CircleProductFragment()
            fragment.arguments = bundle
            return fragment
        }

    }
}
