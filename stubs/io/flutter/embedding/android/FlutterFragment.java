// Stand-in for the Flutter engine (not served; a whole engine): the fragment that would show the Dart
// app's UI shows a plain empty view attached to the engine cached under its id.
package io.flutter.embedding.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragment extends Fragment {
    private static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    /** The cached engine this fragment shows; an error when none is cached under its id. */
    public FlutterEngine getFlutterEngine() {
        String id = requireArguments().getString(ARG_CACHED_ENGINE_ID);
        FlutterEngine engine = FlutterEngineCache.getInstance().get(id);
        if (engine == null) {
            throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + id + "'");
        }
        return engine;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called only for its check: a missing cached engine throws here, when the view is made,
        // where Flutter throws as the fragment attaches.
        getFlutterEngine();
        return new FrameLayout(requireContext());
    }

    public void onBackPressed() {
        getFlutterEngine().getNavigationChannel().channel.invokeMethod("popRoute", null);
    }

    /**
     * This callback and the four after it do nothing, where Flutter passes each one on to the
     * engine or its plug-ins.
     */
    public void onNewIntent(Intent intent) {
    }

    public void onPostResume() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onTrimMemory(int level) {
    }

    public void onUserLeaveHint() {
    }

    public static class CachedEngineFragmentBuilder {
        private final String engineId;

        protected CachedEngineFragmentBuilder(String engineId) {
            this.engineId = engineId;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_CACHED_ENGINE_ID, engineId);
            fragment.setArguments(args);
            return (T) fragment;
        }
    }
}
