package foundation.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);

    /** For a picker of a time range. */
    void onTimeSelect(Date date, Date endDate, View v);
}
