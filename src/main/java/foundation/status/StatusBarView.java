package foundation.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view standing where the status bar is, in pages drawn under it.
 */
public class StatusBarView extends View {

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
