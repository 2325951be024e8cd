// Stand-in for Flutter's plugin interface (Flutter is not served here): the engine attaches a
// plugin with a binding that gives the application context and the messenger.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    final class FlutterPluginBinding {
        public final Context context;
        public final BinaryMessenger messenger;

        public FlutterPluginBinding(Context context, BinaryMessenger messenger) {
            this.context = context;
            this.messenger = messenger;
        }

        public Context getApplicationContext() {
            return context;
        }

        public BinaryMessenger getBinaryMessenger() {
            return messenger;
        }
    }
}
