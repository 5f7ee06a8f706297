/*
 * Keeps one lazily created fragment for each class that fragmentClasses returns, and shows one at
 * a time. onCreate fills _fragments with one null slot per class and selects page 0. selectPage
 * hides every fragment created so far, then adds the chosen one the first time it is selected or
 * shows it on later selections. Each fragment is built with its no-argument constructor.
 */
package foundation.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import foundation.base.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * A screen of its own view (createView) holding a container in which one page of
 * fragmentClasses() shows at a time; selectPage switches pages, keeping the others hidden.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
    protected ViewGroup _containerLayout;
    private final ArrayList<Fragment> _fragments = new ArrayList<>();

    protected abstract View createView();

    protected abstract ArrayList<Class<? extends BaseFragment>> fragmentClasses();

    protected int containerViewId() {
        return _contaninerViewId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createView's view replaces the root that BaseActivity set. It must contain a container
        // carrying containerViewId(), because selectPage adds fragments there.
        setContentView(createView());
        for (int i = 0; i < fragmentClasses().size(); i++) {
            _fragments.add(null);
        }
        selectPage(0);
    }

    public void selectPage(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : _fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // The index must lie between 0 and the number of classes minus 1; anything else throws
        // IndexOutOfBoundsException.
        Fragment fragment = _fragments.get(index);
        if (fragment == null) {
            try {
                // newInstance needs an accessible no-argument constructor, and any failure is
                // rethrown as an IllegalStateException.
                fragment = fragmentClasses().get(index).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            _fragments.set(index, fragment);
            transaction.add(containerViewId(), fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
