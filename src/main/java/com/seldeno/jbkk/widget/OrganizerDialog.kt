/*
 * Shows a centered popup with an organizer's WeChat ID and QR image, offering copy and save
 * actions. superiorsInfo and type are read only once in onCreate, so they must be assigned before
 * showing. Width, margins and padding are chosen by whether the device is a tablet.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.ActivityOrganizerBean
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.ToastManager
import foundation.util.AppUtils
import kotlinx.android.synthetic.main.dialog_organizer_layout.view.*

class OrganizerDialog(context: Context) : CenterPopupView(context) {

    var superiorsInfo: ActivityOrganizerBean? = null
    var flagClickListener: (() -> Unit)? = null
    var type = 0

    override fun getImplLayoutId(): Int = R.layout.dialog_organizer_layout

    // On a 1000px-wide window this gives 600px on a tablet and 860px otherwise.
    override fun getMaxWidth(): Int {
        return if (AppUtils.isTablet()) {
            (XPopupUtils.getWindowWidth(context) * 0.6f).toInt()
        }else{
            (XPopupUtils.getWindowWidth(context) * 0.86f).toInt()
        }
    }

    override fun onCreate() {
        super.onCreate()
        ivClose.setOnTapListener {
            dismiss()
        }
        tvSave.setOnTapListener {
            // Save only calls the listener and leaves the dialog open.
            flagClickListener?.invoke()
        }
        btnCopy.setOnTapListener {
            // Copy does nothing, and shows no toast, when wxid is null or empty.
            if (!superiorsInfo?.wxid.isNullOrEmpty()){
                CommonUtils.setClipboardText(context,superiorsInfo?.wxid)
                ToastManager.manager.show("复制成功")
            }
        }
        // Runs after ivBackdrop is measured and caps the name at half the popup's maximum width,
        // for example 860px gives 430px.
        SizeUtils.forceGetViewSize(ivBackdrop) {
            tvName.maxWidth = maxWidth / 2
        }
        // Only type 1 replaces the title; any other value keeps the title from the layout.
        if (type==1){
            tvTitle.text = "恭喜您，报名成功"
        }
        // The ID and QR image are filled in only when both wxid and wxpic are non-empty; otherwise
        // the layout's defaults remain.
        if (!superiorsInfo?.wxid.isNullOrEmpty() && !superiorsInfo?.wxpic.isNullOrEmpty()){
            tvName.text = String.format("微信号："+(superiorsInfo?.wxid ?: ""))
            GlideHelper.loadImage(context, ivScanCode,  superiorsInfo?.wxpic ?: "", R.color.color_e5e5e5)
        }
        // Tablets get 48dp top margins and 20dp padding on every side of the save button. Phones
        // get 24dp margins and 15dp by 10dp padding.
        if (AppUtils.isTablet()){
            (ivScanCode.layoutParams as? MarginLayoutParams)?.topMargin = SizeUtils.dp2px(48f)
            (infoLayout.layoutParams as? MarginLayoutParams)?.topMargin = SizeUtils.dp2px(48f)
            tvSave.setPadding(SizeUtils.dp2px(20f),SizeUtils.dp2px(20f),SizeUtils.dp2px(20f),SizeUtils.dp2px(20f))
        }else{
            (ivScanCode.layoutParams as? MarginLayoutParams)?.topMargin = SizeUtils.dp2px(24f)
            (infoLayout.layoutParams as? MarginLayoutParams)?.topMargin = SizeUtils.dp2px(24f)
            tvSave.setPadding(SizeUtils.dp2px(15f),SizeUtils.dp2px(10f),SizeUtils.dp2px(15f),SizeUtils.dp2px(10f))
        }
    }

}
