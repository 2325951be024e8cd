package cn.evmenix.todo.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import cn.evmenix.todo.R;


import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import widget.FocusTimeHelper;
import widget.TodoDatabaseHelper;
import widget.TodoItem;
import widget.TodoListSummary;

public final class TodoWidgetService extends RemoteViewsService {

    public static final TodoListLoader INSTANCE = new TodoListLoader();

    /**
     * Replaced after each reload; entry k is the name of row k, and itemUuids below holds the
     * matching uuid.
     */
    public static List itemNames;

    public static List itemUuids;

    public static final class TodoWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
        public Context context;
        public final String listUuid;

        public ArrayList items;

        public TodoWidgetFactory(Context context, String listUuid) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(listUuid, "listUuid");
            this.listUuid = listUuid;
            this.context = context;
            this.items = new ArrayList();
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public void onCreate() {
            // Loads rows at creation so getCount is correct before the first refresh notification.
            onDataSetChanged();
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public void onDataSetChanged() {
            // Cleared first so a reload replaces the rows rather than appending duplicates.
            this.items.clear();
            TodoListLoader todoListLoader = TodoWidgetService.INSTANCE;
            Context context = this.context;
            Intrinsics.checkNotNull(context);
            List listLoadLists = todoListLoader.loadLists(context);
            TodoDatabaseHelper todoDatabaseHelper = new TodoDatabaseHelper(this.context, "data.db", null, 666);
            SQLiteDatabase readableDatabase = todoDatabaseHelper.getReadableDatabase();
            Intrinsics.checkNotNullExpressionValue(readableDatabase, "mysqlHelper.readableDatabase");
            FocusTimeHelper focusTimeHelper = FocusTimeHelper.INSTANCE;
            Context context2 = this.context;
            Intrinsics.checkNotNull(context2);
            long userId = focusTimeHelper.getUserId(context2);
            String selectedListUuid = TodoWidgetProvider.Companion.getSelectedListUuid();
            Log.d("TodoWidget", "Loading items for list UUID: " + selectedListUuid + " (have " + listLoadLists.size() + " lists total)");
            String[] queryArgs = {String.valueOf(userId)};
            // Values are bound through "?" arguments, not spliced into the SQL text.
            String query = "select * from todo_item where userId = ? and isDeleted < 1 and isTrash < 1";
            // Restrict to the selected list when one is chosen
            if (selectedListUuid.length() > 0) {
                query = "select * from todo_item where userId = ? and isDeleted < 1 and isTrash < 1 and todoListUuid = ?";
                queryArgs = new String[]{String.valueOf(userId), selectedListUuid};
            }
            // Sorted by reorder ascending, then newest createTime first within equal reorder
            // values.
            String todoQuery = query + " order by reorder, createTime desc";
            Log.d("TodoWidget", "Executing query: " + todoQuery + " with args: " + ArraysKt.joinToString(queryArgs, ", ", "", "", -1, "...", null));
            Cursor cursorRawQuery = readableDatabase.rawQuery(todoQuery, queryArgs);
            Intrinsics.checkNotNullExpressionValue(cursorRawQuery, "db.rawQuery(todoQuery, queryArgs)");
            int userIdIndex = cursorRawQuery.getColumnIndex("userId");
            int uuidIndex = cursorRawQuery.getColumnIndex("uuid");
            int listUuidIndex = cursorRawQuery.getColumnIndex("todoListUuid");
            int nameIndex = cursorRawQuery.getColumnIndex("name");
            int stateIndex = cursorRawQuery.getColumnIndex("state");
            Log.d("TodoWidget", "Query returned " + cursorRawQuery.getCount() + " items");
            while (cursorRawQuery.moveToNext()) {
                // Per-row try: a row that fails to read is logged and skipped while the loop
                // continues.
                try {
                    String listUuid = cursorRawQuery.getString(listUuidIndex);
                    // A null list uuid is treated as "" so the check below can test its length.
                    if (listUuid == null) {
                        listUuid = "";
                    }
                    // Keeps a row unless its list uuid is empty while a list is selected: with
                    // selection "" every row is kept; with a non-empty selection a row with list
                    // uuid "" is skipped.
                    if (listUuid.length() != 0 || selectedListUuid.length() <= 0) {
                        String uuid = cursorRawQuery.getString(uuidIndex);
                        String name = cursorRawQuery.getString(nameIndex);
                        // Null uuid and name become ""; the state column goes in as the last
                        // constructor argument.
                        TodoItem todoItem = new TodoItem(cursorRawQuery.getInt(userIdIndex), uuid == null ? "" : uuid, listUuid, name == null ? "" : name, cursorRawQuery.getInt(stateIndex));
                        this.items.add(todoItem);
                        Log.d("TodoWidget", "Added item: " + todoItem.getName() + ", list: " + listUuid);
                    } else {
                        Log.d("TodoWidget", "Skipping item with empty listUuid");
                    }
                } catch (Exception e) {
                    Log.e("TodoWidget", "Error processing item: " + e.getMessage());
                }
            }
            // Closed only after every row has been copied into items, since the factory keeps no
            // cursor open between calls.
            cursorRawQuery.close();
            readableDatabase.close();
            Log.d("TodoWidget", "Final item count: " + this.items.size());
            // Capacity equals the item count, as collectionSizeOrDefault returns a collection's
            // size.
            ArrayList itemNameList = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.items, 10));
            for (Object item : this.items) {
                itemNameList.add(((TodoItem) item).getName());
            }
            TodoWidgetService.INSTANCE.setItemNames(itemNameList);
            ArrayList itemUuidList = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.items, 10));
            for (Object item : this.items) {
                itemUuidList.add(((TodoItem) item).getUuid());
            }
            TodoWidgetService.INSTANCE.setItemUuids(itemUuidList);
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public void onDestroy() {
            this.items.clear();
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public int getCount() {
            return this.items.size();
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public RemoteViews getViewAt(int i) {
            Log.d("TodoWidget", "Loading view at position: " + i + " (total items: " + this.items.size() + ")");
            // An out-of-range position yields an empty row layout instead of throwing.
            if (i < 0 || i >= this.items.size()) {
                Log.e("TodoWidget", "Position out of bounds: " + i);
                Context context = this.context;
                Intrinsics.checkNotNull(context);
                return new RemoteViews(context.getPackageName(), R.layout.widget_todo_item);
            }
            Object obj = this.items.get(i);
            Intrinsics.checkNotNullExpressionValue(obj, "mItems[position]");
            TodoItem todoItem = (TodoItem) obj;
            Log.d("TodoWidget", "Processing item at position " + i + ": " + todoItem.getName() + ", state: " + todoItem.getPriority());
            Context context = this.context;
            Intrinsics.checkNotNull(context);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_todo_item);
            remoteViews.setTextViewText(R.id.todo_item_name, todoItem.getName());
            // A value above 0 shows the not-finished icon; 0 or below shows the finished one.
            int priority_notfinish = todoItem.getPriority() > 0 ? R.drawable.ic_widget_todo_notfinish : R.drawable.ic_widget_todo_finish;
            remoteViews.setImageViewResource(R.id.todo_item_state, priority_notfinish);
            Intent intent = new Intent();
            intent.putExtra("uuid", todoItem.getUuid());
            remoteViews.setOnClickFillInIntent(R.id.todo_item_container, intent);
            return remoteViews;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public RemoteViews getLoadingView() {
            // Null lets the host show its default loading view.
            return null;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public int getViewTypeCount() {
            return 1;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public long getItemId(int i) {
            // Ids are just positions, which is why hasStableIds reports false.
            return i;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public boolean hasStableIds() {
            return false;
        }
    }

    @Override // android.widget.RemoteViewsService
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "this.applicationContext");
        // The application context keeps the factory from holding on to the service instance.
        return new TodoWidgetFactory(applicationContext, TodoWidgetProvider.Companion.getSelectedListUuid());
    }

    public static final class TodoListLoader {
        public TodoListLoader() {
        }

        /**
         * Both setters reject null through checkNotNullParameter before replacing the static
         * field.
         */
        public final void setItemNames(List list) {
            Intrinsics.checkNotNullParameter(list, "<set-?>");
            TodoWidgetService.itemNames = list;
        }

        public final void setItemUuids(List list) {
            Intrinsics.checkNotNullParameter(list, "<set-?>");
            TodoWidgetService.itemUuids = list;
        }

        public final List loadLists(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            ArrayList arrayList = new ArrayList();
            TodoDatabaseHelper todoDatabaseHelper = new TodoDatabaseHelper(context, "data.db", null, 666);
            SQLiteDatabase readableDatabase = todoDatabaseHelper.getReadableDatabase();
            Intrinsics.checkNotNullExpressionValue(readableDatabase, "mysqlHelper.readableDatabase");
            SharedPreferences sharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                return arrayList;
            }
            Cursor cursorRawQuery = readableDatabase.rawQuery("select * from todo_list where userId = ? and isDeleted < 1 and isTrash < 1 order by reorder desc, createTime", new String[]{String.valueOf(sharedPreferences.getLong("flutter.userId", 1L))});
            Intrinsics.checkNotNullExpressionValue(cursorRawQuery, "db.rawQuery(\n           …ring())\n                )");
            int uuidIndex = cursorRawQuery.getColumnIndex("uuid");
            int nameIndex = cursorRawQuery.getColumnIndex("name");
            while (cursorRawQuery.moveToNext()) {
                String uuid = cursorRawQuery.getString(uuidIndex);
                // A null uuid or name fails this check and throws, so the load ends without
                // returning a list.
                Intrinsics.checkNotNullExpressionValue(uuid, "cursor.getString(listUuidIndex)");
                String name = cursorRawQuery.getString(nameIndex);
                Intrinsics.checkNotNullExpressionValue(name, "cursor.getString(listNameIndex)");
                arrayList.add(new TodoListSummary(uuid, name));
            }
            cursorRawQuery.close();
            readableDatabase.close();
            return arrayList;
        }
    }
}
