/*
 * Shows the certification fields for the type id passed in the intent, lets the user attach a
 * photo or video to single rows, and submits every row as one JSON array. The field list is loaded
 * through authentionModle, which reports to callback(); image upload results also arrive there and
 * are told apart by request URL. Adapter rows post "photo" or "video" notifications carrying the
 * row and its position. onNotification stores these in item and position, which are read when an
 * upload finishes and passed to the static urlBack hook. This class only reads that hook and
 * clears it in onDestroy.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;
import com.seldeno.jbkk.modle.AuthentionModle;
import com.seldeno.jbkk.ui.mine.adapter.AuthentionAdapter;
import com.seldeno.jbkk.ui.user.UserRequestHelper;
import com.seldeno.jbkk.widget.video.VideoPlayerManager;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.helper.ImagePickerHelper;
import foundation.notification.NotificationCenter;
import foundation.notification.NotificationListener;
import foundation.util.ArrayUtils;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.popview.BottomView;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证信息
 */
public class AuthentionActivity extends BaseActivity implements NotificationListener, ICallback1 {
    /**
     * List of certification fields, filled by callback() from the "list" array in the response.
     */
    @InjectView(id = R.id.recyclerView_authention)
    private RecyclerView recyclerView_authention;
    /**
     * Read from the "status" extra; when it is 1 the submit title is not set, so goNext has no
     * entry point.
     */
    private int status;
    /**
     * Read from the "selectId" extra (default 0) and used both to load the fields and to save
     * them.
     */
    private  int type_id;

    /**
     * Built with this activity as callback, so its responses reach callback(Object).
     */
    private AuthentionModle authentionModle = new AuthentionModle(this);
    private AuthentionAdapter authentionAdapter = null;
    private StringBuilder stringBuilder = null;
    /**
     * Row and adapter position of the last photo or video request, set in onNotification and read
     * when the upload returns; a second request before the first finishes overwrites them.
     */
    private AuthentionModle item = null;
    private AuthentionModle videoItem = null;

    private int position;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_authention_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("认证信息");
        showBack();
        // Both extras fall back to 0 when absent.
        type_id = getIntent().getIntExtra("selectId",0);
        status = getIntent().getIntExtra("status",0);
        if(status!=1){
            setRightTitle("提交", R.color.color_404040);
        }

        showLoading();
        authentionModle.applyAuthention(type_id);
        initView();
        // Both keys are handled by onNotification; the listener is removed in onDestroy.
        NotificationCenter.defaultCenter.addListener("photo",this);
        NotificationCenter.defaultCenter.addListener("video",this);
    }

    //初始化适配器
    private void initView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView_authention.setLayoutManager(layoutManager);
        authentionAdapter= new AuthentionAdapter(R.layout.item_authention,mContext);
        recyclerView_authention.setAdapter(authentionAdapter);
    }

    @Override
    protected void goNext() {
        //把拼接好的数据发送给后台
        stringBuilder = new StringBuilder();
        List<AuthentionModle> data = authentionAdapter.getData();
        for(int i=0;i<data.size();i++){
            String name="";
            String s="";
            // A missing name or value is sent as an empty string, not as null.
            if(StringUtil.isNotEmpty(data.get(i).getName())){
                name = data.get(i).getName();
            }
            if(StringUtil.isNotEmpty(data.get(i).getValue())){
                s = data.get(i).getValue();
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name",name);
                jsonObject.put("value",s);
                jsonObject.put("field_id",data.get(i).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The builder is empty only before the first row, so only that row is appended without
            // a leading comma.
            if(StringUtil.isNotEmpty(stringBuilder.toString())){
                stringBuilder.append(","+jsonObject.toString());
            }else {
                stringBuilder.append(jsonObject.toString());
            }
        }
        Log.e("---------->",stringBuilder.toString());
        showLoading();
        // The brackets turn the comma-joined objects into a JSON array, e.g. "[{…},{…}]"; no rows
        // gives "[]".
        commitApply("["+stringBuilder.toString()+"]");
    }

    @Override
    public void callback(Object object) {
        // A result that arrives after the activity is destroyed is dropped.
        if(isDestroy) return;
        BaseRestApi api = (BaseRestApi) object;
        if(ApiHelper.filterError(api)){
        hideLoading();
            //走的这个接口的话 说明是传回的url 需要赋值这个url
            if(api._url.contains(SeverUrl.API_COMMON_UPLOAD)){
                String url = JSONUtils.getString(api.responseData, "url", "");
                urlBack.backUrl(url,item,position);
            }else {
                JSONArray jsonArray = JSONUtils.getJSONArray(api.responseData, "list",
                        null);
                // A missing "list" or an unparsable list leaves the adapter as it was.
                if (jsonArray == null)
                    return;
                ArrayList<AuthentionModle> authentionModles = JSONUtils.getObjectList(jsonArray, AuthentionModle.class);
                if(authentionModles== null) return;
                authentionAdapter.setNewData(authentionModles);
            }
        }
    }

    @Override
    public boolean onNotification(Notification notification) {
        // Each branch records the row and position before opening a picker, so the later upload
        // result can be tied to that row.
        if(notification!=null &&notification.key.equals("photo")){
            item = (AuthentionModle)notification.object;
            position = notification.arg1;
            selectImage(false);
            return true;
        }
        if(notification!=null &&notification.key.equals("video")){
            item = (AuthentionModle)notification.object;
            position = notification.arg1;
            ImagePickerHelper.getInstance().selectVideo(this);
            return true;
        }
        return false;
    }

    private BottomView selectPhoto;
    /**
     * Opens a bottom sheet with camera, album and cancel actions. The camera action chooses
     * between takeImage and takeCircleImage by isCircle, and the album action passes isCircle
     * through. Each action first dismisses the sheet.
     */
    private void selectImage(boolean isCircle){
        selectPhoto = new BottomView(mContext, R.style.BottomScheme,
                R.layout.layout_select_photo);
        selectPhoto.setAnimation(R.style.AnimationBottomFade);
        selectPhoto.showBottomView(true);
        selectPhoto.getView().findViewById(R.id.take_photo).setOnClickListener(v -> {
            selectPhoto.dismissBottomView();
            if(isCircle){
                ImagePickerHelper.getInstance().takeImage(this,false);
            }else {
                ImagePickerHelper.getInstance().takeCircleImage(this,false);
            }
        });
        selectPhoto.getView().findViewById(R.id.take_photo_album).setOnClickListener(v->{
            selectPhoto.dismissBottomView();
            ImagePickerHelper.getInstance().takePicture(this,isCircle,false);
        });
        selectPhoto.getView().findViewById(R.id.tv_cancle).setOnClickListener(v -> selectPhoto.dismissBottomView());
    }


    /**
     * Hook that receives an uploaded file's url with the row and position it belongs to.
     */
    public static  interface  UrlBack {
        void backUrl(String url, AuthentionModle authentionModle, int position);
    }
    public static UrlBack urlBack;
    public static  interface  VideoUrlBack {
        void  videoUrlBack(String url, AuthentionModle authentionModle, int position);
    }
    public static VideoUrlBack videoUrlBack;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Boolean ishidebackBtn = false;
        // Each item picked under request code 2 is uploaded on its own through uploadVideo, so n
        // picks start n uploads.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {

            List<LocalMedia> selects = PictureSelector.obtainMultipleResult(data);
            selects = ArrayUtils.getCloneList(selects);
            showLoading("请稍候...", ishidebackBtn);
            for (int j = 0; j < selects.size(); j++) {
                uploadVideo(selects.get(j).getPath());
            }
        }
        // Only the first picked image, by its compressed path, is uploaded; the response goes to
        // callback(Object) with this activity as listener.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> selects = PictureSelector.obtainMultipleResult(data);
            selects = ArrayUtils.getCloneList(selects);
            showLoading("请稍候...", ishidebackBtn);
            if (selects != null && selects.size() > 0) {
                LocalMedia media = selects.get(0);
                String path = media.getCompressPath();
                //调用上传
                UserRequestHelper.Companion.getInstance().upload(path, this);
            }
        }
    }
    /**
     * Uploads one file and hands its url to urlBack with the current item and position, the same
     * hook that image uploads use.
     */
    private void uploadVideo(String path) {
        UserRequestHelper.Companion.getInstance().upload(path, (response) -> {
            hideLoading();
            if(isDestroy) return;
            if(ApiHelper.filterError(response)) {
                String url = JSONUtils.getString(response.responseData, "url", "");
                urlBack.backUrl(url,item,position);
            }
        });
    }
    //提交认证信息
    private void commitApply(String str){
        // A separate model with its own callback keeps the submit response out of
        // callback(Object).
        AuthentionModle authentionModle = new AuthentionModle(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if(isDestroy) return;
                hideLoading();
                if(ApiHelper.filterError(baseRestApi)){
                    ToastManager.manager.show("提交成功，请等待审核");
                    // Lets list screens listening for "refres_apply_list" reload before this
                    // screen closes.
                    NotificationCenter.defaultCenter.postNotification("refres_apply_list");
                    finish();
                }
            }
        });
        authentionModle.saveInfo(type_id,str);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static hooks are cleared so they do not outlive the activity.
        videoUrlBack = null;
        urlBack = null;
        NotificationCenter.defaultCenter.removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any playing video is released when the screen loses focus.
        VideoPlayerManager.instance().release();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, and the activity only goes back when the player
        // does not consume it.
        if (!VideoPlayerManager.instance().onBackPressed()){
            super.onBackPressed();
        }
    }
}
