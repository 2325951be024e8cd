package cn.evmenix.todo.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import cn.evmenix.todo.R;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import widget.TodoListSummary;

public abstract class TodoWidgetHelper {
    /**
     * Counts updateWidget calls; each call sends the current value as the "random" extra, then
     * increments it.
     */
    public static int requestCounter;

    public static final void updateWidget(Context context, AppWidgetManager appWidgetManager, int i) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_todo);
        Intent intent = new Intent(context, (Class<?>) TodoWidgetService.class);
        int i2 = requestCounter;
        intent.putExtra("random", i2);
        TodoWidgetProvider.Companion companion = TodoWidgetProvider.Companion;
        intent.putExtra("list_uuid", companion.getSelectedListUuid());
        requestCounter = i2 + 1;
        remoteViews.setRemoteAdapter(R.id.todo_list, intent);
        remoteViews.setEmptyView(R.id.todo_list, R.id.empty_view);
        // Makes the collection's factory reload its rows (onDataSetChanged) for this widget id.
        appWidgetManager.notifyAppWidgetViewDataChanged(new int[]{i}, R.id.todo_list);
        Intent intent2 = new Intent(context, (Class<?>) TodoWidgetProvider.class);
        intent2.setAction("cn.evmenix.todo.action.todo.CLICK");
        intent2.putExtra("appWidgetId", i);
        // Intent.filterEquals compares data but not extras, and every template uses request code
        // 0, so putting the intent's own URI (which includes the widget id) in its data keeps
        // templates of different widgets from matching as one PendingIntent.
        String uri = intent2.toUri(Intent.URI_INTENT_SCHEME);
        Intrinsics.checkNotNullExpressionValue(uri, "toUri(Intent.URI_INTENT_SCHEME)");
        intent2.setData(Uri.parse(uri));
        // Mutable on API 31+ because each row's fill-in intent (the item uuid) must be merged into
        // this template when a row is clicked.
        remoteViews.setPendingIntentTemplate(R.id.todo_list, PendingIntent.getBroadcast(context, 0, intent2, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
        populateTabs(context, remoteViews, i);
        Intent intent3 = new Intent(context, (Class<?>) TodoWidgetProvider.class);
        intent3.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent3.putExtra("appWidgetIds", new int[]{i});
        // Request code i gives each widget its own refresh PendingIntent, which re-broadcasts
        // APPWIDGET_UPDATE for just this id.
        remoteViews.setOnClickPendingIntent(R.id.refresh_button, PendingIntent.getBroadcast(context, i, intent3, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(i, remoteViews);
    }

    /**
     * Rebuilds the tab strip, choosing a three-tab window that keeps the selected list visible and
     * giving each tab a TAB_CLICK broadcast carrying its list uuid and the widget id.
     */
    public static final void populateTabs(Context context, RemoteViews remoteViews, int i) {
        // Cleared first so repeated updates replace the tabs instead of appending to them.
        remoteViews.removeAllViews(R.id.tab_container);
        List listLoadLists = TodoWidgetService.INSTANCE.loadLists(context);
        // With no lists the container stays empty and the selection is left unchanged.
        if (listLoadLists.isEmpty()) {
            return;
        }
        // No selection yet: the first list becomes the selected one.
        if (TodoWidgetProvider.Companion.getSelectedListUuid().length() == 0 && !listLoadLists.isEmpty()) {
            TodoWidgetProvider.Companion.setSelectedListUuid(((TodoListSummary) listLoadLists.get(0)).getUuid());
        }
        // Linear search for the selected uuid; i2 ends as its index, or -1 when it is not among
        // the lists.
        Iterator it = listLoadLists.iterator();
        int i2 = 0;
        while (true) {
            if (!it.hasNext()) {
                i2 = -1;
                break;
            } else if (Intrinsics.areEqual(((TodoListSummary) it.next()).getUuid(), TodoWidgetProvider.Companion.getSelectedListUuid())) {
                break;
            } else {
                i2++;
            }
        }
        Integer num = i2 >= 0 ? Integer.valueOf(i2) : null;
        // An unknown uuid falls back to index 0, though no tab will then be highlighted.
        int iIntValue = num != null ? num.intValue() : 0;
        int iIntValue2 = 0;
        // Window start for more than three lists: with 5 lists, index 0 gives 0 (tabs 0-2), index
        // 2 gives 1 (tabs 1-3), and the last index 4 gives 5-3 = 2 (tabs 2-4); with three or fewer
        // lists it stays 0.
        if (listLoadLists.size() > 3 && iIntValue != 0) {
            iIntValue2 = iIntValue == listLoadLists.size() - 1 ? listLoadLists.size() - 3 : iIntValue - 1;
        }

        //获得listLoadLists从iIntValue2开始的3个数据
        List<TodoListSummary> list = listLoadLists.subList(iIntValue2, Math.min(iIntValue2 + 3, listLoadLists.size()));
        for (TodoListSummary todoListSummary : list) {
            RemoteViews remoteViews2 = new RemoteViews(context.getPackageName(), R.layout.widget_todo_tab);
            remoteViews2.setTextViewText(R.id.tab_name, todoListSummary.getName());
            if (Intrinsics.areEqual(todoListSummary.getUuid(), TodoWidgetProvider.Companion.getSelectedListUuid())) {
                remoteViews2.setTextColor(R.id.tab_name, ContextCompat.getColor(context, android.R.color.holo_blue_light));
                remoteViews2.setInt(R.id.tab_indicator, "setVisibility", View.VISIBLE);
                remoteViews2.setInt(R.id.tab_item, "setBackgroundResource", R.drawable.tab_background);
            } else {
                remoteViews2.setTextColor(R.id.tab_name, ContextCompat.getColor(context, android.R.color.darker_gray));
                remoteViews2.setInt(R.id.tab_indicator, "setVisibility", View.INVISIBLE);
                remoteViews2.setInt(R.id.tab_item, "setBackgroundResource", android.R.color.transparent);
            }
            Intent intent = new Intent(context, (Class<?>) TodoWidgetProvider.class);
            intent.setAction("cn.evmenix.todo.action.todo.TAB_CLICK");
            intent.putExtra("list_uuid", todoListSummary.getUuid());
            intent.putExtra("appWidgetId", i);
            // A per-list data URI and a request code from the uuid's hash keep each tab's
            // PendingIntent separate.
            intent.setData(Uri.parse("todolist://" + todoListSummary.getUuid()));
            remoteViews2.setOnClickPendingIntent(R.id.tab_item, PendingIntent.getBroadcast(context, todoListSummary.getUuid().hashCode(), intent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.addView(R.id.tab_container, remoteViews2);
        }
    }
}
