package cn.evmenix.todo.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.evmenix.todo.R;
import cn.evmenix.todo.TickingPlugin;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TodoWidgetProvider extends AppWidgetProvider {
    public static final Companion Companion = new Companion(null);
    /**
     * Empty until a tab click sets it. It lives only in memory, shared by all instances.
     */
    public static String selectedListUuid = "";

    public static final String getSelectedListUuid() {
        return selectedListUuid;
    }

    public static final void setSelectedListUuid(String str) {
        selectedListUuid = str;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        public final String getSelectedListUuid() {
            return TodoWidgetProvider.getSelectedListUuid();
        }

        public final void setSelectedListUuid(String uuid) {
            Intrinsics.checkNotNullParameter(uuid, "<set-?>");
            TodoWidgetProvider.setSelectedListUuid(uuid);
        }
    }

    /**
     * If TickingPlugin has no channel, the check request is dropped without error.
     */
    public final void checkItem(String uuid) {
        MethodChannel channel = TickingPlugin.Companion.getChannel();
        if (channel != null) {
            channel.invokeMethod("checkTodoItem", uuid);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");

        // Gives TickingPlugin the current instance ids before each one is drawn.
        TickingPlugin.Companion.setWidgetIds(appWidgetIds);
        for (int id : appWidgetIds) {
            TodoWidgetHelper.updateWidget(context, appWidgetManager, id);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        AppWidgetManager appWidgetManagerInstance = AppWidgetManager.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(appWidgetManagerInstance, "getInstance(context)");

        if (context == null) {
            return;
        }
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action.hashCode()) {
                case 2093221539:
                    if (action.equals("cn.evmenix.todo.action.todo.TAB_CLICK")) {
                        String listUuid = intent.getStringExtra("list_uuid");
                        if (listUuid == null) {
                            listUuid = "";
                        }
                        // A missing or empty list_uuid leaves the selection and the widgets
                        // unchanged.
                        if (listUuid.length() > 0) {
                            selectedListUuid = listUuid;

                            int[] appWidgetIds = appWidgetManagerInstance.getAppWidgetIds(new ComponentName(context, (Class<?>) TodoWidgetProvider.class));

                            // Marking the lists stale first makes each instance reload its rows
                            // for the new selection; the full redraw follows.
                            appWidgetManagerInstance.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.todo_list);

                            Intrinsics.checkNotNullExpressionValue(appWidgetIds, "appWidgetIds");
                            for (int id : appWidgetIds) {
                                TodoWidgetHelper.updateWidget(context, appWidgetManagerInstance, id);
                            }
                        }
                    }
                    break;
                case -1234069907:
                    if (action.equals("cn.evmenix.todo.action.todo.CLICK")) {
                        String uuid = intent.getStringExtra("uuid");
                        if (uuid != null) {
                            checkItem(uuid);

                            // Falls back to id 0 when the extra is missing.
                            int widgetId = intent.getIntExtra("appWidgetId", 0);
                            TodoWidgetHelper.updateWidget(context, appWidgetManagerInstance, widgetId);
                        }
                    }
                    break;
                case 1619576947:
                    if (action.equals("android.appwidget.action.APPWIDGET_UPDATE")) {
                        int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                        if (widgetIds != null) {
                            appWidgetManagerInstance.notifyAppWidgetViewDataChanged(widgetIds, R.id.todo_list);
                            int length = widgetIds.length;
                            for (int i = 0; i < length; i++) {
                                TodoWidgetHelper.updateWidget(context, appWidgetManagerInstance, widgetIds[i]);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
