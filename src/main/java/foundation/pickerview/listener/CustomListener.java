package foundation.pickerview.listener;

import android.view.View;

/**
 * Wires the buttons of a picker's own header layout (setLayoutRes).
 */
public interface CustomListener {
    void customLayout(View v);
}
