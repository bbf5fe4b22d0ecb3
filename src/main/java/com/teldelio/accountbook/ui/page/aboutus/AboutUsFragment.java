package com.teldelio.accountbook.ui.page.aboutus;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.teldelio.accountbook.R;
import com.teldelio.accountbook.base.ui.page.BasePageFragment;

import unnamed.AboutUsBinding;
import unnamed.AboutUsViewModel;
import unnamed.ApplicationHolder;
import unnamed.Intrinsics;
import unnamed.MutableLiveData;

public final class AboutUsFragment extends BasePageFragment<AboutUsViewModel, AboutUsBinding> {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_about_us;
    }

    @Override
    public int getViewModelId() {
        return 13;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.f(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((AboutUsBinding) getBinding()).setClickHandler(new ClickHandler());
        MutableLiveData<String> appVersion = ((AboutUsViewModel) getViewModel()).appVersion;
        // The text is the app name, one space, then the version, e.g. name + " " + "1.2".
        StringBuilder builder = new StringBuilder()
                .append(getString(com.umeng.umzid.R.string.app_name))
                .append(' ');
        String versionName;
        try {
            versionName = null;
            Application app = ApplicationHolder.app;
            // If ApplicationHolder.app is not set, this path ends in a throw.
            if (app == null) {
                Intrinsics.n("app");
                throw null;
            }
            PackageManager packageManager = app.getPackageManager();
            Application application = ApplicationHolder.app;
            if (application == null) {
                Intrinsics.n("app");
                throw null;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            // With no package info, versionName stays null and StringBuilder appends the text
            // "null".
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        appVersion.setValue(builder.append(versionName).toString());
    }

    public final class ClickHandler {
    }
}
