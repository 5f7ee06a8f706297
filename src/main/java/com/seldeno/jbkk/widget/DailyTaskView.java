/*
 * Compound row view with an optional icon, a title, a value line, a completion button and an
 * optional divider. Styled attributes are read into fields first, and the inflated children are
 * then filled from those fields. Afterwards setTitle, setValue and setStatus each update both a
 * field and its child, so state and display stay in step.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.seldeno.jbkk.R;

public class DailyTaskView extends FrameLayout {

    private ImageView ivIcon;
    private TextView tvTitle, tvValue;
    private SuperTextView btnToFinish;
    private View line;

    private int iconRes;

    private String titleText, valueText;

    private boolean isComplete, showLine, showIcon;

    private float lineMargin;


    public DailyTaskView(Context context) {
        this(context, null);
    }

    public DailyTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes must be read before init(), which builds the children from these fields;
        // swapping the calls would render unset fields (null texts, false flags, resource 0).
        initAttr(context, attrs);

        init();
    }


    private void initAttr(Context context, AttributeSet attrs) {
        // Values are read by position in the styleable array, so each index must match the
        // attribute order declared for DailyTaskView. The defaults are: complete and icon shown
        // true, divider hidden, margin 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DailyTaskView);
        if (typedArray != null) {
            iconRes = typedArray.getResourceId(0, R.mipmap.icon_upload_work);
            titleText = typedArray.getString(5);
            valueText = typedArray.getString(6);
            isComplete = typedArray.getBoolean(1, true);
            showIcon = typedArray.getBoolean(2, true);

            showLine = typedArray.getBoolean(3, false);
            lineMargin = typedArray.getDimension(4, 0);

            typedArray.recycle();
        }
    }

    private void init() {
        // Inflating with this as root attaches the layout into the view itself, so itemView is
        // this view and the lookups below search its new children.
        View itemView = View.inflate(getContext(), R.layout.layout_daily_task_view, this);

        ivIcon = itemView.findViewById(R.id.iv_icon);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvValue = itemView.findViewById(R.id.tv_value);
        btnToFinish = itemView.findViewById(R.id.btn_to_finish);
        line = itemView.findViewById(R.id.line);

        if (showIcon) { // 显示 icon，默认显示
            ivIcon.setImageResource(iconRes);
        } else {
            ivIcon.setVisibility(GONE);
        }

        tvTitle.setText(titleText);
        tvValue.setText(valueText);

        // Complete gives a grey gradient with the done label, otherwise an orange gradient with
        // the to-do label; setStatus repeats this mapping.
        if (isComplete) {
            btnToFinish.setShaderStartColor(Color.parseColor("#D7D7D7"));
            btnToFinish.setShaderEndColor(Color.parseColor("#ACACAC"));
            btnToFinish.setText("已完成");
        } else {
            btnToFinish.setShaderStartColor(Color.parseColor("#FDBE00"));
            btnToFinish.setShaderEndColor(Color.parseColor("#FF7B00"));
            btnToFinish.setText("去完成");
        }

        // With showLine false the divider keeps its layout visibility. The margin is truncated to
        // whole pixels on both sides, e.g. 15.7 becomes 15.
        if (showLine) {
            line.setVisibility(VISIBLE);
            ((MarginLayoutParams) line.getLayoutParams()).setMargins((int) lineMargin, 0, (int) lineMargin, 0);
        }
    }

    public void setTitle(String title) {
        this.titleText = title;
        tvTitle.setText(title);
    }

    /**
     * A count of 5 gives a plus sign, 5, then the unit suffix.
     */
    public void setValue(int num) {
        this.valueText = "+" + num + "酷卡值";
        tvValue.setText(valueText);
    }

    public void setStatus(boolean complete) {
        isComplete = complete;

        if (isComplete) {
            btnToFinish.setShaderStartColor(Color.parseColor("#D7D7D7"));
            btnToFinish.setShaderEndColor(Color.parseColor("#ACACAC"));
            btnToFinish.setText("已完成");
        } else {
            btnToFinish.setShaderStartColor(Color.parseColor("#FDBE00"));
            btnToFinish.setShaderEndColor(Color.parseColor("#FF7B00"));
            btnToFinish.setText("去完成");
        }
    }

    public boolean getIsComplete() {
        return isComplete;
    }
}
