// Replacement for androidx.databinding's DataBindingComponent (the data binding runtime isn't served):
// the type of the component handed to bindings; this app's layouts use no binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
