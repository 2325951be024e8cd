// Stand-in for Flutter's host activity (Flutter is not served here): it makes the engine, lets the
// app configure it (t), attaches the engine's plugins to itself and passes permission answers on.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import B6.n_2;

import io.flutter.embedding.engine.a_2;

public class FlutterActivity extends Activity {
    public a_2 engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new a_2(getApplicationContext());
        t(engine);
        engine.attachToActivity(this);
    }

    /** Configures the engine before it is attached to this activity. */
    public void t(a_2 flutterEngine) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (n_2 listener : engine.activityBinding.listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        engine.destroy();
        super.onDestroy();
    }
}
