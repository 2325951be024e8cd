package widget;

import A7.o_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import c7.Pair;
import c7.l_2;

import d7.B_2;

import java.util.Map;

import r7.Intrinsics;

/**
 * 专注时间助手类
 * 包括获取用户 ID、获取专注统计、解析时长等
 */
public final class FocusTimeHelper {
    public static final FocusTimeHelper INSTANCE = new FocusTimeHelper();

    /**
     * 等级对应的颜色
     */
    public static final Map colorsByLevel = B_2.f(l_2.a(1, Color.parseColor("#FFC107")), l_2.a(2, Color.parseColor("#8BC34A")),
            l_2.a(3, Color.parseColor("#03A9F4")), l_2.a(4, Color.parseColor("#673AB7")),
            l_2.a(5, Color.parseColor("#E91E63")), l_2.a(6, Color.parseColor("#FF5722")),
            l_2.a(7, Color.parseColor("#607D8B")));

    /**
     * 从 SharedPreferences 获取当前用户 ID
     */
    public final long getUserId(Context context) {
        Intrinsics.e(context, "context");
        // Reads the store of Flutter's shared_preferences plugin, whose keys carry the "flutter."
        // prefix. An absent id falls back to 1.
        SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", 0);
        return prefs.getLong("flutter.userId", 1L);
    }

    /**
     * 获取总专注时间和任务数量
     */
    public final Pair getFocusStats(Context context) {
        Intrinsics.e(context, "context");

        // A fresh repository on each call re-reads the user id and today's day number.
        FocusTimeRepository repository = new FocusTimeRepository(context);
        return repository.getTotalDuration();
    }

    /**
     * 解析时长字符串（如 "1小时23分"）为分钟数
     */
    public final int parseDurationMinutes(String duration) {
        Intrinsics.e(duration, "duration");

        // Each hour counts as 60 minutes, so 2 hours give 120. A number that fails to parse adds 0
        // instead of failing, and text with neither unit yields 0.
        int totalMinutes = 0;

        // 解析小时
        if (o_2.F(duration, "小时", false, 2, null)) {
            String hoursStr = o_2.y0(duration, "小时", null, 2, null);
            Integer hours = A7.m_2.i(hoursStr);
            totalMinutes += (hours != null ? hours.intValue() : 0) * 60;
        }

        // 解析分钟
        if (o_2.F(duration, "分", false, 2, null)) {
            String minutesStr = o_2.y0(o_2.u0(duration, "小时", null, 2, null), "分", null, 2, null);
            if (minutesStr.length() > 0) {
                Integer minutes = A7.m_2.i(minutesStr);
                totalMinutes += minutes != null ? minutes.intValue() : 0;
            }
        } else if (o_2.F(duration, "分钟", false, 2, null)) {
            String minutesStr = o_2.y0(duration, "分钟", null, 2, null);
            Integer minutes = A7.m_2.i(minutesStr);
            totalMinutes += minutes != null ? minutes.intValue() : 0;
        }

        return totalMinutes;
    }
}
