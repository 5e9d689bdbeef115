package androidx.databinding;

/**
 * What the data binding compiler would generate; empty, as the app has no binding adapters.
 */
public interface DataBindingComponent {
}
