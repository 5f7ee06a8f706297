/*
 * Builds the region picker's three option levels from the asset the first time getInstance is
 * called, and keeps them in one shared instance. Later callers get the same lists, so the JSON is
 * parsed at most once per process. Every province adds exactly one entry to each of the three
 * outer lists, which keeps an index p valid across all of them.
 */
package com.seldeno.jbkk.utils;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.seldeno.jbkk.modle.JsonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The three levels of the region picker (province, city, district), read once from the bundled
 * assets/province.json. The lists run parallel: options2Items.get(p) holds province p's cities,
 * options3Items.get(p).get(c) city c's districts (one empty name when it has none).
 */
public class OptionsPickerUtils {
    /**
     * Stays null until the first getInstance call; later calls return this same object.
     */
    private static OptionsPickerUtils instance;

    private final ArrayList<JsonBean> options1Items = new ArrayList<>();
    private final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Synchronized so that two threads calling at once cannot both parse the asset and build
     * separate instances.
     */
    public static synchronized OptionsPickerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new OptionsPickerUtils();
        }
        return instance;
    }

    private OptionsPickerUtils() {
        List<JsonBean> provinces = GsonUtils.fromJson(ResourceUtils.readAssets2String("province.json"),
                GsonUtils.getListType(JsonBean.class));
        // When parsing yields null, the three lists stay empty and the picker has no options,
        // instead of throwing.
        if (provinces == null) {
            return;
        }
        for (JsonBean province : provinces) {
            options1Items.add(province);
            ArrayList<String> cities = new ArrayList<>();
            ArrayList<ArrayList<String>> cityAreas = new ArrayList<>();
            // A province with no city list still gets an empty city list and an empty district
            // list, so the three levels stay aligned by index.
            if (province.getCityList() != null) {
                for (JsonBean.CityBean city : province.getCityList()) {
                    cities.add(city.getName());
                    ArrayList<String> areas = new ArrayList<>();
                    // A null area list and an empty one are treated alike.
                    if (city.getArea() == null || city.getArea().isEmpty()) {
                        areas.add("");
                    } else {
                        areas.addAll(city.getArea());
                    }
                    cityAreas.add(areas);
                }
            }
            options2Items.add(cities);
            options3Items.add(cityAreas);
        }
    }

    /**
     * These getters return the live lists, not copies, so any change a caller makes is seen by
     * every later caller.
     */
    public ArrayList<JsonBean> getOption() {
        return options1Items;
    }

    public ArrayList<ArrayList<String>> getOptions2Items() {
        return options2Items;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getOptions3Items() {
        return options3Items;
    }
}
