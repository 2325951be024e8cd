/*
 * Holds one row of the focus_time table in public, mutable fields, in the same order as that
 * table's columns. Each getter returns its field as it is. Two derived answers are built on top of
 * the fields: getDuration gives the focused milliseconds of a record, and getTypeName decides
 * whether the widgets' query counts the record at all.
 */
package widget;

/**
 * One row of the focus_time table. uuid and name may be null, as the table allows.
 */
public final class FocusRecord {
    /**
     * May be null; the table's uuid column has no NOT NULL rule.
     */
    public String uuid;
    public String name;
    public int userId;
    public long startTime;
    public long endTime;
    public long scheduledTime;
    public long pauseStartTime;
    public long pauseEndTime;
    /**
     * Milliseconds of pause, which getDuration subtracts from the span between start and end.
     */
    public long pauseTotalTime;
    public int timeZone;
    /**
     * Whole days since 1970-01-01 in the device's time zone, the value TimeUtils.getTodayDayNum
     * produces for today.
     */
    public int dayNum;
    public int state;
    /**
     * Read by getTypeName: 1 and 10 are the values it treats as not counted.
     */
    public int type;
    public long createTime;
    public long updateTime;
    public int isSync;
    public int isDeleted;

    /**
     * Parameters follow the column order of focus_time, so a caller that reads a row column by
     * column can pass the values straight through.
     */
    public FocusRecord(String uuid, String name, int userId, long startTime, long endTime,
            long scheduledTime, long pauseStartTime, long pauseEndTime, long pauseTotalTime,
            int timeZone, int dayNum, int state, int type, long createTime, long updateTime,
            int isSync, int isDeleted) {
        this.uuid = uuid;
        this.name = name;
        this.userId = userId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.scheduledTime = scheduledTime;
        this.pauseStartTime = pauseStartTime;
        this.pauseEndTime = pauseEndTime;
        this.pauseTotalTime = pauseTotalTime;
        this.timeZone = timeZone;
        this.dayNum = dayNum;
        this.state = state;
        this.type = type;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.isSync = isSync;
        this.isDeleted = isDeleted;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final String getName() {
        return this.name;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final long getScheduledTime() {
        return this.scheduledTime;
    }

    public final long getPauseStartTime() {
        return this.pauseStartTime;
    }

    public final long getPauseEndTime() {
        return this.pauseEndTime;
    }

    public final long getPauseTotalTime() {
        return this.pauseTotalTime;
    }

    public final int getTimeZone() {
        return this.timeZone;
    }

    public final int getDayNum() {
        return this.dayNum;
    }

    public final int getState() {
        return this.state;
    }

    public final int getType() {
        return this.type;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final int getIsSync() {
        return this.isSync;
    }

    public final int getIsDeleted() {
        return this.isDeleted;
    }

    /**
     * The focused milliseconds: the span from start to end less the total pause.
     */
    public final long getDuration() {
        // Nothing is clamped, so a pause total larger than the span gives a negative result.
        // Example: start 0, end 1,560,000, pause 60,000 gives 1,500,000 ms, which is 25 minutes.
        return this.endTime - this.startTime - this.pauseTotalTime;
    }

    /**
     * Types 1 and 10 are not counted as focus time by the widgets' query; every other type is.
     */
    public final String getTypeName() {
        // Example: type 0 and type 3 both give "focus"; only 1 and 10 give "not counted".
        return this.type == 1 || this.type == 10 ? "not counted" : "focus";
    }
}
