/*
 * Builds the views for the tomato-timer widget. Four buttons are each wired to a broadcast to
 * TomatoWidgetProvider that carries the widget id and a "#starttomato" URL holding the minute
 * count. The finished views are then pushed to the widget manager for that id.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import cn.evmenix.todo.R;
import cn.evmenix.todo.widget.TomatoWidgetProvider;

import kotlin.jvm.internal.Intrinsics;

public abstract class TomatoWidgetUpdater {
    public static final void setTomatoClickIntent(Context context, RemoteViews remoteViews, int buttonId, int appWidgetId, int minutes) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(remoteViews, "views");
        Intent intent = new Intent(context, TomatoWidgetProvider.class);
        intent.setAction("cn.example.todo.action.tomato.CLICK");
        intent.putExtra("appWidgetId", appWidgetId);
        // Example: 25 minutes gives "#starttomato:番茄计时|||25".
        intent.putExtra("url", "#starttomato:番茄计时|||" + minutes);
        // Every button uses request code 0, so putting the intent's own URI, extras included, into
        // its data makes each button's intent distinct. Without it, the four PendingIntents would
        // match, and FLAG_CANCEL_CURRENT would leave every button sending the last button's
        // minutes.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // Android 12 and later require a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intrinsics.checkNotNullExpressionValue(pendingIntent, "Intent(\n        context,\u2026IMMUTABLE\n        )\n    }");
        // Binds the click to the given button id inside the widget's view tree.
        remoteViews.setOnClickPendingIntent(buttonId, pendingIntent);
        return;
    }

    public static final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_tomato);
        // Buttons for 25, 30, 45 and 60 minutes; each registration cancels and recreates only its
        // own PendingIntent.
        setTomatoClickIntent(context, remoteViews, R.id.btn_tomato_25, appWidgetId, 25);
        setTomatoClickIntent(context, remoteViews, R.id.btn_tomato_30, appWidgetId, 30);
        setTomatoClickIntent(context, remoteViews, R.id.btn_tomato_45, appWidgetId, 45);
        setTomatoClickIntent(context, remoteViews, R.id.btn_tomato_60, appWidgetId, 60);
        // Replaces the widget's entire view with this freshly built one.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        return;
    }
}
