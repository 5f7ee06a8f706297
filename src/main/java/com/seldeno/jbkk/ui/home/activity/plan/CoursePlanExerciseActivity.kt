/*
 * Runs one exercise step of a course plan. The plan's JSON content is parsed into items, and each
 * item becomes a CoursePlanExerciseFragment page in a ViewPager with its own title and voice.
 * Swiping or the arrow buttons move between pages and replay that page's voice. A correct option
 * passed to onOptionSelected locks the screen for 2.5 seconds and then advances. After the last
 * page, a result panel scores the share of pages answered correctly, picks a voice, a text and a
 * star count, and offers to start again from the first page or go on to the next plan.
 */
package com.seldeno.jbkk.ui.home.activity.plan

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.plan.PlanExerciseContentModel
import com.seldeno.jbkk.modle.plan.PlanVoiceModel
import com.seldeno.jbkk.ui.home.fragment.plan.CoursePlanExerciseFragment
import com.seldeno.jbkk.utils.setOnTapListener
import kotlinx.android.synthetic.main.activity_course_plan_exercise.*
import java.util.Timer
import java.util.TimerTask

/**
 * 训练症训练页面
 */
class CoursePlanExerciseActivity : CoursePlanBaseActivity() {
    /**
     * Filled in init in item order. Its index matches the pager position and the tab and music
     * lists built alongside it.
     */
    private val fragment = mutableListOf<CoursePlanExerciseFragment>()
    /**
     * Taken from the parsed content's config and supplies voice_type and the result voices. When
     * the content or config is missing it stays null, and the result panel then shows no text and
     * plays no voice.
     */
    private var voiceConfig : PlanVoiceModel ?= null
    /**
     * Holds the pending auto-advance after a correct answer, so that a later correct answer or
     * onDestroy can cancel it.
     */
    private var nextPageTimer: Timer? = null
    override fun init() {
        ivNavBack.setOnTapListener {
            finish()
        }
        voiceLayout.setOnTapListener {
            val drawable = ivVoice.background
            // Only an AnimationDrawable background is toggled; any other background is left
            // unchanged.
            if(drawable is AnimationDrawable){
                if(drawable.isRunning){
                    drawable.stop()
                }else{
                    drawable.start()
                }
            }
        }

        // Unlocks the views, hides the result panel, returns to the first page and clears each
        // fragment's flag so the pages can be answered again.
        tvActionAgain.setOnTapListener {
            setViewEnable(true)
            resultLayout.visibility = View.GONE
            vpFrame.currentItem = 0
            fragment.forEach {
                it.clearFlag()
            }
        }

        // The label ends with the next plan's title, or with nothing when there is no next plan or
        // it has no title.
        tvActionNext.text = "下一步" + (getNextPlanData(planModel)?.title?:"")
        tvActionNext.setOnTapListener {
            setViewEnable(true)
            resultLayout.visibility = View.GONE
            startNextPlan(planModel)
        }

        val tab = mutableListOf<String>()
        val music = mutableListOf<String>()
        // Cleared so that running init again does not append a second set of pages.
        fragment.clear()

        val exerciseModel = GsonUtils.fromJson(planModel.json_content, ExerciseModel::class.java)
        voiceConfig = exerciseModel?.config
        exerciseModel?.item?.forEachIndexed { index, item ->
            item.indexText = "${index + 1}/${exerciseModel.item?.size}"
            tab.add(item.title ?: "")
            music.addAll(listOf(item.voice ?: ""))
            fragment.add(
                CoursePlanExerciseFragment.newInstance(
                    item
                )
            )
        }
        // The arrows, the pager and the first voice are only set up when the content yielded at
        // least one item.
        if (!fragment.isNullOrEmpty()) {
            ivActionLast.setOnTapListener(300) {
                playLocalMusic(R.raw.voice_action)
                if (vpFrame.currentItem != 0) {
                    vpFrame.currentItem -= 1
                }
            }
            ivActionNext.setOnTapListener(300) {
                playLocalMusic(R.raw.voice_action)
                // On the last page the next arrow opens the result panel instead of moving on.
                if (vpFrame.currentItem != vpFrame.adapter?.count?.minus(1)) {
                    vpFrame.currentItem += 1
                } else {
                    showExerciseResult()
                }
            }

            playMusic(music[0])
            tvTitle.text = tab[0]

            // Keeps every page instantiated, so the adapter does not destroy and recreate pages as
            // the user moves between them.
            vpFrame.offscreenPageLimit = fragment.size
            vpFrame.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return fragment[position]
                }

                override fun getCount(): Int {
                    return fragment.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return tab[position]
                }
            }

            vpFrame.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    playMusic(music[position])
                    tvTitle.text = tab[position]
                }
            })
        }
    }

    override fun getVoiceView(): View = ivVoice
    override fun getLayoutId(): Int {
        return R.layout.activity_course_plan_exercise
    }

    fun setViewEnable(enable: Boolean) {
        vpFrame.isEnabled = false
        fragment[vpFrame.currentItem].setEnable(enable)
        // Every child except resultLayout is switched, so the result panel's buttons stay tappable
        // while the rest is locked.
        rootLayout.childCount.let {
            var position = 0
            if (position < it) {
                do {
                    val child = rootLayout.getChildAt(position++)
                    if (child != resultLayout) {
                        child.isEnabled = enable
                    }
                } while (position < it)
            }
        }
    }

    /**
     * 显示结果
     */
    fun showExerciseResult() {
        setViewEnable(false)
        starLayout.removeAllViews()
        resultLayout.visibility = View.VISIBLE
        // A page counts only when its option is selected and has status 1. Unanswered pages count
        // as wrong.
        val count = fragment.filter {
            it.getOptionModel()?.isSelected == true && it.getOptionModel()?.status == 1
        }.size
        // Example: 4 correct pages out of 5 gives 80, which selects the second voice and text and
        // lights four stars.
        val result = ((1.0f * count) / fragment.size) * 100

        voiceConfig?.let {
            if(result == 100f){
                playMusic(it.alert1_voice)
                tvResult.text = "练习完成啦，你真棒"
            }else if(result < 100f && result >= 80f){
                playMusic(it.alert2_voice)
                tvResult.text = "你太棒了，加油哦"
            }else{
                playMusic(it.alert3_voice)
                tvResult.text = "练习完成，继续努力哦"
            }
        }

        // The first three stars are always lit, the fourth from 80 upward, and the fifth only at
        // 100. So 3 of 5 (60) shows three lit stars.
        for (i in 1..5) {
            starLayout.addView(ImageView(this).also {
                if (i <= 3) {
                    it.setImageResource(R.mipmap.icon_course_plan_star_sel)
                } else if (i == 4 && result >= 80f) {
                    it.setImageResource(R.mipmap.icon_course_plan_star_sel)
                } else if (i == 5 && result == 100f) {
                    it.setImageResource(R.mipmap.icon_course_plan_star_sel)
                } else {
                    it.setImageResource(R.mipmap.icon_course_plan_star)
                }
                // Each star is 26dp square, and every star after the first gets a 12dp left gap.
                it.layoutParams = ViewGroup.MarginLayoutParams(
                    SizeUtils.dp2px(26f),
                    SizeUtils.dp2px(26f)
                ).also { layoutParams ->
                    if (i != 1) {
                        layoutParams.leftMargin = SizeUtils.dp2px(12f)
                    }
                }
            })
        }
    }

    fun onOptionSelected(optionModel: PlanExerciseContentModel) {
        if (optionModel.status == 1) {
            // A voice_type of 0, or a missing config, selects the default success sound; any other
            // value selects the male variant.
            var voiceCheck_yes = if((voiceConfig?.voice_type ?: 0) == 0){
                R.raw.voice_success
            }else{
                R.raw.voice_success_man
            }
            playLocalMusic(voiceCheck_yes)
            setViewEnable(false)
            // Any earlier timer is cancelled so that only one advance is ever pending.
            nextPageTimer?.cancel()
            // This non-daemon timer fires once after 2500 ms. run cancels the timer to end its
            // thread, then switches to the UI thread because it touches views.
            nextPageTimer = Timer("NextPage", false).also { timer -> timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    ThreadUtils.runOnUiThread {
                        // The activity may close during the wait; in that case nothing is done.
                        if (isFinishing || isDestroyed) return@runOnUiThread
                        setViewEnable(true)
                        if (vpFrame.currentItem != (vpFrame.adapter?.count?: 0) - 1) {
                            vpFrame.currentItem += 1
                        } else if (vpFrame.currentItem == (vpFrame.adapter?.count?: 0) - 1) {
                            showExerciseResult()
                        }
                    }
                }
            }, 2500) }
        } else {
            // A wrong option only plays the failure sound, and the screen stays unlocked for
            // another try.
            playLocalMusic(R.raw.voice_failed)
        }
    }

    override fun onDestroy() {
        // Cancelled here so the scheduled advance cannot run after teardown.
        nextPageTimer?.cancel()
        nextPageTimer = null
        super.onDestroy()
    }

}
