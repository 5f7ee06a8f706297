/*
 * Base for form field views whose UI is filled by handleFormParam only once init() is called. Its
 * validation, request-data and file-upload hooks default to true, null and null for subclasses to
 * override, and read-only accessors expose the field's type, name, title, required flag and error
 * tip from formParam.
 */
package com.seldeno.jbkk.widget.submit

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.seldeno.jbkk.api.oss.OSSUploadInfo
import com.seldeno.jbkk.modle.FormParamsBean

abstract class SubmitBaseView(context: Context, protected val formParam: FormParamsBean) : ConstraintLayout(context,null,0){

    fun init(){
        handleFormParam(formParam)
    }
    fun getFormType():String{
        return formParam.formType
    }
    val formFlag:String get(){
        return formParam.name
    }
    val formTitle:String get(){
        return formParam.title
    }
    fun mustNeedData():Boolean{
        return formParam.isNeed
    }
    val invalidDataMsg:String get(){
        return formParam.toastTip
    }
    protected abstract fun handleFormParam(formParam:FormParamsBean)
    open fun checkFormRequestData():Boolean = true
    open fun getFormRequestData():Map<String,String>? = null
    open fun getFormFileUploadData():List<OSSUploadInfo>? = null

    protected var requestCode = 0
        private set
        get(){
        if(field>0)return field
        val parent = parent
        if(parent is ViewGroup){
            field = parent.indexOfChild(this)
            field+= 1000
        }else{
            val stamp = System.currentTimeMillis().toString()
            field = stamp.substring(stamp.length-4,stamp.length).toInt()
        }
        return field
    }
    protected fun checkInputData(data:String):Boolean{
        if(data.length <= 1)return true;
        val dataMap = HashMap<Char,Int>()
        data.forEach {
            val value = dataMap[it]?:0
            dataMap[it] = value+1
        }
        val sortData = dataMap.entries.sortedByDescending { it.value }.associate { it.toPair() }
        // Fails when the most frequent character exceeds 90% of the length: "aaaaaaaaab" has 9 of
        // 10 equal and passes since 9 <= 9.0, while "aaaaaaaaaa" fails. Texts of one character or
        // fewer always pass.
        return sortData[sortData.keys.toList()[0]]!! <= data.length*0.9f
    }

    //用于activityResult回调处理
    override fun onActivityResult(requestCode:Int,resultCode:Int,data:Intent?){

    }
}
