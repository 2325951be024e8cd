/*
 * Supplies the rows of the study widget's list. onGetViewFactory gives each adapter intent a
 * WidgetItemFactory, and the factory's onDataSetChanged reads focus records from
 * FocusTimeRepository. It sums them per name, keeps the six largest totals, and builds parallel
 * name, duration and color lists that getCount and getViewAt serve. It then publishes the same
 * three lists to StudyWidgetProvider, whose ring chart therefore matches the list rows and their
 * color dots. Colors come from a fixed palette, given to names in the order they first appear in
 * the records.
 */
package cn.evmenix.todo.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import kotlin.Pair;

import cn.evmenix.todo.R;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import widget.FocusRecord;
import widget.FocusTimeRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StudyWidgetService extends RemoteViewsService {
    public static final Companion Companion = new Companion(null);
    /**
     * Seven colors. The eighth distinct name wraps back to the first color, because the index is
     * taken modulo the size.
     */
    public static final List<Integer> palette = CollectionsKt.listOf(new Integer[]{
        Color.parseColor("#FFC107"),
        Color.parseColor("#FF5722"),
        Color.parseColor("#E91E63"),
        Color.parseColor("#673AB7"),
        Color.parseColor("#03A9F4"),
        Color.parseColor("#4CAF50"),
        Color.parseColor("#795548")
    });

    public static final List<Integer> getPalette() {
        return palette;
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Falls back to 0 when the extra is missing. The factory uses the id only in its log
        // lines.
        int intExtra = intent.getIntExtra("appWidgetId", 0);
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        return new WidgetItemFactory(applicationContext, intExtra);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    /**
     * The system calls onCreate first, which loads the data. It calls onDataSetChanged again after
     * notifyAppWidgetViewDataChanged, and between those calls getCount and getViewAt read the
     * lists built there.
     */
    public static final class WidgetItemFactory implements RemoteViewsService.RemoteViewsFactory {
        public final Context context;
        public final int widgetId;
        /**
         * Refilled from the repository on every reload.
         */
        public ArrayList<FocusRecord> records = new ArrayList();
        /**
         * Ordered by insertion and cleared on each reload, so a name's color depends on where it
         * first appears in this load's records.
         */
        public final Map<String, Integer> colorByName = new LinkedHashMap();
        public List<String> names = CollectionsKt.emptyList();
        public List<String> durations = CollectionsKt.emptyList();
        public List<Integer> colors = CollectionsKt.emptyList();
        /**
         * The sum of every counted duration; it is only logged.
         */
        public long totalDuration;

        public WidgetItemFactory(Context context, int widgetId) {
            Intrinsics.checkNotNullParameter(context, "context");

            this.context = context;
            this.widgetId = widgetId;
        }

        @Override
        public void onCreate() {
            Log.d("StudyWidget", "RemoteViewsFactory onCreate for widget " + this.widgetId);
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            Log.d("StudyWidget", "RemoteViewsFactory onDataSetChanged for widget " + this.widgetId);
            // Both are cleared before the query. If the query or a later step throws, names,
            // durations and colors keep their values from the last successful reload.
            this.records.clear();
            this.colorByName.clear();
            try {
                this.records.addAll((Collection) new FocusTimeRepository(this.context).queryFocusTimes());
                Log.d("StudyWidget", "Retrieved " + this.records.size() + " focus time records");

                // Sum durations per name and give each new name the next palette color
                Map map = new LinkedHashMap();
                this.totalDuration = 0;
                for (FocusRecord focusRecord : this.records) {
                    long duration = focusRecord.getDuration();
                    String name = focusRecord.getName();
                    // Records with a duration of zero or less, or with a null name, add nothing to
                    // the sums and get no color.
                    if (duration > 0 && name != null) {
                        Long previous = (Long) map.get(name);
                        if (previous == null) {
                            previous = 0L;
                        }
                        Long sum = Long.valueOf(previous.longValue() + duration);
                        map.put(name, sum);
                        this.totalDuration += duration;
                        if (!this.colorByName.containsKey(name)) {
                            // Colors are given by how many names already have one. The third new
                            // name gets palette index 2, and the eighth gets 7 % 7 = 0.
                            int color = StudyWidgetService.getPalette().get(this.colorByName.size() % StudyWidgetService.getPalette().size());
                            this.colorByName.put(name, color);
                            Log.d("StudyWidget", "Assigned color to name: " + name);
                        }
                    }
                }

                Log.d("StudyWidget", "Total duration: " + this.totalDuration);
                Log.d("StudyWidget", "Name total durations: " + map);

                List items = new ArrayList();
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    String key = (String) entry.getKey();
                    long longValue = ((Number) entry.getValue()).longValue();
                    // Only pairs with a positive total become items.
                    if (longValue > 0) {
                        items.add(new Pair(key, Long.valueOf(longValue)));
                    }
                }

                // Largest totals first, at most six entries
                if (items.size() > 1) {
                    // Sorts by total, largest first. sortWith is stable, so equal totals keep
                    // their first-seen order.
                    CollectionsKt.sortWith(items, new ItemComparator());
                }

                if (items.size() > 6) {
                    // subList is a view of the sorted list. The loops below copy it into new lists
                    // before anything is published.
                    items = items.subList(0, 6);
                }

                Log.d("StudyWidget", "Top items: " + items);

                // Gives the item count as the starting capacity.
                int namesCapacity = CollectionsKt.collectionSizeOrDefault(items, 10);
                ArrayList<String> nameList = new ArrayList<>(namesCapacity);
                Iterator nameIterator = items.iterator();
                while (nameIterator.hasNext()) {
                    Pair pair = (Pair) nameIterator.next();
                    nameList.add((String) pair.getFirst());
                }

                this.names = nameList;
                List<Pair> list = items;

                int durationsCapacity = CollectionsKt.collectionSizeOrDefault(list, 10);
                ArrayList<String> durationList = new ArrayList<>(durationsCapacity);
                Iterator durationIterator = list.iterator();
                while (durationIterator.hasNext()) {
                    Pair pair = (Pair) durationIterator.next();
                    long totalMs = ((Number) pair.getSecond()).longValue();
                    // Integer division drops partial minutes: 150,000 ms becomes 2 and 59,999 ms
                    // becomes 0. StudyWidgetProvider parses this label back into minutes for its
                    // chart.
                    durationList.add((totalMs / 60000) + "分钟");
                }

                this.durations = durationList;

                int colorsCapacity = CollectionsKt.collectionSizeOrDefault(list, 10);
                ArrayList<Integer> colorList = new ArrayList<>(colorsCapacity);
                Iterator colorIterator = list.iterator();
                while (colorIterator.hasNext()) {
                    Pair pair = (Pair) colorIterator.next();
                    Integer num = this.colorByName.get((String) pair.getFirst());
                    if (num == null) {
                        // Opaque gray (0xFF888888), used when a name has no assigned color.
                        num = Color.GRAY;
                    }
                    colorList.add(num);
                }

                this.colors = colorList;

                // Publishing here means the provider's next createPieChart draws the same top six
                // names in the same colors as the rows.
                StudyWidgetProvider.Companion.setNames(this.names);
                StudyWidgetProvider.Companion.setDurations(this.durations);
                StudyWidgetProvider.Companion.setColors(this.colors);

                Log.d("StudyWidget", "Final names: " + this.names);
                Log.d("StudyWidget", "Final durations: " + this.durations);
            } catch (Exception e) {
                Log.e("StudyWidget", "Error in onDataSetChanged: " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onDestroy() {
            Log.d("StudyWidget", "RemoteViewsFactory onDestroy for widget " + this.widgetId);
        }

        @Override
        public int getCount() {
            int size = this.names.size();
            Log.d("StudyWidget", "getCount: " + size + " for widget " + this.widgetId);
            return size;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Log.d("StudyWidget", "getViewAt position: " + position + " for widget " + this.widgetId);
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.study_widget_item);

            try {
                // Checks against all three lists, so a mismatch in length gives a blank row
                // instead of an exception.
                if (position < this.names.size() && position < this.durations.size() && position < this.colors.size()) {
                    remoteViews.setTextViewText(R.id.tv_item_name, this.names.get(position));
                    remoteViews.setTextViewText(R.id.tv_item_duration, this.durations.get(position));

                    // A 24 by 24 bitmap with a circle of radius 12 at its center, which fills it
                    // edge to edge.
                    Bitmap dotBitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(dotBitmap);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(this.colors.get(position).intValue());

                    float half = 24 / 2.0f;
                    canvas.drawCircle(half, half, half, paint);
                    remoteViews.setImageViewBitmap(R.id.iv_item_color, dotBitmap);
                } else {
                    Log.e("StudyWidget", "Invalid position: " + position + " for widget " + this.widgetId);
                    remoteViews.setTextViewText(R.id.tv_item_name, "");
                    remoteViews.setTextViewText(R.id.tv_item_duration, "");
                    // The transparent resource hides the dot on a blank row.
                    remoteViews.setImageViewResource(R.id.iv_item_color, android.R.color.transparent);
                }
            } catch (Exception e) {
                Log.e("StudyWidget", "Error in getViewAt: " + e.getMessage() + " for widget " + this.widgetId);
                e.printStackTrace();
                remoteViews.setTextViewText(R.id.tv_item_name, "");
                remoteViews.setTextViewText(R.id.tv_item_duration, "");
                remoteViews.setImageViewResource(R.id.iv_item_color, android.R.color.transparent);
            }

            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, and hasStableIds reports false to match.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
