// Stand-in for the Flutter engine, a host program (Flutter is not served here): no Dart and no
// drawing, only its messenger and the plugins attached to it and to the activity.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import B6.b_2;

import java.util.ArrayList;
import java.util.List;

import x6.c_2;

public class a_2 {
    public final Context context;
    public final b_2 messenger = new b_2();
    public final List<w6.a_2> plugins = new ArrayList<>();
    public c_2 activityBinding;

    public a_2(Context context) {
        this.context = context;
    }

    /** The plugin registry, which is the engine itself here. */
    public a_2 r() {
        return this;
    }

    /** Attaches plugin to the engine, and to the activity when one is attached. */
    public void g(w6.a_2 plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(new w6.a_2.b_2(context, messenger));
        if (activityBinding != null && plugin instanceof x6.a_2) {
            ((x6.a_2) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void attachToActivity(Activity activity) {
        activityBinding = new c_2(activity);
        for (w6.a_2 plugin : plugins) {
            if (plugin instanceof x6.a_2) {
                ((x6.a_2) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    /** Detaches every plugin from the activity and from the engine. */
    public void destroy() {
        for (w6.a_2 plugin : plugins) {
            if (plugin instanceof x6.a_2) {
                ((x6.a_2) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(new w6.a_2.b_2(context, messenger));
        }
        plugins.clear();
        activityBinding = null;
    }
}
