// Stand-in for Flutter's activity binding (Flutter is not served here): the activity and the
// permission listeners that plugins register.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityPluginBinding {
    public final Activity activity;
    public final List<RequestPermissionsResultListener> listeners = new ArrayList<>();

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
        listeners.add(listener);
    }
}
