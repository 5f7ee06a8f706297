/*
 * Shows a dialog with two swipeable pages, a list of locally saved code projects and a list of
 * projects offered by the server, with a two-tab indicator bound to the same ViewPager. The
 * content is built in onCreate. The dialog's OnLoadProjectListener is passed to both pages, and
 * the course id is passed to the remote page. The remote page also receives the dialog itself so
 * it can hide, show or dismiss it around its tip dialog. Each page takes the listener and course
 * id as they stand when the pager creates it, so setListener must run before the pages exist.
 */
package com.seldeno.jbkk.widget.code;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.seldeno.jbkk.R;
import com.privetec.weeemakeapp.scenes.view.NormalPagerTitleView;
import com.privetec.weeemakeapp.services.database.CodeProject;

import java.io.File;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class CodeProjectCalnerenView extends Dialog {

    private final Context context;
    private final String courseId;
    /**
     * Passed to each page only at the moment the pager creates it, so setting it later does not
     * reach pages that already exist. Null is allowed, because both pages check it before every
     * call.
     */
    private OnLoadProjectListener listener;

    public CodeProjectCalnerenView(@NonNull Context context, String courseId) {
        super(context);
        this.context = context;
        this.courseId = courseId;
    }

    public void setListener(OnLoadProjectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog.onCreate runs on the first show or create, not in the constructor. This leaves
        // the caller room to call setListener before the pages that copy the listener are built.
        initialize();
    }

    private void initialize() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_code_project_calneren, null);
        setContentView(view);
        // The close button dismisses the dialog outright rather than cancelling it.
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        //视图
        ViewPager vpProject = view.findViewById(R.id.view_pager);
        vpProject.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Fixed at two pages. This must match the navigator's count and the tabs array,
                // because a tab index is used directly as the page index.
                return 2;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Position 0 is the local list and any other position is the remote list. The
                // returned view also serves as the page key, which isViewFromObject compares by
                // identity.
                if (position == 0) {
                    CodeProjectLocalView view = new CodeProjectLocalView(container.getContext());
                    view.setListener(listener);
                    container.addView(view);
                    return view;
                } else {
                    CodeProjectRemoteView view = new CodeProjectRemoteView(container.getContext());
                    view.setData(courseId);
                    // The remote page gets this dialog so it can hide it while its tip dialog is
                    // open, then show it again or dismiss it.
                    view.setListener(CodeProjectCalnerenView.this, listener);
                    container.addView(view);
                    return view;
                }
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes exactly the view that instantiateItem added and returned as the key.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });

        //指示器
        String[] tabs = new String[]{"我创建的", "云端下载"};
        MagicIndicator indicatorLayout = view.findViewById(R.id.indicatorLayout);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                NormalPagerTitleView simplePagerTitleView = new NormalPagerTitleView(context);
                // Index 0 or 1 picks the matching title from tabs, in the same order as the pager
                // positions.
                simplePagerTitleView.setText(tabs[index]);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#404040"));
                // sp2px already converts 18sp to pixels, so the size is passed as COMPLEX_UNIT_PX
                // to avoid a second scaling.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(18));
                // A title tap moves the pager, and the bind call below carries pager movement back
                // to the indicator.
                simplePagerTitleView.setOnClickListener(v -> vpProject.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the indicator use the fixed line width set below instead of
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(SizeUtils.dp2px(6));
                indicator.setLineWidth(SizeUtils.dp2px(15));
                indicator.setLineHeight(SizeUtils.dp2px(2));
                indicator.setRoundRadius(SizeUtils.dp2px(2));
                indicator.setColors(Color.parseColor("#FFC613"));
                return indicator;
            }
        });
        indicatorLayout.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the underline
        // follows swipes.
        ViewPagerHelper.bind(indicatorLayout, vpProject);

        setCancelable(false);
        // In the platform Dialog, setCanceledOnTouchOutside(true) also sets cancelable back to
        // true when it was false. Because this call comes last, it decides the final state.
        setCanceledOnTouchOutside(true);
    }


    /**
     * The pages call onDel before a local project is deleted, onLoad(CodeProject) when a local row
     * is tapped, and onLoad(File) after a remote download finishes.
     */
    public interface OnLoadProjectListener {
        void onDel(CodeProject project);

        void onLoad(File file);

        void onLoad(CodeProject project);
    }
}
