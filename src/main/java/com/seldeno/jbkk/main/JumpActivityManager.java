/*
 * Central navigation helper. Each to* method builds an explicit Intent for one screen, packs its
 * arguments under fixed extra keys and launches it from the given Context, Activity or Fragment.
 * Callers that go through getInstance share one lastClickTime, so the methods that call
 * checkDoubleClick form a single one-second debounce window. A jump to one page can suppress a
 * jump to a different page inside that window. startActivity copies simple Bundle values into an
 * Intent, and startRoutePage sends a link string to a web view, the in-app route parser or an
 * external handler.
 */
package com.seldeno.jbkk.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.AppManager;

import com.blankj.utilcode.util.GsonUtils;
import com.seldeno.jbkk.MainActivity;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.largeimages.GifBrowseActivity;
import com.seldeno.jbkk.largeimages.LargeImageActivity;
import com.seldeno.jbkk.modle.ActivityDetailBean;
import com.seldeno.jbkk.modle.ContestInfoModel;
import com.seldeno.jbkk.modle.ContestTaskModel;
import com.seldeno.jbkk.modle.IntegralModle;
import com.seldeno.jbkk.modle.PosterGalleryModel;
import com.seldeno.jbkk.modle.ReleaseActivityBean;
import com.seldeno.jbkk.modle.RemindModle;
import com.seldeno.jbkk.modle.SuitAssetModel;
import com.seldeno.jbkk.modle.ThirdData;
import com.seldeno.jbkk.modle.ThirdModle;
import com.seldeno.jbkk.modle.TkBean;
import com.seldeno.jbkk.modle.config.ProductInfoConfig;
import com.seldeno.jbkk.share.PosterEntity;
import com.seldeno.jbkk.share.ShareEntity;
import com.seldeno.jbkk.ui.baoming.activity.ActivityDetailActivity;
import com.seldeno.jbkk.ui.baoming.activity.ApplyListActivity;
import com.seldeno.jbkk.ui.baoming.activity.PerfectActivityActivity;
import com.seldeno.jbkk.ui.baoming.activity.ReleaseActivityActivity;
import com.seldeno.jbkk.ui.baoming.activity.ReleaseSuccessActivity;
import com.seldeno.jbkk.ui.baoming.activity.RestrictedReleaseActivity;
import com.seldeno.jbkk.ui.baoming.activity.SearchActivity;
import com.seldeno.jbkk.ui.baoming.activity.UserHomePageActivity;
import com.seldeno.jbkk.ui.course.activity.CompleteCourseActivity;
import com.seldeno.jbkk.ui.course.activity.ConfirmOrderActivity;
import com.seldeno.jbkk.ui.course.activity.ControlActivity;
import com.seldeno.jbkk.ui.course.activity.CourseCompleteActivity;
import com.seldeno.jbkk.ui.course.activity.CourseInfoActivity;
import com.seldeno.jbkk.ui.course.activity.CourseListActivity;
import com.seldeno.jbkk.ui.course.activity.CourseOpenActivity;
import com.seldeno.jbkk.ui.course.activity.EducCourseActivity;
import com.seldeno.jbkk.ui.course.activity.ModellingListActivity;
import com.seldeno.jbkk.ui.course.activity.ProductInfoActivity;
import com.seldeno.jbkk.ui.course.activity.ProductSubmitResultActivity;
import com.seldeno.jbkk.ui.course.activity.ReleaseDynamicsActivity;
import com.seldeno.jbkk.ui.course.activity.ReportOptionActivity;
import com.seldeno.jbkk.ui.course.activity.ReportSubmitActivity;
import com.seldeno.jbkk.ui.course.activity.SourceCodeInfoActivity;
import com.seldeno.jbkk.ui.course.activity.VideoPlayerActivity;
import com.seldeno.jbkk.ui.course.activity.WorkDynamicsActivity;
import com.seldeno.jbkk.ui.home.HomeRequestHelper;
import com.seldeno.jbkk.ui.home.activity.ActivationCourseActivity;
import com.seldeno.jbkk.ui.home.activity.ActivationFailActivity;
import com.seldeno.jbkk.ui.home.activity.AuditingActivity;
import com.seldeno.jbkk.ui.home.activity.ContestBrowseActivity;
import com.seldeno.jbkk.ui.home.activity.ContestInfoActivity;
import com.seldeno.jbkk.ui.home.activity.ContestTaskInfoActivity;
import com.seldeno.jbkk.ui.home.activity.CoolCardValueDetailActivity;
import com.seldeno.jbkk.ui.home.activity.CourseSeriesActivity;
import com.seldeno.jbkk.ui.home.activity.CourseSeriesListActivity;
import com.seldeno.jbkk.ui.home.activity.HomeworkActivity;
import com.seldeno.jbkk.ui.home.activity.HomeworkDetailActivity;
import com.seldeno.jbkk.ui.home.activity.HomeworkYulanActivity;
import com.seldeno.jbkk.ui.home.activity.HomeworkZhangJieActivity;
import com.seldeno.jbkk.ui.home.activity.ImageShareActivity;
import com.seldeno.jbkk.ui.home.activity.NewContestInfoActivity;
import com.seldeno.jbkk.ui.home.activity.NewsClassfyListActivity;
import com.seldeno.jbkk.ui.home.activity.PartSeriesListActivity;
import com.seldeno.jbkk.ui.home.activity.PosterGalleryActivity;
import com.seldeno.jbkk.ui.home.activity.PosterShareActivity;
import com.seldeno.jbkk.ui.home.activity.PremiumCoursePlanActivity;
import com.seldeno.jbkk.ui.home.activity.PremiumInfoActivity;
import com.seldeno.jbkk.ui.home.fragment.NewsListActivity;
import com.seldeno.jbkk.ui.mine.activity.AboutActivity;
import com.seldeno.jbkk.ui.mine.activity.AboutUsActivity;
import com.seldeno.jbkk.ui.mine.activity.AssetPartActivity;
import com.seldeno.jbkk.ui.mine.activity.AssetUnitActivity;
import com.seldeno.jbkk.ui.mine.activity.AssetUploadActivity;
import com.seldeno.jbkk.ui.mine.activity.AuthentionActivity;
import com.seldeno.jbkk.ui.mine.activity.BrandApplyActivity;
import com.seldeno.jbkk.ui.mine.activity.BrandSuitDetailActivity;
import com.seldeno.jbkk.ui.mine.activity.CategoryDetailActivity;
import com.seldeno.jbkk.ui.mine.activity.CertificateActivity;
import com.seldeno.jbkk.ui.mine.activity.CollectedCourseActivity;
import com.seldeno.jbkk.ui.mine.activity.CouponsActivity;
import com.seldeno.jbkk.ui.mine.activity.FocusFansActivity;
import com.seldeno.jbkk.ui.mine.activity.GetCertificateActivity;
import com.seldeno.jbkk.ui.mine.activity.InfoListActivity;
import com.seldeno.jbkk.ui.mine.activity.LookCertificateActivity;
import com.seldeno.jbkk.ui.mine.activity.ModifySignatureActivity;
import com.seldeno.jbkk.ui.mine.activity.MyAssetActivity;
import com.seldeno.jbkk.ui.mine.activity.MyWechatOrderActivity;
import com.seldeno.jbkk.ui.mine.activity.PictureBookActivity;
import com.seldeno.jbkk.ui.mine.activity.SelectAuthenticationActivity;
import com.seldeno.jbkk.ui.mine.activity.SetAdsActivity;
import com.seldeno.jbkk.ui.mine.activity.SetNotificationActivity;
import com.seldeno.jbkk.ui.mine.activity.SetUpActivity;
import com.seldeno.jbkk.ui.mine.activity.SuitBrandActivity;
import com.seldeno.jbkk.ui.mine.activity.SuitDetailActivity;
import com.seldeno.jbkk.ui.mine.activity.SuitUploadActivity;
import com.seldeno.jbkk.ui.mine.activity.UserInfoActivity;
import com.seldeno.jbkk.ui.mine.activity.WSCActivity;
import com.seldeno.jbkk.ui.mine.activity.WorkDetailForMineActivity;
import com.seldeno.jbkk.ui.mine.activity.WorkListActivity;
import com.seldeno.jbkk.ui.shop.activity.GoodsDetailActivity;
import com.seldeno.jbkk.ui.shop.activity.GoodsDiscountInfoActivity;
import com.seldeno.jbkk.ui.shop.activity.ShareEarnActivity;
import com.seldeno.jbkk.ui.shop.activity.ShopIndexActivity;
import com.seldeno.jbkk.ui.shop.activity.ShopRebateActivity;
import com.seldeno.jbkk.ui.user.activity.BindPhoneActivity;
import com.seldeno.jbkk.ui.user.activity.ForgetPwdActivity;
import com.seldeno.jbkk.ui.user.activity.LoginActivity;
import com.seldeno.jbkk.ui.user.activity.RegisterActivity;
import com.seldeno.jbkk.ui.user.activity.WriteOffSubmitActivity;
import com.seldeno.jbkk.utils.RouteParse;
import com.seldeno.jbkk.utils.ShareWebviewActivity;
import com.seldeno.jbkk.utils.track.TrackHelper;
import com.privetec.weeemakeapp.scenes.connection.WeeePreferences;
import com.privetec.weeemakeapp.scenes.main.model.CodeProjectAlertModel;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeCalneren;
import com.privetec.weeemakeapp.utils.CommonUtils;

import foundation.ToastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Holds no per-screen state. The only mutable field is lastClickTime, which the debounced
 * launchers read and write through checkDoubleClick.
 */
public class JumpActivityManager {

    /**
     * Created on the first getInstance call and returned by every later call, so all callers using
     * getInstance see the same lastClickTime.
     */
    private static JumpActivityManager instance;

    public static JumpActivityManager getInstance() {
        if (instance == null) instance = new JumpActivityManager();
        return instance;
    }

    /**
     * Width of the debounce window in milliseconds. checkDoubleClick compares it against the gap
     * since the last accepted call.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last call that checkDoubleClick let through. It starts at 0, so the very first
     * call always passes, because the current epoch time is far more than 1000 past zero.
     */
    private long lastClickTime = 0;
    /**
     * 判断是否双击
     */
    public boolean checkDoubleClick() {
        // Worked example: an accepted call at 5000 stores 5000. A call at 5600 gives a gap of 600,
        // which is under 1000, so it returns true and leaves 5000 stored. A call at 6100 gives a
        // gap of 1100, so it returns false and stores 6100. A rejected call never moves the
        // window, so the window is measured from the last accepted call and not from the last tap.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        // Only an accepted call updates the timestamp. That is why a quick run of rejected taps
        // cannot keep extending the block.
        lastClickTime = currentTime;
        return false;
    }

    //登录页
    public void toLoginActivity() {
        // Uses the Activity that AppManager reports as current. Callers that have no Context at
        // hand can still open the login screen this way. There is no debounce on either login
        // overload.
        toLoginActivity(AppManager.getAppManager().currentActivity());
    }
    public void toLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    //注册页
    public void toRegisterActivity(Context context, String phone) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    /**
     * The Intent action is always set to ACTION_VIEW, and pushUri travels as the "pushUri" extra
     * for MainActivity to read. The setAction argument is not consulted when building the Intent.
     */
    public void toMainActivity(Context context, String pushUri, boolean setAction) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("pushUri", pushUri);
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    //忘记密码页
    public void toForgetPwdActivity(Context context) {
        context.startActivity(new Intent(context, ForgetPwdActivity.class));
    }

    //我的作品
    public void toWorkListActivity(Context context) {
        context.startActivity(new Intent(context, WorkListActivity.class));
    }
    //作答
    public void toHomeworkActivity(Context context, int type) {
        Intent intent = new Intent(context, HomeworkActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    //完班率列表
    public void toCompleteCourseActivity(Context context,int val,int index){
        // The val argument is sent under the key "type", and index is sent under "index".
        Intent intent=new Intent(context,CompleteCourseActivity.class);
        intent.putExtra("type",val);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    //作答，打开课程目录
    public void toHomeworkZhangJieActivity(Context context, int courseId, int from, String title) {
        // The title is stored under "daGangName" and the from argument under "type". The receiving
        // screen reads these key names, not the parameter names.
        Intent intent = new Intent(context, HomeworkZhangJieActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("daGangName", title);
        intent.putExtra("type", from);
        context.startActivity(intent);
    }

    //关于
    public void toAboutActivity(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }
    //关于我们
    public void toAboutUsActivity(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }


    //完善个人信息页
    public void toUserInfoActivity(Context context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    //作答，主页，添加大图页
    public void toHomeworkDetailActivity(Context context, int courseId,Boolean isVisible,String ShareContent) {
        Intent intent = new Intent(context, HomeworkDetailActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("isVisible",isVisible);
        intent.putExtra("ShareContent",ShareContent);
        context.startActivity(intent);
    }
    //我的界面,主页，添加大图页
    public void toMineHomeworkDetailActivity(Context context, int coursrId,int task_id,String daGangName,String keShiName) {
        // The key "coursrId" is spelled exactly as the receiver expects, and task_id keeps its
        // underscore. Renaming either key on one side only would make the extra arrive missing.
        Intent intent = new Intent(context, WorkDetailForMineActivity.class);
        intent.putExtra("coursrId", coursrId);
        intent.putExtra("task_id", task_id);
        intent.putExtra("daGangName",daGangName);
        intent.putExtra("keShiName",keShiName);
        context.startActivity(intent);
    }
    //设置页
    public void toSetUpActivity(Context context) {
        context.startActivity(new Intent(context, SetUpActivity.class));
    }

    //通知设置页
    public void toSetNotificationActivity(Context context) {
        context.startActivity(new Intent(context, SetNotificationActivity.class));
    }
    //广告设置页
    public void toSetAdsActivity(Context context) {
        context.startActivity(new Intent(context, SetAdsActivity.class));
    }

    //作答，图片分享页
    public void toImageShareActivity(Context context, String title, String image) {
        // The short form passes the same image as both the large and the share image, and turns
        // smallMargin off.
        toImageShareActivity(context,title,image,image,false);
    }
    public void toImageShareActivity(Context context, String title, String image,String bigImage,boolean smallMargin) {
        Intent intent = new Intent(context, ImageShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("bigImage",bigImage);
        intent.putExtra("shareImage", image);
        intent.putExtra("smallMargin",smallMargin);
        context.startActivity(intent);
    }

    //0芽，海报分享页
    public void toPosterShareActivity(Context context, PosterEntity posterEntity) {
        Intent intent = new Intent(context, PosterShareActivity.class);
        intent.putExtra("poster", posterEntity);
        context.startActivity(intent);
    }
    //历次换装
    public void toPosterGalleryActivity(Context context,List<PosterGalleryModel> posterModelList) {
        Intent intent = new Intent(context, PosterGalleryActivity.class);
        // The list is sent as a JSON string built by GsonUtils rather than as a typed extra.
        // PosterGalleryActivity has to parse "posterList" back into PosterGalleryModel objects
        // with a matching Gson shape.
        intent.putExtra("posterList", GsonUtils.toJson(posterModelList));
        context.startActivity(intent);
    }

    //素材库
    public void toMyAssetActivity(Context context) {
        // Records a click event under "mine_sucaiku" before the screen is launched, so the event
        // is logged even if the launch then fails.
        TrackHelper.INSTANCE.clickEventTrack("mine_sucaiku","素材库");
        context.startActivity(new Intent(context, MyAssetActivity.class));
    }
    //0芽，造型部位界面
    public void toAssetPartActivity(Context context,String asset_id,String name) {
        Intent intent = new Intent(context, AssetPartActivity.class);
        // asset_id is stored under "assetId" and name under "assetName".
        intent.putExtra("assetId", asset_id);
        intent.putExtra("assetName",name);
        context.startActivity(intent);
    }
    //零芽，素材主页
    public void toAssetDetailActivity(Context context, String id) {
        // The id goes to AssetUnitActivity under the key "partId".
        Intent intent = new Intent(context, AssetUnitActivity.class);
        intent.putExtra("partId", id);
        context.startActivity(intent);
    }
    //0芽，素材上传界面
    public void toAssetUploadActivity(Context context) {
        // Defaults clearFlag to false. Only the two-argument overload can set it to true.
        toAssetUploadActivity(context,false);
    }
    public void toAssetUploadActivity(Context context,boolean isAh) {
        Intent intent = new Intent(context, AssetUploadActivity.class);
        intent.putExtra("clearFlag",isAh);
        context.startActivity(intent);
    }
    //0芽，添加套装界面
    public void toSuitUploadActivity(Context context) {
        context.startActivity(new Intent(context, SuitUploadActivity.class));
    }

    //0芽，品牌列表
    public void toSuitBrandActivity(Context context) {
        context.startActivity(new Intent(context, SuitBrandActivity.class));
    }
    //0芽，授权申请
    public void toBrandApplyActivity(Context context) {
        context.startActivity(new Intent(context, BrandApplyActivity.class));
    }
    //0芽，品牌套装列表
    public void toBrandSuitDetailActivity(Context context, String id) {
        Intent intent = new Intent(context, BrandSuitDetailActivity.class);
        intent.putExtra("brandId", id);
        context.startActivity(intent);
    }
    //0芽，授权套装预览
    public void toSuitDetailActivity(Context context, SuitAssetModel suitModel) {
        Intent intent = new Intent(context, SuitDetailActivity.class);
        // The explicit cast picks the Parcelable overload of putExtra. The receiver must therefore
        // read "suitModel" as a Parcelable.
        intent.putExtra("suitModel", (Parcelable) suitModel);
        context.startActivity(intent);
    }
    //0芽，部件预览页
    public void toPartDetailActivity(Context context, String partName, String categoryId, String categoryName) {
        // The partName, categoryId and categoryName values travel as three separate string extras
        // to CategoryDetailActivity.
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra("partName", partName);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
        context.startActivity(intent);
    }
    //0芽，获取作品记录页面
    public void toCourseCompleteActivity(Context context) {
        context.startActivity(new Intent(context, CourseCompleteActivity.class));
    }
    //0芽，获取我发布的开源
    public void toCourseOpenActivity(Context context) {
        context.startActivity(new Intent(context, CourseOpenActivity.class));
    }

    //积分页
    public void toInfoListActivity(Context context) {
        context.startActivity(new Intent(context, InfoListActivity.class));
    }

    //图片查看大图页
    public void toLargeImageActivity(Context context, ArrayList<String> list, int position) {
        // Passes a null ShareEntity. LargeImageActivity then finds no usable "shareEntity" extra
        // and has to cope with that.
        toLargeImageActivity(context, list, position, null);
    }
    public void toLargeImageActivity(Context context, ArrayList<String> list, int position,ShareEntity shareEntity) {
        Intent intent = new Intent(context, LargeImageActivity.class);
        // An ArrayList is Serializable, so this call stores the URL list through the Serializable
        // overload, not as a string-array-list extra.
        intent.putExtra("list", list);
        intent.putExtra("position", position);
        intent.putExtra("shareEntity", shareEntity);
        context.startActivity(intent);
    }
    //gif查看页
    public void toGifBrowseActivity(Context context, String gifPath, double scale) {
        Intent intent=new Intent(context, GifBrowseActivity.class);
        intent.putExtra("gifPath",gifPath);
        intent.putExtra("gifScale",scale);
        context.startActivity(intent);
    }

    //用户主页
    public void toUserHomePageActivity(Context context, String id) {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra("userId", id);
        context.startActivity(intent);
    }
    /**
     * Same target as the two-argument form, plus a "fromCircle" flag. The shorter form leaves
     * "fromCircle" unset, so the receiver falls back to its own default.
     */
    public void toUserHomePageActivity(Context context,String id, boolean isCircle) {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("fromCircle", isCircle);
        context.startActivity(intent);
    }

    //他的证书
    public void toCertificateActivity(Context context, String id) {
        Intent intent = new Intent(context, CertificateActivity.class);
        intent.putExtra("userId", id);
        context.startActivity(intent);
    }

    //快捷搜索输入页
    public void toSearchActivity(Context context) {
        // The context must really be an Activity, because the next line casts it to call
        // overridePendingTransition(0, 0). Passing 0 for both animations makes the search screen
        // appear without a transition.
        context.startActivity(new Intent(context, SearchActivity.class));
        ((Activity) context).overridePendingTransition(0, 0);
    }
    //获取发布达到等级的证书
    public void toGetCertificateActivity(Context context, int cid) {
        Intent intent = new Intent(context, GetCertificateActivity.class);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }
    //点击查看证书
    public void toLookCertificateActivity(Context context,IntegralModle integralModle) {
        Intent intent = new Intent(context, LookCertificateActivity.class);
        intent.putExtra("integralModle", integralModle);
        context.startActivity(intent);
    }
    //获取优惠券页面
    public void toCouponsActivity(Context context,String order_sn) {
        Intent intent = new Intent(context, CouponsActivity.class);
        intent.putExtra("order_sn",order_sn);
        context.startActivity(intent);
    }
    //作答，审稿
    public void toAuditingActivity(Context context, int coursrId,int task_id) {
        Intent intent = new Intent(context, AuditingActivity.class);
        intent.putExtra("coursrId", coursrId);
        intent.putExtra("taskId", task_id);
        context.startActivity(intent);
    }
    //作答，预览页
    public void toYulanActivity(Context context, int id) {
        Intent intent = new Intent(context, HomeworkYulanActivity.class);
        intent.putExtra("courseId", id);
        context.startActivity(intent);
    }

    //国产教育新闻，更多
    public void toNewsMoreActivity(Context context) {
        // Debounced, so a second tap on the news "more" entry within one second does nothing.
        if (checkDoubleClick()) return;
        context.startActivity(new Intent(context, NewsClassfyListActivity.class));
    }
    //国产教育新闻，列表页
    public void toNewsListActivity(Context context, int id, String title) {
        Intent intent=new Intent(context, NewsListActivity.class);
        intent.putExtra("newsId",id);
        intent.putExtra("newsTitle",title);
        context.startActivity(intent);
    }

    //绑定手机号
    public void toBindPhoneActivity(Context context, ThirdModle model) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        // The third-party login model is wrapped in a ThirdData before it is put into the Intent.
        // BindPhoneActivity reads "thirdData" as that wrapper type, not as ThirdModle.
        intent.putExtra("thirdData", new ThirdData(model));
        context.startActivity(intent);
    }

    //0芽，我的作品点赞收藏列表
    public void toWSCActivity(Context context,int type) {
        Intent intent = new Intent(context, WSCActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    //0芽，微信订单
    public void toMyWechatOrderActivity(Context context) {
        context.startActivity(new Intent(context, MyWechatOrderActivity.class));
    }

    //广告页
    public void toAdvertisingActivity(Context context, List<AdvBannerModel> advBannerList) {
        Intent intent = new Intent(context, AdvertisingActivity.class);
        // A null list is sent as an empty string instead of being serialized. The receiver must
        // treat an empty "advData" as "no banners".
        intent.putExtra("advData", advBannerList == null ? "" : GsonUtils.toJson(advBannerList));
        context.startActivity(intent);
    }

    //申请入口
    public void toSelectAuthenticationActivity(Context context) {
        context.startActivity(new Intent(context, SelectAuthenticationActivity.class));
    }
    //申请
    public void toAuthentionActivity(Context context, int selectId,int status) {
        Intent intent = new Intent(context, AuthentionActivity.class);
        intent.putExtra("selectId", selectId);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    //精选集合
    public void toCourseListActivity(Context context, String courseId) {
        // Debounced. The courseId argument is stored under "categoryId".
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra("categoryId", courseId);
        context.startActivity(intent);
    }
    //课程详情页
    public void toCourseInfoActivity(Context context, String courseId) {
        // Both short overloads delegate here with schoolId defaulting to an empty string and both
        // flags false. The one-argument form passes "" directly; the two-argument form forwards
        // the caller's schoolId.
        toCourseInfoActivity(context, courseId, "", false, false);
    }
    //课程详情页
    public void toCourseInfoActivity(Context context, String courseId, String schoolId) {
        toCourseInfoActivity(context, courseId, schoolId, false, false);
    }
    //课程详情页
    public void toCourseInfoActivity(Context context, String courseId, String schoolId, boolean courseCompleted , boolean head) {
        // The keys do not match the parameter names: schoolId goes out as "seriesId",
        // courseCompleted as "hasIssue" and head as "fromSeries".
        Intent intent = new Intent(context, CourseInfoActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("seriesId", schoolId);
        intent.putExtra("hasIssue", courseCompleted);
        intent.putExtra("fromSeries", head);
        context.startActivity(intent);
    }

    //商品详情页
    public void toProductInfoActivity(Context context, ProductInfoConfig config) {
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, ProductInfoActivity.class);
        intent.putExtra("config", config);
        context.startActivity(intent);
    }

    /**
     * Starts the screen from the Fragment, so the result comes back to that Fragment's
     * onActivityResult under requestCode. Like the other overloads it is skipped inside the
     * debounce window, and then no result is ever delivered.
     */
    public void toProductInfoActivity(Fragment fragment, ProductInfoConfig config, int requestCode) {
        if(checkDoubleClick())return;
        Intent intent = new Intent(fragment.getContext(), ProductInfoActivity.class);
        intent.putExtra("config", config);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Activity form of the for-result launch. The result goes to this Activity's onActivityResult
     * under requestCode.
     */
    public void toProductInfoActivity(Activity context, ProductInfoConfig config, int requestCode) {
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, ProductInfoActivity.class);
        intent.putExtra("config", config);
        context.startActivityForResult(intent, requestCode);
    }

    //提交成功页
    public void toProductSubmitResultActivity(Context context, String productId) {
        Intent intent = new Intent(context, ProductSubmitResultActivity.class);
        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }

    /**
     * The three overloads add "tip" and then "actionStr" step by step. Extras that are not passed
     * are simply absent, so the receiver falls back to its defaults.
     */
    public void toProductSubmitResultActivity(Context context, String productId, String tip) {
        Intent intent = new Intent(context, ProductSubmitResultActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("tip", tip);
        context.startActivity(intent);
    }

    public void toProductSubmitResultActivity(Context context, String productId, String tip, String actionStr) {
        Intent intent = new Intent(context, ProductSubmitResultActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("tip", tip);
        intent.putExtra("actionStr", actionStr);
        context.startActivity(intent);
    }

    //源码详情界面
    public void toSourceCodeInfoActivity(Context context, String productId) {
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, SourceCodeInfoActivity.class);
        // The productId argument is stored under "courseId".
        intent.putExtra("courseId", productId);
        context.startActivity(intent);
    }

    //购买界面
    public void toConfirmOrderActivity(Context context, String courseId) {
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    //关注，粉丝，赞过
    public void toFocusFansActivity(Context context, int from,String userId) {
        Intent intent = new Intent(context, FocusFansActivity.class);
        intent.putExtra("type",from);
        intent.putExtra("userId",userId);
        context.startActivity(intent);
    }

    //选项卡，我的收藏，收藏的课程
    public void toCollectedCourseActivity(Context context) {
        // Records a click under "mine_shoucang" before the launch, in the same pattern as
        // toMyAssetActivity.
        TrackHelper.INSTANCE.clickEventTrack("mine_shoucang","收藏的课程");
        context.startActivity(new Intent(context, CollectedCourseActivity.class));
    }

    //视频播放页
    public void toVideoPlayerActivity(Context context, String videoPath){
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("videoPath", videoPath);
        context.startActivity(intent);
    }

    //视频播放页
    public void toVideoPlayerActivity(Context context, String videoPath, boolean courseVideo){
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("isCourse", courseVideo);
        context.startActivity(intent);
    }

    //视频播放页
    public void toVideoPlayerActivity(Context context, String videoPath, String seriesId, ShareEntity shareEntity){
        // seriesId is stored under "videoSuffix", not under a series key.
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoSuffix", seriesId);
        intent.putExtra("shareEntity", shareEntity);
        context.startActivity(intent);
    }

    //视频播放页
    public void toVideoPlayerActivity(Context context, String videoPath, String seriesId, ShareEntity shareEntity, boolean courseVideo){
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoSuffix", seriesId);
        intent.putExtra("shareEntity", shareEntity);
        intent.putExtra("isCourse", courseVideo);
        context.startActivity(intent);
    }

    //查看举报选项
    public void toReportOptionActivity(Context context, String courseId){
        Intent intent = new Intent(context, ReportOptionActivity.class);
        intent.putExtra("productId", courseId);
        context.startActivity(intent);
    }

    //提交举报
    public void toReportSubmitActivity(Context context, String productId, String optionId, boolean pirate){
        // optionId goes out as "reportOption" and the pirate flag as "isPlagiarize".
        Intent intent = new Intent(context, ReportSubmitActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("reportOption", optionId);
        intent.putExtra("isPlagiarize", pirate);
        context.startActivity(intent);
    }

    //比赛详情页
    public void toContestInfoActivity(Context context, String contestId){
        Intent intent = new Intent(context, ContestInfoActivity.class);
        intent.putExtra("contestId", contestId);
        context.startActivity(intent);
    }

    //新版比赛详情页
    public void toNewContestInfoActivity(Context context, String contestId){
        Intent intent = new Intent(context, NewContestInfoActivity.class);
        intent.putExtra("contestId", contestId);
        context.startActivity(intent);
    }

    //比赛任务详情页
    public void toContestTaskInfoActivity(Context context, String taskId){
        Intent intent = new Intent(context, ContestTaskInfoActivity.class);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }

    //比赛任务浏览页
    public void toContestBrowseActivity(Context context, int page, int position, List<ContestTaskModel> list, ContestInfoModel contestInfoModel){
        Intent intent = new Intent(context, ContestBrowseActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("position", position);
        // The task list is not put into the Intent. It is written as JSON to the app preference
        // through AppContext, so ContestBrowseActivity has to read it from there. Only page,
        // position and contestInfo travel as extras.
        AppContext.getInstance().getAppPref().saveContestBrowseDate(GsonUtils.toJson(list));
        intent.putExtra("contestInfo", contestInfoModel);
        context.startActivity(intent);
    }

    //系列课详情页
    public void toCourseSeriesActivity(Context context, String id){
        // Defaults type to 0 and fromPart to false. Because the three-argument form also
        // delegates, all series launches pass through the debounced method.
        toCourseSeriesActivity(context, id, 0,false);
    }
    //系列课详情页
    public void toCourseSeriesActivity(Context context, String id, int type){
        toCourseSeriesActivity(context, id, type,false);
    }
    public void toCourseSeriesActivity(Context context, String id, int type, boolean fromPart){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, CourseSeriesActivity.class);
        // The fromPart flag is sent as "part" and type as "index".
        intent.putExtra("part", fromPart);
        intent.putExtra("index", type);
        intent.putExtra("seriesId", id);
        context.startActivity(intent);
    }
    //教育版课程详情页
    public void toEducCourseActivity(Context context, String seriesId){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, EducCourseActivity.class);
        // seriesId is stored under "educId".
        intent.putExtra("educId", seriesId);
        context.startActivity(intent);
    }

    //系列课list页
    public void toCourseSeriesListActivity(Context context, String categoryId){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, CourseSeriesListActivity.class);
        // The categoryId value is sent under the key "title". The same happens in
        // toPartSeriesListActivity.
        intent.putExtra("title", categoryId);
        context.startActivity(intent);
    }


    //部件列表页
    public void toPartSeriesListActivity(Context context, String categoryId){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, PartSeriesListActivity.class);
        intent.putExtra("title", categoryId);
        context.startActivity(intent);
    }

    //优课详情页
    public void toPremiumInfoActivity(Context context, String seriesId){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, PremiumInfoActivity.class);
        intent.putExtra("courseId", seriesId);
        context.startActivity(intent);
    }

    //优课课程规划
    public void toPremiumPlanActivity(Context context, String premiumId, String courseId){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, PremiumCoursePlanActivity.class);
        // premiumId goes out as "courseId" and courseId as "chapterId", so the two values swap
        // naming on the way in.
        intent.putExtra("courseId", premiumId);
        intent.putExtra("chapterId", courseId);
        context.startActivity(intent);
    }

    //课程商城首页
    public void toShopIndexActivity(Context context){
        if(checkDoubleClick())return;
        context.startActivity(new Intent(context, ShopIndexActivity.class));
    }

    //商城返利首页
    public void toShopRebateActivity(Context context, String pid){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, ShopRebateActivity.class);
        // pid is stored under "channel".
        intent.putExtra("channel", pid);
        context.startActivity(intent);
    }

    //绘本馆
    public void toPictureBookActivity(Context context){
        if(checkDoubleClick())return;
        context.startActivity(new Intent(context, PictureBookActivity.class));
    }
    //活动详情页
    public void toActivityDetailActivity(Context context, String id, int type){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra("activityId", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    //报名列表页
    public void toApplyListActivity(Context context, String id){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, ApplyListActivity.class);
        intent.putExtra("activityId", id);
        context.startActivity(intent);
    }
    //0芽，限制选项页
    public void toRestrictedReleaseActivity(Context context, TkBean tkBean) {
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, RestrictedReleaseActivity.class);
        intent.putExtra("tkBean", tkBean);
        context.startActivity(intent);
    }

    //0芽，完善活动页
    public void toPerfectActivityActivity(Activity context, ReleaseActivityBean activityBean, int type) {
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, PerfectActivityActivity.class);
        intent.putExtra("releaseActivityBean", activityBean);
        // The type argument is used as the request code, so the caller's onActivityResult must
        // match on that value. Within the debounce window no screen opens and no result arrives.
        context.startActivityForResult(intent, type);
    }

    //0芽，提交成功
    public void toReleaseSuccessActivity(Context context) {
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, ReleaseSuccessActivity.class);
        context.startActivity(intent);
    }
    //0芽，签名编辑页
    public void toModifySignatureActivity(Activity context, String sign, int type) {
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, ModifySignatureActivity.class);
        intent.putExtra("signature", sign);
        // Here too, type is the request code, and the current signature is handed over as
        // "signature".
        context.startActivityForResult(intent, type);
    }
    //0芽，修改活动页面
    public void toReleaseActivityActivity(Context context, ActivityDetailBean detailBean) {
        Intent intent = new Intent(context, ReleaseActivityActivity.class);
        // Always sends type 1 together with the detail bean, marking this launch apart from other
        // ways of opening ReleaseActivityActivity.
        intent.putExtra("type",1);
        intent.putExtra("activityDetailBean",detailBean);
        context.startActivity(intent);
    }

    //激活课程
    public void toActivationCourseActivity(Context context, String code){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, ActivationCourseActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    //激活失败
    public void toActivationFailActivity(Context context, String reason){
        Intent intent = new Intent(context, ActivationFailActivity.class);
        // The reason text is stored under "intro".
        intent.putExtra("intro", reason);
        context.startActivity(intent);
    }

    //商品优惠详情
    public void toGoodsDiscountInfoActivity(Context context, String pid){
        Intent intent = new Intent(context, GoodsDiscountInfoActivity.class);
        intent.putExtra("pid", pid);
        context.startActivity(intent);
    }

    //商品详情
    public void toGoodsDetailActivity(Context context, String pid){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("pid", pid);
        context.startActivity(intent);
    }

    //分享赚钱
    public void toShareEarnActivity(Context context, String pid){
        Intent intent = new Intent(context, ShareEarnActivity.class);
        intent.putExtra("pid", pid);
        context.startActivity(intent);
    }

    //酷币明细
    public void toCoolCardValueDetailActivity(Context context, String score){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, CoolCardValueDetailActivity.class);
        intent.putExtra("score", score);
        context.startActivity(intent);
    }

    //去核销
    public void toWriteOffSubmitActivity(Context context, RemindModle remindModle){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, WriteOffSubmitActivity.class);
        intent.putExtra("remindModle", remindModle);
        context.startActivity(intent);
    }

    //造型list
    public void toModellingListActivity(Context context, String categoryId, String specialId){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, ModellingListActivity.class);
        // categoryId goes out as "name"; specialId keeps its own key.
        intent.putExtra("name", categoryId);
        intent.putExtra("specialId", specialId);
        context.startActivity(intent);
    }

    //发布动态
    public void toReleaseDynamicsActivity(Context context, String courseId){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, ReleaseDynamicsActivity.class);
        // courseId is stored under "cid", the same key toWorkDynamicsActivity uses for its own
        // target.
        intent.putExtra("cid", courseId);
        context.startActivity(intent);
    }

    //提交作品
    public void toWorkDynamicsActivity(Context context, String courseId){
        if(checkDoubleClick())return;
        Intent intent = new Intent(context, WorkDynamicsActivity.class);
        intent.putExtra("cid", courseId);
        context.startActivity(intent);
    }

    //启动weee编程
    public void toPriveTecIndexActivity(Context context, String gif){
        // Debounced. After launching the screen it asks for the code-project alert with an empty
        // id; the code screen launcher passes a real id to the same request.
        if(checkDoubleClick()) return;
        // This is the MainActivity of the privetec package, not the app's own MainActivity
        // imported above.
        Intent intent = new Intent(context, com.privetec.weeemakeapp.scenes.main.MainActivity.class);
        intent.putExtra("title", gif);
        context.startActivity(intent);

        //获取编程项目提示
        HomeRequestHelper.Companion.getInstance().requestCodeProjectAlert("", baseRestApi -> {
            // The cached alert is only replaced when filterError accepts the response. If building
            // CodeProjectAlertModel throws, the error is printed, setAlertModel is never reached,
            // and whatever WeeePreferences held before stays in place.
            if (ApiHelper.filterError(baseRestApi)) {
                try {
                    WeeePreferences.setAlertModel(new CodeProjectAlertModel(baseRestApi.responseData));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //weee编程
    public void toPriveTecCodeActivity(Context context, String gif, String folderPath){
        // Debounced before any state is touched, so a rejected tap neither swaps the device nor
        // sends a request.
        if(checkDoubleClick()) return;

        // A new WeeeCalneren is created for each accepted launch and passed to
        // CommonUtils.autoDisconnect before being published.
        WeeeCalneren device = new WeeeCalneren();
        CommonUtils.autoDisconnect(device);

        // The device is assigned to the static Weee.selectedRobot before the Intent is sent. That
        // way it is already in place when ControlActivity starts, since the screen gets no device
        // extra.
        Weee.selectedRobot = device;
        Intent intent = new Intent(context, ControlActivity.class);
        // The gif argument is sent as "courseId" and folderPath as "programPath".
        intent.putExtra("courseId", gif);
        intent.putExtra("programPath", folderPath);
        context.startActivity(intent);

        //获取编程项目提示
        HomeRequestHelper.Companion.getInstance().requestCodeProjectAlert(gif, baseRestApi -> {
            // Same caching rule as the index launcher, except that the request carries gif as its
            // id.
            if (ApiHelper.filterError(baseRestApi)) {
                try {
                    WeeePreferences.setAlertModel(new CodeProjectAlertModel(baseRestApi.responseData));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    //通用跳转
    public void startActivity(Context context,Class<? extends Activity> targetClazz) {
        // Plain launch with no extras and no debounce. Any Activity subclass is accepted through
        // the class bound.
        context.startActivity(new Intent(context, targetClazz));
    }
    //通用跳转
    public void startActivity(Context context,Class<? extends Activity> targetClazz, Bundle bundle) {
        // Copies the Bundle entry by entry instead of using putExtras on the whole Bundle, so only
        // the types handled below reach the Intent.
        Intent intent = new Intent(context, targetClazz);
        // A null bundle is allowed and simply gives an Intent with no extras.
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                // Example: a bundle holding id as the String "7", count as the int 3 and rate as a
                // double 2.5 yields an Intent with id and count. Rate is dropped, because only
                // String, Integer and Boolean values are copied.
                Object value = bundle.get(key);
                if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Integer) {
                    // The cast unboxes the Integer so that the int overload of putExtra is chosen.
                    // Receivers therefore read the value with getIntExtra.
                    intent.putExtra(key, (int) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (boolean) value);
                }
            }
        }
        context.startActivity(intent);
    }

    /**
     * Uses a share title of "auto", empty share content and hides the share action. The boolean
     * overload lets the caller choose only whether share is hidden.
     */
    public void startRoutePage(Activity activity, String uri) {
        startRoutePage(activity, uri, "auto", "", true);
    }

    public void startRoutePage(Activity activity, String uri, boolean hideShare) {
        startRoutePage(activity, uri, "auto", "", hideShare);
    }

    /**
     * Chooses one of three outcomes by the form of uri: web links open in ShareWebviewActivity,
     * links that RouteParse claims go to its parser, and anything else goes to the system as an
     * ACTION_VIEW Intent.
     */
    public void startRoutePage(Activity activity, String uri, String shareTitle, String shareContent, boolean hideShare) {
        // A null or empty uri returns without doing anything.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            if (checkDoubleClick()) return;
            ShareWebviewActivity.showWebview(activity, uri, shareTitle, shareContent, hideShare);
        } else if (RouteParse.getInstance().shouldInterceptUrl(uri)) {
            // Links handed over here are neither debounced nor checked further; RouteParse decides
            // what screen, if any, to open.
            RouteParse.getInstance().parseUri(activity, uri);
        } else {
            // Any other scheme goes to whichever app handles it. When no app can take the Intent,
            // startActivity throws.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            } catch (Exception e) {
                // That failure, or any other exception from parsing or launching, is turned into a
                // short toast instead of crashing the caller.
                ToastManager.manager.show("跳转失败");
            }
        }
    }
}
