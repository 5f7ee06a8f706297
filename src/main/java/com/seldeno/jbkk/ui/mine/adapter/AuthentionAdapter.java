/*
 * Binds each field of an authentication form to a row that shows at most one editor, chosen by the
 * item's field_type: text, date, region, single choice, photo or video. convert looks up the row's
 * views into shared adapter fields, fills them in setVisibleOrGone, and then attaches listeners in
 * setOnclick. That order matters because both helpers read those fields. Every editor writes its
 * result into the item with setValue, and all but the text editor then call notifyItemChanged so
 * the row rebinds from the stored value. Photo and video rows only post a notification; a string
 * later passed to backUrl or videoUrlBack is stored in the same way.
 */
package com.seldeno.jbkk.ui.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.enums.AuthentionType;
import com.seldeno.jbkk.modle.AuthentionModle;
import com.seldeno.jbkk.modle.JsonBean;
import com.seldeno.jbkk.ui.mine.activity.AuthentionActivity;
import com.seldeno.jbkk.utils.GlideHelper;
import com.seldeno.jbkk.utils.OptionsPickerUtils;
import com.seldeno.jbkk.widget.video.StandardController;
import com.seldeno.jbkk.widget.video.VideoPlayerManager;

import foundation.date.DateUtils;
import foundation.notification.NotificationCenter;
import foundation.pickerview.builder.OptionsPickerBuilder;
import foundation.pickerview.builder.TimePickerBuilder;
import foundation.pickerview.listener.CustomListener;
import foundation.pickerview.listener.OnOptionsSelectListener;
import foundation.pickerview.listener.OnTimeSelectListener;
import foundation.pickerview.view.OptionsPickerView;
import foundation.pickerview.view.TimePickerView;
import foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.util.ui.ViewUtils;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Implements the activity's two callback interfaces so that upload results can be written back
 * into the item and position they were requested for.
 */
public class AuthentionAdapter extends BaseQuickAdapter<AuthentionModle, BaseViewHolder> implements AuthentionActivity.UrlBack, AuthentionActivity.VideoUrlBack {
    /**
     * Used to build the pickers, load images through Glide and create the video controller.
     */
    private Context context;

    public AuthentionAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
        // These are static assignments, so the most recently constructed adapter replaces any
        // earlier one as the target of both callbacks.
        AuthentionActivity.urlBack = this;
        AuthentionActivity.videoUrlBack = this;
    }


    /**
     * Each convert call overwrites these row views, so they point at the row being bound only
     * during that call. The listeners therefore capture item and position as parameters and do not
     * read these fields later.
     */
    private View view = null;
    private LinearLayout ll_oneInput, ll_date, ll_location, ll_parent, ll_oneSelect, ll_photoUplode, ll_videoUplode;
    private TextView tv_oneInput, tv_date, tv_location, tv_oneSelectLeft, tv_oneSelect, tv_selectDate, tv_selectLocation, tv_left, tv_uplode, tv_videoUplode;
    private EditText ed_oneInput;
    private ImageView img_left;
    private VideoView jCVideoPlayer;

    @Override
    protected void convert(BaseViewHolder helper, AuthentionModle item) {
        view = helper.getConvertView();

        helper.addOnClickListener(R.id.ll_parent);
        ll_videoUplode = view.findViewById(R.id.ll_videoUplode);
        jCVideoPlayer = view.findViewById(R.id.jCVideoPlayer);
        ll_oneInput = view.findViewById(R.id.ll_oneInput);
        ll_date = view.findViewById(R.id.ll_date);
        ll_location = view.findViewById(R.id.ll_location);
        ll_oneSelect = view.findViewById(R.id.ll_oneSelect);
        ll_photoUplode = view.findViewById(R.id.ll_photoUplode);
        tv_oneInput = view.findViewById(R.id.tv_oneInput);
        tv_date = view.findViewById(R.id.tv_date);
        tv_location = view.findViewById(R.id.tv_location);
        tv_oneSelectLeft = view.findViewById(R.id.tv_oneSelectLeft);
        tv_oneSelect = view.findViewById(R.id.tv_oneSelect);
        ed_oneInput = view.findViewById(R.id.ed_oneInput);
        // The watcher from this row's previous bind is removed before setVisibleOrGone calls
        // setText. Otherwise that text would be written into whichever item the old watcher
        // captured. The new watcher is attached afterwards in setOnclick.
        Object oldWatcher = ed_oneInput.getTag(R.id.ed_oneInput);
        if (oldWatcher instanceof TextWatcher) {
            ed_oneInput.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        tv_selectDate = view.findViewById(R.id.tv_selectDate);
        tv_selectLocation = view.findViewById(R.id.tv_selectLocation);
        tv_left = view.findViewById(R.id.tv_left);
        ll_parent = view.findViewById(R.id.ll_parent);
        tv_uplode = view.findViewById(R.id.tv_uplode);
        tv_videoUplode = view.findViewById(R.id.tv_videoUplode);
        img_left = view.findViewById(R.id.img_left);

        // A null or empty name becomes "". It is written to the caption of every layout variant
        // because only one variant will be visible.
        String name = StringUtil.isNotEmpty(item.getName()) ? item.getName() : "";
        tv_oneInput.setText(name);
        tv_date.setText(name);
        tv_location.setText(name);
        tv_oneSelectLeft.setText(name);
        tv_left.setText(name);
        // The position captured at bind time is the one the picker and upload callbacks later pass
        // to notifyItemChanged.
        int position = helper.getPosition();
        int field_type = item.getField_type();
        tv_uplode.setText(name);
        tv_videoUplode.setText(name);
        // This must run before setOnclick, so that the EditText's setText happens while no watcher
        // is attached.
        setVisibleOrGone(field_type, item);

        setOnclick(view, item, position);
    }

    /**
     * Wires each editor's click to its picker or notification, and attaches a fresh text watcher
     * bound to this item.
     */
    private void setOnclick(View view, AuthentionModle item, int position) {
        ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                showLocationPickerView(item, position);
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit and stores the text without notifying the adapter; s + ""
                // converts the Editable to a String.
                item.setValue(s + "");
            }
        };
        // The watcher is stored under the view id as its tag so the next convert on this view can
        // find and remove it.
        ed_oneInput.setTag(R.id.ed_oneInput, watcher);
        ed_oneInput.addTextChangedListener(watcher);

        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime(item, position);
            }
        });

        ll_oneSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are built in child_data order, so picker index i maps back to the name of
                // child i.
                List<AuthentionModle.Child_dataEntity> child_data = item.getChild_data();
                ArrayList<String> labels = new ArrayList<>();
                for (int i = 0; i < child_data.size(); i++) {
                    labels.add(child_data.get(i).getName());
                }
                selectBottomView("单选", labels, item, position);
            }
        });

        ll_photoUplode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the item and its position under "photo"; the row's value changes only when
                // backUrl is later called.
                NotificationCenter.defaultCenter.postNotification("photo", item, position);
            }
        });

        ll_videoUplode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationCenter.defaultCenter.postNotification("video", item, position);
            }
        });
    }

    /**
     * Stores the returned string as the item's value and rebinds its row, which then loads the
     * image in the photo branch.
     */
    @Override
    public void backUrl(String back, AuthentionModle item, int position) {
        item.setValue(back);
        notifyItemChanged(position);
    }

    @Override
    public void videoUrlBack(String url, AuthentionModle item, int position) {
        item.setValue(url);
        notifyItemChanged(position);
    }

    /**
     * Shows the layout matching field_type, hides the others and copies the item's stored value
     * into the visible widget.
     */
    private void setVisibleOrGone(int field_type, AuthentionModle item) {
        ll_parent.setVisibility(View.VISIBLE);
        // Both input codes share the same single-line EditText layout.
        if (field_type == AuthentionType.INPUT_TYPE.getCode() || field_type == AuthentionType.INPUTMORE_TYPE.getCode()) {
            ll_oneInput.setVisibility(View.VISIBLE);
            ll_date.setVisibility(View.GONE);
            ll_location.setVisibility(View.GONE);
            ll_oneSelect.setVisibility(View.GONE);
            ll_photoUplode.setVisibility(View.GONE);//图片
            ll_videoUplode.setVisibility(View.GONE);
            ed_oneInput.setText(item.getValue());
        } else if (field_type == AuthentionType.TIME_TYPE.getCode()) {
            ll_oneInput.setVisibility(View.GONE);
            ll_date.setVisibility(View.VISIBLE);
            ll_location.setVisibility(View.GONE);
            ll_oneSelect.setVisibility(View.GONE);
            ll_photoUplode.setVisibility(View.GONE);//图片
            ll_videoUplode.setVisibility(View.GONE);
            tv_selectDate.setText(item.getValue());
        } else if (field_type == AuthentionType.LOCATION_TYPE.getCode()) {
            ll_oneInput.setVisibility(View.GONE);
            ll_date.setVisibility(View.GONE);
            ll_location.setVisibility(View.VISIBLE);
            ll_oneSelect.setVisibility(View.GONE);
            ll_videoUplode.setVisibility(View.GONE);
            ll_photoUplode.setVisibility(View.GONE);//图片
            tv_selectLocation.setText(item.getValue());
        } else if (field_type == AuthentionType.PHOTO_TYPE.getCode()) {
            ll_oneInput.setVisibility(View.GONE);
            ll_date.setVisibility(View.GONE);
            ll_location.setVisibility(View.GONE);
            ll_oneSelect.setVisibility(View.GONE);
            ll_videoUplode.setVisibility(View.GONE);
            ll_photoUplode.setVisibility(View.VISIBLE);//图片

            String url = item.getValue();
            String imgUrl = StringUtil.isNotEmpty(url) ? item.getValue() : "";

            // Nothing is loaded when the value is empty. default_goods serves as both the
            // placeholder and the error image.
            if (StringUtil.isNotEmpty(imgUrl))
                GlideHelper.loadImage(context, img_left, item.getValue(), new RequestOptions().error(R.mipmap.default_goods).placeholder(R.mipmap.default_goods));
        } else if (field_type == AuthentionType.SELECT_TYPE.getCode()) {
            ll_oneInput.setVisibility(View.GONE);
            ll_date.setVisibility(View.GONE);
            ll_location.setVisibility(View.GONE);
            ll_oneSelect.setVisibility(View.VISIBLE);
            ll_photoUplode.setVisibility(View.GONE);//图片
            ll_videoUplode.setVisibility(View.GONE);
            tv_oneSelect.setText(item.getValue());
        } else if (field_type == AuthentionType.Video_TYPE.getCode()) {
            ll_oneInput.setVisibility(View.GONE);
            ll_date.setVisibility(View.GONE);
            ll_location.setVisibility(View.GONE);
            ll_oneSelect.setVisibility(View.GONE);
            ll_photoUplode.setVisibility(View.GONE);//图片
            ll_videoUplode.setVisibility(View.VISIBLE);
            // With an empty value the player is not registered, given a controller or given a URL.
            if (StringUtil.isNotEmpty(item.getValue())) {
                VideoPlayerManager.instance().addVideoView(jCVideoPlayer);
                jCVideoPlayer.setVisibility(View.VISIBLE);
                jCVideoPlayer.setVideoController(new StandardController(context));
                jCVideoPlayer.setUrl(item.getValue());
            }

        } else {
            // An unrecognised field_type hides the whole row.
            ll_parent.setVisibility(View.GONE);
        }
    }

    /**
     * Refilled from OptionsPickerUtils every time the location picker opens.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    String address;

    /**
     * Opens a three-level cascading picker and stores the chosen path in the item as one
     * comma-separated string.
     */
    public void showLocationPickerView(AuthentionModle item, int position) {
        options1Items = OptionsPickerUtils.getInstance(Injector.getApplicationContext()).getOption();
        options2Items = OptionsPickerUtils.getInstance(Injector.getApplicationContext().getApplicationContext()).getOptions2Items();
        options3Items = OptionsPickerUtils.getInstance(Injector.getApplicationContext()).getOptions3Items();
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(context,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2,
                                                int options3, View v) {
                        // The indices select nested entries. For example, (0, 1, 2) joins
                        // options1Items[0]'s picker text, options2Items[0][1] and
                        // options3Items[0][1][2] into "first,second,third".
                        address = options1Items.get(options1).getPickerViewText() + "," +
                                options2Items.get(options1).get(options2) + "," +
                                options3Items.get(options1).get(options2).get(options3);
                        item.setValue(address);
                        notifyItemChanged(position);
                    }
                }).setTitleText("城市选择").setDividerColor(Color.parseColor("#dddddd"))
                .setCancelColor(Color.parseColor("#dddddd"))
                .setSubmitColor(Color.parseColor("#4db8fc"))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(15)
                .build();

        pvCustomOptions.setPicker(options1Items, options2Items, options3Items);
        pvCustomOptions.show();
    }

    private TimePickerView selectTime;
    private String timeString = "";

    /**
     * Opens a date picker limited to year, month and day. Confirming stores the formatted date in
     * the item and rebinds its row.
     */
    private void selectTime(AuthentionModle item, int position) {
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is December. The allowed range is 1960-01-01 to
        // 2050-12-31, and the picker opens on 2050-12-31.
        startDate.set(2050, 11, 31);//设置终止时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(1960, 0, 1);//设置开始时间

        selectTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formatted with the pattern shown, so the stored value is a display string rather
                // than a timestamp.
                timeString = DateUtils.getTime(date, "yyyy年MM月dd日");
                item.setValue(timeString);
                notifyItemChanged(position);
            }

            @Override
            public void onTimeSelect(Date date, Date endDate, View v) {

            }
        })
                .setDate(startDate)
                .setRangDate(endDate, startDate)
                .setLayoutRes(R.layout.pickerview_select_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        TextView tv_finish = v.findViewById(R.id.tv_finish);
                        TextView tv_cancle = v.findViewById(R.id.tv_cancle);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // returnData fires onTimeSelect with the wheels' current date
                                // before the dialog closes. Cancel only dismisses, so the item's
                                // value stays unchanged.
                                selectTime.returnData();
                                selectTime.dismiss();
                            }
                        });
                        tv_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectTime.dismiss();

                            }
                        });
                    }
                })
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(Color.GRAY)
                .isDialog(false)
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        selectTime.show();

    }

    private OptionsPickerView optionsPickerView;
    String label;

    /**
     * Shows a one-column picker over labels. Confirming stores the selected label as the item's
     * value and rebinds its row.
     */
    private void selectBottomView(String title, ArrayList<String> labels, AuthentionModle authentionModle, int position) {

        optionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                label = labels.get(options1);
                authentionModle.setValue(label);
                notifyItemChanged(position);
            }
        }).setLayoutRes(R.layout.pickerview_select_sex, new CustomListener() {

            @Override
            public void customLayout(View v) {
                TextView tv_finish = ViewUtils.findViewById(v, R.id.tv_finish);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Kept in a field so this listener can reach the picker built after it.
                        // returnData triggers onOptionsSelect with the selected index.
                        optionsPickerView.returnData();
                        optionsPickerView.dismiss();

                    }
                });
            }
        })
                .isDialog(false)
                .setLabels("", "", "")
                .setTitleText(title)
                .build();
        // A single column: the second and third levels are null.
        optionsPickerView.setNPicker(labels, null, null);
        optionsPickerView.show();
    }

    // One view type per position, so a row's holder is never reused for another row
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
