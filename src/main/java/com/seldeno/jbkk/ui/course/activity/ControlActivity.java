/*
 * Runs a robot control screen that combines manual controls (a joystick, a gear strip, up/down
 * buttons, piano keys, tunes and mode popups) with a block-code workspace shown in a WebView and
 * driven through WebViewHandler. onCreate reads the courseId and programPath extras, sets the user
 * type and the working mode, and wires every control. For Calneren robots opened with a course, it
 * then either downloads the course source or restores the workspace cached at Weee.productPath,
 * which onBackPressed writes back. The joystick only records a direction in curDirection; a
 * Handler runnable resends the matching Bluetooth command every 80 ms until onDestroy removes it.
 * Bytes received through SwiftBluetoothListener go to the WebView handler, the obstacle popup and
 * the speech recognizer, and connection events swap the Bluetooth icon.
 */
package com.seldeno.jbkk.ui.course.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.permissions.RxPermissions;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.oss.OSSService;
import com.seldeno.jbkk.api.oss.OSSUploadInfo;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.modle.InstructModel;
import com.seldeno.jbkk.modle.UserModel;
import com.seldeno.jbkk.ui.home.HomeRequestHelper;
import com.seldeno.jbkk.utils.CommonUtils;
import com.seldeno.jbkk.utils.FileDownloadHelper;
import com.seldeno.jbkk.widget.Tip2Dialog;
import com.seldeno.jbkk.widget.code.CodeProjectCalnerenView;
import com.privetec.weeemakeapp.databinding.ActivityWeeebotIndexBinding;
import com.privetec.weeemakeapp.scenes.PriveTecActivity;
import com.privetec.weeemakeapp.scenes.common.MyOnSubscribe;
import com.privetec.weeemakeapp.scenes.common.WebViewActivity;
import com.privetec.weeemakeapp.scenes.connection.BluetoothActivity;
import com.privetec.weeemakeapp.scenes.connection.WeeePreferences;
import com.privetec.weeemakeapp.scenes.control.ControlService;
import com.privetec.weeemakeapp.scenes.control.GearAdapter;
import com.privetec.weeemakeapp.scenes.control.SprintActivity;
import com.privetec.weeemakeapp.scenes.control.UIController;
import com.privetec.weeemakeapp.scenes.control.UpDownService;
import com.privetec.weeemakeapp.scenes.control.WebViewHandler;
import com.privetec.weeemakeapp.scenes.main.model.CodeProjectAlertModel;
import com.privetec.weeemakeapp.scenes.matrix.MatrixActivity;
import com.privetec.weeemakeapp.scenes.view.CodeAlertDialog;
import com.privetec.weeemakeapp.scenes.view.CodeProjectListView;
import com.privetec.weeemakeapp.scenes.view.LightPopWindow;
import com.privetec.weeemakeapp.scenes.view.ModeSelectorListener;
import com.privetec.weeemakeapp.scenes.view.ModeSelectorManueView;
import com.privetec.weeemakeapp.scenes.view.ModeSelectorPopupWindow;
import com.privetec.weeemakeapp.scenes.view.ModeType;
import com.privetec.weeemakeapp.scenes.view.ObstaclePopupWindow;
import com.privetec.weeemakeapp.scenes.view.RockerView;
import com.privetec.weeemakeapp.scenes.view.VoicePopwindow;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.bluetooth.model.Peripheral;
import com.privetec.weeemakeapp.services.bluetooth.util.SwiftBluetoothListener;
import com.privetec.weeemakeapp.services.database.CodeProject;
import com.privetec.weeemakeapp.services.database.CodeProjectHelper;
import com.privetec.weeemakeapp.services.iflytek.WeeeSpeechRecognizer;
import com.privetec.weeemakeapp.services.url.WeeeURL;
import com.privetec.weeemakeapp.services.weee.CommandCode;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeCalneren;
import com.privetec.weeemakeapp.services.weee.model.WeeeSmart;
import com.privetec.weeemakeapp.services.weee.model.WeeeTwelveInOne;
import com.privetec.weeemakeapp.services.weee.queue.MusicPitch;
import com.privetec.weeemakeapp.services.weee.queue.QueueCommandState;
import com.privetec.weeemakeapp.utils.ContextUtil;
import com.privetec.weeemakeapp.utils.LogUtil;
import com.privetec.weeemakeapp.utils.PathUtils;

import foundation.LoadingHandler;
import foundation.util.DeviceUtils;
import foundation.util.JSONUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * 机器人控制(积木编程)
 */
public class ControlActivity extends PriveTecActivity implements View.OnClickListener, SwiftBluetoothListener, ModeSelectorListener {

    /**
     * Data binding for activity_weeebot_index, set in onCreate and used by every handler. Its
     * variables (onClick, robotType, userType, controlType) switch which controls the layout
     * shows.
     */
    private ActivityWeeebotIndexBinding binding;

    /**
     * Created lazily by showCodeAlert and then reused; dismissPopupWindows closes it when it
     * exists.
     */
    private CodeAlertDialog codeAlertDialog;
    /**
     * Created only when btn_select is tapped, so onSelectMode must allow it to be null when the
     * side menu triggers the mode change.
     */
    private ModeSelectorPopupWindow modeSelectorPopupWindow;
    /**
     * Each of these popups is passed back into its UIController show method and replaced by the
     * instance that method returns, so they stay null until first opened.
     */
    private LightPopWindow lightPopWindow;
    private VoicePopwindow voicePopwindow;
    private ObstaclePopupWindow obstaclePopupWindow;

    /**
     * Defaults to 1 until setupRobotType copies the selected robot's type; it is forwarded to
     * SprintActivity as BOT_TYPE.
     */
    private int robotType = 1;

    /**
     * Written by the joystick listener and read by the 80 ms runnable. DIRECTION_CENTER makes the
     * runnable send nothing, so resetting to it in onFinish stops the motion commands.
     */
    private RockerView.Direction curDirection = RockerView.Direction.DIRECTION_CENTER;

    // 定时侦听器
    Handler mHandler = new Handler();

    /**
     * Created once in setupSpeechPressed; also fed raw Bluetooth data in onReceived.
     */
    WeeeSpeechRecognizer speechRecognizer; // 语音识别
    WebViewHandler webViewHandler; // Blockly

    /**
     * Changed only through setupMode. btn_start reads it to choose between the obstacle and
     * line-follow commands, and onWindowFocusChanged reads it to decide whether to show the code
     * alert.
     */
    private ModeType curMode = ModeType.manual; // 当前工作模式

    /**
     * Plays tunes and single pitches, and holds the gear list and the selected gear used by the
     * gear strip.
     */
    private ControlService service = new ControlService(); // 控制service

    /**
     * Sends up/down commands while a button is held; onDestroy releases it.
     */
    private UpDownService upDownService = new UpDownService();

    /**
     * Lets the code alert appear automatically at most once, on the first window focus in code
     * mode. Restoring a cached course workspace clears it early so the alert is skipped.
     */
    private Boolean isFirst = true;

    /**
     * An empty value means no course. In that case the course download, the cache restore, the
     * save on back and the non-guest user type are all skipped.
     */
    private String courseId = ""; // 课程ID

    /**
     * When non-empty, requestInstruct downloads this source directly instead of first asking the
     * server for the course's project detail.
     */
    private String programPath = ""; // 网络源码地址

    /**
     * Shown while a project file is uploaded and hidden in the upload callback.
     */
    private LoadingHandler loading = new LoadingHandler(this);

    /**
     * Side drawer with the mode menu. initMenu assigns these fields, and initEvent depends on
     * them.
     */
    private RelativeLayout layout_menu;
    private DrawerLayout layout_main;
    private ModeSelectorManueView modeSelectorManueView;
    private ActionBarDrawerToggle drawerbar;

    /**
     * Both project views are recreated on every tap of btn_open; only one of them is used, chosen
     * by Weee.isCalnerenBot().
     */
    private CodeProjectListView codeProjectListView;
    CodeProjectCalnerenView codeProjectCalnerenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the layout through data binding. binding.setOnClick(this) routes the layout's
        // click bindings to onClick below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_weeebot_index);
        binding.setOnClick(this);

        // setupTitle depends on Weee.selectedRobot and isOnlyCode, so the robot must be chosen
        // before this screen opens; without one, the titles are left unchanged.
        setupTitle();
        UIController.setButtonClickedStyle(binding);

        // courseId must be read before setUserType and the Calneren course check below, since both
        // treat an empty courseId as "no course". Without extras it stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            courseId = bundle.getString("courseId", "");
            programPath = bundle.getString("programPath", "");
        } else {
            courseId = "";
        }

        // 控制页面类型
        setUserType();

        // 仅支持编程模式的机器人
        if (isOnlyCode()) {
            // Robots limited to coding start in code mode. This has to happen before setupMode and
            // initMenu, which read curMode and isOnlyCode.
            curMode = ModeType.code;
        }

        // Pushes the mode type into the binding so the layout shows the matching controls.
        setupMode(curMode);
        setupRobotType();

        // Also starts the 80 ms command loop that runs until onDestroy.
        setupRocker();
        setupPianoKeys();
        // Asks for RECORD_AUDIO, which speech control needs; the result is only logged, and the
        // button is wired either way.
        requestRxPermissions();
        setupSpeechPressed();
        setupGearView();
        setupBluetoothButton();

        // 上下按钮
        setupUpDownButtons();

        // Blockly PBL
        webViewHandler = new WebViewHandler(this, binding.webView);
        // The WebViewHandler must exist before these handlers run and before the course restore
        // below. Each handler lets only one click per second through.
        RxAndroidClickUpload();
        RxAndroidClickLayWeeebotLight();
        RxAndroidClickDel();
        RxAndroidClickOpen();
        RxAndroidClickSave();
        RxAndroidClickBtnHome();
        RxAndroidClickBtnQuestion();
        RxAndroidClickLayWeeebotSmile();
        RxAndroidClickBtnBluetooth();

        // Runs after the mode is settled, because it shows or hides the back and mode buttons and
        // locks the drawer based on isOnlyCode.
        initMenu();

        // Calneren 显示教程
        if (Weee.isCalnerenBot() && !TextUtils.isEmpty(courseId)) {
            // Without a cache, the course source is fetched, and isFirst stays true so the code
            // alert appears on first focus.
            if (!Weee.hasControlCache()) {
                // 请求数据
                requestInstruct();
            } else {
                // Clearing isFirst here keeps the code alert from covering a restored workspace.
                isFirst = false;
                // 展示缓存数据
                if (FileUtils.isFileExists(Weee.productPath)) {
                    webViewHandler.load(new File(Weee.productPath));
                    if (Weee.selectedRobot != null && !TextUtils.isEmpty(Weee.productFlag)) {
                        // Looks through the robot's locally saved projects for the one whose file
                        // path equals productFlag. If there are several matches, the last one
                        // wins, and updateProject ties the loaded workspace to it so later saves
                        // target that project.
                        CodeProjectHelper.queryAll(this, Weee.selectedRobot.rId(), localProjects -> {
                            CodeProject currentProject = null;
                            for (CodeProject codeProject : localProjects) {
                                if (Weee.productFlag.equals(codeProject.getFilePath())) {
                                    currentProject = codeProject;
                                }
                            }
                            if (currentProject != null) {
                                webViewHandler.updateProject(currentProject);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only course sessions on Calneren robots are saved. The workspace code is requested from
        // the WebView, and the callback writes it to the cache file.
        if (Weee.isCalnerenBot() && !TextUtils.isEmpty(courseId)) {
            webViewHandler.getCodeDataFromScratch(codeStr -> {
                String curPath = Weee.productPath;
                // The first save of a session has no cache path yet, so a new file under CodeCache
                // in internal app data is named with the current time in milliseconds.
                if (TextUtils.isEmpty(curPath)) {
                    curPath = PathUtils.getInternalAppDataPath() + "/CodeCache/cache_" + new Date().getTime() + ".json";
                }
                boolean success = FileIOUtils.writeFileFromString(curPath, codeStr);
                LogUtils.d("onBackPressed result = " + success + ", size = " + FileUtils.getSize(curPath));
                // The cache pointers are updated only after a successful write, so a failed write
                // keeps the previous cache path and flag.
                if (success) {
                    Weee.productPath = curPath;
                    Weee.productFlag = webViewHandler.getProductFlag();
                }
            });
        }
        super.onBackPressed();
    }

    private void initMenu() {
        // The back button goes through onBackPressed here, so it follows the same course save path
        // as the system back key.
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        layout_menu = (RelativeLayout) findViewById(R.id.layout_main_menu);
        layout_main = (DrawerLayout) findViewById(R.id.dl_layout_main);
        // A transparent scrim keeps the main controls undimmed while the drawer is open.
        layout_main.setScrimColor(Color.TRANSPARENT);
        layout_main.closeDrawers();

        // For robots limited to coding, the mode button is hidden and the drawer is locked closed,
        // so the mode menu cannot be opened by swiping. Other robots get an unlocked drawer and a
        // visible mode button.
        if (isOnlyCode()) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_select).setVisibility(View.GONE);
            layout_main.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            findViewById(R.id.btn_select).setVisibility(View.VISIBLE);
            layout_main.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        // Must run after layout_menu and layout_main are assigned, since initEvent builds the menu
        // view inside layout_menu.
        initEvent();
    }

    private void requestInstruct() {
        // Without a direct programPath, the course's project detail is requested first. The
        // response is ignored when it cannot be parsed, has no detail, or belongs to a different
        // course than courseId.
        if (TextUtils.isEmpty(programPath)) {
            HomeRequestHelper.Companion.getInstance().requestCodeProjectDetail(courseId, restApi -> {
                if (ApiHelper.filterError(restApi)) {
                    InstructModel model = JSONUtils.getObject(restApi.responseData, InstructModel.class);
                    if (model == null || model.detail == null || !courseId.equals(model.detail.course_id)) {
                        return;
                    }
                    String path = model.detail.path;
                    // 下载源码
                    FileDownloadHelper downloadHelper = new FileDownloadHelper();
                    // Downloads into the Instruct folder of the external-first files directory and
                    // loads the file into the workspace. The callback returns Unit.INSTANCE
                    // because the download helper expects a Kotlin function returning Unit.
                    downloadHelper.downloadOneFile(
                            ControlActivity.this,
                            path,
                            com.blankj.utilcode.util.PathUtils.getFilesPathExternalFirst() + "/Instruct",
                            file -> {
                                webViewHandler.load(file);
                                return Unit.INSTANCE;
                            },
                            false
                    );
                }
            });
        } else {
            // 下载源码
            FileDownloadHelper downloadHelper = new FileDownloadHelper();
            // Same download and load as above, but for the path passed in the extras.
            downloadHelper.downloadOneFile(
                    ControlActivity.this,
                    programPath,
                    com.blankj.utilcode.util.PathUtils.getFilesPathExternalFirst() + "/Instruct",
                    file -> {
                        webViewHandler.load(file);
                        return Unit.INSTANCE;
                    },
                    false
            );
        }
    }

    private void initEvent() {
        // Choosing a mode in the side menu goes through onSelectMode, the same as the popup
        // selector.
        modeSelectorManueView = new ModeSelectorManueView(this, layout_menu);
        modeSelectorManueView.setListener(curMode ->
        {
            onSelectMode(curMode);
        });
        // Tapping the menu background closes the drawer.
        layout_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layout_main.closeDrawers();

            }
        });


    }

    public void openMenuLayout() {
        // Toggles the side menu: it closes the menu when open and opens it otherwise.
        if (layout_main.isDrawerOpen(layout_menu)) {
            layout_main.closeDrawer(layout_menu);
        } else {
            layout_main.openDrawer(layout_menu);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for the window to gain focus before showing the alert. Clearing isFirst first
        // keeps later focus changes, such as returning from another screen, from showing it again.
        if (isFirst && hasFocus && curMode == ModeType.code) {
            isFirst = false;
            showCodeAlert();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the Bluetooth listener stops callbacks that touch the binding. Removing
        // the runnable ends the 80 ms command loop, which would otherwise keep rescheduling
        // itself.
        upDownService.destroy();
        SwiftBluetooth.getInstance().removeListener(this);
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The four tune buttons follow one pattern. UIController.selectMusicButton is given the
        // tapped button first and the other three after it. If the tapped button is then selected,
        // its tune plays and its selection is cleared when the queue reports SUCCESS; otherwise
        // any playing tune is cancelled.
        if (vId == R.id.music_tiger) {

            dismissPopupWindows();

            UIController.selectMusicButton(binding.musicTiger, binding.musicBirthday, binding.musicStar, binding.musicSuperMario);

            if (binding.musicTiger.isSelected()) {
                service.playTwoTigers((state, queue, curCommand, left) -> {
                    if (state == QueueCommandState.SUCCESS) {
                        binding.musicTiger.setSelected(false);
                    }
                });
            } else {
                service.cancelMusics();
            }

        } else if (vId == R.id.music_birthday) {

            dismissPopupWindows();

            UIController.selectMusicButton(binding.musicBirthday, binding.musicTiger, binding.musicStar, binding.musicSuperMario);

            if (binding.musicBirthday.isSelected()) {
                service.playHappyBirthday((state, queue, curCommand, left) -> {
                    if (state == QueueCommandState.SUCCESS) {
                        binding.musicBirthday.setSelected(false);
                    }
                });
            } else {
                service.cancelMusics();
            }
        } else if (vId == R.id.music_star) {

            dismissPopupWindows();

            UIController.selectMusicButton(binding.musicStar, binding.musicTiger, binding.musicBirthday, binding.musicSuperMario);

            if (binding.musicStar.isSelected()) {
                service.playLittleStar((state, queue, curCommand, left) -> {
                    if (state == QueueCommandState.SUCCESS) {
                        binding.musicStar.setSelected(false);
                    }
                });
            } else {
                service.cancelMusics();
            }

        } else if (vId == R.id.music_super_mario) {

            dismissPopupWindows();

            UIController.selectMusicButton(binding.musicSuperMario, binding.musicTiger, binding.musicBirthday, binding.musicStar);
            if (binding.musicSuperMario.isSelected()) {
                service.playSuperMario((state, queue, curCommand, left) -> {
                    if (state == QueueCommandState.SUCCESS) {
                        binding.musicSuperMario.setSelected(false);
                    }
                });
            } else {
                service.cancelMusics();
            }
        } else if (vId == R.id.btn_select) {

            // Robots limited to coding cannot change mode, so the tap is ignored.
            if (isOnlyCode()) {
                return;
            }

            dismissPopupWindows();

            // The popup reports the chosen mode back to this activity through onSelectMode.
            modeSelectorPopupWindow = UIController.showModeSelectorPopwindow(this, binding.btnSelect);
            modeSelectorPopupWindow.setListener(this);
        } else if (vId == R.id.lay_weeebot_lightbulb) {

            // Each feature button closes the other two feature popups, marks itself as selected
            // among the five feature buttons, and opens its own popup. The field is then
            // reassigned so later dismiss calls reach the current instance.
            UIController.voicePopwindowDismiss(voicePopwindow, binding.layWeeebotVoice);
            UIController.cezhangPopwindowDismiss(obstaclePopupWindow, binding.layWeeebotCezhang);
            UIController.selectButton(binding.layWeeebotLightbulb, binding.layWeeebotVoice, binding.layWeeebotSmile, binding.layWeeebotLight, binding.layWeeebotCezhang);

            lightPopWindow = UIController.showWeeebotPopwindow(this, lightPopWindow, binding.layWeeebotLightbulb);

        } else if (vId == R.id.lay_weeebot_voice) {

            UIController.lightPopWindowDismiss(lightPopWindow, binding.layWeeebotLightbulb);
            UIController.cezhangPopwindowDismiss(obstaclePopupWindow, binding.layWeeebotCezhang);
            UIController.selectButton(binding.layWeeebotVoice, binding.layWeeebotLightbulb, binding.layWeeebotSmile, binding.layWeeebotLight, binding.layWeeebotCezhang);

            voicePopwindow = UIController.showVoicePopwindow(this, voicePopwindow, binding.layWeeebotVoice);

        } else if (vId == R.id.lay_weeebot_cezhang) {

            UIController.lightPopWindowDismiss(lightPopWindow, binding.layWeeebotLightbulb);
            UIController.voicePopwindowDismiss(voicePopwindow, binding.layWeeebotVoice);
            UIController.selectButton(binding.layWeeebotCezhang, binding.layWeeebotLightbulb, binding.layWeeebotVoice, binding.layWeeebotSmile, binding.layWeeebotLight);
            obstaclePopupWindow = UIController.showCezhangPopwindow(this, 500, obstaclePopupWindow, binding.layWeeebotCezhang);

        } else if (vId == R.id.btn_start) {

            dismissPopupWindows();

            // btn_start acts as a toggle. In obstacle or line-follow mode, switching it on sends
            // that mode's command and switching it off sends MANUAL; in any other mode, only the
            // selected state changes.
            Boolean select = !binding.btnStart.isSelected();
            binding.btnStart.setSelected(select);

            if (curMode == ModeType.obstacle) {
                if (select) {
                    SwiftBluetooth.getInstance().send(CommandCode.OBSTACLE.data());
                } else {
                    SwiftBluetooth.getInstance().send(CommandCode.MANUAL.data());
                }
            } else if (curMode == ModeType.lineFollow) {
                if (select) {
                    SwiftBluetooth.getInstance().send(CommandCode.LINEFOLLOW.data());
                } else {
                    SwiftBluetooth.getInstance().send(CommandCode.MANUAL.data());
                }
            }
        } else if (vId == R.id.btn_back) {
            // Unlike the back button wired in initMenu, this path finishes directly without saving
            // the workspace to the cache.
            dismissPopupWindows();
            finish();
        }
    }

    private void dismissPopupWindows() {
        // The UIController dismiss helpers receive fields that may still be null. The dialog and
        // project views are checked here because they are created only on demand.
        UIController.lightPopWindowDismiss(lightPopWindow, binding.layWeeebotLightbulb);
        UIController.voicePopwindowDismiss(voicePopwindow, binding.layWeeebotVoice);
        UIController.cezhangPopwindowDismiss(obstaclePopupWindow, binding.layWeeebotCezhang);
        if (codeAlertDialog != null) {
            codeAlertDialog.dismiss();
        }
        if (codeProjectListView != null) {
            codeProjectListView.dismiss();
        }
        if (codeProjectCalnerenView != null) {
            codeProjectCalnerenView.dismiss();
        }
    }

    private void setupRocker() {
        // Four-direction mode rotated by 45 degrees. The listener only records the direction, and
        // the timed runnable turns it into commands.
        binding.rockerViewLeft.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void direction(RockerView.Direction direction) {
                curDirection = direction;
            }

            @Override
            public void onFinish() {
                // Releasing the joystick returns to center, which makes the runnable stop sending
                // movement commands.
                curDirection = RockerView.Direction.DIRECTION_CENTER;
            }
        });

        // The first tick runs after 80 ms; each tick then reposts itself.
        mHandler.postDelayed(runnable, 80);
    }

    private void setupTitle() {
        // Without a selected robot, both titles and the lay_connected margin keep their layout
        // defaults.
        if (Weee.selectedRobot == null) return;
        binding.title.setText(Weee.selectedRobot.name());
        if (isOnlyCode()) {
            binding.tvTitle.setText(getString(R.string.mode_code));
        } else {
            binding.tvTitle.setText(getString(R.string.mode_manual));
        }

        // 宽屏设置右侧间距
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.lay_connected).getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // Screens wider than 1920 px get a 16 dp right margin on the connection area, and
            // others get none. For example, a 2400 px wide screen gets 16 dp, while a 1920 px
            // screen gets 0.
            if (ScreenUtils.getScreenWidth() > 1920) {
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = SizeUtils.dp2px(16);
            } else {
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = SizeUtils.dp2px(0);
            }
        }
        // The margin was changed on the existing params object, so a layout pass is requested for
        // it to take effect.
        findViewById(R.id.lay_connected).requestLayout();
    }

    private void setupRobotType() {
        // Keeps the default type of 1 when no robot is selected, and then leaves the binding's
        // robotType unset.
        if (Weee.selectedRobot != null) {
            robotType = Weee.selectedRobot.robotType();
            binding.setRobotType(robotType);
        }
    }

    private void setupSpeechPressed() {
        // The recognizer is created only once, even if this method runs again.
        if (speechRecognizer == null) {
            speechRecognizer = new WeeeSpeechRecognizer(this);
        }

        // Pressing the speech button shows the pressed animation and starts listening; lifting or
        // cancelling the touch restores the animation and stops. Returning false leaves the event
        // unconsumed, so the view's own touch handling still runs.
        binding.btnVoice.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Glide.with(ControlActivity.this).asGif().load(R.mipmap.robot_speech_pressed).into(binding.btnSpeech);
                speechRecognizer.startListening();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                Glide.with(ControlActivity.this).asGif().load(R.mipmap.robot_speech_unpressed).into(binding.btnSpeech);
                speechRecognizer.stopListening();
            }
            return false;
        });
    }

    private void requestRxPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        LogUtil.e("有录音权限");
                    } else {
                        // 未获取权限
                        LogUtil.e("没有录音权限");
                    }
                });
    }

    private void setupGearView() {
        // A horizontal strip of the gears supplied by the control service.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ControlActivity.this, LinearLayoutManager.HORIZONTAL, false);
        binding.gearView.setLayoutManager(layoutManager);
        GearAdapter adapter = new GearAdapter(service.getGears(), this);
        binding.gearView.setAdapter(adapter);

        binding.gearView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the strip snaps to the item under the current offset, and
                // that index becomes the active gear.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int scrollPosition = getScrollPosition();
                    binding.gearView.scrollToPosition(scrollPosition);
                    service.setGear(scrollPosition);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Updates the shown value while scrolling, using the middle item's index plus 7.
                // For example, a first visible index of 2 gives a middle index of 4, so
                // setMiddleNum receives 11.
                binding.tvValue.setText(UIController.setMiddleNum(getMiddlePosition() + 7));
            }
        });
    }

    private int getMiddlePosition() {
        // The middle item is taken as two items after the first visible one.
        return getScrollPosition() + 2;
    }

    private int getScrollPosition() {
        // Divides the horizontal scroll offset by the standard item width and truncates the
        // result. For example, an offset of 250 px with 100 px items gives index 2.
        return (int) ((double) binding.gearView.computeHorizontalScrollOffset() / GearAdapter.getItemStdWidth());
    }

    private void setupBluetoothButton() {
        // Registered here and removed in onDestroy. The icon check covers a connection that
        // already exists when the screen opens.
        SwiftBluetooth.getInstance().addListener(this);
        if (SwiftBluetooth.getInstance().isConnected()) {
            binding.btnBluetooth.setImageResource(R.mipmap.common_ble_connected);
        }
    }

    /**
     * MyOnSubscribe emits clicks on btn_upload, and throttleFirst drops any further click within
     * one second of the last accepted one.
     */
    private void RxAndroidClickUpload() {
        // 点击上传
        Observable
                .create(new MyOnSubscribe(findViewById(R.id.btn_upload)))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(view -> {

                    dismissPopupWindows();

                    // 获取要上传的源码数据
                    webViewHandler.setUploadPrepareCallback(codeProject -> {

                        // 监听只使用一次，就应该清除，否则下次上传也会走这里的回调
                        webViewHandler.setUploadPrepareCallback(null);

                        // Uploaded files live at the internal app data path joined with the
                        // project's relative file path.
                        LogUtils.d("filePath = " + PathUtils.getInternalAppDataPath() + codeProject.getFilePath() + ", name = " + codeProject.getName());

                        loading.showLoading();
                        // 上传文件
                        List<OSSUploadInfo> filePaths = Collections.singletonList(new OSSUploadInfo(null, "local", PathUtils.getInternalAppDataPath() + codeProject.getFilePath()));
                        // The file goes to object storage first. Only on success is the stored
                        // path from the first result sent to the server together with courseId and
                        // the project name, and the server's message is then shown.
                        OSSService.getInstance().uploadFiles(filePaths, new ArrayList<>(), (ossUploadInfoList, currentIndex, totalSize, isSuccess) -> {
                            // Hidden before the outcome is checked, so the loading indicator
                            // closes on both success and failure.
                            loading.hideLoading();
                            if (isSuccess) {
                                String path = ossUploadInfoList.get(0).filePath;
                                // 上传成功
                                HomeRequestHelper.Companion.getInstance().requestCodeProjectUpload(courseId, codeProject.getName(), path, restApi -> {
                                    if (ApiHelper.filterError(restApi)) {
                                        ToastUtils.showShort(restApi.msg);
                                    }
                                });
                            } else {
                                // 上传失败，请稍后重试!
                                ToastUtils.showShort("文件上传失败，请稍后重试!");
                            }
                        });
                    });

                    // 显示选择项目窗口
                    webViewHandler.showUploadCodeProjectDialog();
                });
    }

    private void RxAndroidClickLayWeeebotLight() {
        // 点击舞台
        Observable
                .create(new MyOnSubscribe(findViewById(R.id.lay_weeebot_light)))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(view -> {

                    dismissPopupWindows();
                    // Highlights the stage button only while launching the stage screen with the
                    // robot type, then clears the highlight right away.
                    UIController.selectButton(binding.layWeeebotLight, binding.layWeeebotLightbulb, binding.layWeeebotVoice, binding.layWeeebotSmile, binding.layWeeebotCezhang);

                    Bundle bundle = new Bundle();
                    bundle.putInt("BOT_TYPE", robotType);
                    ContextUtil.startActivity(view.getContext(), SprintActivity.class, bundle);
                    binding.layWeeebotLight.setSelected(false);
                });
    }

    private void RxAndroidClickDel() {
        // 点击清空
        Observable
                .create(new MyOnSubscribe(findViewById(R.id.btn_del)))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(view -> {
                    dismissPopupWindows();
                    // Asks for confirmation first. Only the confirm button reloads the workspace,
                    // which discards the current blocks; the cancel listener is null. The dialog
                    // width is the screen width times the landscape dialog percentage.
                    Tip2Dialog.show(
                            this,
                            "您确定要清空当前页面源码吗？",
                            "清空后，当前页面已编辑好的源码将不可恢复，您确定要清空当前页面源码吗？",
                            "确定",
                            "取消",
                            true,
                            (dialog, which) -> {
                                dialog.dismiss();
                                // 清空积木营地
                                webViewHandler.reload();
                            },
                            null,
                            (int) (DeviceUtils.getScreenWidth(this) * CommonUtils.getDialogWidthPercentInLand())
                    );
                });
    }

    private void RxAndroidClickOpen() {
        // 点击打开
        Observable
                .create(new MyOnSubscribe(findViewById(R.id.btn_open)))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(view -> {

                    dismissPopupWindows();

                    // Calneren robots get the course-aware project view, which is dismissed
                    // explicitly once a project or file is loaded. Other robots use the plain
                    // local project list.
                    if (Weee.isCalnerenBot()) {

                        // A new view is built on each tap and given courseId.
                        codeProjectCalnerenView = new CodeProjectCalnerenView(this, courseId);
                        codeProjectCalnerenView.setListener(new CodeProjectCalnerenView.OnLoadProjectListener() {
                            @Override
                            public void onLoad(CodeProject codeProject) {
                                codeProjectCalnerenView.dismiss();
                                webViewHandler.load(codeProject);
                            }

                            @Override
                            public void onLoad(File file) {
                                codeProjectCalnerenView.dismiss();
                                webViewHandler.load(file);
                            }

                            @Override
                            public void onDel(CodeProject codeProject) {
                                // Tells the workspace that a local project was deleted.
                                webViewHandler.onLocalProjectDel(codeProject);
                            }
                        });
                        codeProjectCalnerenView.show();
                    } else {
                        codeProjectListView = new CodeProjectListView(this);
                        codeProjectListView.setListener(new CodeProjectListView.OnLoadProjectListener() {
                            @Override
                            public void onLoad(CodeProject codeProject) {
                                // Loads the chosen local project into the workspace.
                                webViewHandler.load(codeProject);
                            }

                            @Override
                            public void onDel(CodeProject codeProject) {
                                webViewHandler.onLocalProjectDel(codeProject);
                            }
                        });
                        codeProjectListView.show();
                    }
                });
    }

    private void RxAndroidClickSave() {
        // 点击保存
        Observable
                .create(new MyOnSubscribe(findViewById(R.id.btn_save)))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(view -> {
                    dismissPopupWindows();
                    // 保存源码
                    webViewHandler.showSaveCodeProjectDialog();
                });
    }

    private void RxAndroidClickBtnHome() {
        // 返回按钮
        Observable
                .create(new MyOnSubscribe(findViewById(R.id.btn_home)))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(view -> {
                    // Leaves the screen directly without going through the workspace save in
                    // onBackPressed.
                    dismissPopupWindows();
                    finish();
                });
    }

    private void RxAndroidClickBtnQuestion() {
        // 帮助
        Observable
                .create(new MyOnSubscribe(findViewById(R.id.btn_question)))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(view -> {
                    dismissPopupWindows();
                    String title = getString(R.string.quick_start);
                    // privetec
                    if (!Weee.isCalnerenBot()) {
                        WebViewActivity.start(view.getContext(), title, WeeeURL.quickGuide);
                    } else {
                        // calneren
                        WebViewActivity.start(view.getContext(), title, WeeeURL.calnerenGuide);
                    }
                });
    }

    private void RxAndroidClickLayWeeebotSmile() {
        // 点击点阵
        Observable
                .create(new MyOnSubscribe(findViewById(R.id.lay_weeebot_smile)))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(view -> {

                    dismissPopupWindows();
                    UIController.selectButton(binding.layWeeebotSmile, binding.layWeeebotLightbulb, binding.layWeeebotVoice, binding.layWeeebotLight, binding.layWeeebotCezhang);

                    // Like the stage button, the dot-matrix button is highlighted only while
                    // MatrixActivity is launched.
                    ContextUtil.startActivity(view.getContext(), MatrixActivity.class);
                    binding.layWeeebotSmile.setSelected(false);
                });
    }

    private void RxAndroidClickBtnBluetooth() {
        // 点击蓝牙
        Observable
                .create(new MyOnSubscribe(findViewById(R.id.btn_bluetooth)))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(view -> {
                    dismissPopupWindows();

                    // Opens the connection screen. Later connection changes arrive through the
                    // listener methods at the end of this class.
                    ContextUtil.startActivity(view.getContext(), BluetoothActivity.class);
                });
    }

    @Override
    public void onSelectMode(ModeType controlType) {
        // 从侧边菜单选择时弹窗可能尚未创建
        if (modeSelectorPopupWindow != null) {
            modeSelectorPopupWindow.dismiss();
        }
        setupMode(controlType);
        // The mode button is shown again whenever a mode is picked.
        binding.btnSelect.setVisibility(View.VISIBLE);

        binding.tvTitle.setText(controlType.getTitle());

        // 代码升级提升窗口
        if (controlType == ModeType.code) {
            showCodeAlert();
        }
    }

    private void setUserType() {
        // 没有登录或没获取用户信息都设置成游客模式
        int userType = 0;
        boolean login = AppContext.getInstance().isLogin();
        UserModel userInfo = AppContext.getInstance().getAppPref().getUserInfo();
        // The user's inward status is used only when logged in, user info exists and a course was
        // given; any missing condition leaves the guest type 0. For example, a logged-in user
        // without a courseId is still shown as a guest.
        if (login && userInfo != null && !TextUtils.isEmpty(courseId)) {
            userType = userInfo.getInwardStatus();
        }
        binding.setUserType(userType);
    }

    private void setupMode(ModeType controlType) {
        // The only place that changes curMode; the binding is updated in the same step so state
        // and layout stay aligned.
        curMode = controlType;
        binding.setControlType(controlType.getType());
    }

    private void showCodeAlert() {
        CodeProjectAlertModel codeProjectAlertModel = WeeePreferences.getAlertModel();
        // Shows the alert only when the stored model's shown value is 1. The dialog is built from
        // the first model read and reused on later calls, and the isShowing check prevents a
        // second show.
        if (codeProjectAlertModel != null && codeProjectAlertModel.shown == 1) {
            if (codeAlertDialog == null) {
                codeAlertDialog = new CodeAlertDialog(this, codeProjectAlertModel);
            }
            if (!codeAlertDialog.isShowing()) {
                codeAlertDialog.show();
            }
        }
    }

    private void setupPianoKeys() {
        // The eight gray keys play c5 through c6, and the five blue keys play l1 to l5. Each key
        // first clears the tune buttons' selection and then plays one pitch.
        binding.grayScaleImageView1.setmClickListener(view -> {
            unSelectedAllMusicButtons();
            service.playPitch(MusicPitch.c5);
        });
        binding.grayScaleImageView2.setmClickListener(view -> {
            unSelectedAllMusicButtons();
            service.playPitch(MusicPitch.d5);
        });
        binding.grayScaleImageView3.setmClickListener(view -> {
            unSelectedAllMusicButtons();
            service.playPitch(MusicPitch.e5);
        });
        binding.grayScaleImageView4.setmClickListener(view -> {
            unSelectedAllMusicButtons();
            service.playPitch(MusicPitch.f5);
        });
        binding.grayScaleImageView5.setmClickListener(view -> {
            unSelectedAllMusicButtons();
            service.playPitch(MusicPitch.g5);
        });
        binding.grayScaleImageView6.setmClickListener(view -> {
            unSelectedAllMusicButtons();
            service.playPitch(MusicPitch.a5);
        });
        binding.grayScaleImageView7.setmClickListener(view -> {
            unSelectedAllMusicButtons();
            service.playPitch(MusicPitch.b5);
        });
        binding.grayScaleImageView8.setmClickListener(view -> {
            unSelectedAllMusicButtons();
            service.playPitch(MusicPitch.c6);
        });

        binding.grayScaleImageViewBlue1.setmClickListener(view -> {
            unSelectedAllMusicButtons();
            service.playPitch(MusicPitch.l1);
        });
        binding.grayScaleImageViewBlue2.setmClickListener(view -> {
            unSelectedAllMusicButtons();
            service.playPitch(MusicPitch.l2);
        });
        binding.grayScaleImageViewBlue3.setmClickListener(view -> {
            unSelectedAllMusicButtons();
            service.playPitch(MusicPitch.l3);
        });
        binding.grayScaleImageViewBlue4.setmClickListener(view -> {
            unSelectedAllMusicButtons();
            service.playPitch(MusicPitch.l4);
        });
        binding.grayScaleImageViewBlue5.setmClickListener(view -> {
            unSelectedAllMusicButtons();
            service.playPitch(MusicPitch.l5);
        });
    }

    private void unSelectedAllMusicButtons() {
        binding.musicTiger.setSelected(false);
        binding.musicBirthday.setSelected(false);
        binding.musicStar.setSelected(false);
        binding.musicSuperMario.setSelected(false);
    }

    private void setupUpDownButtons() {
        // Holding a button sends movement through upDownService, and lifting or cancelling the
        // touch stops it. Returning false keeps the event unconsumed.
        binding.btnUp.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {

                dismissPopupWindows();

                // 向上走
                upDownService.sendUp();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                upDownService.cancel();
            }

            return false;
        });

        binding.btnDown.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {

                dismissPopupWindows();

                // 向下走
                upDownService.sendDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                upDownService.cancel();
            }
            return false;
        });
    }

    private boolean isOnlyCode() {
        // True for the three robot classes that only support code mode; with no robot selected it
        // is false.
        return Weee.selectedRobot instanceof WeeeSmart || Weee.selectedRobot instanceof WeeeTwelveInOne || Weee.selectedRobot instanceof WeeeCalneren;
    }

    // 定时器
    private Runnable runnable = new Runnable() {
        // Each tick sends the command for the current direction; any other direction, including
        // center, sends nothing. The tick always reposts itself, so a direction held for one
        // second sends about 12 commands.
        public void run() {
            if (curDirection == RockerView.Direction.DIRECTION_DOWN) {
                SwiftBluetooth.getInstance().send(CommandCode.DOWN.data());
            } else if (curDirection == RockerView.Direction.DIRECTION_LEFT) {
                SwiftBluetooth.getInstance().send(CommandCode.LEFT.data());
            } else if (curDirection == RockerView.Direction.DIRECTION_UP) {
                SwiftBluetooth.getInstance().send(CommandCode.UP.data());
            } else if (curDirection == RockerView.Direction.DIRECTION_RIGHT) {
                SwiftBluetooth.getInstance().send(CommandCode.RIGHT.data());
            }
            mHandler.postDelayed(this, 80);
        }
    };

    @Override
    public void onReceived(byte[] data) {

        // The WebView handler receives every byte array. The obstacle popup and the recognizer
        // receive data only once they exist.
        webViewHandler.receive(data);

        if (obstaclePopupWindow != null) {
            obstaclePopupWindow.onReceived(data);
        }

        if (speechRecognizer != null) {
            speechRecognizer.onReceived(data);
        }
    }

    @Override
    public void didDisConnectByHand(Peripheral peripheral) {
        // A manual disconnect and an unexpected disconnect both switch the icon to disconnected.
        binding.btnBluetooth.setImageResource(R.mipmap.common_ble_disconnect);
    }

    @Override
    public void didDisConnect(Peripheral peripheral) {
        binding.btnBluetooth.setImageResource(R.mipmap.common_ble_disconnect);
    }

    @Override
    public void onConnecting(Peripheral peripheral) {

    }

    @Override
    public void didConnect(Peripheral peripheral) {

    }

    @Override
    public void didPrepared(Peripheral peripheral) {
        // The icon shows connected only once the peripheral reports it is prepared, not when the
        // link is first established in didConnect.
        binding.btnBluetooth.setImageResource(R.mipmap.common_ble_connected);
    }

}
