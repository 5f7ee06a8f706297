/*
 * Shows two WorkDynamicsFragment pages in a ViewPager, both built for the course id taken from the
 * launching intent. Two buttons act as tabs over the pager. Tapping a button only sets the pager's
 * current item. The pager's onPageSelected callback then recolors both buttons, so swipes and taps
 * share one styling path.
 */
package com.seldeno.jbkk.ui.course.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ColorUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.course.fragment.WorkDynamicsFragment

import foundation.base.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_work_dynamics.*

class WorkDynamicsActivity : BaseActivity() {

    // Stays empty when the intent carries no "cid" extra, and that empty value is passed to both
    // fragments.
    private var cid: String = ""

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_work_dynamics)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {

        setTitle("作品动态")
        showBack()

        // getStringExtra returns null for a missing extra, so the elvis operator keeps the empty
        // default.
        cid = intent.getStringExtra("cid") ?: cid

        // Both fragments are created once, up front. The first argument, 1 or 2, is all that tells
        // the two pages apart.
        val mFragments = arrayOf(
            WorkDynamicsFragment.newInstance(1, cid),
            WorkDynamicsFragment.newInstance(2, cid),
        )
        // getItem hands back the prebuilt instances instead of new ones. POSITION_NONE makes the
        // pager treat every page as changed whenever the adapter is notified.
        vpWorkDynamics.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return mFragments.size;
            }

            override fun getItem(position: Int): Fragment {
                return mFragments[position];
            }

            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE;
            }
        }

        vpWorkDynamics.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only positions 0 and 1 exist. The active button gets the filled color and white
            // text, and the other gets a transparent fill and dark text. The listener is added
            // after the adapter, so the button colors before the first page change are not set
            // here.
            override fun onPageSelected(position: Int) {
                when(position) {
                    0 -> {
                        btnWorks.setSolid(ColorUtils.getColor(R.color.color_ffc613))
                        btnWorks.setTextColor(ColorUtils.getColor(R.color.white))

                        btnDynamic.setSolid(ColorUtils.getColor(R.color.transparent))
                        btnDynamic.setTextColor(ColorUtils.getColor(R.color.color_404040))
                    }
                    1 -> {
                        btnWorks.setSolid(ColorUtils.getColor(R.color.transparent))
                        btnWorks.setTextColor(ColorUtils.getColor(R.color.color_404040))

                        btnDynamic.setSolid(ColorUtils.getColor(R.color.color_ffc613))
                        btnDynamic.setTextColor(ColorUtils.getColor(R.color.white))
                    }
                }
            }
        })

        // Setting currentItem to a different page fires onPageSelected, which restyles the
        // buttons; setting the page already shown fires nothing.
        btnWorks.setOnClickListener {
            vpWorkDynamics.currentItem = 0
        }

        btnDynamic.setOnClickListener {
            vpWorkDynamics.currentItem = 1
        }
    }

}
