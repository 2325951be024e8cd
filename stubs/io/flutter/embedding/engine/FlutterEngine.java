// Stand-in for the Flutter engine, a host program (Flutter is not served here): no Dart and no
// drawing, only its messenger and the plugins attached to it and to the activity.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    public final Context context;
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final List<FlutterPlugin> plugins = new ArrayList<>();
    public ActivityPluginBinding activityBinding;

    public FlutterEngine(Context context) {
        this.context = context;
    }

    /** The plugin registry, which is the engine itself here. */
    public FlutterEngine getPlugins() {
        return this;
    }

    /** Attaches plugin to the engine, and to the activity when one is attached. */
    public void add(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, messenger));
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void attachToActivity(Activity activity) {
        activityBinding = new ActivityPluginBinding(activity);
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    /** Detaches every plugin from the activity and from the engine. */
    public void destroy() {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(context, messenger));
        }
        plugins.clear();
        activityBinding = null;
    }
}
