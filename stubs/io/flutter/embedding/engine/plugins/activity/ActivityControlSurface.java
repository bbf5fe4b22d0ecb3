// Stand-in for the Flutter engine (not served; a whole engine): where plug-ins get activity results.
package io.flutter.embedding.engine.plugins.activity;

import android.content.Intent;

public interface ActivityControlSurface {
    /**
     * Only this callback is declared, where Flutter's interface also attaches and detaches
     * activities.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
