/*
 * Flattens a province, city and area tree into three parallel static lists, indexed
 * [province][city][area], for a three-level options picker. initData must run first:
 * showOptionsPicker does nothing until IS_INIT is set. setLoadPositions turns stored ids back into
 * list indices. Each confirmed pick writes its indices into loadPositions, so the next picker
 * opens on the last selection. All state is static and shared by every caller.
 */
package com.seldeno.jbkk.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.seldeno.jbkk.modle.ActivityAddressBean;

import foundation.pickerview.builder.OptionsPickerBuilder;
import foundation.pickerview.listener.OnOptionsSelectListener;
import foundation.pickerview.view.OptionsPickerView;

import java.util.ArrayList;

public class PickerUtils {

    /**
     * options2Items.get(i) holds the cities of options1Items.get(i), and
     * options3Items.get(i).get(c) holds the areas of that city, so the three lists must stay
     * aligned by index.
     */
    public static ArrayList<ActivityAddressBean> options1Items = new ArrayList<>();
    public static ArrayList<ArrayList<ActivityAddressBean.CityBean>> options2Items = new ArrayList<>();
    public static ArrayList<ArrayList<ArrayList<ActivityAddressBean.AreaBean>>> options3Items = new ArrayList<>();

    /**
     * Set only at the end of initData; nothing in this class clears it again.
     */
    public static boolean IS_INIT = false;
    /**
     * List indices, not ids, in province, city, area order; replaced as a whole array rather than
     * edited in place.
     */
    public static int[] loadPositions = {0, 0, 0};

    public static void initData(ArrayList<ActivityAddressBean> addressBeans) {
        // Clearing first lets initData run again with fresh data without appending duplicate
        // provinces.
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        for (int i = 0; i < addressBeans.size(); i++) {//遍历省份
            options1Items.add(addressBeans.get(i));//省份的名字

            ArrayList<ActivityAddressBean.CityBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<ActivityAddressBean.AreaBean>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < addressBeans.get(i).getChildren().size(); c++) {//遍历该省份的所有城市
                cityList.add(addressBeans.get(i).getChildren().get(c));//添加城市
                ArrayList<ActivityAddressBean.AreaBean> cityAreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据,添加一个空的地区
                if (addressBeans.get(i).getChildren().get(c).getChildren() == null
                        || addressBeans.get(i).getChildren().get(c).getChildren().size() == 0) {
                    // The placeholder keeps the third column non-empty so index 0 exists for every
                    // city; picking it yields area id 0 and an empty last part, e.g. "P,C,".
                    ActivityAddressBean.AreaBean areaBean = new ActivityAddressBean.AreaBean();
                    areaBean.setName("");
                    areaBean.setId(0);
                    cityAreaList.add(areaBean);

                } else {
                    // Only the element references are copied into a new per-city list, so the
                    // picker list is separate from the bean's own child list.
                    cityAreaList.addAll(addressBeans.get(i).getChildren().get(c).getChildren());
                }
                province_AreaList.add(cityAreaList);//添加该省所有地区数据
            }
            //添加城市数据
            options2Items.add(cityList);
            //添加地区数据
            options3Items.add(province_AreaList);
        }
        //标记数据已初始化
        IS_INIT = true;
    }

    public static void showOptionsPicker(Context context, OptionsSelected callback) {
        if (IS_INIT) {
            OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Joins the three display texts with commas, e.g. picks (1, 0, 2) give
                    // "province1,city0,area2", and reads the ids at the same indices.
                    String city = options1Items.get(options1).getPickerViewText()
                            + ","
                            + options2Items.get(options1).get(options2).getPickerViewText()
                            + ","
                            + options3Items.get(options1).get(options2).get(options3).getPickerViewText();
                    callback.onSelected(city,

                            options1Items.get(options1).getId(),
                            options2Items.get(options1).get(options2).getId(),
                            options3Items.get(options1).get(options2).get(options3).getId());
                    // Saved after the callback so the next showOptionsPicker call preselects this
                    // choice.
                    loadPositions = new int[]{options1, options2, options3};
                }
            })
                    .setTitleText("城市选择")
                    .setDividerColor(Color.parseColor("#dddddd"))
                    .setCancelColor(Color.parseColor("#dddddd"))
                    .setSubmitColor(Color.parseColor("#4db8fc"))
                    .setLineSpacingMultiplier(2.5f)
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .build();
            // The three lists are handed over as the shared static instances, so they must not
            // change while the picker is showing.
            pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
            // Preselects whatever loadPositions holds: the defaults {0,0,0}, the last pick, or the
            // result of setLoadPositions.
            pvOptions.setSelectOptions(loadPositions[0], loadPositions[1], loadPositions[2]);
            pvOptions.show();
        }
    }

    /**
     * 设置默认选择显示选中的城市
     *
     * @param provinceId
     * @param cityId
     * @param districtId
     */
    public static void setLoadPositions(int provinceId, int cityId, int districtId) {
        // An id of 0 for any level, or data that is not loaded yet, resets to the first entry.
        if (options1Items.isEmpty() || provinceId == 0 || cityId == 0 || districtId == 0) {
            loadPositions = new int[]{0, 0, 0};
            return;
        }
        // Reset before searching, so a province or city match without a district match still ends
        // at {0,0,0} rather than at a partial position.
        loadPositions = new int[]{0, 0, 0};
        //查找省id对应的下标
        for (int i = 0; i < options1Items.size(); i++) {
            if (options1Items.get(i).getId() == provinceId) {
                //查找城市id对应的下标
                for (int c = 0; c < options1Items.get(i).getChildren().size(); c++) {
                    // Cities are read from the bean's children, while districts come from
                    // options3Items; both follow the order initData built them in. A placeholder
                    // area (id 0) can never match here, because a districtId of 0 already returned
                    // above.
                    if (options1Items.get(i).getChildren().get(c).getId() == cityId) {
                        //查找区县id对应的下标
                        for (int d = 0; d < options3Items.get(i).get(c).size(); d++) {
                            if (options3Items.get(i).get(c).get(d).getId() == districtId) {
                                loadPositions = new int[]{i, c, d};
                                return;
                            }
                        }
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Receives the comma-joined text and the province, city and area ids of the confirmed pick.
     */
    public interface OptionsSelected {
        void onSelected(String result, int province_code, int city_code, int area_code);
    }
}
