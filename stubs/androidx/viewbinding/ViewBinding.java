// Stand-in for AndroidX view binding (androidx.databinding:viewbinding, not served): a binding's root view.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
