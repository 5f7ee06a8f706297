/*
 * Turns the catalogue payload into display rows and answers two checks on a row. transform reads
 * PremiumCatalogDataModel.style: "sub_list" yields one guide row built from top that holds every
 * sub entry as a CatalogGuideModel. "main_list" yields one row per sub entry with a derived
 * chapterStatus, and any other style yields an empty list. isGuideChapter and isLockOrVoid then
 * read the fields that transform filled.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.ArrayList;
import java.util.List;

public class PremiumCatalogModel extends BaseApiModel {

    private static final long serialVersionUID = -3637092315808834975L;
    public String id;
    public String title;
    public String cover;
    public String intro;
    public String updateTime;
    public boolean isLastLearn;

    public boolean isLock;
    public String invalidTip;
    /**
     * Set by transform to -1 for the guide row and for unmatched codes, 0 when study_auth is 2,
     * and 1 to 3 mirroring study_status when study_auth is 1.
     */
    public int chapterStatus;
    public String chapterStatusText;

    public boolean guideExpand;
    /**
     * Non-null only on the guide row; main_list rows set it to null.
     */
    public List<CatalogGuideModel> guideCourseList;

    /**
     * catalogDataModel and its subList must be non-null for either style, and top must be non-null
     * for sub_list, because they are dereferenced without checks.
     */
    public static List<PremiumCatalogModel> transform(PremiumCatalogDataModel catalogDataModel) {
        List<PremiumCatalogModel> list = new ArrayList<>();

        // The guide row is added before its fields are set; this works because the list holds the
        // same object reference.
        if ("sub_list".equals(catalogDataModel.style)) {//处理小节课导读
            PremiumCatalogModel catalog = new PremiumCatalogModel();
            list.add(catalog);
            List<CatalogGuideModel> guieList = new ArrayList<>();
            for (PremiumCatalogDataModel.CatalogSubModel subModel : catalogDataModel.subList) {
                CatalogGuideModel guide = new CatalogGuideModel();
                guide.courseId = subModel.id;
                guide.courseName = subModel.name;
                guide.courseType = subModel.type;
                guieList.add(guide);
            }
            // The fixed id "guide" and the neutral values (empty strings, chapterStatus -1,
            // unlocked) set this row apart from real chapters.
            catalog.id = "guide";
            catalog.cover = catalogDataModel.top.image;
            catalog.title = catalogDataModel.top.name;
            catalog.intro = catalogDataModel.top.description;
            catalog.updateTime = "";
            catalog.isLastLearn = false;
            catalog.isLock = false;
            catalog.invalidTip = "";
            catalog.chapterStatus = -1;
            catalog.chapterStatusText = "";
            catalog.guideExpand = false;
            catalog.guideCourseList = guieList;
            return list;
        }

        if ("main_list".equals(catalogDataModel.style)) {//处理正常大节课数据
            for (PremiumCatalogDataModel.CatalogSubModel subModel : catalogDataModel.subList) {
                PremiumCatalogModel catalog = new PremiumCatalogModel();
                list.add(catalog);
                // Maps the two codes to one status. study_auth 2 gives 0, study_auth 1 passes
                // study_status 1, 2 or 3 through, and anything else, including study_auth 3, stays
                // -1. For example, study_auth 1 with study_status 2 gives 2.
                int status = -1;
                if (subModel.study_auth == 2) {
                    status = 0;
                } else if (subModel.study_auth == 1) {
                    if (subModel.study_status == 1) {
                        status = 1;
                    } else if (subModel.study_status == 2) {
                        status = 2;
                    } else if (subModel.study_status == 3) {
                        status = 3;
                    }
                }
                catalog.id = subModel.id;
                catalog.cover = subModel.image;
                catalog.title = subModel.name;
                catalog.intro = subModel.description;
                catalog.updateTime = subModel.open_time;
                catalog.isLastLearn = subModel.is_study == 1;
                // Only study_auth 3 locks the row, while invalidTip copies study_auth_tip whatever
                // the lock state.
                catalog.isLock = subModel.study_auth == 3;
                catalog.invalidTip = subModel.study_auth_tip;
                catalog.chapterStatus = status;
                catalog.chapterStatusText = subModel.study_auth_text;
                catalog.guideExpand = false;
                catalog.guideCourseList = null;
            }
        }
        return list;
    }

    /**
     * A sub_list payload with an empty subList still produces the guide row, but this returns
     * false for it because its list is empty.
     */
    public boolean isGuideChapter() {
        return this.guideCourseList != null && !this.guideCourseList.isEmpty();
    }

    /**
     * 上锁或者无效
     */
    public boolean isLockOrVoid() {
        // A main_list entry with study_auth 1 and study_status 3 gets chapterStatus 3, so it
        // counts here even when isLock is false.
        return isLock || chapterStatus == 3;
    }

    /**
     * One course reference inside the guide row, copied from a sub entry's id, name and type.
     */
    public static class CatalogGuideModel extends BaseApiModel {

        private static final long serialVersionUID = 4750815533094915962L;
        public String courseId;
        public String courseName;
        public String courseType;
    }

}
