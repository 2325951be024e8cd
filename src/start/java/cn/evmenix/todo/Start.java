// The start. Robolectric, this app's Android host here, launches MainActivity as Android does and
// places the three widgets as a home screen does, filling their lists from their
// RemoteViewsServices; then it prints what each of them shows. Run: mvn -q test -Dtest=Start
package cn.evmenix.todo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import cn.evmenix.todo.widget.StudyWidgetProvider;
import cn.evmenix.todo.widget.StudyWidgetService;
import cn.evmenix.todo.widget.TodoWidgetProvider;
import cn.evmenix.todo.widget.TodoWidgetService;
import cn.evmenix.todo.widget.TomatoWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.printf("MainActivity: status bar #%08X, navigation bar #%08X, plugins %s%n",
                activity.getWindow().getStatusBarColor(), activity.getWindow().getNavigationBarColor(),
                activity.engine.plugins);
        System.out.println("  \"ticking\" isAlbumAuthorized -> " + activity.engine.messenger.send("ticking", "isAlbumAuthorized", null).value);

        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(activity));
        int todo = home.createWidget(TodoWidgetProvider.class, R.layout.widget_todo);
        System.out.println("to-do widget: " + texts(home.getViewFor(todo)));
        for (View row : rows(activity, TodoWidgetService.class, todo)) {
            System.out.println("  row: " + texts(row));
        }
        int study = home.createWidget(StudyWidgetProvider.class, R.layout.study_widget);
        List<View> studyRows = rows(activity, StudyWidgetService.class, study);
        System.out.println("study widget: " + texts(home.getViewFor(study)));
        for (View row : studyRows) {
            System.out.println("  row: " + texts(row));
        }
        int tomato = home.createWidget(TomatoWidgetProvider.class, R.layout.widget_tomato);
        System.out.println("tomato widget: " + texts(home.getViewFor(tomato)));
    }

    /** The rows that the widget's list shows, as a home screen fills them from the service. */
    public static List<View> rows(Activity activity, Class<? extends RemoteViewsService> service, int widgetId) {
        Intent intent = new Intent(activity, service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(service, intent).create().get().onGetViewFactory(intent);
        factory.onCreate();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            rows.add(factory.getViewAt(i).apply(activity, null));
        }
        return rows;
    }

    /** The texts a view shows, with "[image]" for each image shown, in the order they stand. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.add("[image]");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
