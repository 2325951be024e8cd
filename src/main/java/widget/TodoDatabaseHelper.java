package widget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's data.db, which the Flutter side owns. A new file gets the tables the widgets
 * read, so a widget placed before the app wrote anything shows empty; existing data is left as it
 * is.
 */
public final class TodoDatabaseHelper extends SQLiteOpenHelper {
    public TodoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS todo_list (uuid TEXT, name TEXT, userId INTEGER, isDeleted INTEGER DEFAULT 0, isTrash INTEGER DEFAULT 0, reorder INTEGER DEFAULT 0, createTime INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS todo_item (uuid TEXT, todoListUuid TEXT, name TEXT, state INTEGER, userId INTEGER, isDeleted INTEGER DEFAULT 0, isTrash INTEGER DEFAULT 0, reorder INTEGER DEFAULT 0, createTime INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS focus_time (uuid TEXT, name TEXT, userId INTEGER, startTime INTEGER, endTime INTEGER, scheduledTime INTEGER, pauseStartTime INTEGER, pauseEndTime INTEGER, pauseTotalTime INTEGER, timeZone INTEGER, dayNum INTEGER, state INTEGER, type INTEGER, createTime INTEGER, updateTime INTEGER, isSync INTEGER, isDeleted INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
