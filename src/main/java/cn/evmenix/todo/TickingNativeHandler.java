/*
 * Carries out the native side of the Flutter "ticking" channel calls that TickingPlugin forwards.
 * It shows or hides a floating clock overlay configured from a JSON timer. It saves an image file
 * into Pictures/Ticking, either through MediaStore or directly, depending on the API level. It
 * copies an image there and opens a share chooser for the copy. It redraws the home-screen widgets
 * whose ids TickingPlugin keeps in static arrays. The handler keeps the application context it was
 * built with, and the overlay last shown is kept in a static field.
 */
package cn.evmenix.todo;

import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import cn.evmenix.todo.widget.TodoWidgetHelper;

import handler.NativeHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import widget.TomatoWidgetUpdater;

public class TickingNativeHandler implements NativeHandler {
   public final Context context;
   /**
    * The overlay from the last showWindow call, static so hideWindow can remove it. It stays null
    * until something is shown.
    */
   public static FloatingClockOverlay timer;
   public static final Companion Companion = new Companion();

   public TickingNativeHandler( Context context) {
      this.context = context;
   }

    @Override
    public void hideWindow(MethodChannel.Result result) {
      FloatingClockOverlay overlay = timer;
      if (overlay != null) {
         overlay.removeOverlay();
      }

   }

    @Override
    public void showWindow(String mTimer,  MethodChannel.Result result) throws JSONException {
      // getString, getLong and getInt throw JSONException if a key is missing or has the wrong
      // type, so the JSON must carry name, startTime, pauseTotalTime, state and type. The
      // exception propagates to the channel caller.
      JSONObject jsonObject = new JSONObject(mTimer);
    System.out.print(jsonObject);
      // All settings are placed on the companion before getInstance runs, and the instance is
      // fetched afterwards.
      FloatingClockOverlay.Companion accessor = FloatingClockOverlay.Companion;
      accessor.setLabel( jsonObject.getString("name"));
      accessor.setStartTime( jsonObject.getLong("startTime"));
      accessor.setPausedDuration( jsonObject.getLong("pauseTotalTime"));
      accessor.setDisplayMode( jsonObject.getInt("state"));
      accessor.setFlag( jsonObject.getInt("type"));
      FloatingClockOverlay curTimer = accessor.getInstance();
      // Throws NullPointerException if the companion returns no instance, before the static field
      // is replaced.
      Objects.requireNonNull(curTimer);
      timer = curTimer;

      // Attach the overlay to the window only when drawing over other apps is allowed
      if (curTimer.hasOverlayPermission(this.context)) {
         timer.attach(this.context);
      }

      // show runs whether or not the overlay was attached above.
      timer.show();
   }

    @Override
    public void syncAlbum(MethodCall call,  MethodChannel.Result result) throws IOException {
      ContentResolver resolver = this.context.getContentResolver();
      // Only the file path is required; a missing title or description is stored as null.
      Object fileArg = call.argument("file");
      Objects.requireNonNull(fileArg);
      String path = (String) fileArg;
      String title = (String) call.argument("title");
      String description = (String) call.argument("content");
      Uri uri = null;
      ContentValues values = new ContentValues();
      values.put("title", title);
      values.put("_display_name", title);
      values.put("description", description);
      // The MIME type is always JPEG, whatever format the source file is in.
      values.put("mime_type", "image/jpeg");
      OutputStream os = null;
      File imageCacheFile = null;
      // Android 10+ writes through MediaStore; older versions write straight into the public Pictures folder
      if (Build.VERSION.SDK_INT >= 29) {
         // While is_pending is set, other apps do not see the new row. It is cleared at the end,
         // once all the bytes are written.
         values.put("is_pending", true);
         // The image lands in Pictures/Ticking on shared storage.
         values.put("relative_path", Environment.DIRECTORY_PICTURES + "/Ticking");
         uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
         if (uri == null) {
            result.error("0", "Image URI must not be null", null);
            return;
         }

         // openOutputStream may return null. That case is answered with the I/O error below.
         os = resolver.openOutputStream(uri);
      } else {
         File imageCacheDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/Ticking");
         if (!imageCacheDir.exists()) {
            imageCacheDir.mkdirs();
         }

         // The saved file keeps only the last name component of the source. For example, a source
         // ending in /cache/shot.jpg becomes Pictures/Ticking/shot.jpg, replacing any file of that
         // name already there.
         imageCacheFile = new File(imageCacheDir, (new File(path)).getName());
         os = new FileOutputStream(imageCacheFile);
      }

      if (os != null) {
         byte[] buffer = new byte[1024];

         // Copies in 1024-byte chunks until read returns -1. Resetting len after each chunk has no
         // effect, because the condition assigns it again. Both streams close even when it fails.
         try (BufferedOutputStream buf = new BufferedOutputStream(os);
              InputStream inputStream = new BufferedInputStream(new FileInputStream(path))) {
            for(int len = -1; (len = inputStream.read(buffer)) != -1; len = -1) {
               buf.write(buffer, 0, len);
            }
         }

         if (Build.VERSION.SDK_INT >= 29) {
            values.put("is_pending", false);
            Objects.requireNonNull(uri);
            // Updating the row with is_pending false publishes the finished image to the gallery.
            resolver.update(uri, values, null, null);
            result.success(null);
         } else {
            Objects.requireNonNull(imageCacheFile);
            // Before API 29 the gallery learns of the file by inserting a row whose _data column
            // holds its absolute path.
            values.put("_data", imageCacheFile.getAbsolutePath());
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            result.success(null);
         }
      } else {
         // Reached only when no output stream could be opened. IOExceptions from copying are
         // thrown to the caller instead.
         result.error("0", "An I/O error occurs", null);
      }

   }

    @Override
    public void refreshWidget(MethodChannel.Result result) {
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
      int index = 0;
      // Ids of the to-do widgets, kept in TickingPlugin's static array. A null array means there
      // are none, so that loop is skipped.
      int[] widgetIds = TickingPlugin.Companion.getWidgetIds();
      if (widgetIds != null) {
         int count = widgetIds.length;

         for(int i = 0; i < count; ++i) {
            int widgetId = widgetIds[i];
            TodoWidgetHelper.updateWidget(this.context, appWidgetManager, widgetId);
         }
      }

      int[] studyWidgetIds = TickingPlugin.Companion.getStudyWidgetIds();
      if (studyWidgetIds != null) {
         int studyCount = studyWidgetIds.length;

         while(index < studyCount) {
            int studyWidgetId = studyWidgetIds[index];
            TomatoWidgetUpdater.updateWidget(this.context, appWidgetManager, studyWidgetId);
            ++index;
         }
      }

   }

    @Override
    public void isAlbumAuthorized(MethodChannel.Result result) {
      // Always answers true without checking any permission.
      if (result != null) {
         result.success(true);
      }

   }

    @Override
    public void share(String shareFile, MethodChannel.Result result) throws IOException {
      File file = new File(shareFile);
      File imageCacheDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/Ticking");
      if (!imageCacheDir.exists()) {
         imageCacheDir.mkdirs();
      }

      // The copy keeps the source's file name inside Pictures/Ticking, and an existing file with
      // that name is overwritten.
      File imageCacheFile = new File(imageCacheDir, file.getName());
      byte[] buffer = new byte[1024];

      try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
           BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(imageCacheFile))) {
         for(int len = -1; (len = inputStream.read(buffer)) != -1; len = -1) {
            buf.write(buffer, 0, len);
         }
      }

      // The source is deleted only after the copy succeeded, because an exception in the copy
      // leaves this method before this line.
      file.delete();
      // Another app may read the copy only through a content URI that grants it access.
      Uri uri = FileProvider.getUriForFile(this.context, this.context.getPackageName() + ".fileprovider", imageCacheFile);
      Intent intent = new Intent("android.intent.action.SEND");
      // NEW_TASK is required because the context is the application context, not an activity. The
      // read grant lets the receiving app open the content URI.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.putExtra("android.intent.extra.STREAM", uri);
      intent.setDataAndType(uri, "image/*");
      // The chooser is a separate intent, so it needs NEW_TASK of its own to start from a
      // non-activity context.
      this.context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      if (result != null) {
         result.success(null);
      }

   }

   public static final class Companion {
   }
}
