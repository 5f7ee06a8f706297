/*
 * Shows a bottom sheet that lists cast receivers found by the Lelink source SDK and lets the user
 * connect to one. onCreate binds the SDK when AppContext reports it is not initialised, then
 * registers the browse and connect listeners and starts browsing. Browse results are deduplicated
 * by IP, pushed into the DeviceAdapter, and used to resize the sheet. Tapping a row disconnects
 * any current device and connects the tapped one; the connect callback marks it connected, passes
 * it to the caller's callback and dismisses. onDismiss stops browsing and clears both listeners.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.lxj.xpopup.widget.SmartDragLayout
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.ui.home.activity.VideoScreenHelperActivity
import foundation.ToastManager

class DeviceBrowseDialog(context: Context) : BottomPopupView(context) {

    /**
     * Computed once, on first use: in landscape it is the app screen width, otherwise the height.
     * It is not recomputed if the orientation changes later.
     */
    private val screenHeight: Int by lazy {
        if (ScreenUtils.isLandscape()) {
            ScreenUtils.getAppScreenWidth()
        } else {
            ScreenUtils.getAppScreenHeight()
        }
    }

    /**
     * The inflated sheet content, kept so the browse listener can change its height; null until
     * initPopupContent runs.
     */
    private var contentView: View? = null
    private lateinit var rvDevice: RecyclerView
    /**
     * The selected or connected device, seeded in onCreate from the SDK's first connect info and
     * replaced on a row tap or a connect callback.
     */
    private var mSelectInfo: LelinkServiceInfo? = null

    private var callback: ((LelinkServiceInfo?) -> Unit)? = null

    /**
     * Results arrive with a code, and any code other than 1 is ignored, so the list keeps its
     * previous contents.
     */
    private val iBrowseListener = IBrowseListener { resultCode, serviceList ->
        LogUtils.d("IBrowseListener resultCode = $resultCode -- serviceList = $serviceList")
        if (resultCode != 1) {
            return@IBrowseListener
        }

        // 按IP去重
        val ipList: HashSet<String> = HashSet()
        val deviceList: ArrayList<LelinkServiceInfo> = ArrayList()
        // Keeps the first entry for each non-empty IP and drops entries whose IP is null or empty;
        // for example, entries with IPs A, A and "" give one row.
        serviceList.forEach {
            if (!it.ip.isNullOrEmpty() && !ipList.contains(it.ip)) {
                ipList.add(it.ip)
                deviceList.add(it)
            }
        }

        // The list and height updates are posted to the UI thread rather than run on the
        // callback's thread.
        ViewUtils.runOnUiThread {
            (rvDevice.adapter as? DeviceAdapter)?.apply {
                setNewData(deviceList)
                notifyDataSetChanged()
            }
            contentView?.apply {
                // With three or fewer devices the sheet is a third of screenHeight (1920 gives
                // 640); with four or more it is half (960).
                if (deviceList.size <= 3) {
                    layoutParams.height = screenHeight / 3
                } else {
                    layoutParams.height = screenHeight / 2
                }
                requestLayout()
            }
        }
    }

    private val iConnectListener = object : IConnectListener {
        override fun onConnect(info: LelinkServiceInfo?, errorCode: Int) {
            // Stores whatever device the SDK reports, then marks it connected in the adapter and
            // finishes through setResult.
            mSelectInfo = info
            ViewUtils.runOnUiThread {
                (rvDevice.adapter as? DeviceAdapter)?.apply {
                    setConnected(true)
                    setSelectInfo(mSelectInfo)
                    notifyDataSetChanged()
                }
                setResult()
            }
        }

        override fun onDisconnect(info: LelinkServiceInfo?, errorCode: Int, extra: Int) {
            // With no device there is nothing to name, so no toast is shown.
            info ?: return
            // The tip is chosen by errorCode, and for 212010 also by extra; unmatched codes give
            // null and nothing is shown. For 212000, an empty name falls back to a fixed text.
            val tip: String? = when (errorCode) {
                212000 -> {
                    if (TextUtils.isEmpty(info.name)) {
                        "pin码连接断开"
                    } else {
                        "${info.name}连接断开"
                    }
                }
                212010 -> {
                    when (extra) {
                        212011 -> "${info.name}连接失败"
                        212012 -> "${info.name}等待确认"
                        212013 -> "${info.name}连接拒绝"
                        212014 -> "${info.name}连接超时"
                        212015 -> "${info.name}连接黑名单"
                        else -> null
                    }
                }
                else -> {
                    null
                }
            }
            tip?.run {
                ViewUtils.runOnUiThread {
                    ToastManager.manager.show(tip)
                }
            }
        }
    }

    /**
     * Replaces the base setup so the content starts at a third of screenHeight and is kept for
     * later resizing. It then applies the popupInfo drag, outside-touch, shadow, offset and size
     * settings.
     */
    override fun initPopupContent() {
        bottomPopupContainer = findViewById(R.id.bottomPopupContainer)
        val contentView = LayoutInflater.from(context).inflate(implLayoutId, bottomPopupContainer, false)
        contentView.layoutParams.height = screenHeight / 3
        contentView.requestLayout()
        this.contentView = contentView
        bottomPopupContainer.addView(contentView)
        // 初始化Popup
        bottomPopupContainer.enableDrag(popupInfo.enableDrag)
        bottomPopupContainer.dismissOnTouchOutside(popupInfo.isDismissOnTouchOutside)
        bottomPopupContainer.hasShadowBg(popupInfo.hasShadowBg) // 是否显示半透明阴影背景
        getPopupImplView().setTranslationX(popupInfo.offsetX.toFloat())
        getPopupImplView().setTranslationY(popupInfo.offsetY.toFloat())
        XPopupUtils.applyPopupSize(getPopupContentView() as ViewGroup, getMaxWidth(), getMaxHeight())
        // Routes the drag layout's close and open events to the popup's dismiss and show hooks.
        bottomPopupContainer.setOnCloseListener(object : SmartDragLayout.OnCloseListener {
            override fun onClose() {
                doAfterDismiss()
            }

            override fun onOpen() {
                super@DeviceBrowseDialog.doAfterShow()
            }
        })
        // A tap on the container area around the content closes the sheet.
        bottomPopupContainer.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.d("DeviceBrowseActivity SDK:release-3.18.80")
        // Listeners are registered and browsing starts only once the SDK is initialised. Otherwise
        // it binds first and stores the result on AppContext so later dialogs skip binding; on
        // failure a toast is shown and no browse starts.
        if (AppContext.getInstance().isLelinkInitResult) {
            LelinkSourceSDK.getInstance().setBrowseResultListener(iBrowseListener)
            LelinkSourceSDK.getInstance().setConnectListener(iConnectListener)
            LelinkSourceSDK.getInstance().startBrowse()
            LelinkSourceSDK.getInstance().setDebugMode(false)
        } else {
            LelinkSourceSDK.getInstance().bindSdk(context,
                "YOUR_APP_ID",
                "YOUR_APP_SECRET"
            ) { result ->
                LogUtils.d("LelinkSourceSDK bindSdk result = $result")
                AppContext.getInstance().isLelinkInitResult = result
                if (result) {
                    LelinkSourceSDK.getInstance().setBrowseResultListener(iBrowseListener)
                    LelinkSourceSDK.getInstance().setConnectListener(iConnectListener)
                    LelinkSourceSDK.getInstance().startBrowse()
                    LelinkSourceSDK.getInstance().setDebugMode(false)
                } else {
                    ToastManager.manager.show("乐播初始化失败，无法使用投屏功能，请联系客服")
                }
            }
        }

        // Read before the adapter is built so the initial selection and connected flag reflect an
        // existing connection.
        mSelectInfo = getSelectInfo()

        findViewById<View>(R.id.tvHelper).setOnClickListener {
            context.startActivity(Intent(context, VideoScreenHelperActivity::class.java))
        }

        findViewById<View>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // Tapping the loading view starts another browse.
        findViewById<View>(R.id.browseLoading).setOnClickListener {
            LelinkSourceSDK.getInstance().startBrowse()
        }

        rvDevice = findViewById(R.id.rvDevice)
        rvDevice.layoutManager = LinearLayoutManager(context)
        rvDevice.adapter = DeviceAdapter(mSelectInfo, mSelectInfo != null, null).apply {
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                (rvDevice.adapter as? DeviceAdapter)?.apply {
                    // Tapping the device that is already selected returns it through setResult
                    // without reconnecting.
                    if (mSelectInfo != null && mSelectInfo == data[position]) {
                        setResult()
                        return@apply
                    }
                    // 如果当前已经连接设备，从当前设备slave断开
                    if (mSelectInfo != null) {
                        LelinkSourceSDK.getInstance().disConnect(mSelectInfo)
                    }
                    mSelectInfo = data[position]
                    LelinkSourceSDK.getInstance().connect(mSelectInfo)
                    // The new row shows as not connected until onConnect reports back.
                    setConnected(false)
                    setSelectInfo(mSelectInfo)
                    notifyDataSetChanged()
                }
            }
            // A blank footer 75dp tall leaves space below the last row.
            addFooterView(View(context).apply {
                layoutParams = FrameLayout.LayoutParams(0, SizeUtils.dp2px(75f))
            })
        }
    }

    /**
     * The callback may be null; the sheet is dismissed either way.
     */
    private fun setResult() {
        callback?.invoke(mSelectInfo)
        dismiss()
    }

    override fun onDismiss() {
        super.onDismiss()
        LelinkSourceSDK.getInstance().stopBrowse()
        // Cleared on dismiss so this dialog's listeners stop receiving SDK events after it closes.
        LelinkSourceSDK.getInstance().setBrowseResultListener(null)
        LelinkSourceSDK.getInstance().setConnectListener(null)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_device_browse_layout
    }

    fun setCallback(callback: ((LelinkServiceInfo?) -> Unit)?): DeviceBrowseDialog {
        this.callback = callback
        return this
    }

    companion object {

        fun showDeviceBrowseDialog(context: Context, callback: ((LelinkServiceInfo?) -> Unit)?) {
            val dialog = DeviceBrowseDialog(context).setCallback(callback)
            // Keyboard avoidance is turned off so the sheet stays at the bottom.
            XPopup.Builder(context).moveUpToKeyboard(false).asCustom(dialog).show()
        }

        fun getSelectInfo(): LelinkServiceInfo? {
            // Returns the first device in the SDK's connect list, or null when the list is null or
            // empty.
            val connectInfos = LelinkSourceSDK.getInstance().connectInfos
            if (connectInfos != null && connectInfos.isNotEmpty()) {
                return connectInfos[0]
            }
            return null
        }
    }
}
