package com.teldelio.accountbook.ui.page.sample;

import android.os.Bundle;
import android.view.View;

import unnamed.FragmentSampleBinding;

/**
 * The type arguments fix which view model and binding class the base page works with.
 */
public final class SampleFragment extends com.teldelio.accountbook.ui.page.sample.Hilt_SampleFragment<SampleViewModel, FragmentSampleBinding> {

    @Override
    public int getLayoutResId() {
        return 2131427400;
    }

    @Override
    public int getViewModelId() {
        return 13;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh handler is bound on every view creation, so recreated views never share one.
        getBinding().setHandler(new BindingCallback());
    }

    public final class BindingCallback {
    }

}
