/*
 * Launches MainActivity under Robolectric and drives the "ticking" channel through the engine's
 * test messenger, as the Flutter side would. Each call idles the main looper so that posted work
 * and replies finish before the assertions run. The tests cover window styling, widget refreshes,
 * push registration, sharing and gallery copies with their permission round trip, and the floating
 * clock overlay with its dragging, snapping, opening and hiding.
 */
package cn.evmenix.todo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;

import io.flutter.plugin.common.BinaryMessenger;

import cn.evmenix.todo.widget.StudyWidgetProvider;
import cn.evmenix.todo.widget.TodoWidgetProvider;
import cn.evmenix.todo.widget.TomatoWidgetProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class TickingPluginTest {
    /**
     * The controller is kept so that a test can drive lifecycle steps, such as pause.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Application app;
    private BinaryMessenger flutter;

    @Before
    public void launch() {
        // regId is static, so it is cleared before launch; otherwise getMiPushRegId could answer
        // with an id from an earlier test.
        MiPushMessageReceiver.regId = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        app = activity.getApplication();
        flutter = activity.engine.messenger;
    }

    /**
     * Without the idle, work the plugin posts to the main thread would not have run yet, and the
     * reply could still be unanswered.
     */
    private BinaryMessenger.Reply call(String method, Object arguments) {
        BinaryMessenger.Reply reply = flutter.send("ticking", method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * Tells a successful null answer apart from an error, which would carry a code.
     */
    private static void assertAnsweredNull(BinaryMessenger.Reply reply) {
        assertTrue(reply.answered);
        assertNull(reply.code);
        assertNull(reply.value);
    }

    private ShadowAppWidgetManager home() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    @Test
    public void appStartDrawsEdgeToEdgeAndAttachesThePlugin() {
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getNavigationBarColor());
        // A transparent status bar and navigation bar, and no fitting to system windows, mean the
        // app draws edge to edge.
        assertFalse(activity.getWindow().decorFitsSystemWindows());
        // The activity is also published in a static field, and the plugin holds the same
        // instance.
        assertSame(activity, MainActivity.activity);
        TickingPlugin plugin = (TickingPlugin) flutter.handlers.get("ticking");
        assertSame(activity, plugin.activity);
        assertTrue(activity.engine.plugins.contains(plugin));
    }

    @Test
    public void leavingTheAppRefreshesTheStudyWidget() {
        int study = home().createWidget(StudyWidgetProvider.class, R.layout.study_widget);
        Rows.focus(app, "阅读", 25);
        // Pausing the activity is the step that triggers the study widget refresh. The looper is
        // idled so that the redraw has happened before the check.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // The 25 minutes come from the single record that Rows.focus wrote.
        assertTrue(Start.texts(home().getViewFor(study)).contains("25分钟"));
    }

    @Test
    public void switchToBackgroundMovesTheTaskBack() {
        assertAnsweredNull(call("switchToBackground", null));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void refreshStudyWidgetRedrawsPlacedStudyWidgets() {
        int study = home().createWidget(StudyWidgetProvider.class, R.layout.study_widget);
        Rows.focus(app, "阅读", 3);
        Rows.focus(app, "写作", 1);
        assertAnsweredNull(call("refreshStudyWidget", null));
        // Two records for today give a count of "2个".
        assertTrue(Start.texts(home().getViewFor(study)).contains("2个"));
    }

    @Test
    public void refreshWidgetRedrawsPlacedTodoAndTomatoWidgets() {
        // Makes each update build a new view, so assertNotSame can prove that the tomato widget
        // was redrawn even though its text does not change.
        home().setAlwaysRecreateViewsDuringUpdate(true);
        int todo = home().createWidget(TodoWidgetProvider.class, R.layout.widget_todo);
        int tomato = home().createWidget(TomatoWidgetProvider.class, R.layout.widget_tomato);
        View tomatoBefore = home().getViewFor(tomato);
        Rows.list(app, "l1", "工作", 0);
        call("refreshWidget", null);
        assertTrue(Start.texts(home().getViewFor(todo)).contains("工作"));
        assertNotSame(tomatoBefore, home().getViewFor(tomato));
    }

    @Test
    public void initMiPushRegistersAndGetMiPushRegIdGivesTheRecordedId() {
        // Before initMiPush runs, no id has been recorded, so the answer is a successful null.
        assertAnsweredNull(call("getMiPushRegId", null));
        assertAnsweredNull(call("initMiPush", null));
        BinaryMessenger.Reply regId = call("getMiPushRegId", null);
        assertNotNull(regId.value);
        // After registration, the plugin answers with the id the receiver stored in its static
        // field.
        assertEquals(MiPushMessageReceiver.regId, regId.value);
    }

    @Test
    public void isAlbumAuthorizedRepliesTrue() {
        assertEquals(true, call("isAlbumAuthorized", null).value);
    }

    @Test
    public void shareMovesTheFileIntoPicturesAndOpensTheChooser() throws Exception {
        File file = new File(app.getCacheDir(), "card.png");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // as on a device, Pictures lies in the external storage that the FileProvider's path names
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // The original is moved, not copied: the bytes end up in Pictures/Ticking and the cache
        // file is gone.
        assertAnsweredNull(call("share", Map.of("file", file.getPath())));
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ticking/card.png");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
        assertFalse(file.exists());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", send.getData().getScheme());
        // The send intent carries a content URI with a read grant, so the app that is chosen can
        // open it through the resolver.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertArrayEquals(new byte[] {1, 2, 3}, app.getContentResolver().openInputStream(send.getData()).readAllBytes());

        BinaryMessenger.Reply missing = call("share", Map.of("file", file.getPath()));
        // With the source file gone, the call fails, and the error code is the exception's class
        // name.
        assertEquals("java.io.FileNotFoundException", missing.code);
    }

    @Test
    public void syncAlbumAsksForStorageAndCopiesIntoTheGalleryWhenGranted() throws Exception {
        File file = new File(app.getCacheDir(), "card.jpg");
        Files.write(file.toPath(), new byte[] {4, 5});
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The stream is registered under the URI that the first MediaStore insert gets, so the
        // bytes the plugin writes to the gallery are captured here.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery);

        BinaryMessenger.Reply reply = call("syncAlbum", Map.of("file", file.getPath(), "title", "打卡", "content", "今天"));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, asked.requestedPermissions);
        // The reply waits for the permission result instead of answering at once.
        assertFalse(reply.answered);
        // Grant result 0 is PERMISSION_GRANTED; only then does the copy run and the reply arrive.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});

        assertAnsweredNull(reply);
        assertArrayEquals(new byte[] {4, 5}, gallery.toByteArray());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/Ticking", values.getAsString("relative_path"));
        assertEquals("打卡", values.getAsString("title"));
    }

    @Test
    public void syncAlbumDeniedRepliesMinusOne() {
        BinaryMessenger.Reply reply = call("syncAlbum", Map.of("file", "/none.jpg"));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Grant result -1 is PERMISSION_DENIED, and the reply carries the error code "-1".
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        assertEquals("-1", reply.code);

        // an interrupted request gives no results
        reply = call("syncAlbum", Map.of("file", "/none.jpg"));
        activity.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertEquals("-1", reply.code);
    }

    private List<View> overlays() {
        // Treats every LinearLayout among the window views as the floating clock overlay.
        return WindowManagerGlobal.getInstance().getWindowViews().stream().filter(view -> view instanceof LinearLayout).collect(Collectors.toList());
    }

    private static String timer(String name, long startTime, int state) {
        // Builds the mTimer JSON the plugin reads, with a fixed 5000 ms pause total.
        return "{\"name\":\"" + name + "\",\"startTime\":" + startTime + ",\"pauseTotalTime\":5000,\"state\":" + state + ",\"type\":0}";
    }

    private static void touch(View view, int action, float x) {
        // The y coordinate is fixed at 10, so only the horizontal position changes between events.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void showWindowShowsTheTickingClockThatDragsSnapsOpensAndHides() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The zone is pinned while the clock text is read and restored afterwards, so that the
        // rest of the suite keeps its own default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            ShadowSettings.setCanDrawOverlays(true);
            call("showWindow", Map.of("mTimer", timer("阅读", System.currentTimeMillis() - 70000, 1)));
            LinearLayout overlay = (LinearLayout) overlays().get(0);
            assertEquals("阅读", Start.texts(overlay).get(0));
            String time = Start.texts(overlay).get(1);
            // Example: started 70 s ago, minus 5 s of pause, gives 65 s, which shows as
            // "00:01:05". The range up to 07 leaves room for a slow run.
            assertTrue(time, time.matches("00:01:0[5-7]"));
            Thread.sleep(1100);
            shadowOf(Looper.getMainLooper()).idle();
            // After more than a second and an idle, the text has changed, so the clock keeps
            // ticking on its own.
            assertNotEquals(time, Start.texts(overlay).get(1));
        } finally {
            TimeZone.setDefault(zone);
        }

        LinearLayout overlay = (LinearLayout) overlays().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        touch(overlay, MotionEvent.ACTION_DOWN, 10);
        touch(overlay, MotionEvent.ACTION_MOVE, 60);
        // Dragging from x 10 to x 60 moves the window's x by the same 50.
        assertEquals(50, params.x);
        Thread.sleep(150);
        touch(overlay, MotionEvent.ACTION_UP, 60);
        // After the release and a second of idling, the window has snapped back to x 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, params.x);

        overlay.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The overlay lies outside any activity, so the intent that opens the app carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        call("hideWindow", null);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void overlayShowsPausedInStateTwoAndNeedsOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(true);
        call("showWindow", Map.of("mTimer", timer("写作", System.currentTimeMillis(), 2)));
        // In state 2, the place of the running time shows "暂停中".
        assertEquals("暂停中", Start.texts(overlays().get(0)).get(1));
        // shown again while it is up: the same overlay stays, with the new name
        call("showWindow", Map.of("mTimer", timer("阅读", System.currentTimeMillis(), 2)));
        assertEquals(List.of("阅读", "暂停中"), Start.texts(overlays().get(0)));
        call("hideWindow", null);

        ShadowSettings.setCanDrawOverlays(false);
        // Without permission to draw over other apps, showWindow adds no overlay.
        call("showWindow", Map.of("mTimer", timer("写作", System.currentTimeMillis(), 1)));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void syncTimerGivesNoReplyAndUnknownNamesAreNotImplemented() {
        // syncTimer never answers; a method name the plugin does not know is reported as not
        // implemented.
        assertFalse(call("syncTimer", null).answered);
        assertTrue(call("startRocket", null).notImplemented);
    }
}
