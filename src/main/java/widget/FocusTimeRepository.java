/*
 * Loads today's focus sessions for the stored user from the app's SQLite file "data.db" and sums
 * their durations. The constructor fixes the file, the user id and today's day number once, so one
 * instance always queries the same day. The call path is getTotalDuration, then queryFocusTimes,
 * which opens the database with retries and runs queryTodayCursor. Only records with a positive
 * duration are kept. Database failures are logged and produce an empty or partial list; they are
 * never thrown to the caller.
 */
package widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import util.TimeUtils;

/**
 * 专注时间仓库
 * 负责从数据库加载专注时间数据
 */
public final class FocusTimeRepository {
    /**
     * Companion holder with no members.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Path of "data.db" resolved through the context's database directory.
     */
    public final File databaseFile;
    public final long userId;
    /**
     * Day number captured at construction; an instance kept past midnight keeps querying the
     * earlier day.
     */
    public final int dayNum;

    public FocusTimeRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        databaseFile = new File(context.getDatabasePath("data.db").getPath());
        userId = FocusTimeHelper.INSTANCE.getUserId(context);
        dayNum = TimeUtils.INSTANCE.getTodayDayNum();
    }

    /**
     * 尝试打开数据库（带重试机制）
     */
    public final SQLiteDatabase openDatabaseWithRetry() throws Exception {
        // Makes at most 3 attempts. It waits 500 ms after the first failure and 1000 ms after the
        // second, with no wait after the third.
        final int maxRetries = 3;
        int retries = 0;
        Exception exception = null;
        while (retries < maxRetries) {
            try {
                // Opens read-only, so the widget cannot change the app's data.
                SQLiteDatabase db = SQLiteDatabase.openDatabase(
                        databaseFile.getPath(),
                        null,
                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS
                );
                Intrinsics.checkNotNullExpressionValue(db, "openDatabase(\n          \u2026LLATORS\n                )");
                return db;
            } catch (Exception e) {
                exception = e;
                retries++;
                Log.w("StudyWidget", "Database access attempt " + retries + " failed: " + e.getMessage());
                if (retries < maxRetries) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(retries * 500L);
                    } catch (InterruptedException ex) {
                        // An interrupt during the back-off ends the retries at once and
                        // propagates.
                        throw ex;
                    }
                }
            }
        }
        // 如果所有重试都失败了，抛出最后一个异常
        throw exception != null ? exception : new Exception("Failed to access database after " + maxRetries + " attempts");
    }

    /**
     * 查询专注时间列表
     */
    public final List queryFocusTimes() {
        // Returned in every case; it stays empty when the database cannot be opened.
        List records = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // 使用带重试的数据库访问
            db = openDatabaseWithRetry();

            // The query binds the userId and dayNum fixed in the constructor.
            cursor = queryTodayCursor(db);

            Log.d("StudyWidget", "Querying focus time list for userId: " + userId + ", today: " + dayNum);

            // Rows arrive newest first by startTime, and the list keeps that order.
            while (cursor.moveToNext()) {
                FocusRecord record = new FocusRecord(
                        cursor.getString(cursor.getColumnIndex("uuid")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getInt(cursor.getColumnIndex("userId")),
                        cursor.getLong(cursor.getColumnIndex("startTime")),
                        cursor.getLong(cursor.getColumnIndex("endTime")),
                        cursor.getLong(cursor.getColumnIndex("scheduledTime")),
                        cursor.getLong(cursor.getColumnIndex("pauseStartTime")),
                        cursor.getLong(cursor.getColumnIndex("pauseEndTime")),
                        cursor.getLong(cursor.getColumnIndex("pauseTotalTime")),
                        cursor.getInt(cursor.getColumnIndex("timeZone")),
                        cursor.getInt(cursor.getColumnIndex("dayNum")),
                        cursor.getInt(cursor.getColumnIndex("state")),
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getLong(cursor.getColumnIndex("createTime")),
                        cursor.getLong(cursor.getColumnIndex("updateTime")),
                        cursor.getInt(cursor.getColumnIndex("isSync")),
                        cursor.getInt(cursor.getColumnIndex("isDeleted"))
                );

                // 详细打印 FocusTimeInfo 的属性
                Log.d("StudyWidget", StringsKt.trimIndent("\n                    FocusTimeInfo Details:\n                    uuid: " + record.getUuid()
                        + "\n                    name: " + record.getName()
                        + "\n                    userId: " + record.getUserId()
                        + "\n                    startTime: " + record.getStartTime()
                        + "\n                    endTime: " + record.getEndTime()
                        + "\n                    scheduledTime: " + record.getScheduledTime()
                        + "\n                    pauseStartTime: " + record.getPauseStartTime()
                        + "\n                    pauseEndTime: " + record.getPauseEndTime()
                        + "\n                    pauseTotalTime: " + record.getPauseTotalTime()
                        + "\n                    timeZone: " + record.getTimeZone()
                        + "\n                    dayNum: " + record.getDayNum()
                        + "\n                    state: " + record.getState()
                        + "\n                    type: " + record.getType() + " (" + record.getTypeName()
                        + ")\n                    createTime: " + record.getCreateTime()
                        + "\n                    updateTime: " + record.getUpdateTime()
                        + "\n                    isSync: " + record.getIsSync()
                        + "\n                    isDeleted: " + record.getIsDeleted()
                        + "\n                    duration: " + record.getDuration()
                        + "\n                "));

                // Rows whose duration is zero or negative are dropped here.
                long duration = record.getDuration();
                if (duration > 0) {
                    records.add(record);
                    Log.d("StudyWidget", "Added focus time: " + record.getName() + ", duration: " + duration);
                }
            }

            Log.d("StudyWidget", "Total focus time records: " + records.size());
        } catch (Exception e) {
            // Any failure, including exhausted retries, is logged, and the records gathered so far
            // are still returned.
            Log.e("StudyWidget", "Error querying database: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // 关闭游标和数据库
            if (cursor != null) {
                // The null checks are needed because opening or querying may throw before these
                // are assigned; both are closed even after an error.
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return records;
    }

    /**
     * 获取总专注时长和任务数量
     */
    public final Pair getTotalDuration() {
        // Example: two kept records with durations 1500 and 900 give Pair(2400, 2), in whatever
        // unit getDuration uses.
        List records = queryFocusTimes();
        long totalDuration = 0L;
        int taskCount = 0;

        for (FocusRecord record : (List<FocusRecord>) records) {
            long duration = record.getDuration();
            if (duration > 0) {
                totalDuration += duration;
                taskCount++;
            }
        }

        Log.d("StudyWidget", "Total duration: " + totalDuration + ", task count: " + taskCount);
        // The first element is the summed duration as a long; the second is the record count.
        return new Pair(totalDuration, taskCount);
    }

    /**
     * 查询当天未删除的专注记录（排除类型 1 和 10），按开始时间倒序
     */
    public final Cursor queryTodayCursor(SQLiteDatabase db) {
        // Keeps only rows for this user and day that are not deleted (isDeleted below 1) and whose
        // type is neither 1 nor 10. The values are bound through placeholders, not concatenated
        // into the SQL.
        String query = "SELECT * FROM focus_time WHERE userId = ? AND dayNum = ? AND isDeleted < 1 AND type != 1 AND type != 10 ORDER BY startTime DESC";
        // 安全的数据库查询
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(userId), String.valueOf(dayNum)});
        Intrinsics.checkNotNullExpressionValue(cursor, "db.rawQuery(query, args)");
        return cursor;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
