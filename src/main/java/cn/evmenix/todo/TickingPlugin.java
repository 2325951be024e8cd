/*
 * Flutter plugin that owns the "ticking" method channel and dispatches each incoming call by name.
 * Calls go to the NativeHandler, to MainActivity's static activity or to the Xiaomi push client.
 * For syncAlbum it stores the call and result, asks for storage permission, and finishes the work
 * in onRequestPermissionsResult. The channel and the widget id arrays are static, so other classes
 * can reach them. Companion.sendCommand pushes commands back to Dart over that channel.
 */
package cn.evmenix.todo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.evmenix.todo.widget.StudyWidgetProvider;

import com.xiaomi.mipush.sdk.MiPushClient;

import handler.NativeHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;

public final class TickingPlugin implements ActivityAware, FlutterPlugin, MethodChannel.MethodCallHandler, RequestPermissionsResultListener {
  /**
   * Static so Companion.sendCommand can reach it. It is null before the engine attaches and after
   * it detaches.
   */
  public static MethodChannel channel;

  public final String miAppId = "YOUR_MIPUSH_APP_ID";

  public final String miAppKey = "YOUR_MIPUSH_APP_KEY";

  public final String packageName = "cn.evmenix.todo";

  /**
   * Non-null only while attached to an activity. initMiPush and syncAlbum depend on it.
   */
  public Activity activity;

  /**
   * Read by TickingNativeHandler.refreshWidget; null means there are no to-do widgets to redraw.
   */
  public static int[] widgetIds;

  public static int[] studyWidgetIds;

  public static final Companion Companion = new Companion();

  // Request code used when asking for storage permission to save into the album
  private static final int PERMISSION_CODE = 1080;

  /**
   * Created when the engine attaches and cleared when it detaches, so the handler-backed calls
   * fail their requireNonNull check after detach.
   */
  public NativeHandler widgetHandler;

  /**
   * Holds the syncAlbum call while the permission dialog is open. A second syncAlbum before the
   * answer replaces both saved values.
   */
  public MethodCall pendingCall;

  public MethodChannel.Result pendingResult;

  public static final MethodChannel getChannel() {
    return channel;
  }

  public static final int[] getWidgetIds() {
    return widgetIds;
  }

  public static final int[] getStudyWidgetIds() {
    return studyWidgetIds;
  }

  public static final void setWidgetIds(int[] ids) {
    widgetIds = ids;
  }

  public final void setupChannel( BinaryMessenger messenger) {
    // The name must match the channel the Dart side opens, or its calls never reach this handler.
    channel = new MethodChannel(messenger, "ticking");
    channel.setMethodCallHandler(this);
  }

  public final void refreshStudyWidget() {
    // Uses MainActivity's static reference rather than the plugin's activity field, and does
    // nothing if that reference is null.
    Context context = MainActivity.Companion.getActivity();
    if (context == null) {
      return;
    }
    ComponentName componentName = new ComponentName(context, StudyWidgetProvider.class);
    Intent intent = new Intent();
    intent.setComponent(componentName);
    intent.setAction("cn.evmenix.todo.widget.STUDY_REFRESH");
    context.sendBroadcast(intent);
  }

  public final boolean isMiPushAvailable() {
    // Dereferences the activity field, so this throws NullPointerException when no activity is
    // attached.
    PackageManager packageManager = activity.getApplicationContext().getPackageManager();
    try {
      packageManager.getPackageInfo(activity.getPackageName(), 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  @Override
  public void onAttachedToActivity( ActivityPluginBinding binding) {
    activity = binding.getActivity();
    // Without this listener the answer to the storage permission request would never reach
    // onRequestPermissionsResult.
    binding.addRequestPermissionsResultListener(this);
  }

  @Override
  public void onAttachedToEngine( FlutterPluginBinding binding) {
    Context context = binding.getApplicationContext();
    // The handler gets the application context, so it does not depend on any one activity.
    widgetHandler = new TickingNativeHandler(context);
    BinaryMessenger messenger = binding.getBinaryMessenger();
    setupChannel(messenger);
  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // A configuration change clears the activity just as a full detach does. The reattach callback
    // sets it again.
    onDetachedFromActivity();
  }

  @Override
  public void onDetachedFromEngine( FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    channel = null;
    widgetHandler = null;
  }

  @Override
  public void onMethodCall( MethodCall call,  MethodChannel.Result result) throws JSONException {
    String method = call.method;
    if (method != null) {
      // Dispatch switches on the method name's hash and then confirms with equals, so a colliding
      // name still falls through. Names that match nothing, and a null name, end at
      // notImplemented.
      switch (method.hashCode()) {
      case -2086895779:
        if (method.equals("switchToBackground")) {
          Activity activity = MainActivity.Companion.getActivity();
          if (activity != null) {
            // true sends the whole task to the background without finishing the activity.
            activity.moveTaskToBack(true);
          }

          result.success(null);
          return;
        }
        break;
      case -1958844526:
        if (method.equals("refreshStudyWidget")) {
          this.refreshStudyWidget();
          result.success(null);
          return;
        }
        break;
      case -1671558913:
        if (method.equals("refreshWidget")) {
          NativeHandler handler = widgetHandler;
          Objects.requireNonNull(handler);
          handler.refreshWidget(result);
          return;
        }
        break;
      case -1170631069:
        if (method.equals("getMiPushRegId")) {
          // Sends null to Dart until a push registration has succeeded.
          result.success(MiPushMessageReceiver.regId);
          return;
        }
        break;
      case -644758816:
        if (method.equals("isAlbumAuthorized")) {
          NativeHandler handler = widgetHandler;
          Objects.requireNonNull(handler);
          handler.isAlbumAuthorized(result);
          return;
        }
        break;
      case 76040198:
        if (method.equals("initMiPush")) {
          // Registration happens only when the package check passes, but Dart gets success either
          // way.
          if (this.isMiPushAvailable()) {
            MiPushClient.registerPush(activity, miAppId, miAppKey);
          }

          result.success(null);
          return;
        }
        break;
      case 109400031:
        if (method.equals("share")) {
          try {
            NativeHandler widgetHandler = this.widgetHandler;
            Objects.requireNonNull(widgetHandler);
            Object file = call.argument("file");
            Objects.requireNonNull(file);
            widgetHandler.share((String) file, result);
            return;
          } catch (IOException e) {
            // An IOException from copying is reported to Dart with the exception class name as the
            // error code.
            result.error(e.getClass().getName(), e.getLocalizedMessage(), null);
            return;
          }
        }
        break;
      case 455289810:
        if (method.equals("hideWindow")) {
          NativeHandler handler = widgetHandler;
          Objects.requireNonNull(handler);
          handler.hideWindow(result);
          return;
        }
        break;
      case 466607252:
        if (method.equals("syncAlbum")) {
          // No reply is sent here: the stored result is answered later from
          // onRequestPermissionsResult.
          pendingCall = call;
          pendingResult = result;
          String[] permissions = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};
          Activity currentActivity = activity;
          Objects.requireNonNull(currentActivity);
          currentActivity.requestPermissions(permissions, PERMISSION_CODE);
          return;
        }
        break;
      case 484074858:
        if (method.equals("syncTimer")) {
          return;
        }
        break;
      case 887337293:
        if (method.equals("showWindow")) {
          NativeHandler widgetHandler = this.widgetHandler;
          Objects.requireNonNull(widgetHandler);
          // mTimer must be the JSON string that showWindow parses. A JSONException thrown while
          // parsing propagates out of onMethodCall.
          Object timer = call.argument("mTimer");
          Objects.requireNonNull(timer);
          widgetHandler.showWindow((String) timer, result);
          return;
        }
        break;
      default:
        break;
      }
    }

    result.notImplemented();
  }

  @Override
  public void onReattachedToActivityForConfigChanges( ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }

  @Override
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only this plugin's request code is handled. Returning false lets other listeners handle
    // other codes.
    if (requestCode == PERMISSION_CODE) {
      // An interrupted request delivers no results and counts as denied.
      if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
        MethodChannel.Result deniedResult = pendingResult;
        Objects.requireNonNull(deniedResult);
        deniedResult.error("-1", "Permission denied", null);
        return true;
      } else {
        try {
          NativeHandler widgetHandler = this.widgetHandler;
          Objects.requireNonNull(widgetHandler);
          MethodCall savedCall = pendingCall;
          Objects.requireNonNull(savedCall);
          MethodChannel.Result savedResult = pendingResult;
          Objects.requireNonNull(savedResult);
          // syncAlbum answers the stored result itself, with success or an error.
          widgetHandler.syncAlbum(savedCall, savedResult);
          return true;
        } catch (IOException e) {
          MethodChannel.Result failedResult = pendingResult;
          Objects.requireNonNull(failedResult);
          failedResult.error(e.getClass().getName(), e.getLocalizedMessage(), null);
          // On a copy failure Dart gets an error, and false is returned.
          return false;
        }
      }
    } else {
      return false;
    }
  }

  public static final class Companion {
    public final MethodChannel getChannel() {
      return TickingPlugin.getChannel();
    }

    public final int[] getWidgetIds() {
      return TickingPlugin.getWidgetIds();
    }

    public final int[] getStudyWidgetIds() {
      return TickingPlugin.getStudyWidgetIds();
    }

    public final void setWidgetIds(int[] ids) {
      TickingPlugin.setWidgetIds(ids);
    }

    /**
     * Asks the Dart side to run "command" with the given string. The call is silently dropped
     * while no channel exists.
     */
    public final void sendCommand( String url) {
      MethodChannel channel = this.getChannel();
      if (channel != null) {
        channel.invokeMethod("command", url);
      }

    }
  }
}
