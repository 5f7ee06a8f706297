/*
 * Shows a centered popup with a WeChat ID and image from superiorsInfo, a copy button that puts
 * the ID on the clipboard, and a tvFlag button that calls flagClickListener before closing.
 * onCreate wires the taps, caps the name width once the backdrop is measured, fills the views when
 * data is present, and applies tablet or phone spacing. superiorsInfo is read only during
 * onCreate, so it must be assigned before then.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.WeChatInfo
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.ToastManager
import foundation.util.AppUtils

class SuperiorsDialog(context: Context) : CenterPopupView(context) {


    var flagClickListener: (() -> Unit)? = null
    var superiorsInfo: WeChatInfo? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_superiors_layout
    }

    override fun getMaxWidth(): Int {
        return if (AppUtils.isTablet()) {
            (XPopupUtils.getWindowWidth(context) * 0.6f).toInt()
        } else {
            (XPopupUtils.getWindowWidth(context) * 0.86f).toInt()
        }
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.ivClose).setOnTapListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvFlag).setOnTapListener {
            flagClickListener?.invoke()
            dismiss()
        }

        findViewById<Button>(R.id.btnCopy).setOnTapListener {

            // A null or empty ID makes the tap do nothing: nothing is copied, no toast appears,
            // and the popup stays open either way.
            if (superiorsInfo?.weChatId.isNullOrEmpty()) return@setOnTapListener
            CommonUtils.setClipboardText(context, superiorsInfo?.weChatId)
            ToastManager.manager.show("复制成功")
        }


        // limit the name width once the backdrop has been measured
        SizeUtils.forceGetViewSize(findViewById(R.id.ivBackdrop)) {
           // maxWidth is getMaxWidth(), so on a 1000-pixel phone window it is 860, giving 860*3/10
           // = 258 pixels in integer math.
           findViewById<TextView>(R.id.tvName).maxWidth = (maxWidth *3 / 10)
        }

        superiorsInfo?.let {
            // Without data the views keep their layout defaults and no image is loaded.
            if (it.hasData()) {
                findViewById<TextView>(R.id.tvName).text = String.format("微信号：" + (superiorsInfo?.weChatId ?: ""))
                // A missing picture URL is passed on as an empty string.
                GlideHelper.loadImage(context, findViewById(R.id.ivScanCode), superiorsInfo?.weChatPic ?: "",
                    R.color.color_e5e5e5
                )
            }
        }

        // Tablets get 48 dp top margins and 30 dp vertical padding on tvFlag, and phones get 24 dp
        // and 20 dp. If the params are not MarginLayoutParams, the safe cast yields null and that
        // margin is skipped.
        if (AppUtils.isTablet()) {
            val ivScanCodeParams = findViewById<ImageView>(R.id.ivScanCode).layoutParams as? ViewGroup.MarginLayoutParams
            ivScanCodeParams?.topMargin = SizeUtils.dp2px(48f)

            val infoLayoutParams = findViewById<LinearLayout>(R.id.infoLayout).layoutParams as? ViewGroup.MarginLayoutParams
            infoLayoutParams?.topMargin = SizeUtils.dp2px(48f)

            findViewById<TextView>(R.id.tvFlag).setPadding(0,SizeUtils.dp2px(30f),0,SizeUtils.dp2px(30f))

        }else {

            val ivScanCodeParams = findViewById<ImageView>(R.id.ivScanCode).layoutParams as? ViewGroup.MarginLayoutParams
            ivScanCodeParams?.topMargin = SizeUtils.dp2px(24f)

            val infoLayoutParams = findViewById<LinearLayout>(R.id.infoLayout).layoutParams as? ViewGroup.MarginLayoutParams
            infoLayoutParams?.topMargin = SizeUtils.dp2px(24f)

            findViewById<TextView>(R.id.tvFlag).setPadding(0,SizeUtils.dp2px(20f),0,SizeUtils.dp2px(20f))
        }

    }
}
