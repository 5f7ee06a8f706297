/*
 * Binds a list of filter directory paths to rows, each showing a circular icon, a name read from
 * that directory and a flag on the selected row. Items equal to the empty string get a fixed label
 * and drawable, with no files read. For any other item, convert loads path + "/icon.png" through
 * Glide and calls getFilterName, which reads a language-specific JSON file in the same directory
 * and returns its "name" field. The flag is drawn by comparing selectPosition with each row's
 * layout position, so after changing it the rows must be rebound for the flag to move.
 */
package com.calneren.record.widget.operate

import android.widget.ImageView
import com.blankj.utilcode.util.LanguageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calneren.record.R
import foundation.imageloder.transformation.GlideCircleTransformation
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileReader
import java.io.IOException

/**
 * 调色滤镜列表适配器
 */
class ColorFilterAdapter(data: List<String>):BaseQuickAdapter<String, BaseViewHolder>(R.layout.editor_color_filter_item,data) {

    /**
     * Layout position of the row whose ivFlag is shown; the first row starts selected.
     */
    var selectPosition = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setVisible(R.id.ivFlag,selectPosition==helper.layoutPosition)
        if ("" == item){
            helper.setText(R.id.tvFilter,"原片")
            helper.setImageResource(R.id.ivFilter,R.drawable.layer_editor_color_filter_none)
        }else{
            helper.setText(R.id.tvFilter,getFilterName(item))
            Glide.with(mContext)
                .load(getFilterIcon(item))
                .apply(RequestOptions().centerCrop().transform(GlideCircleTransformation()))
                .into(helper.getView<ImageView>(R.id.ivFilter))
        }
    }

    private fun getFilterIcon(path: String):String{
        return path+"/icon.png"
    }

    private fun getFilterName(path: String):String{
        // Only "zh" picks config.json; "en", "fr" or a null language all read configEn.json.
        val language = LanguageUtils.getAppContextLanguage().language?.lowercase()
        val jsonFilePath = path +
                if ("zh" == language) "/config.json"
                else "/configEn.json"
        //读取json文件内容
        val strBuilder = StringBuilder()
        val file = File(jsonFilePath)
        // A missing file throws FileNotFoundException, an IOException, leaving the builder empty;
        // JSONObject("") then throws JSONException, so the method returns "".
        try {
            val reader = FileReader(file)
            var temp = reader.read()
            while (temp != -1){
                strBuilder.append(temp.toChar())
                temp = reader.read()
            }
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        //解析json
        try {
            val obj = JSONObject(strBuilder.toString())
            // optString gives "" when the config has no "name" key.
            return obj.optString("name")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }
}
