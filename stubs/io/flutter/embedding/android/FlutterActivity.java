// Stand-in for Flutter's host activity (Flutter is not served here): it makes the engine, lets the
// app configure it, attaches the engine's plugins to itself and passes permission answers on.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

public class FlutterActivity extends Activity {
    public FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine(getApplicationContext());
        configureFlutterEngine(engine);
        engine.attachToActivity(this);
    }

    /** Configures the engine before it is attached to this activity. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (RequestPermissionsResultListener listener : engine.activityBinding.listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        engine.destroy();
        super.onDestroy();
    }
}
