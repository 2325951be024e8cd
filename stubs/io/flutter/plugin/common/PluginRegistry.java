// Stand-in for Flutter's plugin registry types (Flutter is not served here): only the listener of
// permission answers.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
