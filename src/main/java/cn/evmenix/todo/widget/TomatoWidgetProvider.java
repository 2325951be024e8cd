/*
 * Drives the tomato widget: onUpdate records the widget ids in TickingPlugin.studyWidgetIds and
 * has TomatoWidgetUpdater redraw each one, while onReceive treats any broadcast with a "url"
 * string extra as a command, forwards it to TickingPlugin and opens the app's launch activity.
 * onEnabled and onDisabled only check their argument.
 */
package cn.evmenix.todo.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import cn.evmenix.todo.TickingPlugin;

import kotlin.jvm.internal.Intrinsics;

import widget.TomatoWidgetUpdater;

public final class TomatoWidgetProvider extends AppWidgetProvider {
    @Override // android.appwidget.AppWidgetProvider
    public void onEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override // android.appwidget.AppWidgetProvider, android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Called first so standard widget broadcasts still reach onUpdate and the other callbacks.
        super.onReceive(context, intent);
        if (intent != null) {
            String string = intent.getStringExtra("url");
            // Broadcasts without a "url" extra are handled by the superclass alone.
            if (string != null) {
                TickingPlugin.Companion.sendCommand(string);
                if (context != null) {
                    // The app's own launch intent, so the command's result is shown in the app.
                    Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    context.startActivity(launchIntentForPackage);
                }
            }
        }
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onDisabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // Recorded for the plugin's refreshWidget, which redraws these ids.
        TickingPlugin.studyWidgetIds = appWidgetIds;
        for (int i : appWidgetIds) {
            TomatoWidgetUpdater.updateWidget(context, appWidgetManager, i);
        }
    }
}
