/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent under "list",
 * opening at "position". Each page is a fragment from LargeImgPagerAdapter, which gets this
 * activity as its callback so that pages can close it or open the long-press share menu. Tapping
 * save starts a fresh background thread running networkTask. That task downloads the current
 * page's image, writes it as a JPEG under external storage and registers it with MediaStore. The
 * outcome returns through a per-thread flag and a Handler message to the UI thread, which hides
 * the loading view and shows a toast.
 */
package com.seldeno.jbkk.largeimages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BarUtils;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.share.ShareEntity;
import com.seldeno.jbkk.share.ShareHelper;
import com.seldeno.jbkk.utils.FileDownloadHelper;
import com.seldeno.jbkk.utils.NotifyFinishInterface;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import kotlin.Unit;

public class LargeImageActivity extends BaseActivity implements NotifyFinishInterface {

    private TextView title;
    private TextView tv_page;
    private TextView tv_save;
    private ViewPager mViewPager;
    private int position;
    private ArrayList<String> arrayList;
    private ImageView zhuce_back_tv;
    private LargeImgPagerAdapter mAdapter;
    private ShareEntity shareEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, and again in finish(), to suppress the default enter and
        // exit animations.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        BarUtils.setStatusBarColor(this, Color.BLACK);
        BarUtils.setStatusBarLightMode(this, false);

        setContentView(R.layout.largeimage_activity);
        // FLAG_SECURE blocks screenshots and display of this window on non-secure screens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The list is required: initView and the page listener call size() on it without a null
        // check.
        arrayList = getIntent().getStringArrayListExtra("list");
        position = getIntent().getIntExtra("position", 0);
        // Optional; when it is absent, long-press sharing is disabled.
        shareEntity = (ShareEntity) getIntent().getSerializableExtra("shareEntity");
        initView();
        initPagerView(arrayList);
        thread = new Thread(networkTask);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        tv_page = (TextView) findViewById(R.id.tv_page);
        tv_save = (TextView) findViewById(R.id.tv_save);

        mViewPager = (ViewPager) findViewById(R.id.detail_view);

        zhuce_back_tv = (ImageView) findViewById(R.id.zhuce_back_tv);
        title.setText("图片浏览");
        // With one image the counter is hidden; otherwise it shows the 1-based position over the
        // total, e.g. index 2 of 5 reads "3/5".
        if (arrayList.size() == 1) {
            tv_page.setVisibility(View.GONE);
        } else {
            tv_page.setVisibility(View.VISIBLE);
        }
        tv_page.setText((position + 1) + "/" + arrayList.size());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                if (mViewPager != null) {
                    mViewPager.invalidate();
                }
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps position on the visible page, which is the index networkTask later reads
                // when saving.
                position = arg0;
                tv_page.setText((position + 1) + "/" + arrayList.size());
            }
        });
        zhuce_back_tv.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    public void initPagerView(ArrayList<String> imgPathList) {
        mAdapter = new LargeImgPagerAdapter(imgPathList, this, this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(position);
        // Puts a 20 px gap between neighbouring pages while swiping.
        mViewPager.setPageMargin(20);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuce_back_tv:
                finish();
                break;
            case R.id.tv_save:
                // The loading view shown here is hidden only by the handler's completion message.
                showLoading();
                // 线程只能启动一次，每次保存新建一个
                thread = new Thread(networkTask);
                thread.start();
                break;
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // Sharing is offered only when the launching intent supplied a shareEntity. Its statistics
        // target and type are copied onto a new image entity built from the long-pressed page's
        // URL.
        if (shareEntity != null) {
            ShareHelper.getInstance().showSharePopupWindow(this, 1, v -> {
                String url = arrayList.get(position);
                ShareEntity entity = ShareEntity.createImageEntity(url);
                entity.setStatisticsTarget(shareEntity.getStatisticsTarget());
                entity.setStatisticsType(shareEntity.getStatisticsType());
                switch (v.getId()) {
                    case R.id.tv_wx: //分享微信
                        ShareHelper.getInstance().share(this, entity, SHARE_MEDIA.WEIXIN, null);
                        break;
                    case R.id.tv_friend: {//分享微信朋友圈
                        ShareHelper.getInstance().share(this, entity, SHARE_MEDIA.WEIXIN_CIRCLE, null);
                        break;
                    }
                    // Downloads the image through FileDownloadHelper with a jpg extension and
                    // shows a success toast from its callback.
                    case R.id.tv_poster: {
                        FileDownloadHelper helper = new FileDownloadHelper();
                        helper.downloadFile(LargeImageActivity.this, url, "jpg", (s) -> {
                            ToastManager.manager.show("成功保存至相册");
                            return Unit.INSTANCE;
                        });
                    }
                    break;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume; on KitKat and later it makes the status and navigation bars
        // translucent.
        initState();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // With handler cleared, networkTask drops its result if a save finishes after the
            // activity is destroyed.
            handler = null;
        }
    }

    private void initState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void finishActivity() {
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            // Runs off the UI thread and reads position when the thread runs, so it saves
            // whichever page is current at that moment.
            getBitmap(mContext, arrayList.get(position));

            Message msg = new Message();
            Bundle data = new Bundle();
            // The flag is a ThreadLocal set by getBitmap and savePic2Phone on this same thread.
            // True maps to 1 and false or unset to 2, and remove() clears it before the thread
            // ends.
            data.putInt("value", Boolean.TRUE.equals(saveSucceeded.get()) ? 1 : 2);
            saveSucceeded.remove();
            msg.setData(data);
            // Copied to a local so that onDestroy nulling the field cannot slip in between the
            // null check and sendMessage.
            Handler currentHandler = handler;
            if (currentHandler != null) {
                currentHandler.sendMessage(msg);
            }
        }
    };
    private Thread thread;
    /**
     * Held per thread, so overlapping saves on separate threads cannot overwrite each other's
     * outcome; it becomes true only when JPEG compression reports success.
     */
    private final ThreadLocal<Boolean> saveSucceeded = new ThreadLocal<>();
    /**
     * Created during construction on the UI thread with no explicit Looper, so it binds to that
     * thread's looper and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Values other than 1 or 2 are ignored and leave the loading view showing.
            int vaule = msg.getData().getInt("value");
            if (vaule == 1) {
                hideLoading();
                ToastManager.manager.show("图片保存成功");
            } else if (vaule == 2) {
                hideLoading();
                ToastManager.manager.show("图片保存失败");
            }
        }
    };

    /**
     * 下载图片并保存到相册
     */
    public void getBitmap(final Context context, final String path) {
        HttpURLConnection urlConnection = null;
        // Starts as failure, so a non-200 reply, an undecodable body or an exception each end up
        // reported as failure.
        saveSucceeded.set(false);
        try {
            URL url = new URL(path);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5000 ms; a timeout surfaces as an IOException
            // handled below.
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                if (bmp != null) {
                    savePic2Phone(context, bmp);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Released in finally so the connection is closed whether the download succeeded
                // or threw.
                urlConnection.disconnect();
            }
        }
    }

    /**
     * 保存图片到本地sdcard/jbkk目录并插入系统图库.
     *
     * @param context 上下文
     * @param bmp     获取到要保存的bitmap
     */
    private void savePic2Phone(final Context context, final Bitmap bmp) {
        // Writes to a "jbkk" folder at the external storage root, creating it with mkdir if it is
        // missing; the file name is the current millisecond time plus ".jpg".
        final File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "jbkk");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        String picName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(mediaStorageDir, picName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG quality. The flag takes compress's return value, and
            // a throw while opening, flushing or closing the stream leaves it false.
            boolean compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            saveSucceeded.set(compressed);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        try {
            // Runs even if writing the file failed, and its outcome does not change the reported
            // result.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), picName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //显示在图库中
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }
}
