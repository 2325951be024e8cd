package cn.evmenix.todo;

import B6.i_2;
import B6.j_2;
import B6.n_2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.evmenix.todo.widget.StudyWidgetProvider;

import handler.NativeHandler;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;

/**
 * Flutter plugin for the "ticking" channel. It dispatches method calls to a NativeHandler, and its
 * static fields are shared by every plugin instance.
 */
public final class TickingPlugin implements x6.a_2, w6.a_2, j_2.c_2, n_2 {
  /**
   * Static so Companion.sendCommand can reach it. It is set when attached to an engine and cleared
   * to null on detach.
   */
  public static j_2 channel;

  public final String miAppId = "YOUR_MIPUSH_APP_ID";

  public final String miAppKey = "YOUR_MIPUSH_APP_KEY";

  public final String packageName = "cn.evmenix.todo";

  public Activity activity;

  public static int[] widgetIds;

  public static int[] studyWidgetIds;

  public static final Companion Companion = new Companion();

  // Request code used when asking for storage permission to save into the album
  private static final int PERMISSION_CODE = 1080;

  public NativeHandler widgetHandler;

  /**
   * pendingCall and pendingResult keep a syncAlbum call until the permission answer arrives. A
   * second syncAlbum before then replaces both.
   */
  public i_2 pendingCall;

  public j_2.d_2 pendingResult;

  public static final j_2 getChannel() {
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

  /**
   * The channel name must match the name used on the Dart side.
   */
  public final void setupChannel( B6.b_2 messenger) {
    channel = new j_2(messenger, "ticking");
    channel.e(this);
  }

  /**
   * Uses MainActivity's static activity rather than this plugin's. It returns silently when no
   * activity has been created yet.
   */
  public final void refreshStudyWidget() {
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

  /**
   * Dereferences activity, so it must only run while attached. The lookup is for this app's own
   * package name.
   */
  public final boolean isMiPushAvailable() {
    PackageManager packageManager = activity.getApplicationContext().getPackageManager();
    try {
      packageManager.getPackageInfo(activity.getPackageName(), 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  @Override
  public void onAttachedToActivity( x6.c_2 binding) {
    // Cleared in onDetachedFromActivity and restored in onReattachedToActivityForConfigChanges.
    activity = binding.h();
    binding.e(this);
  }

  @Override
  public void onAttachedToEngine( w6.a_2.b_2 binding) {
    Context context = binding.a();
    widgetHandler = new TickingNativeHandler(context);
    B6.b_2 messenger = binding.b();
    setupChannel(messenger);
  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity();
  }

  @Override
  public void onDetachedFromEngine( w6.a_2.b_2 binding) {
    // The handler is cleared before the static channel is dropped.
    channel.e(null);
    channel = null;
    widgetHandler = null;
  }

  @Override
  public void onMethodCall( i_2 call,  j_2.d_2 result) throws JSONException {
    String method = call.a;
    if (method != null) {
      // Each case label must equal String.hashCode of the name tested inside it. The equals check
      // rejects other names that share a hash, and those fall through to the final not-implemented
      // reply.
      switch (method.hashCode()) {
      case -2086895779:
        if (method.equals("switchToBackground")) {
          Activity activity = MainActivity.Companion.getActivity();
          if (activity != null) {
            activity.moveTaskToBack(true);
          }

          result.a(null);
          return;
        }
        break;
      case -1958844526:
        if (method.equals("refreshStudyWidget")) {
          this.refreshStudyWidget();
          result.a(null);
          return;
        }
        break;
      case -1671558913:
        if (method.equals("refreshWidget")) {
          NativeHandler handler = widgetHandler;
          // Throws NullPointerException if a call arrives after onDetachedFromEngine has cleared
          // the handler.
          Objects.requireNonNull(handler);
          handler.refreshWidget(result);
          return;
        }
        break;
      case -1170631069:
        if (method.equals("getMiPushRegId")) {
          // May be null if registration has not yet succeeded.
          result.a(MiPushMessageReceiver.regId);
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
          if (this.isMiPushAvailable()) {
            // Uses this plugin's attached activity as the context, unlike switchToBackground,
            // which uses MainActivity's.
            com.xiaomi.mipush.sdk.a_2.I(activity, miAppId, miAppKey);
          }

          result.a(null);
          return;
        }
        break;
      case 109400031:
        if (method.equals("share")) {
          try {
            NativeHandler widgetHandler = this.widgetHandler;
            Objects.requireNonNull(widgetHandler);
            Object file = call.a("file");
            Objects.requireNonNull(file);
            widgetHandler.share((String) file, result);
            return;
          } catch (IOException e) {
            result.b(e.getClass().getName(), e.getLocalizedMessage(), null);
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
        // The reply is deferred: onRequestPermissionsResult later answers through pendingResult.
        if (method.equals("syncAlbum")) {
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
        // Returns without any reply through result.
        if (method.equals("syncTimer")) {
          return;
        }
        break;
      case 887337293:
        if (method.equals("showWindow")) {
          NativeHandler widgetHandler = this.widgetHandler;
          Objects.requireNonNull(widgetHandler);
          // The "mTimer" argument must be a JSON string; showWindow parses it.
          Object timer = call.a("mTimer");
          Objects.requireNonNull(timer);
          widgetHandler.showWindow((String) timer, result);
          return;
        }
        break;
      default:
        break;
      }
    }

    // Reached for a null method name or any name that matched no case.
    result.c();
  }

  @Override
  public void onReattachedToActivityForConfigChanges( x6.c_2 binding) {
    onAttachedToActivity(binding);
  }

  @Override
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == PERMISSION_CODE) {
      // An interrupted request delivers no results and counts as denied.
      if (grantResults.length == 0 || grantResults[0] == -1) {
        j_2.d_2 deniedResult = pendingResult;
        Objects.requireNonNull(deniedResult);
        deniedResult.b("-1", "Permission denied", null);
        return true;
      } else {
        try {
          NativeHandler widgetHandler = this.widgetHandler;
          Objects.requireNonNull(widgetHandler);
          i_2 savedCall = pendingCall;
          Objects.requireNonNull(savedCall);
          j_2.d_2 savedResult = pendingResult;
          Objects.requireNonNull(savedResult);
          widgetHandler.syncAlbum(savedCall, savedResult);
          return true;
        } catch (IOException e) {
          j_2.d_2 failedResult = pendingResult;
          Objects.requireNonNull(failedResult);
          failedResult.b(e.getClass().getName(), e.getLocalizedMessage(), null);
          // After reporting the IOException, it returns false even though the request code
          // matched.
          return false;
        }
      }
    } else {
      return false;
    }
  }

  public static final class Companion {
    public final j_2 getChannel() {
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
     * Does nothing while no engine is attached (channel null).
     */
    public final void sendCommand( String url) {
      j_2 channel = this.getChannel();
      if (channel != null) {
        channel.c("command", url);
      }

    }
  }
}
