package foundation.base.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import foundation.base.activity.BaseActivity
import foundation.notification.NotificationCenter
import foundation.notification.NotificationListener
import foundation.util.event.EventCenter

/**
 * A page that is set up only when first seen: initFragment runs once per view, the first time it is
 * resumed while visible to the user (a ViewPager marks the other pages not visible; a tab host
 * hides them). That first sight and each later show reach setUserVisibleHint(true); seen again
 * after the first, the page gets onRestart. It also receives the notification named by
 * getNotificationKey and the messages of EventCenter while it lives.
 */
abstract class LazyFragment : Fragment(), NotificationListener, EventCenter.EventReceiver {
    /** The host activity, which the app's page launchers take. */
    protected lateinit var mContext: Activity
    @JvmField
    var isDestroy = false
    private var isInitialized = false

    abstract fun getLayoutId(): Int

    abstract fun initFragment()

    open fun onRestart() {
    }

    open fun getNotificationKey(): String? = null

    override fun onNotification(notification: NotificationListener.Notification?): Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getNotificationKey()?.let { NotificationCenter.defaultCenter.addListener(it, this) }
        EventCenter.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new view (the page attached again) is set up again.
        isInitialized = false
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onResume() {
        super.onResume()
        @Suppress("DEPRECATION")
        if (userVisibleHint && !isInitialized) {
            // The first sight is the page becoming visible to the user (pages refresh on it).
            userVisibleHint = true
        }
    }

    /** A tab host shows and hides its pages: the page becomes visible to the user or not. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        @Suppress("DEPRECATION")
        userVisibleHint = !hidden
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        @Suppress("DEPRECATION")
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            if (isInitialized) {
                onRestart()
            } else {
                isInitialized = true
                initFragment()
            }
        }
    }

    fun showLoading() {
        (activity as? BaseActivity)?.showLoading()
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    override fun onDestroy() {
        isDestroy = true
        NotificationCenter.defaultCenter.removeListener(this)
        EventCenter.unregister(this)
        super.onDestroy()
    }
}
