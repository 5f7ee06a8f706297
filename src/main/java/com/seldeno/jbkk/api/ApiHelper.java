/*
 * Sets up the shared OkGo HTTP client and wraps request objects for calling. Startup calls
 * initHttpClient once. After that, callApi checks connectivity, starts the request and sends every
 * outcome to one callback that carries the same request object, while syncCallApi runs a blocking
 * POST. Callers then pass that object to filterError, which turns timeout, cancel and exception
 * states into false (with a toast for timeout and exception) and otherwise reports the object's
 * own success flag. The create methods build request objects for these paths.
 */
package com.seldeno.jbkk.api;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.utils.CommonUtils;

import foundation.callback.ICallback1;
import foundation.enums.RestApiCode;
import foundation.util.ThreadUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.Response;

@SuppressWarnings("rawtypes")
public class ApiHelper {

    /**
     * 三十秒超时
     */
    public static final int DEFAULT_MILLISECONDS = 30 * 1000;

    /**
     * Must run before any request, because OkGo.init and the client it receives are global. The
     * logger prints full bodies under the tag runMan, and every request gets the delegating
     * hostname check and the 30-second read, write and connect limits.
     */
    public static void initHttpClient(Application context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("runMan");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        builder.hostnameVerifier(new SafeHostnameVerifier());
        builder.readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        builder.writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        builder.connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        OkGo.getInstance()
                .init(context)                     //必须调用初始化
                .setOkHttpClient(builder.build())  //建议设置OkHttpClient，不设置将使用默认的
                .setCacheMode(CacheMode.NO_CACHE)  //全局统一缓存模式，默认不使用缓存，可以不传，具体请看说明
                .setCacheTime((long)-1)    //全局统一缓存时间，默认永不过期，可以不传，具体请看说明
                .setRetryCount(3);                 //全局统一超时重连次数，默认为三次，那么最差的情况会请求4次(一次原始请求，三次重连请求)，不需要可以设置为0
        // Rebuilds the default user agent with app fields appended. If encoding throws, the trace
        // is printed and the value stays empty, so the header becomes just " AppVersion/3.7.4
        // AppCode/84 Client/android AppName/jbkk" with a leading space.
        String oldUserAgent = HttpHeaders.getUserAgent();
        String encodedUserAgent = "";
        try {
            encodedUserAgent = CommonUtils.encodeZH(oldUserAgent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String appName = "jbkk";
        HttpHeaders.setUserAgent(encodedUserAgent + " AppVersion/3.7.4" + " AppCode/84"
                + " Client/android" +" AppName/"+appName);
    }

    /**
     * Blocking POST to the object's URL with its params, tagged with the object itself; it blocks
     * the calling thread and throws IOException on network failure. The Response goes straight
     * back to the caller and does not pass through the object's listener.
     */
    public static <T extends BaseRestApi> Response syncCallApi(final T apiObject) throws IOException {
        return OkGo.<String>post(apiObject._url).params(apiObject.requestHttpParams()).tag(apiObject).execute();
    }

    // 异步访问接口
    @SuppressWarnings("unchecked")
    public static <T extends BaseRestApi> void callApi(final T apiObject, final ICallback1<T> callback) {
        // Shows toasts by default.
        callApi(apiObject, callback, true);
    }

    // 异步访问接口
    public static <T extends BaseRestApi> void callApi(final T apiObject, final ICallback1<T> callback, final boolean isShowLog) {
        // A null callback means nothing is sent at all, not even the request.
        if (callback == null) {
            return;
        } else if (isConnected(AppContext.getInstance()) == false) {
            // Offline, the callback still runs at once on the caller's thread with the untouched
            // object, so the caller hears back even though no request was made. Exceptions thrown
            // by the callback are printed and swallowed, here and in every branch below.
            try {callback.callback(apiObject);} catch (Exception e) {e.printStackTrace();}
            if (isShowLog)
                Toast.makeText(AppContext.getInstance(), R.string.tip_network_error, Toast.LENGTH_SHORT).show();
        } else {
            // Starts the request and then attaches the listener. Each listener method hands back
            // apiObject rather than its own object argument, and only the toast text tells the
            // outcomes apart.
            apiObject.call();
            apiObject.setListener(new BaseRestApi.BaseRestApiListener() {
                @Override
                public void onSuccessed(BaseRestApi object) {
                    try {callback.callback(apiObject);
                        // Logs the object at error level under a fixed tag on every success.
                        Log.e("chapte>>>>>",apiObject.toString());
                    } catch (Exception e) {e.printStackTrace();}
                }

                @Override
                public void onFailed(BaseRestApi object, RestApiCode code, String message) {
                    // The failure toast shows the message passed in by the request rather than a
                    // fixed string.
                    try {callback.callback(apiObject);} catch (Exception e) {e.printStackTrace();}
                    if (isShowLog)
                        Toast.makeText(AppContext.getInstance(),message,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(BaseRestApi object, Exception e) {
                    try {callback.callback(apiObject);} catch (Exception ex) {ex.printStackTrace();}
                    if (isShowLog)
                        Toast.makeText(AppContext.getInstance(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTimeout(BaseRestApi object) {
                    try {callback.callback(apiObject);} catch (Exception e) {e.printStackTrace();}
                    if (isShowLog)
                        Toast.makeText(AppContext.getInstance(),R.string.api_timeout,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(BaseRestApi object) {
                    try {callback.callback(apiObject);} catch (Exception e) {e.printStackTrace();}
                    if (isShowLog)
                        Toast.makeText(AppContext.getInstance(),R.string.api_cancle,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * True only when an active network exists and reports both isConnected and the CONNECTED
     * state. A missing ConnectivityManager or no active network gives false; for example, a
     * network still in the CONNECTING state gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        if (networkInfo == null) {
            return false;
        } else if (networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Defaults the description to the object's msg and shows toasts.
     */
    public static boolean filterError(BaseRestApi apiObject) {
        return  filterError(apiObject, apiObject.msg, true);
    }

    public static boolean filterError(BaseRestApi apiObject, boolean showToast) {
        return  filterError(apiObject, apiObject.msg, showToast);
    }

    /**
     * Checks run in a fixed order so that one cause wins: timeout (toast, false), then cancel
     * (silent false), then any stored exception (generic error toast, false), and only after that
     * the object's own success flag. For example, a request that both timed out and holds an
     * exception shows only the timeout toast.
     */
    public static boolean filterError(final BaseRestApi apiObject, final String desc, final boolean showToast) {
        if (apiObject.isTimeout()) {
            // Toasts are posted to the UI thread so this can be called from any thread. showToast
            // is read inside the posted task, so a task is posted even when showToast is false.
            ThreadUtils.runOnUiThread(()->{
                if (showToast)
                    Toast.makeText(AppContext.getInstance(), R.string.api_timeout, Toast.LENGTH_SHORT).show();
            });
            return false;
        } else if (apiObject.isCancelled()){
            return false;
        } else if (apiObject.exception() != null) {
            ThreadUtils.runOnUiThread(() -> {
                if (showToast)
                    Toast.makeText(AppContext.getInstance(),R.string.api_error,Toast.LENGTH_SHORT).show();
            });
            return false;
        }
        return apiObject.isSuccessed();
    }

    /**
     * Builds a POST object with the given params using the ParmQuest request type; the
     * createGetApi below differs only in the method.
     */
    public static BaseRestApi createPostApi(String url, HttpParams params) {
        BaseRestApi api = new BaseRestApi(url, RestApi.HttpMethod.POST, RestApi.RequestType.ParmQuest);
        api.setRequestHttpParams(params);
        return api;
    }

    public static BaseRestApi createGetApi(String url, HttpParams params) {
        BaseRestApi api = new BaseRestApi(url, RestApi.HttpMethod.GET, RestApi.RequestType.ParmQuest);
        api.setRequestHttpParams(params);
        return api;
    }
    /**
     * Passes straight through to another BaseRestApi constructor and sets no params.
     */
    public static BaseRestApi createGetApi(String url, boolean containMyMethod , String inputWrapper) {
        return new BaseRestApi(url, containMyMethod ,inputWrapper);
    }

    /**
     * Passes straight through to the constructor taking only a URL and a method, so no params are
     * set.
     */
    public static BaseRestApi createGetApi(String url, RestApi.HttpMethod httpMethod) {
        return new BaseRestApi(url, httpMethod);
    }

    /**
     * Delegates each check to the platform default verifier from HttpsURLConnection and adds no
     * rules of its own.
     */
    public static class  SafeHostnameVerifier implements HostnameVerifier{

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // 使用系统默认的主机名校验
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

}
