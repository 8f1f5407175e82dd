package androidx.databinding;

/** The binding component the data-binding compiler would generate; the app's layouts use no binding adapters. */
public interface DataBindingComponent {
}
