// Stand-in for the AndroidX data binding runtime (androidx.databinding:databinding-runtime, not served):
// the component that binding adapters would come from; this app has none.
package androidx.databinding;

public interface DataBindingComponent {
}
