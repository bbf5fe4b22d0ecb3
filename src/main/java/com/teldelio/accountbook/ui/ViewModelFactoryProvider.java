/*
 * A zero-argument function that returns the activity's default ViewModel factory. MainActivity
 * passes it to ViewModelLazy, so the factory is fetched only when the view model is first needed.
 */
package com.teldelio.accountbook.ui;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    @Override
    public Object invoke() {
        return activity.getDefaultViewModelProviderFactory();
    }

    public ViewModelFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
