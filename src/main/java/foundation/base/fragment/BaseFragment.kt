package foundation.base.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import foundation.base.activity.BaseActivity
import org.droidparts.Injector

/**
 * Base of the app's plain fragments: the view of onCreateContentView, with its @InjectView fields
 * filled, and the loading dialog of the hosting BaseActivity.
 */
abstract class BaseFragment : Fragment() {
    @JvmField
    protected var TAG: String = javaClass.simpleName
    /** The host activity, which the app's page launchers take. */
    protected lateinit var mContext: Activity
    @JvmField
    var isDestroy = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = onCreateContentView()
        if (view != null) {
            Injector.inject(view, this)
        }
        return view
    }

    protected open fun onCreateContentView(): View? = null

    fun inflateContentView(@LayoutRes layoutId: Int): View = LayoutInflater.from(mContext).inflate(layoutId, null)

    fun showLoading() {
        (activity as? BaseActivity)?.showLoading()
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    override fun onDestroy() {
        isDestroy = true
        super.onDestroy()
    }
}
