package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle

import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.UserModel
import com.seldeno.jbkk.ui.baoming.fragment.UserContestFragment

import foundation.base.activity.BaseActivity

/**
 * 我的挑战: the signed-in user's own contest entries, the same list the user page shows in its
 * contest tab.
 */
class ContestTaskActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("我的挑战")
        replaceFragment(R.id.base_container, UserContestFragment.newInstance(UserModel.getUserId()))
    }
}
