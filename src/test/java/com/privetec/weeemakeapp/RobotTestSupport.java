package com.privetec.weeemakeapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.iflytek.cloud.SpeechRecognizer;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.privetec.weeemakeapp.scenes.main.MainActivity;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.database.CodeProjectDatabase;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.WeeeCommand;
import com.seldeno.jbkk.AppTest;
import com.seldeno.jbkk.HomeJobs;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.ui.course.activity.CourseListActivity;
import com.seldeno.jbkk.ui.user.UserRequestHelper;
import com.seldeno.jbkk.ui.user.activity.LoginActivityKt;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import robotsim.SimulatedRobot;
import stubs.server.Store;

/**
 * The phone and robot every robot test starts from (a JUnit rule): a BLE phone with the permissions
 * granted, the stand-in backend, the app started past its licence (AppContext.init, which starts
 * the module), and the simulated robot switched on; all reset after the test.
 */
public final class RobotTestSupport extends ExternalResource {

    /** The stand-in backend's store, emptied for each test. */
    public Store store;
    /** The simulated robot, switched on for each test. */
    public SimulatedRobot robot;

    @Override
    protected void before() {
        store = AppTest.store();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        AppContext.getInstance().init();
        robot = SimulatedRobot.switchOn();
    }

    /**
     * From the app to the robot home, logged in: a course category with a program button (its
     * text is the category's scratch_txt) opened from a jbkk://page?idx=courselist link.
     */
    public MainActivity robotHome() {
        store.put("/v2/course/select", "{\"order\":[{\"k\":\"1\",\"v\":\"综合排序\"}],"
                + "\"select\":[{\"title\":\"机器人\",\"cid\":\"40\",\"scratch_txt\":\"WeeeMake\"}]}");
        logIn();
        HomeJobs.INSTANCE.waitForNextTap();
        CourseListActivity courses = Robolectric.buildActivity(CourseListActivity.class, follow("jbkk://page?idx=courselist&type=40")).setup().get();
        AppTest.settle();
        HomeJobs.INSTANCE.waitForNextTap();
        courses.findViewById(R.id.tvAction).performClick();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
    }

    /**
     * Taps a robot of the home's robot grid (built by the home, though nothing in the app makes it
     * visible), which selects the robot and opens its control screen, or the six-in-one picker.
     */
    public static Intent pickRobot(MainActivity home, int position) {
        RecyclerView.Adapter adapter = ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(home), adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.itemView.findViewById(R.id.imageView).performClick();
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null ? next : shadowOf(home).getNextStartedActivity();
    }

    /** A finger put down on (or lifted from) view at x, y. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The line a command sends, as the robot records it. */
    public static String line(WeeeCommand command) {
        return new String(command.data()).trim();
    }

    /**
     * Scans, connects to the robot and waits until the link is ready, all through SwiftBluetooth.
     */
    public static void connect() {
        SwiftBluetooth bluetooth = SwiftBluetooth.getInstance();
        bluetooth.enableBluetoth();
        bluetooth.startScan();
        idle(200);
        bluetooth.connect(bluetooth.getPeripherals().get(0));
        idle(50);
        assertTrue(bluetooth.isConnected());
    }

    /**
     * Logs an account in through the app's login request and saveLogin, then reads its profile as
     * the Mine tab does (where inward_status comes from).
     */
    public void logIn() {
        HomeJobs.INSTANCE.login(store);
        UserRequestHelper.Companion.getInstance().getUserInfo(LoginActivityKt::saveLogin);
        AppTest.settle();
    }

    /**
     * Follows a jbkk:// link as a banner or message does; returns the screen it starts.
     */
    public static Intent follow(String link) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpActivityManager.getInstance().startRoutePage(host, link);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null ? next : shadowOf(host).getNextStartedActivity();
    }

    /**
     * Android binds FileDownloader's service (the library's manifest declares it) when the app
     * downloads; Robolectric binds none by itself, so the service is created and handed over here.
     * On a device the service runs in its own process; here it shares the app's message flow, which
     * its creation takes over, so the flow is handed back to the app's side.
     */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * For work done on background threads (Room through AsyncTask, uploads, downloads): runs the
     * main looper, its clock moving on 10 ms a turn, until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    @Override
    protected void after() {
        try {
            tearDown();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void tearDown() throws Exception {
        SpeechRecognizer.spokenText = null;
        BleManager.getInstance().destroy();
        SimulatedRobot.switchOff();
        clearStatic(SwiftBluetooth.class, "instance");
        Field database = CodeProjectDatabase.class.getDeclaredField("INSTANCE");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((CodeProjectDatabase) database.get(null)).close();
            database.set(null, null);
        }
        Weee.selectedRobot = null;
        Weee.curRobot = null;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
