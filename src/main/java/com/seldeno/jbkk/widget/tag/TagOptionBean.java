/*
 * Model for one filter group in SelectOptionPopupWindow: a flag that keys the selected-id map, a
 * title, and options that each carry their own selection state. convertList builds groups from the
 * course option response with every option unselected. copy makes new option objects, so selection
 * changes on the copy do not show in the original.
 */
package com.seldeno.jbkk.widget.tag;

import com.seldeno.jbkk.modle.CourseOptionModel;
import com.seldeno.jbkk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TagOptionBean {
    public String flag;//对应接口需要的id字段
    public String title;
    public List<OptionBean> optionList;

    private TagOptionBean(String flag, String title, List<OptionBean> optionList) {
        this.flag = flag;
        this.title = title;
        this.optionList = optionList;
    }

    public static List<TagOptionBean> convertList(List<CourseOptionModel.SelectBeanX.SelectBean> optionList) {
        List<TagOptionBean> systemTagList = new ArrayList<>();
        // An empty input gives an empty list; a group whose sub-list is empty still gets a
        // non-null option list, which copy() iterates.
        if (!CommonUtils.isEmptyList(optionList)) {
            for (CourseOptionModel.SelectBeanX.SelectBean item : optionList) {
                List<OptionBean> ol = new ArrayList<>();
                if (!CommonUtils.isEmptyList(item.list)) {
                    for (CourseOptionModel.SelectBeanX.SelectBean.ListBean subItem : item.list) {
                        ol.add(new OptionBean(subItem.id, subItem.title, false));
                    }
                }
                systemTagList.add(new TagOptionBean(item.flag, item.title, ol));
            }
        }
        return systemTagList;
    }

    public TagOptionBean copy() {
        List<OptionBean> ol = new ArrayList<>();
        for (OptionBean option : optionList) {
            ol.add(option.copy());
        }
        return new TagOptionBean(flag, title, ol);
    }

    public static class OptionBean {
        public String id;//对应接口需要的id字段
        public String title;
        public boolean isSelected;

        private OptionBean(String id, String title, boolean isSelected) {
            this.id = id;
            this.title = title;
            this.isSelected = isSelected;
        }

        private OptionBean copy() {
            return new OptionBean(id, title, isSelected);
        }
    }

}
