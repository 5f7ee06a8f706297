/*
 * Uploads a list of local files to an OSS bucket one at a time through a lazily built singleton
 * client. initOssConfig builds the client with a credential provider. Whenever the SDK asks for
 * credentials, that provider posts the user token to SeverUrl.API_INDEX_ALI_KEY and turns the data
 * block of the reply into a temporary token. uploadFiles handles the entry at position
 * resultInfoList.size(), appends its remote result, notifies the listener and schedules itself
 * again 100 ms later on the UI thread. resultInfoList is therefore the shared cursor, and the
 * chain stops when both lists are the same size or an entry fails.
 */
package com.seldeno.jbkk.api.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ViewUtils;
import com.google.gson.Gson;
import com.seldeno.jbkk.api.SeverUrl;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.utils.CommonUtils;

import foundation.util.Md5Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OSSService {
    /**
     * Built by initOssConfig, and by uploadFiles only while it is null, so endpoint changes made
     * in OSSConfig after that do not reach this client.
     */
    private OSS oss;

    public static OSSService getInstance() {
        return InnerClass.instance;
    }


    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that happen once.
     */
    private static class InnerClass {
        private static OSSService instance = new OSSService();
    }

    public void initOssConfig(final Context context) {

        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                // The token travels as the JSON body {"token": …}, not as a header.
                HashMap<String, String> mHeaders = new HashMap<>();
                mHeaders.put("token", AppContext.getInstance().getUserToken());
                Gson gson = new Gson();
                String json = gson.toJson(mHeaders);
                RequestParams requestParams = new RequestParams(SeverUrl.API_INDEX_ALI_KEY);
                requestParams.addHeader("content-Type", "application/json;charset=UTF-8");
                requestParams.setBodyContent(json);

                try {
                    // postSync blocks until the reply arrives; the reply must contain
                    // data.AccessKeyId, AccessKeySecret, SecurityToken and Expiration, or
                    // getString throws.
                    String netResult = x.http().postSync(requestParams, String.class);
                    // 返回内容含临时密钥，不写入日志
                    LogUtils.d("initOssConfig netResult received");

                    JSONObject baseResponse = new JSONObject(netResult);

                    JSONObject data = baseResponse.getJSONObject("data");
                    String accessKeyId = data.getString("AccessKeyId");
                    String accessKeySecret = data.getString("AccessKeySecret");
                    String securityToken = data.getString("SecurityToken");
                    String expiration = data.getString("Expiration");

                    return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);


                } catch (Throwable e) {
                    // Any failure, including a network error or a missing field, is logged and
                    // returns null as the token.
                    e.printStackTrace();
                    LogUtils.d("initOssConfig netResult = " + e);

                }

                return null;
            }
        };

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2); // 失败后最大重试2次

        oss = new OSSClient(context, OSSConfig.OSSEndpoint, credentialProvider, conf);
    }

    public void uploadFiles(List<OSSUploadInfo> uploadInfoList, List<OSSUploadInfo> resultInfoList, OnUploadListener listener) {
        uploadFiles(uploadInfoList, resultInfoList, listener, null);
    }

    public void uploadFiles(List<OSSUploadInfo> uploadInfoList, List<OSSUploadInfo> resultInfoList, OnUploadListener listener, OSSProgressCallback<PutObjectRequest> progressCallback) {
        if (oss == null) {
            // Utils.getApp() supplies the application context when no client exists yet.
            initOssConfig(Utils.getApp());
        }

        // Only null lists are rejected; an empty upload list with an empty result list returns at
        // the size check below.
        if (uploadInfoList == null || resultInfoList == null) {
            throw new IllegalArgumentException("uploadInfoList & resultInfoList can't be empty");
        }
        // Cursor: with 3 entries and an empty result list, the first call handles index 0 and each
        // success appends one result. The fourth call then sees 3 == 3 and returns without calling
        // the listener. A result list that already holds n entries skips the first n uploads.
        int index = resultInfoList.size();
        if (uploadInfoList.size() == resultInfoList.size()) {
            LogUtils.d("uploadFiles 上传文件总数 == 已经上传文件总数，全部上传完毕");
            return;
        }

        OSSUploadInfo uploadInfo = uploadInfoList.get(index);
        String filePath = uploadInfo.filePath;

        // An entry with no path stops the whole chain: the listener gets success=false and later
        // entries are not processed.
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onUpload(resultInfoList, resultInfoList.size(), uploadInfoList.size(), false);
            }
            return;
        }

        File file = new File(filePath);

        String mimeType = CommonUtils.getMimeType(file);
        // The extension is the text after the last dot, so 'a/b.png' gives 'png'; for a path with
        // no dot, lastIndexOf returns -1 and the whole path is used.
        String extension = filePath.substring(filePath.lastIndexOf(".") + 1);

        // The key is prefix + yyyyMM/dd + '/' + MD5 of the path joined with the current millis +
        // '.' + extension, e.g. uploads/yyyyMM/dd/<md5>.png. The millis make the key differ on
        // each attempt for the same file.
        String ossKey = OSSConfig.OSSPrefix + getTimePrefix() + "/" + Md5Util.getMD5Str(filePath + new Date(System.currentTimeMillis()).getTime()) + "." + extension;

        // The URL recorded for a stored entry is built from OSSBase, not from the endpoint.
        String remoteUrl = OSSConfig.OSSBase + "/" + ossKey;

        LogUtils.d("uploadFiles index:" + index + ", uploadInfo:" + uploadInfo.toString() + ", remoteUrl:" + remoteUrl + ", mimeType = " + mimeType);

        // 如果是远程文件，忽略，直接回调ok
        if (uploadInfo.type.equals(OSSUploadInfo.TYPE_REMOTE)) {
            // Remote entries are passed through with their original path as the result, without
            // contacting the bucket.
            resultInfoList.add(new OSSUploadInfo(uploadInfo.tag, OSSUploadInfo.TYPE_REMOTE, uploadInfo.filePath));
            if (listener != null) {
                listener.onUpload(resultInfoList, resultInfoList.size(), uploadInfoList.size(), true);
            }

            // The next step is posted to the UI thread after 100 ms rather than called directly,
            // so the call stack does not grow with the list length.
            ViewUtils.runOnUiThreadDelayed(() ->
                            uploadFiles(uploadInfoList, resultInfoList, listener, progressCallback),
                    100);

            return;
        }

        // 远程已有文件直接返回远程文件地址
        if (doesObjectExist(ossKey)) {
            // When the key already exists in the bucket, no upload happens and that object's URL
            // is recorded; an error from the existence check counts as not existing.
            resultInfoList.add(new OSSUploadInfo(uploadInfo.tag, OSSUploadInfo.TYPE_REMOTE, remoteUrl));
            if (listener != null) {
                listener.onUpload(resultInfoList, resultInfoList.size(), uploadInfoList.size(), true);
            }

            ViewUtils.runOnUiThreadDelayed(() ->
                            uploadFiles(uploadInfoList, resultInfoList, listener, progressCallback),
                    100);
            return;
        }


        ObjectMetadata objectMetadata = new ObjectMetadata();
        // Every image type other than GIF is labelled image/jpg; other files keep the detected
        // MIME type.
        if (mimeType.contains("image")) {
            if (mimeType.contains("gif")) {
                objectMetadata.setContentType("image/gif");
            } else {
                objectMetadata.setContentType("image/jpg");
            }
        } else {
            objectMetadata.setContentType(mimeType);
        }

        // 创建上传请求
        PutObjectRequest put = new PutObjectRequest(OSSConfig.OSSBucketName, ossKey, filePath);
        put.setMetadata(objectMetadata);
        // Wraps the caller's progress callback, which may be null, and forwards each progress
        // event unchanged.
        put.setProgressCallback((request, currentSize, totalSize) -> {
            LogUtils.d("currentSize: " + currentSize + " totalSize: " + totalSize + ", progressCallback：" + progressCallback);
            if (progressCallback != null) {
                progressCallback.onProgress(request, currentSize, totalSize);
            }
        });

        // asyncPutObject returns at once; the outcome arrives in one of the two callbacks below.
        oss.asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {


                        LogUtils.d("uploadFiles onSuccess index:" + index);

                        // Appending and notifying move to the UI thread, where the scheduled next
                        // step also runs.
                        ViewUtils.runOnUiThread(() -> {
                            resultInfoList.add(new OSSUploadInfo(uploadInfo.tag, OSSUploadInfo.TYPE_REMOTE, remoteUrl));
                            if (listener != null) {
                                listener.onUpload(resultInfoList, resultInfoList.size(), uploadInfoList.size(), true);
                            }


                            ViewUtils.runOnUiThreadDelayed(() ->
                                            uploadFiles(uploadInfoList, resultInfoList, listener, progressCallback),
                                    100);
                        });

                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        LogUtils.d("uploadFiles onFailure index:" + index);


                        // On failure nothing is appended and no next step is scheduled, so the
                        // chain stops. The listener gets success=false 100 ms later, with index
                        // equal to the number of entries done so far.
                        if (listener != null) {
                            ViewUtils.runOnUiThreadDelayed(() ->
                                            listener.onUpload(resultInfoList, resultInfoList.size(), uploadInfoList.size(), false),
                                    100);
                        }
                        // info only collects text for the log line; when both exceptions are
                        // present, the service exception's text is the one kept.
                        String info = "";

                        // 请求异常
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            clientException.printStackTrace();
                            info = clientException.toString();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            LogUtils.e("ErrorCode", serviceException.getErrorCode());
                            LogUtils.e("RequestId", serviceException.getRequestId());
                            LogUtils.e("HostId", serviceException.getHostId());
                            LogUtils.e("RawMessage", serviceException.getRawMessage());
                            info = serviceException.toString();
                        }
                        LogUtils.d("uploadFiles onFailure info:" + info);
                    }
                });


    }


    /**
     * Builds 'yyyyMM/dd' from the current time in the device's default locale, giving one folder
     * per month and a subfolder per day.
     */
    private String getTimePrefix() {
        StringBuilder sb = new StringBuilder();
        sb.append(TimeUtils.millis2String(new Date().getTime(), new SimpleDateFormat("yyyyMM", Locale.getDefault())));
        sb.append("/");
        sb.append(TimeUtils.millis2String(new Date().getTime(), new SimpleDateFormat("dd", Locale.getDefault())));
        return sb.toString();
    }


    /**
     * Any client or service error is printed and treated as absent, so the caller goes on to
     * upload.
     */
    private boolean doesObjectExist(String ossKey) {
        try {
            return oss.doesObjectExist(OSSConfig.OSSBucketName, ossKey);
        } catch (ClientException | ServiceException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * index is the number of entries now in resultInfoList and size is the total requested, so
     * index equals size on the last successful call.
     */
    public interface OnUploadListener {
        void onUpload(List<OSSUploadInfo> resultInfoList, int index, int size, boolean success);
    }

}
