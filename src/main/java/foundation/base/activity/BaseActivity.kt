/*
 * Builds each subclass screen on one shared layout. onCreate inflates a root holding a title bar
 * and a container, puts the view of onCreateContentView into that container, sets the root as
 * content and then fills the injected fields. The title-bar setters reveal the bar, and its clicks
 * go to goBack, goNext and goNextSecond, which subclasses override. onCreate also joins the
 * activity to AppManager, EventCenter and, when getNotificationKey gives a key,
 * NotificationCenter. onDestroy undoes all three after marking isDestroy and closing the loading
 * dialog, which showLoading creates once and reuses.
 */
package foundation.base.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.AppManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.common.library.R
import foundation.notification.NotificationCenter
import foundation.notification.NotificationListener
import foundation.util.event.EventCenter
import org.droidparts.Injector

/**
 * Base of the app's screens: a title bar (hidden until a title, back arrow or right item is set)
 * above the view of onCreateContentView, a loading dialog, the activity stack of AppManager, the
 * notification named by getNotificationKey and the messages of EventCenter.
 */
abstract class BaseActivity : AppCompatActivity(), NotificationListener, EventCenter.EventReceiver,
    View.OnClickListener {
    /**
     * Both mContext and mActivity are set to this in onCreate; being lateinit, they throw if read
     * before that.
     */
    protected lateinit var mContext: Context
    protected lateinit var mActivity: Activity
    protected lateinit var _rootView: View
    @JvmField
    protected var _contaninerViewId = R.id.base_container
    @JvmField
    var isDestroy = false

    private lateinit var titleBar: View
    private lateinit var tvTitle: TextView
    private lateinit var tvRightTitle: TextView
    private lateinit var ivRightImage: ImageView
    private lateinit var ivRightImageSecond: ImageView
    /**
     * The first showLoading creates this dialog and later calls reuse it. It stays null until
     * then, and hideLoading allows for that.
     */
    private var loadingDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!defaultFontSize()) {
            // The system font scale is ignored, so layouts keep their designed sizes.
            val config = resources.configuration
            // The configuration is rewritten only when the scale differs, e.g. 1.3 becomes 1.0.
            // This happens before super.onCreate and before any inflation, so every view below
            // uses the reset scale.
            if (config.fontScale != 1f) {
                config.fontScale = 1f
                @Suppress("DEPRECATION")
                resources.updateConfiguration(config, resources.displayMetrics)
            }
        }
        super.onCreate(savedInstanceState)
        mContext = this
        mActivity = this
        // onDestroy undoes each of these registrations.
        AppManager.getAppManager().addActivity(this)
        EventCenter.register(this)
        getNotificationKey()?.let { NotificationCenter.defaultCenter.addListener(it, this) }

        _rootView = LayoutInflater.from(this).inflate(R.layout.base_activity_layout, null)
        // The !! asserts that the base layout has each of these ids; if one is missing, onCreate
        // fails here with a NullPointerException.
        titleBar = _rootView.findViewById(R.id.base_title_bar)!!
        tvTitle = _rootView.findViewById(R.id.base_title)!!
        tvRightTitle = _rootView.findViewById(R.id.base_right_title)!!
        ivRightImage = _rootView.findViewById(R.id.base_right_image)!!
        ivRightImageSecond = _rootView.findViewById(R.id.base_right_image_second)!!
        _rootView.findViewById<View>(R.id.base_back)!!.setOnClickListener { goBack() }
        tvRightTitle.setOnClickListener { goNext() }
        ivRightImage.setOnClickListener { goNext() }
        ivRightImageSecond.setOnClickListener { goNextSecond() }
        val container = _rootView.findViewById<FrameLayout>(R.id.base_container)!!
        // The container takes _contaninerViewId, so fragment transactions aimed at that id land in
        // the content area.
        container.id = _contaninerViewId
        onCreateContentView()?.let {
            container.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setContentView(_rootView)
        // Fills the fields marked @InjectView / @InjectBundleExtra.
        Injector.inject(this)
        // setWhiteStatusBar is true by default, which gives a white status bar with dark icons. A
        // subclass returns false to keep the theme's status bar.
        if (setWhiteStatusBar()) {
            BarUtils.setStatusBarColor(this, Color.WHITE)
            BarUtils.setStatusBarLightMode(this, true)
        }
    }

    /**
     * The screen's content, shown below the title bar; null leaves the container empty.
     */
    protected open fun onCreateContentView(): View? = null

    /**
     * The view is inflated without a parent, so the layout's own root width and height are
     * dropped; onCreate then adds it at match_parent both ways.
     */
    fun inflateContentView(@LayoutRes layoutId: Int): View = LayoutInflater.from(this).inflate(layoutId, null)

    /**
     * The caller picks T. If the view has another type, the error shows up as a ClassCastException
     * where the result is used.
     */
    fun <T : View> findView(@IdRes id: Int): T? = findViewById(id)

    protected open fun setWhiteStatusBar(): Boolean = true

    /**
     * dispatchTouchEvent reads this on each ACTION_DOWN; returning false keeps the keyboard open
     * when the user touches outside the text field.
     */
    protected open fun shouldHideSoftInput(): Boolean = true

    /**
     * true keeps the system font scale.
     */
    protected open fun defaultFontSize(): Boolean = false

    /**
     * A non-null key subscribes the screen to that NotificationCenter key in onCreate, and those
     * notifications arrive at onNotification.
     */
    protected open fun getNotificationKey(): String? = null

    /**
     * By default nothing is handled; subclasses override this to act on their key.
     */
    override fun onNotification(notification: NotificationListener.Notification?): Boolean = false

    /** The back arrow. */
    protected open fun goBack() {
        finish()
    }

    /** Clicks of the views a screen registers with setOnClickListener(this). */
    override fun onClick(v: View) {
    }

    /** The right title or right image. */
    protected open fun goNext() {
    }

    /** The second right image. */
    protected open fun goNextSecond() {
    }

    /**
     * The bar is revealed too, because it stays hidden until something in it is shown.
     */
    fun showBack() {
        titleBar.visibility = View.VISIBLE
        _rootView.findViewById<View>(R.id.base_back)!!.visibility = View.VISIBLE
    }

    /** The back arrow, running listener instead of goBack. */
    fun showBack(listener: View.OnClickListener) {
        showBack()
        // This replaces the listener that onCreate set, so the arrow no longer calls goBack.
        _rootView.findViewById<View>(R.id.base_back)!!.setOnClickListener(listener)
    }

    protected open fun setTitle(title: String?) {
        titleBar.visibility = View.VISIBLE
        tvTitle.text = title
    }

    protected fun setTitle(title: String?, bold: Boolean) {
        setTitle(title)
        // The typeface is applied after setTitle. A later plain setTitle changes only the text and
        // keeps the weight set here.
        tvTitle.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    fun setRightTitle(text: String?) {
        titleBar.visibility = View.VISIBLE
        tvRightTitle.text = text
        // A null or empty text hides the right title, so it can no longer be clicked into goNext;
        // any other text shows it.
        tvRightTitle.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setRightTitle(text: String?, @ColorRes color: Int) {
        setRightTitle(text)
        // The colour resource is resolved against this activity's theme through ContextCompat.
        tvRightTitle.setTextColor(ContextCompat.getColor(this, color))
    }

    /**
     * color: a colour text such as "#333333" (from a web page); empty keeps the current colour.
     */
    fun setRightTitle(text: String?, color: String?) {
        setRightTitle(text)
        if (!color.isNullOrEmpty()) {
            try {
                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
                // IllegalArgumentException on anything else.
                tvRightTitle.setTextColor(Color.parseColor(color))
            } catch (e: IllegalArgumentException) {
                // A colour text that cannot be read keeps the current colour.
            }
        }
    }

    fun setRightImage(@DrawableRes res: Int) {
        titleBar.visibility = View.VISIBLE
        // The right image shares goNext with the right title.
        ivRightImage.setImageResource(res)
        ivRightImage.visibility = View.VISIBLE
    }

    /**
     * Clicks on this second image go to goNextSecond.
     */
    fun setRightImaSecond(@DrawableRes res: Int) {
        titleBar.visibility = View.VISIBLE
        ivRightImageSecond.setImageResource(res)
        ivRightImageSecond.visibility = View.VISIBLE
    }

    fun hideRightImage() {
        // Only the first right image is hidden; the bar and the second image keep their
        // visibility.
        ivRightImage.visibility = View.GONE
    }

    /** Dark status-bar icons, for light pages drawn under the status bar. */
    fun setStatusBarDarkMode() {
        BarUtils.setStatusBarLightMode(this, true)
    }

    @JvmOverloads
    fun showLoading(message: String? = "", cancellable: Boolean = true, cancelTouchOutside: Boolean = false) {
        if (isFinishing || isDestroy) {
            return
        }
        // A single dialog is reused, so repeated calls update and show it again instead of
        // stacking new dialogs.
        val dialog = loadingDialog ?: ProgressDialog(this).also { loadingDialog = it }
        dialog.setMessage(message)
        dialog.setCancelable(cancellable)
        dialog.setCanceledOnTouchOutside(cancelTouchOutside)
        dialog.show()
    }

    /** The loading dialog without a message. */
    fun showSwiftLoading() {
        showLoading()
    }

    fun hideLoading() {
        // Nothing happens if no dialog exists yet or it is not showing, so repeated calls do
        // nothing.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun replaceFragment(@IdRes containerId: Int, fragment: Fragment) {
        // This commits even after the state is saved, where commit would throw
        // IllegalStateException; in that case the change can be lost if the activity is recreated.
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    /**
     * This screen finishes right after starting clazz, so back from the new screen does not return
     * here.
     */
    fun readyGoThenKill(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A touch outside the focused text field closes the keyboard.
        if (ev.action == MotionEvent.ACTION_DOWN && shouldHideSoftInput()) {
            val focused = currentFocus
            if (focused is EditText) {
                val location = IntArray(2)
                focused.getLocationOnScreen(location)
                // Raw screen coordinates are compared with the field's on-screen bounds. For
                // example, with a field at (40, 300) that is 200 wide and 50 high, a touch at
                // (100, 320) is inside and one at (100, 400) is outside.
                val inside = ev.rawX >= location[0] && ev.rawX <= location[0] + focused.width &&
                        ev.rawY >= location[1] && ev.rawY <= location[1] + focused.height
                if (!inside) {
                    KeyboardUtils.hideSoftInput(focused)
                }
            }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // closes.
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // Setting this first makes any showLoading during teardown return early.
        isDestroy = true
        hideLoading()
        AppManager.getAppManager().removeActivity(this)
        EventCenter.unregister(this)
        NotificationCenter.defaultCenter.removeListener(this)
        super.onDestroy()
    }
}
