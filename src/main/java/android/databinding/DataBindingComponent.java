package android.databinding;

/**
 * Lists the binding adapters that need an instance; the app declares none.
 */
public interface DataBindingComponent {
}
