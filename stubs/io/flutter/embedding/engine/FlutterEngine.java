// Stand-in for the Flutter engine (not served; a whole engine): runs no Dart; its DartExecutor carries
// the calls between native code and the Dart side that DartSide plays.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);
    /**
     * Always false, so no plug-in ever sees an activity result.
     */
    private final ActivityControlSurface activityControlSurface = (requestCode, resultCode, data) -> false;

    /**
     * Every argument is ignored, where Flutter's engine uses them to start itself and to register
     * plug-ins.
     */
    public FlutterEngine(Context context, String[] dartVmArgs, PlatformViewsController platformViewsController,
                         boolean automaticallyRegisterPlugins, boolean waitForRestorationData) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return activityControlSurface;
    }
}
