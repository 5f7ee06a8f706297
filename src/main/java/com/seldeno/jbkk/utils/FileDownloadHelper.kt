/*
 * Downloads remote files through FileDownloader and hands them back as local File objects, with
 * three entry points that differ in UI and naming. downloadOneFile saves into a caller-given
 * directory under the name the download chooses, behind a LoadingHandler spinner. downloadFile and
 * downloadFileList save into the shared Matter folder from getDir, name each file by the current
 * millisecond timestamp, show a ProgressDialog and broadcast a media scan so gallery apps pick the
 * file up. Each call builds its own anonymous listener, so the only thing shared between calls is
 * the target folder, and finish is only invoked from completed callbacks.
 */
package com.seldeno.jbkk.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.seldeno.jbkk.widget.ProgressDialog
import foundation.LoadingHandler
import foundation.ToastManager
import java.io.File
import java.util.Date

class FileDownloadHelper {

    /**
     * setPath with true treats saveDir as a directory, so the final name comes from the download
     * and is read back from task.filename on completion. setForceReDownload(true) fetches again
     * even when a matching file already exists. With showLoading false the spinner is never shown,
     * but hideLoading still runs on completion or error.
     */
    fun downloadOneFile(context: Context,url: String,saveDir:String,finish:((File)->Unit)?=null,showLoading:Boolean=true){
        LoadingHandler(context).run {
            if(showLoading) showLoading()
            FileDownloader
                .getImpl()
                .create(url)
                .setForceReDownload(true)
                .setPath(saveDir,true)
                .setListener(object:FileDownloadListener(){
                    override fun warn(task: BaseDownloadTask?) {

                    }

                    override fun completed(task: BaseDownloadTask) {
                        hideLoading()
                        finish?.invoke(File(saveDir,task.filename))

                    }

                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                    }

                    // Failure hides the spinner and shows a toast, but finish is not called, so
                    // the caller gets no callback on error.
                    override fun error(task: BaseDownloadTask?, e: Throwable?) {
                        hideLoading()
                        ToastManager.manager.show("保存失败，请稍后重试")
                    }
                }).start()
        }
    }

    /**
     * The path here is a full file name rather than a directory, e.g. fileSuffix "mp4" at time
     * 12345 gives .../Matter/matter12345.mp4.
     */
    fun downloadFile(context: Context,url:String,fileSuffix:String,finish:((File)->Unit)?=null){

        val dialog = ProgressDialog(context,"保存文件...")
        dialog.show()
        Log.e("downloadFile>>>>",url)
        FileDownloader.getImpl().create(url)
            .setPath(getDir()+"/matter"+ Date(System.currentTimeMillis()).time+"."+fileSuffix)
            .setListener(object :FileDownloadListener(){
                override fun warn(task: BaseDownloadTask?) {
                }

                override fun completed(task: BaseDownloadTask) {
                    // Completion fills the bar and dismisses it after a 300 ms delay, then asks
                    // the media scanner to index the new file before handing it to finish.
                    dialog.setPercent(100)
                    dialog.delayDismiss(300)
                    context.sendBroadcast( Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(getDir(), task.filename))))
                    finish?.invoke(File(getDir(), task.filename))

                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    // Skips updates that have no bytes yet or no known total, which also keeps the
                    // division below from running on a zero divisor.
                    if(soFarBytes==0|| totalBytes==0)
                        return
                    // The ratio from CommonUtils.div is turned into a whole percent, e.g. a ratio
                    // of 0.37 becomes 37.
                    dialog.setPercent(Math.round(CommonUtils.div(soFarBytes,totalBytes,2)*100).toInt())
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    dialog.dismiss()
                    Log.e("erore>>>>",e.toString())
                    ToastManager.manager.show("保存失败，请稍后重试")
                }
            }).start()
    }

    /**
     * Downloads every URL in photoList as one serial queue sharing a single listener, collects the
     * saved files in completion order, and calls finish with the whole list once every download
     * has completed.
     */
    fun downloadFileList(context: Context,photoList:ArrayList<String>,finish:((ArrayList<File>)->Unit)?=null){

        var index = 0
        val localeFileList = arrayListOf<File>()
        val dialog = ProgressDialog(context,"保存文件...")
        dialog.setProgress(index,photoList.size,"$index/${photoList.size}")
        dialog.show()

        // over runs after each completion. When index reaches the list size it closes the dialog,
        // scans the whole folder and returns the list. Otherwise it moves the label to the next
        // item, e.g. with 3 URLs the first completion makes index 1 and the dialog reads 2/3.
        val over = {
            if(index==photoList.size){
                dialog.dismiss()
                context.sendBroadcast( Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(getDir()))))
                finish?.invoke(localeFileList)
            }else{
                dialog.setProgress(index+1,photoList.size,"${index+1}/${photoList.size}")
            }
        }

        val queueTarget:FileDownloadListener = object :FileDownloadListener(){
            override fun warn(task: BaseDownloadTask?) {
            }

            override fun completed(task: BaseDownloadTask) {
                // index counts completions and must be incremented before over compares it with
                // the list size.
                index++
                context.sendBroadcast( Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(getDir(), task.filename))))
                localeFileList.add(File(getDir(), task.filename))
                over.invoke()
            }

            override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            }

            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            }

            override fun error(task: BaseDownloadTask, e: Throwable?) {
                dialog.dismiss()
                // Pausing by listener stops every queued task bound to queueTarget, so one failure
                // ends the remaining downloads and finish is never called.
                FileDownloader.getImpl().pause(task.listener)
                Log.e("error>>",e.toString())
                ToastManager.manager.show("保存失败，请稍后重试")
            }

        }
        for((i, path) in photoList.withIndex()){
            FileDownloader.getImpl().create(path)
                .setPath(getDir()+"/matter"+ Date(System.currentTimeMillis()).time+"_"+i+".jpg")
                .setListener(queueTarget).asInQueueTask().enqueue()
        }
        // Queued tasks only start here. The true argument runs the queue bound to queueTarget
        // serially, one download at a time.
        FileDownloader.getImpl().start(queueTarget,true)

    }

    /**
     * Absolute path of the Matter folder with no trailing slash, so callers either add "/"
     * themselves or pass it as the parent to File.
     */
    private fun getDir(): String = Environment.getExternalStorageDirectory().absolutePath+"/DCIM/Camera/Matter"
}
