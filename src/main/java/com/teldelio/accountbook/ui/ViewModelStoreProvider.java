package com.teldelio.accountbook.ui;

import androidx.activity.ComponentActivity;

import unnamed.Function02;
import unnamed.Intrinsics;
import unnamed.Lambda;
import unnamed.ViewModelStore;

/**
 * Returns the activity's ViewModelStore when invoked, so the store is read only when the lazy
 * ViewModel needs it.
 */
public final class ViewModelStoreProvider extends Lambda implements Function02 {
    public final ComponentActivity activity;

    @Override
    public Object invoke() {
        ViewModelStore viewModelStore = activity.getViewModelStore();
        Intrinsics.e(viewModelStore, "viewModelStore");
        return viewModelStore;
    }

    public ViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
