package androidx.databinding;

/**
 * The app's binding component. No layout of the app uses binding adapters that need instances, so
 * it has no getters.
 */
public interface DataBindingComponent {
}
