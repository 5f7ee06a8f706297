/*
 * Shows a course plan's preparation pages as a swipeable pager with a voice prompt for each page,
 * plus an overlay for browsing large images. init parses the plan's JSON into items and builds one
 * fragment per goal or extra item, keeping titles and voices index-aligned with the fragments. It
 * also hooks previous and next buttons that step the pager and, past the last page, move on to the
 * next plan. Each page change plays the voice at the same index. showImageBrowse opens the
 * overlay, and back or the close button hides it before the activity itself can be closed.
 */
package com.seldeno.jbkk.ui.home.activity.plan

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.GsonUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.largeimages.LargeImgPagerAdapter
import com.seldeno.jbkk.ui.home.fragment.plan.CoursePlanExtraFragment
import com.seldeno.jbkk.ui.home.fragment.plan.CoursePlanGoalFragment
import com.seldeno.jbkk.utils.setOnTapListener

import foundation.base.fragment.LazyFragment

class CoursePlanPrepareActivity : CoursePlanBaseActivity() {

    /**
     * The base class gets ivVoice as its voice toggle; the voice frame's tap handler below
     * forwards to this same view.
     */
    override fun getVoiceView(): View {
        return findViewById(R.id.ivVoice)
    }

    override fun init() {
        findViewById<ImageView>(R.id.ivNavBack).setOnTapListener {
            finish()
        }
        // A tap on the larger voice frame triggers ivVoice's click, so both run one handler.
        findViewById<FrameLayout>(R.id.voiceLayout).setOnTapListener {
            findViewById<ImageView>(R.id.ivVoice).performClick()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { hideBrowseLayout(this, it) }

        // The browse pager starts with an empty adapter so showImageBrowse can later cast it and
        // push images in.
        findViewById<ViewPager>(R.id.vpBrowse).adapter = LargeImgPagerAdapter(emptyList(),this,null)

        val titles = mutableListOf<String>() //标题
        val voiceList = mutableListOf<String>() //提示音
        val fragments = mutableListOf<LazyFragment>()
        val prepareModel = GsonUtils.fromJson(planModel.json_content, PrepareModel::class.java)

        // Titles and voices are added before the type check so the else branch can drop the last
        // entry; an item of type 4, for example, adds no fragment and removes its title and voice,
        // keeping index i the same page in all three lists.
        prepareModel?.item?.forEach {
            titles.add(it.title)
            voiceList.add(it.voice)

            when (it.type) {
                //目标
                1 -> {
                    fragments.add(CoursePlanGoalFragment.newInstance(it))
                }
                2, 3 -> {
                    fragments.add(CoursePlanExtraFragment.newInstance(it))
                }
                else -> {
                    titles.removeAt(titles.size - 1)
                    voiceList.removeAt(voiceList.size - 1)
                }
            }

        }

        // With no usable items, no adapter or button listener is set and no voice plays;
        // voiceList[0] below relies on voiceList and fragments having equal size.
        if (fragments.isNotEmpty()) {
            findViewById<ImageView>(R.id.ivActionLast).setOnTapListener(300) {
                playLocalMusic(R.raw.voice_action)
                // Previous does nothing on the first page.
                if (findViewById<ViewPager>(R.id.vpFrame).currentItem!=0) findViewById<ViewPager>(R.id.vpFrame).currentItem = findViewById<ViewPager>(R.id.vpFrame).currentItem-1
            }
            findViewById<ImageView>(R.id.ivActionNext).setOnTapListener(300) {
                playLocalMusic(R.raw.voice_action)
                // With 3 pages, next on index 0 or 1 advances; on index 2 it calls startNextPlan
                // instead.
                if (findViewById<ViewPager>(R.id.vpFrame).currentItem != (findViewById<ViewPager>(R.id.vpFrame).adapter?.count ?: 0)-1) findViewById<ViewPager>(R.id.vpFrame).currentItem = findViewById<ViewPager>(R.id.vpFrame).currentItem+1 else startNextPlan(planModel)
            }

            //开始播放第一个声音
            playMusic(voiceList[0])
            // A limit equal to the page count keeps every fragment alive while paging back and
            // forth.
            findViewById<ViewPager>(R.id.vpFrame).offscreenPageLimit = fragments.size
            findViewById<ViewPager>(R.id.vpFrame).adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return titles[position]
                }
            }
            findViewById<ViewPager>(R.id.vpFrame).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // This fires for both swipes and button steps; the listener is added after the
                    // adapter, so the first page's voice is played by hand above.
                    playMusic(voiceList[position])
                }
            })

        }
    }

    private fun hideBrowseLayout(activity: CoursePlanPrepareActivity, it: View?) {
        activity.findViewById<ConstraintLayout>(R.id.browseLayout).visibility = View.GONE
    }

    /**
     * The overlay is shown, the data is swapped into the existing adapter, and the pager jumps to
     * position without animation; if the adapter is not a LargeImgPagerAdapter, the cast yields
     * null and the data is not applied.
     */
    fun showImageBrowse(data: List<String>, position: Int) {
        findViewById<ConstraintLayout>(R.id.browseLayout).visibility = View.VISIBLE
        (findViewById<ViewPager>(R.id.vpBrowse).adapter as? LargeImgPagerAdapter)?.updateData(data)
        findViewById<ViewPager>(R.id.vpBrowse).setCurrentItem(position, false)
        findViewById<ViewPager>(R.id.vpBrowse).offscreenPageLimit = data.size
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_course_plan_prepare
    }

    override fun onBackPressed() {
        // Back closes an open image overlay first; only a press with the overlay hidden reaches
        // the base handling.
        if (findViewById<ConstraintLayout>(R.id.browseLayout).visibility == View.VISIBLE){
            findViewById<ConstraintLayout>(R.id.browseLayout).visibility = View.GONE
            return
        }

        super.onBackPressed()
    }

}
