/*
 * Supports the focus-time widget with four kinds of data. It reads the current user id from the
 * Flutter shared-preferences store, and it hands today's focus totals off to a newly built
 * repository. It also turns duration labels into whole minutes and holds a table of colours keyed
 * by level 1 to 7. The methods keep no state, and the repository's constructor calls back into
 * getUserId, so both classes always agree on which user is queried.
 */
package widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * 专注时间助手类
 * 包括获取用户 ID、获取专注统计、解析时长等
 */
public final class FocusTimeHelper {
    /**
     * Stateless singleton, so callers reach every method through this one instance.
     */
    public static final FocusTimeHelper INSTANCE = new FocusTimeHelper();

    /**
     * 等级对应的颜色
     */
    public static final Map colorsByLevel = MapsKt.mapOf(TuplesKt.to(1, Color.parseColor("#FFC107")), TuplesKt.to(2, Color.parseColor("#8BC34A")),
            TuplesKt.to(3, Color.parseColor("#03A9F4")), TuplesKt.to(4, Color.parseColor("#673AB7")),
            TuplesKt.to(5, Color.parseColor("#E91E63")), TuplesKt.to(6, Color.parseColor("#FF5722")),
            TuplesKt.to(7, Color.parseColor("#607D8B")));

    /**
     * 从 SharedPreferences 获取当前用户 ID
     */
    public final long getUserId(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        // Reads "flutter.userId" from the "FlutterSharedPreferences" file and returns 1 when no
        // value has been stored.
        return prefs.getLong("flutter.userId", 1L);
    }

    /**
     * 获取总专注时间和任务数量
     */
    public final Pair getFocusStats(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // A fresh repository is built on every call, so the user id and today's day number are
        // read at the moment of the call.
        FocusTimeRepository repository = new FocusTimeRepository(context);
        return repository.getTotalDuration();
    }

    /**
     * 解析时长字符串（如 "1小时23分"）为分钟数
     */
    public final int parseDurationMinutes(String duration) {
        Intrinsics.checkNotNullParameter(duration, "duration");

        // Worked example: "1小时23分" gives hours "1", which adds 60, then minutes "23", which adds
        // 23, for a total of 83. A label with no numeric parts returns 0.
        int totalMinutes = 0;

        // 解析小时
        if (StringsKt.contains(duration, "小时", false)) {
            String hoursStr = StringsKt.substringBefore(duration, "小时", duration);
            Integer hours = StringsKt.toIntOrNull(hoursStr);
            // A non-numeric hour part such as "半" counts as 0 hours instead of throwing.
            totalMinutes += (hours != null ? hours.intValue() : 0) * 60;
        }

        // 解析分钟
        if (StringsKt.contains(duration, "分", false)) {
            // When there is no "小时", substringAfter returns the whole label, so "45分钟" yields "45"
            // in the next step.
            String afterHours = StringsKt.substringAfter(duration, "小时", duration);
            String minutesStr = StringsKt.substringBefore(afterHours, "分", afterHours);
            // An empty minute part, as when "分" comes first, adds nothing.
            if (minutesStr.length() > 0) {
                Integer minutes = StringsKt.toIntOrNull(minutesStr);
                totalMinutes += minutes != null ? minutes.intValue() : 0;
            }
        } else if (StringsKt.contains(duration, "分钟", false)) {
            String minutesStr = StringsKt.substringBefore(duration, "分钟", duration);
            Integer minutes = StringsKt.toIntOrNull(minutesStr);
            totalMinutes += minutes != null ? minutes.intValue() : 0;
        }

        return totalMinutes;
    }
}
