/*
 * Places the to-do, study and tomato widgets through Robolectric's app widget shadow, fills them
 * with rows from Rows, and checks what they show. The lists are filled as a home screen would fill
 * them, through Start.rows. The tests also check what clicks do: switching tabs, sending calls to
 * Flutter through the engine's messenger, and opening MainActivity.
 */
package cn.evmenix.todo.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViewsService;

import io.flutter.plugin.common.MethodCall;

import com.android.internal.appwidget.IAppWidgetService;

import cn.evmenix.todo.MainActivity;
import cn.evmenix.todo.R;
import cn.evmenix.todo.Rows;
import cn.evmenix.todo.Start;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import widget.FocusTimeHelper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private MainActivity activity;
    private Application app;
    private ShadowAppWidgetManager home;

    @Before
    public void launch() {
        // selectedListUuid is static. It is reset to empty so that each test starts with no list
        // chosen and the widget falls back to its first list.
        TodoWidgetProvider.selectedListUuid = "";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = activity.getApplication();
        home = shadowOf(AppWidgetManager.getInstance(app));
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<List<String>> rows(Class<? extends RemoteViewsService> service, int widgetId) {
        List<List<String>> rows = new ArrayList<>();
        for (View row : Start.rows(activity, service, widgetId)) {
            rows.add(Start.texts(row));
        }
        return rows;
    }

    /**
     * Gives the drawable resource the row's state image was created from, which tells finished and
     * unfinished rows apart.
     */
    private int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.todo_item_state)).getDrawable()).getCreatedFromResId();
    }

    private List<MethodCall> flutterCalls() {
        return activity.engine.messenger.calls;
    }

    @Test
    public void todoWidgetShowsTheSelectedListAndFollowsClicks() {
        // Tabs are ordered by reorder from high to low, so "工作", with 2, comes before "生活", with
        // 1.
        Rows.list(app, "work", "工作", 2);
        Rows.list(app, "home", "生活", 1);
        Rows.item(app, "w1", "work", "写报告", 1);
        Rows.item(app, "w2", "work", "交周报", 0);
        Rows.item(app, "h1", "home", "买菜", 1);
        // The item marked isDeleted 1 must not appear in any row.
        Rows.insert(app, "todo_item", "uuid", "h2", "todoListUuid", "home", "name", "已删除", "userId", 1, "isDeleted", 1);
        int todo = home.createWidget(TodoWidgetProvider.class, R.layout.widget_todo);
        View widget = home.getViewFor(todo);
        assertEquals(Arrays.asList("工作", "生活"), Start.texts(widget.findViewById(R.id.tab_container)));
        List<View> rows = Start.rows(activity, TodoWidgetService.class, todo);
        assertEquals(Arrays.asList("[image]", "写报告"), Start.texts(rows.get(0)));
        assertEquals(Arrays.asList("[image]", "交周报"), Start.texts(rows.get(1)));
        assertEquals(R.drawable.ic_widget_todo_notfinish, icon(rows.get(0)));
        // State 1 shows the notfinish icon and state 0 shows the finish icon.
        assertEquals(R.drawable.ic_widget_todo_finish, icon(rows.get(1)));

        // Clicking the second tab selects that list, and the rows that are filled again show only
        // its item.
        click(((android.view.ViewGroup) widget.findViewById(R.id.tab_container)).getChildAt(1));
        assertEquals(Arrays.asList(Arrays.asList("[image]", "买菜")), rows(TodoWidgetService.class, todo));

        app.sendBroadcast(new Intent(app, TodoWidgetProvider.class).setAction("cn.evmenix.todo.action.todo.CLICK")
                .putExtra("appWidgetId", todo).putExtra("uuid", "h1"));
        shadowOf(Looper.getMainLooper()).idle();
        MethodCall checked = flutterCalls().get(0);
        assertEquals("checkTodoItem", checked.method);
        // The click broadcast carrying an item uuid becomes a "checkTodoItem" call to Flutter,
        // with that uuid as the argument.
        assertEquals("h1", checked.arguments);

        // A new list with reorder 0 sorts last, so it appears only after the refresh reloads the
        // lists.
        Rows.list(app, "gym", "健身", 0);
        // Android hands the button's explicit broadcast to TodoWidgetProvider alone; Robolectric
        // would hand it to every provider of APPWIDGET_UPDATE, so it is delivered here by hand.
        View refresh = home.getViewFor(todo).findViewById(R.id.refresh_button);
        PendingIntent update = (PendingIntent) refresh.getTag(com.android.internal.R.id.pending_intent_tag);
        new TodoWidgetProvider().onReceive(app, shadowOf(update).getSavedIntent());
        assertEquals(Arrays.asList("工作", "生活", "健身"), Start.texts(home.getViewFor(todo).findViewById(R.id.tab_container)));
    }

    @Test
    public void todoTabsShowAWindowOfThreeListsAroundTheSelectedOne() {
        for (int i = 0; i < 5; i++) {
            Rows.list(app, "l" + i, "L" + i, 10 - i);
        }
        int todo = home.createWidget(TodoWidgetProvider.class, R.layout.widget_todo);
        // Five lists ordered L0 to L4: selecting the first gives the first three, selecting the
        // middle one centres it, and selecting the last gives the last three.
        String[][] windows = {{"L0", "L1", "L2"}, {"L1", "L2", "L3"}, {"L2", "L3", "L4"}};
        String[] selected = {"l0", "l2", "l4"};
        for (int i = 0; i < 3; i++) {
            TodoWidgetProvider.selectedListUuid = selected[i];
            TodoWidgetHelper.updateWidget(app, AppWidgetManager.getInstance(app), todo);
            assertEquals(Arrays.asList(windows[i]), Start.texts(home.getViewFor(todo).findViewById(R.id.tab_container)));
        }
    }

    @Test
    public void studyWidgetShowsTodaysFocusWithChartAndRows() {
        Rows.focus(app, "阅读", 60);
        Rows.focus(app, "写作", 30);
        int study = home.createWidget(StudyWidgetProvider.class, R.layout.study_widget);
        List<List<String>> rows = rows(StudyWidgetService.class, study);
        // records what the home screen is told; its list reloads only on a data change
        List<String> changed = new ArrayList<>();
        // Replaces the widget service with a proxy that records each call's name, widget ids and
        // view id and otherwise does nothing, so the assertion below sees only what the refresh
        // button sends.
        ReflectionHelpers.setField(AppWidgetManager.getInstance(app), "mService", Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
                new Class<?>[] {IAppWidgetService.class}, (proxy, method, args) -> {
                    changed.add(method.getName() + Arrays.toString((int[]) args[1]) + args[2]);
                    return null;
                }));
        click(home.getViewFor(study).findViewById(R.id.btn_refresh));
        // The refresh click asks for exactly one thing: a data reload of this widget's list view.
        assertEquals(Arrays.asList("notifyAppWidgetViewDataChanged[" + study + "]" + R.id.lv_study_items), changed);

        View widget = home.getViewFor(study);
        Calendar today = Calendar.getInstance();
        // The header date is the short English month in upper case, a space and the day of the
        // month.
        String date = today.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase(Locale.ENGLISH) + " " + today.get(Calendar.DAY_OF_MONTH);
        // Example: 60 plus 30 minutes gives "1小时30分", and two records give "2个".
        assertEquals(Arrays.asList(date, "1小时30分", "2个", "刷新", "[image]"), Start.texts(widget).subList(0, 5));
        assertEquals(Arrays.asList(Arrays.asList("[image]", "阅读", "60分钟"), Arrays.asList("[image]", "写作", "30分钟")), rows);

        click(widget.findViewById(R.id.widget_container));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void studyFocusCountsOnlyTheUsersLiveTimedRecordsOfToday() {
        // Only the first record is counted. The others are excluded by user, by day, by deletion,
        // by types 1 and 10, and, for "空", by a duration of zero.
        Rows.focus(app, "阅读", 25);
        Rows.focus(app, "他人", 30, "userId", 2);
        Rows.focus(app, "昨天", 30, "dayNum", util.TimeUtils.INSTANCE.getTodayDayNum() - 1);
        Rows.focus(app, "删除", 30, "isDeleted", 1);
        Rows.focus(app, "类型一", 30, "type", 1);
        Rows.focus(app, "类型十", 30, "type", 10);
        Rows.focus(app, "空", 0);
        int study = home.createWidget(StudyWidgetProvider.class, R.layout.study_widget);
        assertEquals(Arrays.asList("25分钟", "1个"), Start.texts(home.getViewFor(study)).subList(1, 3));
        assertEquals(Arrays.asList(Arrays.asList("[image]", "阅读", "25分钟")), rows(StudyWidgetService.class, study));
    }

    @Test
    public void studyRowsKeepTheTopSixNamesWithColoursInOrderOfAppearance() {
        // N0 occurs twice, at i 0 and i 8. Totals: N0 85, N1 40, N2 10, N3 70, N4 20, N5 60, N6
        // 30, N7 50.
        int[] minutes = {5, 40, 10, 70, 20, 60, 30, 50, 80};
        long now = System.currentTimeMillis();
        for (int i = 0; i < minutes.length; i++) {
            // the query gives the newest start first: N0 first, the second N0 record last
            long start = now - (i + 1) * 7200000L;
            Rows.focus(app, "N" + (i % 8), minutes[i], "startTime", start, "endTime", start + (minutes[i] + 1) * 60000L);
        }
        StudyWidgetService.WidgetItemFactory factory = new StudyWidgetService.WidgetItemFactory(app, 1);
        factory.onCreate();
        // The top six totals, from largest down, drop N2 and N4.
        assertEquals(Arrays.asList("N0", "N3", "N5", "N7", "N1", "N6"), factory.names);
        assertEquals(Arrays.asList("85分钟", "70分钟", "60分钟", "50分钟", "40分钟", "30分钟"), factory.durations);
        List<Integer> palette = StudyWidgetService.palette;
        // Colours follow the first appearance of each name: N0 takes entry 0, N3 entry 3, N5 entry
        // 5 and N1 entry 1, while N7, the eighth name, wraps round to entry 0.
        assertEquals(Arrays.asList(palette.get(0), palette.get(3), palette.get(5), palette.get(0), palette.get(1), palette.get(6)), factory.colors);
    }

    @Test
    public void tomatoButtonsStartATimerOnTheFlutterSideAndOpenTheApp() {
        int tomato = home.createWidget(TomatoWidgetProvider.class, R.layout.widget_tomato);
        // The 45-minute button sends the "command" call with the minutes at the end of its
        // argument, then opens the app in a new task.
        click(home.getViewFor(tomato).findViewById(R.id.btn_tomato_45));
        MethodCall command = flutterCalls().get(0);
        assertEquals("command", command.method);
        assertEquals("#starttomato:番茄计时|||45", command.arguments);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void parseDurationMinutesReadsHoursAndMinutes() {
        // Example: "1小时23分" gives 60 + 23 = 83, "25分钟" gives 25, and text without numbers gives 0.
        assertEquals(83, FocusTimeHelper.INSTANCE.parseDurationMinutes("1小时23分"));
        assertEquals(25, FocusTimeHelper.INSTANCE.parseDurationMinutes("25分钟"));
        assertEquals(0, FocusTimeHelper.INSTANCE.parseDurationMinutes("半天"));
    }
}
