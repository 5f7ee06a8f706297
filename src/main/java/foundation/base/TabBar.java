package foundation.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tab views; a click on the child at index i is reported as onClickIndex(i).
 */
public class TabBar extends LinearLayout {

    public interface TabBarClickListener {
        void onClickIndex(int index);
    }

    private TabBarClickListener tabBarClickListener;

    public TabBar(Context context) {
        super(context);
    }

    public void setTabBarClickListener(TabBarClickListener listener) {
        tabBarClickListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> {
            if (tabBarClickListener != null) {
                tabBarClickListener.onClickIndex(indexOfChild(v));
            }
        });
    }
}
