package androidx.databinding;

/**
 * Holds no binding adapters: the app's layouts use none.
 */
public interface DataBindingComponent {
}
