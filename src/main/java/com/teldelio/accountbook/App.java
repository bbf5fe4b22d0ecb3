/*
 * Sets up the application process: it installs an initializer on the base context. In onCreate it
 * then publishes the instance to AppHolder, gives WebView a separate data directory in secondary
 * processes, and reads the market channel from manifest metadata. After that it sets the log
 * level, registers activity tracking, starts a settings sync coroutine and starts the Flutter
 * engine. Any throwable raised in onCreate is rethrown unchanged.
 */
package com.teldelio.accountbook;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.teldelio.accountbook.app.Hilt_App;
import com.teldelio.accountbook.flutter.FlutterModel;

import unnamed.AppInitializer;
import unnamed.ProcessUtils;
import unnamed.CoroutineLauncher;
import unnamed.SettingsSyncJob;
import unnamed.AndroidVersionApiUtils;
import unnamed.AppHolder;
import unnamed.TopActivityHolder;
import unnamed.LogLevels;
import kotlinx.coroutines.GlobalScope;

public final class App extends Hilt_App {
    @Override
    public final void attachBaseContext(Context baseContext) {
        // Calls super first so the base context is attached before AppInitializer.install receives
        // it.
        super.attachBaseContext(baseContext);
        AppInitializer.install(baseContext);
    }

    @Override
    public final void onCreate() {
        try {
            super.onCreate();
            AppHolder.app = this;
            // From API 28, WebView will not share its data directory between processes, so each
            // non-main process gets a suffix of "_" plus its process name; any failure is
            // swallowed so startup goes on.
            if (Build.VERSION.SDK_INT >= 28 && !ProcessUtils.computeIsMainProcess()){
                try {
                    String processName = ProcessUtils.computeProcessName();
                    String webviewDataDirectorySuffix = "_".concat(processName);
                    WebView.setDataDirectorySuffix(webviewDataDirectorySuffix);
                } catch (Throwable ignored){
                }
            }
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("MARKET_CHANNEL");
            // A missing MARKET_CHANNEL key yields null, which is stored as an empty string so the
            // channel field is never null.
            AndroidVersionApiUtils.channel = channel == null ? "" : channel;
            LogLevels.level = Log.ASSERT;
            registerActivityLifecycleCallbacks(TopActivityHolder.callbacks);
            CoroutineLauncher.launch(GlobalScope.INSTANCE, new SettingsSyncJob(2, null));
            FlutterModel.INSTANCE.initFlutterEngine();
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
