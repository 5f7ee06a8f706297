/*
 * Shows the suit-selection layout, placing its sections side by side on tablets and stacked
 * otherwise. Two option rows each open a different screen through JumpActivityManager.
 */
package com.seldeno.jbkk.ui.mine.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import foundation.base.fragment.BaseFragment
import foundation.util.AppUtils

class SuitSelectFragment : BaseFragment(){
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.fragment_suit_select_layout)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs in onActivityCreated, after the fragment's view exists, so view!! can look up
        // its children. AppUtils.isTablet chooses horizontal orientation.
        view!!.findViewById<LinearLayout>(R.id.suitLayout).orientation = if(AppUtils.isTablet()) {
            LinearLayout.HORIZONTAL
        } else {
            LinearLayout.VERTICAL
        }
        // otherSuitLayout opens the suit brand screen, while calnerenSuitLayout opens the suit
        // upload screen.
        view!!.findViewById<LinearLayout>(R.id.otherSuitLayout).setOnClickListener {
            JumpActivityManager.getInstance().toSuitBrandActivity(activity)
        }
        view!!.findViewById<LinearLayout>(R.id.calnerenSuitLayout).setOnClickListener {
            JumpActivityManager.getInstance().toSuitUploadActivity(activity)
        }
    }

}
