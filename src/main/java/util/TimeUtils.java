package util;

import java.util.TimeZone;

public final class TimeUtils {
    public static final TimeUtils INSTANCE = new TimeUtils();

    /**
     * Today as the focus_time.dayNum column holds it: whole days since 1970-01-01 in the device's
     * time zone.
     */
    public final int getTodayDayNum() {
        long now = System.currentTimeMillis();
        return (int) ((now + TimeZone.getDefault().getOffset(now)) / 86400000L);
    }
}
