/*
 * Renders a home-screen widget of study statistics: today's month and day, the total focus time
 * and focus count from FocusTimeHelper, a ring chart, and a list whose rows come from
 * StudyWidgetService. The static names, durations and colors lists are state shared with that
 * service, whose list factory publishes them through the Companion setters and which
 * createPieChart reads. Because updateAllWidgets draws the chart before it asks the list to
 * reload, each chart reflects the lists from the previous reload. Taps on the widget come back as
 * broadcasts to onReceive: refresh rebuilds every instance, and a tap on the body launches the
 * app.
 */
package cn.evmenix.todo.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import kotlin.Pair;

import cn.evmenix.todo.R;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import widget.FocusTimeHelper;

import kotlin.ranges.RangesKt;

import java.util.Calendar;
import java.util.List;

public final class StudyWidgetProvider extends AppWidgetProvider {

    /**
     * Companion setters null-check a list and then replace the matching static list;
     * StudyWidgetService calls them.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Entry i of names, durations and colors describes the same chart slice, so the three lists
     * must be the same length. Each list is swapped for a new reference rather than edited in
     * place.
     */
    public static List<String> names = CollectionsKt.emptyList();
    public static List<String> durations = CollectionsKt.emptyList();
    public static List<Integer> colors = CollectionsKt.emptyList();

    /**
     * Plain reference swaps with no null check; only the Companion wrappers reject null.
     */
    public static final void setColors(List list) {
        colors = list;
    }

    public static final void setDurations(List list) {
        durations = list;
    }

    public static final void setNames(List list) {
        names = list;
    }

    /**
     * Returns a 400 by 400 ring chart, or null when any list is empty, when the parsed total is
     * zero or below, or when drawing throws.
     */
    public final Bitmap createPieChart() {
        try {
            if (names.isEmpty() || durations.isEmpty() || colors.isEmpty()) {
                Log.d("StudyWidget", "Pie chart data is empty: names=" + names.size() + ", durations=" + durations.size() + ", colors=" + colors.size());
                return null;
            }
            Log.d("StudyWidget", "Creating pie chart with data:");
            int index = 0;
            // This loop only logs, but it indexes durations and colors by each index in names. If
            // either list is shorter it throws IndexOutOfBoundsException, the catch below catches
            // it, and the method returns null.
            for (Object obj : names) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                String item = (String) obj;
                Object duration = durations.get(index);
                Object color = colors.get(index);
                Log.d("StudyWidget", "Item " + index + ": name=" + item + ", duration=" + duration + ", color=" + color);
                index = nextIndex;
            }
            Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // center is 200 and radius is 200 × 0.8 = 160, so the arc bounds are (40, 40, 360,
            // 360). Both arguments to coerceAtMost are the same, so it returns center.
            float center = 400 / 2.0f;
            float radius = RangesKt.coerceAtMost(center, center) * 0.8f;
            RectF rectF = new RectF(center - radius, center - radius, center + radius, center + radius);
            long totalMinutes = 0;
            // Iterates over the indices of colors, not of names, and reads durations at the same
            // indices. It parses each label back into minutes with FocusTimeHelper.
            for (int i : CollectionsKt.getIndices(colors)) {
                totalMinutes += (long) FocusTimeHelper.INSTANCE.parseDurationMinutes((String) durations.get(i));
            }
            // Returning here avoids dividing by a zero total when the sweep angles are computed
            // below.
            if (totalMinutes <= 0) {
                Log.d("StudyWidget", "Total duration is 0 or negative");
                return null;
            }
            Log.d("StudyWidget", "Total duration for pie chart: " + totalMinutes + " minutes");
            float startAngle = 0.0f;
            int count = colors.size();
            for (int i = 0; i < count; i++) {
                float minutes = FocusTimeHelper.INSTANCE.parseDurationMinutes(durations.get(i));
                // Each slice's share of 360°. With labels worth 30 and 90 minutes the total is
                // 120, so the sweeps are 90° and 270°.
                float sweepAngle = (minutes / ((float) totalMinutes)) * 360.0f;
                paint.setColor(colors.get(i).intValue());
                // useCenter true fills each wedge to the center. Android measures angle 0 at three
                // o'clock, and positive sweeps turn clockwise.
                canvas.drawArc(rectF, startAngle, sweepAngle, true, paint);
                StringBuilder sb = new StringBuilder();
                sb.append("Drawing arc: startAngle=");
                sb.append(startAngle);
                sb.append(", sweepAngle=");
                sb.append(sweepAngle);
                sb.append(", color=");
                sb.append(colors.get(i));
                Log.d("StudyWidget", sb.toString());
                // Adding each sweep to the next start angle makes the slices meet edge to edge and
                // close the full circle.
                startAngle += sweepAngle;
            }
            // White inner circle turns the pie into a ring
            paint.setColor(Color.WHITE);
            // The hole's radius is 160 × 0.55 = 88 px, which leaves a band 72 px wide.
            canvas.drawCircle(center, center, radius * 0.55f, paint);
            return bitmap;
        } catch (Exception e) {
            Log.e("StudyWidget", "Error creating pie chart: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a whole new RemoteViews for one instance and pushes it. It fills the date, the focus
     * totals, both click targets, the chart and the list adapter.
     */
    public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Log.d("StudyWidget", "Updating widget " + appWidgetId);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.study_widget);
        Calendar now = Calendar.getInstance();
        // The fallback stays only if Calendar.MONTH were outside 0 to 11.
        String monthName = "???";
        // Calendar.MONTH is zero-based, so 0 is January. Both fields use the device's default time
        // zone.
        switch (now.get(Calendar.MONTH)) {
            case 0:
                monthName = "JAN";
                break;
            case 1:
                monthName = "FEB";
                break;
            case 2:
                monthName = "MAR";
                break;
            case 3:
                monthName = "APR";
                break;
            case 4:
                monthName = "MAY";
                break;
            case 5:
                monthName = "JUN";
                break;
            case 6:
                monthName = "JUL";
                break;
            case 7:
                monthName = "AUG";
                break;
            case 8:
                monthName = "SEP";
                break;
            case 9:
                monthName = "OCT";
                break;
            case 10:
                monthName = "NOV";
                break;
            case 11:
                monthName = "DEC";
                break;
        }
        int day = now.get(Calendar.DAY_OF_MONTH);
        remoteViews.setTextViewText(R.id.tv_date, monthName + " " + day);

        // The first value of the pair is read as total milliseconds, and the second is shown as
        // the count.
        Pair focusStats = FocusTimeHelper.INSTANCE.getFocusStats(context);
        long totalMs = ((Number) focusStats.getFirst()).longValue();
        // For example, 5,400,000 ms gives hours 1 and minutes 30, which shows both units. Under
        // one hour only the minutes are shown.
        long hours = totalMs / (1000 * 60 * 60);
        long minutes = (totalMs % (1000 * 60 * 60)) / (1000 * 60);

        String durationText = hours > 0 ? hours + "小时" + minutes + "分" : minutes + "分钟";
        remoteViews.setTextViewText(R.id.tv_focus_time, durationText);

        remoteViews.setTextViewText(R.id.tv_focus_count, focusStats.getSecond() + "个");

        // Both intents target this provider, so a tap arrives in onReceive under the matching
        // action.
        PendingIntent clickIntent = buildPendingIntent(context, "cn.evmenix.todo.widget.STUDY_CLICK");
        remoteViews.setOnClickPendingIntent(R.id.widget_container, clickIntent);

        PendingIntent refreshIntent = buildPendingIntent(context, "cn.evmenix.todo.widget.STUDY_REFRESH");
        remoteViews.setOnClickPendingIntent(R.id.btn_refresh, refreshIntent);

        // The bitmap comes from the static lists as they stand now, not from the reload that
        // updateAllWidgets requests later.
        Bitmap pieChart = createPieChart();
        if (pieChart != null) {
            remoteViews.setImageViewBitmap(R.id.iv_pie_chart, pieChart);
        }

        Intent serviceIntent = new Intent(context, StudyWidgetService.class);
        serviceIntent.putExtra("appWidgetId", appWidgetId);

        // A unique data URI keeps each widget's adapter intent distinct
        Uri data = serviceIntent.getData();
        // A freshly built intent has no data, so this branch always runs. It turns the intent,
        // including its appWidgetId extra, into a URI.
        if (data == null) {
            String intentUri = serviceIntent.toUri(Intent.URI_INTENT_SCHEME);
            Intrinsics.checkNotNullExpressionValue(intentUri, "intent.toUri(Intent.URI_INTENT_SCHEME)");
            data = Uri.parse(intentUri);
        }
        serviceIntent.setData(data);

        // Binds the list to StudyWidgetService. tv_empty is shown when the factory's getCount
        // returns 0.
        remoteViews.setRemoteAdapter(R.id.lv_study_items, serviceIntent);
        remoteViews.setEmptyView(R.id.lv_study_items, R.id.tv_empty);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Both actions share request code 0, and the differing action keeps the two PendingIntents
     * separate.
     */
    public final PendingIntent buildPendingIntent(Context context, String action) {
        // An explicit intent to this class with the given action.
        Intent intent = new Intent(context, StudyWidgetProvider.class).setAction(action);
        // FLAG_UPDATE_CURRENT refreshes the extras on any matching intent that already exists.
        // FLAG_IMMUTABLE stops the receiver from changing it.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");

        Log.d("StudyWidget", "onUpdate called with " + appWidgetIds.length + " widgets");

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The superclass runs first, so standard widget broadcasts still reach onUpdate and the
        // other callbacks before the custom actions are checked.
        super.onReceive(context, intent);

        Log.d("StudyWidget", "onReceive: " + intent.getAction());

        String action = intent.getAction();
        if (action != null) {
            // In a string switch the hash only picks a case and equals confirms the match; any
            // other action returns without effect.
            switch (action.hashCode()) {
                case 1908027878:
                    if (action.equals("cn.evmenix.todo.widget.STUDY_REFRESH")) {
                        // Rebuilds every instance of this provider, not just the one tapped.
                        updateAllWidgets(context);
                        return;
                    }
                    return;
                case -775901357:
                    if (action.equals("cn.evmenix.todo.widget.STUDY_CLICK")) {
                        // Asks the package manager for this app's own launcher intent.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        if (launchIntent != null) {
                            // Required when starting an activity from a receiver context.
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(launchIntent);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Finds every instance of this provider, rebuilds each one, and then marks its list data as
     * stale.
     */
    public final void updateAllWidgets(Context context) {
        Log.d("StudyWidget", "updateWidgetData called");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The ids come from the ComponentName of this provider class, so instances of other
        // providers are left alone.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, StudyWidgetProvider.class));
        Intrinsics.checkNotNullExpressionValue(appWidgetIds, "appWidgetIds");

        for (int appWidgetId : appWidgetIds) {
            Log.d("StudyWidget", "Updating widget data for ID: " + appWidgetId);
            // Skips 0, which is AppWidgetManager.INVALID_APPWIDGET_ID, and negative ids.
            if (appWidgetId != 0 && appWidgetId >= 0) {
                Intrinsics.checkNotNullExpressionValue(appWidgetManager, "appWidgetManager");
                updateWidget(context, appWidgetManager, appWidgetId);
                // Makes the list's factory reload, so new focus records reach the rows and chart.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_study_items);
            }
        }
    }

    /**
     * Holds no state of its own; each setter passes through to the static field.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        public final void setColors(List<Integer> list) {
            Intrinsics.checkNotNullParameter(list, "<set-?>");
            StudyWidgetProvider.setColors(list);
        }

        public final void setDurations(List<String> list) {
            Intrinsics.checkNotNullParameter(list, "<set-?>");
            StudyWidgetProvider.setDurations(list);
        }

        public final void setNames(List<String> list) {
            Intrinsics.checkNotNullParameter(list, "<set-?>");
            StudyWidgetProvider.setNames(list);
        }
    }
}
