package cn.evmenix.todo;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import util.TimeUtils;
import widget.TodoDatabaseHelper;

/** Writes rows into data.db as the Flutter side would, for user 1 unless told otherwise. */
public final class Rows {
    /**
     * columnsAndValues alternates column names and values. An odd count makes the loop read past
     * the end of the array.
     */
    public static void insert(Context context, String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            // Every value is stored as text; SQLite's integer affinity turns numeric text in
            // INTEGER columns back into numbers.
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        SQLiteDatabase db = new TodoDatabaseHelper(context, "data.db", null, 666).getWritableDatabase();
        db.insert(table, null, values);
        db.close();
    }

    /** A focus record of today that ended now, with a minute of pause on top of its minutes. */
    public static void focus(Context context, String name, long minutes, Object... more) {
        long now = System.currentTimeMillis();
        // Example: minutes 25 gives startTime now minus 26 minutes, endTime now and a pause of 1
        // minute, so FocusRecord.getDuration is exactly 25 minutes. The uuid is the name plus the
        // minutes.
        Object[] row = {"uuid", name + minutes, "name", name, "userId", 1, "startTime", now - (minutes + 1) * 60000,
                "endTime", now, "pauseTotalTime", 60000, "dayNum", TimeUtils.INSTANCE.getTodayDayNum(),
                "type", 0, "isDeleted", 0};
        // The extra pairs come after the defaults, and a later put to the same column replaces the
        // earlier one, so more can override any default, such as userId or dayNum.
        Object[] all = new Object[row.length + more.length];
        System.arraycopy(row, 0, all, 0, row.length);
        System.arraycopy(more, 0, all, row.length, more.length);
        insert(context, "focus_time", all);
    }

    public static void list(Context context, String uuid, String name, int reorder) {
        insert(context, "todo_list", "uuid", uuid, "name", name, "userId", 1, "reorder", reorder);
    }

    public static void item(Context context, String uuid, String listUuid, String name, int state) {
        insert(context, "todo_item", "uuid", uuid, "todoListUuid", listUuid, "name", name, "state", state, "userId", 1);
    }
}
