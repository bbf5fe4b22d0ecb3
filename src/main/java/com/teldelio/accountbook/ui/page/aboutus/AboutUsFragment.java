/*
 * Shows the about page. It binds a click handler that opens the user agreement and privacy policy
 * links. It also fills the view model's appVersion with the app name, a space and the installed
 * version name. The version is read from the package manager for AppHolder.app's own package.
 */
package com.teldelio.accountbook.ui.page.aboutus;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.teldelio.accountbook.BR;
import com.teldelio.accountbook.BuildConfig;
import com.teldelio.accountbook.R;
import com.teldelio.accountbook.base.ui.page.BasePageFragment;

import kotlin.jvm.internal.Intrinsics;
import unnamed.AboutUsViewModel;
import unnamed.AppHolder;
import unnamed.FragmentAboutUsBinding;
import unnamed.LoginPagesKt;

public final class AboutUsFragment extends BasePageFragment<AboutUsViewModel, FragmentAboutUsBinding> {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_about_us;
    }

    @Override
    public int getViewModelId() {
        return BR.viewModel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        getBinding().setClickHandler(new ClickHandler());
        MutableLiveData<String> appVersion = getViewModel().appVersion;
        StringBuilder builder = new StringBuilder()
                .append(getString(R.string.app_name))
                .append(' ');
        String versionName;
        try {
            // Stays null if getPackageInfo returns null, and StringBuilder then appends the text
            // "null" after the app name.
            versionName = null;
            Application app = AppHolder.app;
            // If AppHolder.app is not set, this path ends in a throw.
            if (app == null) {
                Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // With an empty name, the shown value is the app name followed by a single trailing
            // space.
            versionName = "";
        }
        appVersion.setValue(builder.append(versionName).toString());
    }

    /**
     * An inner class, so each handler uses the fragment's own context through requireContext,
     * which throws if the fragment is detached when a link is clicked.
     */
    public final class ClickHandler {
        public void onUserAgreementClick() { LoginPagesKt.openUrl(requireContext(), BuildConfig.FUWU); }

        public void onPrivacyPolicyClick() { LoginPagesKt.openUrl(requireContext(), BuildConfig.YINSI); }
    }
}
