/*
 * Shows a bottom share popup over an activity's content view, and turns a ShareEntity into a share
 * request sent through the Umeng ShareAction API or through direct ACTION_SEND intents aimed at
 * the com.tencent.mm package. Each popup overload inflates the same layout and wires close and
 * platform buttons that dismiss the popup before acting. Each one also toggles the copy-link,
 * poster and spacer views, then places the window above the hidden bottom strip of the screen. In
 * the entity overloads the platform buttons call share, which picks a media type from getShareType
 * and attaches a callback from getShareListener that shows a toast for the outcome and may report
 * a statistic. The helper has no fields, so each call is independent.
 */
package com.seldeno.jbkk.share;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
import static android.widget.PopupWindow.INPUT_METHOD_NEEDED;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.PosterGalleryModel;
import com.seldeno.jbkk.ui.course.CourseRequestHelper;
import com.seldeno.jbkk.utils.CommonUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;

import gdut.bsx.share2.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    private ShareHelper () {
    }

    /**
     * Returns a new instance on every call rather than a shared one; this makes no difference
     * because the class holds no state.
     */
    public static ShareHelper getInstance (){
        return new ShareHelper();
    }

    /**
     * Passes -1 as actionType, which takes the else branch below and hides the poster button.
     */
    public void showSharePopupWindow(Activity activity, View.OnClickListener listener) {
        showSharePopupWindow(activity, -1, listener);
    }

    /**
     * In this variant the platform buttons do not share anything themselves: they dismiss the
     * popup and forward the clicked view to listener, so the caller must branch on the view id. An
     * actionType of 1 also routes the poster slot through listener, and any other value shows the
     * spacer in its place.
     */
    public void showSharePopupWindow(Activity activity, int actionType, View.OnClickListener listener) {
        View view = View.inflate(activity, R.layout.layout_share_popuwindowd_dialog, null);
        // The window is full-screen so the blank area can catch taps outside the panel, and it is
        // focusable so it takes focus from the activity.
        PopupWindow popupWindow = new PopupWindow(view, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT, true);
        view.findViewById(R.id.blank).setOnClickListener(v -> popupWindow.dismiss());
        view.findViewById(R.id.tv_close).setOnClickListener(v -> popupWindow.dismiss());
        // Dismissing first means the popup is already gone when the listener runs, even if the
        // listener opens another screen.
        view.findViewById(R.id.tv_wx).setOnClickListener(v -> {
            popupWindow.dismiss();
            if (listener != null) listener.onClick(v);
        });
        view.findViewById(R.id.tv_friend).setOnClickListener(v -> {
            popupWindow.dismiss();
            if (listener != null) listener.onClick(v);
        });

        // The poster slot is reused as a save-to-album button with its own top icon, and the
        // spacer that fills an unused slot is hidden.
        if (actionType == 1) {
            view.findViewById(R.id.space).setVisibility(View.GONE);
            TextView tv_poster = view.findViewById(R.id.tv_poster);
            tv_poster.setVisibility(View.VISIBLE);
            tv_poster.setText("保存至相册");
            tv_poster.setCompoundDrawablesWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(activity, R.mipmap.icon_img_save), null, null
            );
            tv_poster.setOnClickListener(v -> {
                popupWindow.dismiss();
                if (listener != null) listener.onClick(v);
            });
        } else {
            view.findViewById(R.id.space).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_poster).setVisibility(View.GONE);
        }

        // Clipping is turned off so the full-screen window may extend past the screen bounds, and
        // a transparent ColorDrawable keeps the area outside the panel see-through.
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // These settings let a keyboard open over the popup and resize it instead of covering it.
        popupWindow.setInputMethodMode(INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE);
        // The visible display frame stops above whatever covers the bottom of the window, so h -
        // rect.bottom is the height of that covered strip and becomes the y offset from
        // Gravity.BOTTOM. For example, a decor height of 2340 and a frame bottom of 2214 give an
        // offset of 126 px, which lifts the panel above the strip.
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int h = activity.getWindow().getDecorView().getHeight();//获得root高度
        popupWindow.showAtLocation(activity.getWindow().getDecorView().<View>findViewById(android.R.id.content),
                Gravity.BOTTOM, 0, h - rect.bottom);
    }

    /**
     * A null entity shows nothing. The two platform buttons share to WEIXIN and WEIXIN_CIRCLE
     * respectively, and listener is passed through to the share callback.
     */
    public void showSharePopupWindow(Activity activity, ShareEntity shareEntity, ShareListener listener) {
        if (shareEntity == null) {
            return;
        }
        View view = View.inflate(activity, R.layout.layout_share_popuwindowd_dialog, null);
        PopupWindow popupWindow = new PopupWindow(view, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT, true);
        view.findViewById(R.id.blank).setOnClickListener(v -> popupWindow.dismiss());
        view.findViewById(R.id.tv_close).setOnClickListener(v -> popupWindow.dismiss());

        view.findViewById(R.id.tv_wx).setOnClickListener(v -> {
            popupWindow.dismiss();
            share(activity, shareEntity, SHARE_MEDIA.WEIXIN, listener);
        });
        view.findViewById(R.id.tv_friend).setOnClickListener(v -> {
            popupWindow.dismiss();
            share(activity, shareEntity, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
        });

        // The copy-link button copies getShareMinUrl, not getShareLink, so an entity that shows
        // this button needs the min URL set even when its share type is link.
        if (shareEntity.isShowCopyLink()) {
            view.findViewById(R.id.space).setVisibility(View.GONE);
            view.findViewById(R.id.tv_link).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_link).setOnClickListener(v -> {
                CommonUtils.setClipboardText(activity, shareEntity.getShareMinUrl());
                ToastManager.manager.show("复制成功");
                popupWindow.dismiss();
            });
        }
        // The spacer stays visible only when neither copy-link nor poster is shown, because either
        // button hides it. The poster button opens the poster screen with the entity's poster
        // action.
        if (shareEntity.hasPosterAction()) {
            view.findViewById(R.id.space).setVisibility(View.GONE);
            view.findViewById(R.id.tv_poster).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_poster).setOnClickListener(v -> {
                JumpActivityManager.getInstance().toPosterShareActivity(activity, shareEntity.getPosterAction());
                popupWindow.dismiss();
            });
        } else {
            if (!shareEntity.isShowCopyLink()) {
                view.findViewById(R.id.space).setVisibility(View.VISIBLE);
            }

        }

        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setInputMethodMode(INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int h = activity.getWindow().getDecorView().getHeight();//获得root高度
        popupWindow.showAtLocation(activity.getWindow().getDecorView().<View>findViewById(android.R.id.content),
                Gravity.BOTTOM, 0, h - rect.bottom);
    }

    /**
     * Works like the previous overload, except that the poster button opens a gallery of the given
     * models. It appears only when the list is non-null and non-empty and a user is logged in;
     * otherwise it is hidden.
     */
    public void showSharePopupWindow(Activity activity, ShareEntity shareEntity, List<PosterGalleryModel> posterGalleryModelList, ShareListener listener) {
        if (shareEntity == null) {
            return;
        }
        View view = View.inflate(activity, R.layout.layout_share_popuwindowd_dialog, null);
        PopupWindow popupWindow = new PopupWindow(view, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT, true);
        view.findViewById(R.id.blank).setOnClickListener(v -> popupWindow.dismiss());
        view.findViewById(R.id.tv_close).setOnClickListener(v -> popupWindow.dismiss());

        view.findViewById(R.id.tv_wx).setOnClickListener(v -> {
            popupWindow.dismiss();
            share(activity, shareEntity, SHARE_MEDIA.WEIXIN, listener);
        });
        view.findViewById(R.id.tv_friend).setOnClickListener(v -> {
            popupWindow.dismiss();
            share(activity, shareEntity, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
        });

        if (shareEntity.isShowCopyLink()) {
            view.findViewById(R.id.space).setVisibility(View.GONE);
            view.findViewById(R.id.tv_link).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_link).setOnClickListener(v -> {
                CommonUtils.setClipboardText(activity, shareEntity.getShareMinUrl());
                ToastManager.manager.show("复制成功");
                popupWindow.dismiss();
            });
        }

        if (posterGalleryModelList != null && !posterGalleryModelList.isEmpty() && AppContext.getInstance().isLogin()) {
            view.findViewById(R.id.space).setVisibility(View.GONE);
            view.findViewById(R.id.tv_poster).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_poster).setOnClickListener(v -> {
                JumpActivityManager.getInstance().toPosterGalleryActivity(activity, posterGalleryModelList);
                popupWindow.dismiss();
            });
        } else {
            // This check keeps the spacer hidden when the copy-link branch above has already
            // replaced it.
            if (!shareEntity.isShowCopyLink()) {
                view.findViewById(R.id.space).setVisibility(View.VISIBLE);
            }
            view.findViewById(R.id.tv_poster).setVisibility(View.GONE);
        }

        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setInputMethodMode(INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int h = activity.getWindow().getDecorView().getHeight();//获得root高度
        popupWindow.showAtLocation(activity.getWindow().getDecorView().<View>findViewById(android.R.id.content),
                Gravity.BOTTOM, 0, h - rect.bottom);
    }

    /**
     * Builds one ShareAction for the entity's share type and sends it to platform; shareEntity
     * must be non-null. If the type matches no branch, or an image share has neither an image nor
     * an image file, shareAction stays null and nothing is sent, so no toast appears and listener
     * is not called.
     */
    public void share(Activity activity, ShareEntity shareEntity, SHARE_MEDIA platform, ShareListener listener) {
        ShareAction shareAction = null;
        if (shareEntity.getShareType() == ShareEnum.text) {
            shareAction = new ShareAction(activity)
                    .withText(shareEntity.getShareText());
        } else if (shareEntity.getShareType() == ShareEnum.image) {

            // getShareImage takes precedence over getShareImageFile, and the same source is used
            // for both the full image and its thumbnail.
            if (shareEntity.getShareImage() != null) {
                UMImage image = new UMImage(activity, shareEntity.getShareImage());
                UMImage thumimage = new UMImage(activity, shareEntity.getShareImage());
                image.setThumb(thumimage);
                shareAction = new ShareAction(activity)
                        .withMedia(image);
            } else if (shareEntity.getShareImageFile() != null) {
                UMImage image = new UMImage(activity, shareEntity.getShareImageFile());
                UMImage thumimage = new UMImage(activity, shareEntity.getShareImageFile());
                image.setThumb(thumimage);
                shareAction = new ShareAction(activity)
                        .withMedia(image);
            }
        } else if (shareEntity.getShareType() == ShareEnum.link) {
            // Link shares fall back to the app name when the title is empty, to a fixed
            // description when the intro is empty, and to the login_logo mipmap when the icon URL
            // is empty.
            UMWeb web = new UMWeb(shareEntity.getShareLink());
            if (!TextUtils.isEmpty(shareEntity.getShareTitle())) {
                web.setTitle(shareEntity.getShareTitle());       //标题
            } else {
                web.setTitle(activity.getString(R.string.app_name));       //标题
            }
            if (!TextUtils.isEmpty(shareEntity.getShareIntro())) {
                // Descriptions are cut to their first 50 characters. An 80-character intro keeps
                // characters 0 to 49, while a 30-character intro passes through unchanged.
                web.setDescription(shareEntity.getShareIntro().length() > 50 ? shareEntity.getShareIntro().substring(0, 50) : shareEntity.getShareIntro());
            } else {
                web.setDescription("乐创宝盒秉承STEAM教育理念，践行亲职教育，为用户提供2-12岁创造力培养服务");
            }
            if (!TextUtils.isEmpty(shareEntity.getShareLinkIcon())) {
                UMImage image = new UMImage(activity, shareEntity.getShareLinkIcon());
                web.setThumb(image);  //缩略图
            } else {
                UMImage image = new UMImage(activity, R.mipmap.login_logo);
                web.setThumb(image);  //缩略图
            }
            shareAction = new ShareAction(activity).withMedia(web);

        } else if (shareEntity.getShareType() == ShareEnum.video) {
            // Video fields are passed on as they are, with no fallback for an empty title,
            // description or thumbnail.
            UMVideo umVideo = new UMVideo(shareEntity.getShareVideo());
            //标题
            umVideo.setTitle(shareEntity.getShareVideoTitle());

            // 描述
            umVideo.setDescription(shareEntity.getShareVideoDesc());

            //缩略图
            UMImage thumb = new UMImage(activity, shareEntity.getShareVideoThumb());
            umVideo.setThumb(thumb);
            shareAction = new ShareAction(activity).withMedia(umVideo);
        } else if (shareEntity.getShareType() == ShareEnum.min) {
            // A min share becomes a UMMin card only on WEIXIN. Every other platform, including
            // WEIXIN_CIRCLE, gets a UMWeb page built from the same min fields with the same
            // fallbacks and 50-character cut as the link branch.
            if (platform == SHARE_MEDIA.WEIXIN) {
                UMMin umMin = new UMMin(shareEntity.getShareMinUrl());
                // 兼容低版本的网页链接
                //缩略图
                if (!TextUtils.isEmpty(shareEntity.getShareMinImageThumb())) {
                    umMin.setThumb(new UMImage(activity, shareEntity.getShareMinImageThumb()));
                } else {
                    umMin.setThumb(new UMImage(activity, R.mipmap.login_logo));
                }

                // 标题
                if (!TextUtils.isEmpty(shareEntity.getShareMinTitle())) {
                    umMin.setTitle(shareEntity.getShareMinTitle());
                } else {
                    umMin.setTitle(activity.getString(R.string.app_name));       //标题
                }
                // 描述
                if (!TextUtils.isEmpty(shareEntity.getShareMinDesc())) {
                    umMin.setDescription(shareEntity.getShareMinDesc().length() > 50 ? shareEntity.getShareMinDesc().substring(0, 50) : shareEntity.getShareMinDesc());
                } else {
                    umMin.setDescription("乐创宝盒秉承STEAM教育理念，践行亲职教育，为用户提供2-12岁创造力培养服务");
                }
                // 小程序页面路径
                umMin.setPath(shareEntity.getShareMinPath());
                // 小程序原始id,在微信平台查询
                umMin.setUserName(shareEntity.getShareMinUserName());
                // The path and user name are set without any fallback, so empty values reach the
                // SDK unchanged.
                shareAction = new ShareAction(activity).withMedia(umMin);
            } else {
                UMWeb web = new UMWeb(shareEntity.getShareMinUrl());
                if (!TextUtils.isEmpty(shareEntity.getShareMinTitle())) {
                    web.setTitle(shareEntity.getShareMinTitle());       //标题
                } else {
                    web.setTitle(activity.getString(R.string.app_name));       //标题
                }
                if (!TextUtils.isEmpty(shareEntity.getShareMinDesc())) {
                    web.setDescription(shareEntity.getShareMinDesc().length() > 50 ? shareEntity.getShareMinDesc().substring(0, 50) : shareEntity.getShareMinDesc());
                } else {
                    web.setDescription("乐创宝盒秉承STEAM教育理念，践行亲职教育，为用户提供2-12岁创造力培养服务");
                }
                if (!TextUtils.isEmpty(shareEntity.getShareMinImageThumb())) {
                    UMImage image = new UMImage(activity, shareEntity.getShareMinImageThumb());
                    web.setThumb(image);  //缩略图
                } else {
                    UMImage image = new UMImage(activity, R.mipmap.login_logo);
                    web.setThumb(image);  //缩略图
                }
                shareAction = new ShareAction(activity).withMedia(web);
            }
        }

        // A new callback is made for each share so that it can close over this entity and listener
        // for success handling and statistics.
        if (shareAction != null) {
            shareAction.setPlatform(platform).setCallback(getShareListener(activity, shareEntity, listener))
                    .share();
        }

    }

    /**
     * Sends one video file straight to a fixed activity in com.tencent.mm, bypassing the share
     * SDK, its callback and any statistics. FileUtil.getFileUri turns the file into the URI placed
     * in EXTRA_STREAM. A requestCode of -1 starts the activity without expecting a result; any
     * other value comes back to the activity's onActivityResult.
     */
    public void nativeShareVideo(Activity activity, File file, int requestCode) {
        Intent shareIntent = new Intent();
        //1.设置分享行为
        shareIntent.setAction(Intent.ACTION_SEND);
        //2.设置分享内容格式的类型
        shareIntent.setType("video/*");
        //3.设置分享的内容
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtil.getFileUri(activity, "video/*", file));
        shareIntent.setPackage("com.tencent.mm");
        shareIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // resolveActivity returns null when no matching activity is installed, and in that case a
        // failure toast is shown instead of starting anything.
        if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {

            if (requestCode != -1) {
                activity.startActivityForResult(shareIntent, requestCode);
            } else {
                activity.startActivity(shareIntent);
            }
        } else {
            ToastManager.manager.show("分享失败，无法找到正确的平台");
        }
    }

    /**
     * Uses the same target and requestCode rule as nativeShareVideo, but converts each file to a
     * URI and sends them all together with ACTION_SEND_MULTIPLE. An empty list still sends an
     * intent, with an empty stream list.
     */
    public void nativeShareMultipleImage(Activity activity, List<File> filePaths, int requestCode) {
        ArrayList<Uri> files = new ArrayList<>();
        for (File file : filePaths) {
            Uri imageUri = FileUtil.getFileUri(activity,
                    "image/*",
                    file);
            files.add(imageUri);
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        shareIntent.setPackage("com.tencent.mm");

        shareIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {

            if (requestCode != -1) {
                activity.startActivityForResult(shareIntent, requestCode);
            } else {
                activity.startActivity(shareIntent);
            }
        } else {
            ToastManager.manager.show("分享失败，无法找到正确的平台");
        }
    }

    /**
     * Reports a completed share through CourseRequestHelper, using the target and type that
     * onResult takes from the entity.
     */
    public void shareStatistics(String target, String type) {
        CourseRequestHelper.getInstance().requestShareStatistics(target, type, baseRestApi -> {
        });
    }

    /**
     * Adapts the SDK callback: onStart does nothing, success and cancel each show a toast, and
     * errors are mapped to toasts according to their message.
     */
    private UMShareListener getShareListener(Activity activity, ShareEntity shareEntity, ShareListener listener) {
        return new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastManager.manager.show("分享成功");
                if (listener != null) {
                    listener.onShareSuccess();
                }
                // A statistic is sent only when a type is set and the activity is a BaseActivity
                // whose isDestroy flag is false. Shares started from any other activity, or
                // finishing after the activity was destroyed, are therefore not reported.
                if (shareEntity.getStatisticsType() != null && !shareEntity.getStatisticsType().isEmpty() && activity instanceof BaseActivity && !((BaseActivity) activity).isDestroy) {
                    shareStatistics(shareEntity.getStatisticsTarget(), shareEntity.getStatisticsType());
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // An empty message gives a generic failure toast. A message containing "2008"
                // gives an install-the-app toast chosen by platform: one for the three WEIXIN
                // variants, one for QQ, and a generic one otherwise. Any other message gives a
                // retry toast.
                String message = t.getMessage();
                if (TextUtils.isEmpty(message)) {
                    ToastManager.manager.show("分享失败");
                    return;
                }
                if (message.contains("2008")) {
                    if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_FAVORITE || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        ToastManager.manager.show("请先下载安装微信APP");
                    } else if (platform == SHARE_MEDIA.QQ) {
                        ToastManager.manager.show("请先下载安装QQ客户端");
                    } else {
                        ToastManager.manager.show("分享失败, 没有安装应用");
                    }
                } else {
                    ToastManager.manager.show("分享失败, 请稍后重试");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastManager.manager.show("取消分享");
            }
        };
    }

    /**
     * Implemented by callers that want to know when a share succeeded; onResult calls it after the
     * success toast, and it is never called on error or cancel.
     */
    public interface ShareListener {

        void onShareSuccess();

    }
}
