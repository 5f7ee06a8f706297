/*
 * Wraps a CourseColumnModel as a header or content row for a sectioned list adapter.
 */
package com.seldeno.jbkk.modle;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CourseColumnSection extends SectionEntity<CourseColumnModel> {

    private static final long serialVersionUID = -5710935712052503389L;

    public CourseColumnSection(boolean isHeader,CourseColumnModel courseColumnModel) {
        super(courseColumnModel);
        // Header text is always empty; the model is kept in t.
        this.header = "";
        this.t = courseColumnModel;
        this.isHeader = isHeader;
    }
}
