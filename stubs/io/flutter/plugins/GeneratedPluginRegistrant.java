// Stand-in for the registrant that Flutter's tool writes for the app's Dart-package plugins (Flutter
// is not served here); none of those plugins are part of this code, so it registers nothing.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
