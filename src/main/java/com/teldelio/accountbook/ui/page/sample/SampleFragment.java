/*
 * Sample page fragment that names its layout and the binding variable for its view model, and
 * after the view is created gives the binding a handler object.
 */
package com.teldelio.accountbook.ui.page.sample;

import android.os.Bundle;
import android.view.View;

import com.teldelio.accountbook.BR;
import com.teldelio.accountbook.R;
import unnamed.FragmentSampleBinding;

public final class SampleFragment extends Hilt_SampleFragment<SampleViewModel, FragmentSampleBinding> {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sample;
    }

    @Override
    public int getViewModelId() {
        return BR.viewModel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().setHandler(new BindingCallback());
    }

    /**
     * Has no members yet; an instance is set as the binding's handler.
     */
    public final class BindingCallback {
    }

}
