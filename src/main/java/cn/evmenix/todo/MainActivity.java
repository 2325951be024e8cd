/*
 * Hosts the Flutter UI in an edge-to-edge window with transparent status and navigation bars, and
 * sets those bar colors again on creation, on configuration changes and when focus returns. It
 * registers the generated Flutter plugins plus TickingPlugin on the engine. It publishes itself
 * through a static field that TickingPlugin reads. On every pause it broadcasts a refresh to the
 * study widget provider. Exceptions thrown during window setup are printed and swallowed, so a
 * styling failure does not crash the activity.
 */
package cn.evmenix.todo;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import cn.evmenix.todo.widget.StudyWidgetProvider;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class MainActivity extends FlutterActivity {

  /**
   * Set at the end of onCreate and read by TickingPlugin for switchToBackground and
   * refreshStudyWidget. It stays null until onCreate completes without throwing.
   */
  public static FlutterActivity activity;

  public static final Companion Companion = new Companion();

  public static final FlutterActivity getActivity() {
    return activity;
  }

  /**
   * An explicit intent addressed to StudyWidgetProvider, so only that receiver gets this custom
   * refresh action.
   */
  private final void sendStudyWidgetRefresh() {
    Intent intent = new Intent(this, StudyWidgetProvider.class);
    intent.setAction("cn.evmenix.todo.widget.STUDY_REFRESH");
    sendBroadcast(intent);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    try {
      // A configuration change can reapply the theme's bar colors, so transparency is set again
      // after the superclass call.
      super.onConfigurationChanged(newConfig);
      getWindow().setStatusBarColor(Color.TRANSPARENT);
      getWindow().setNavigationBarColor(Color.TRANSPARENT);
      if (Build.VERSION.SDK_INT >= 29) {
        // The contrast setting only exists from API 29; without it the system may draw a
        // translucent scrim behind the navigation bar.
        getWindow().setNavigationBarContrastEnforced(false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onCreate( Bundle savedInstanceState) {
    try {
      // The window must stop fitting system windows before super.onCreate builds the Flutter view,
      // so content draws under both bars.
      WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
      this.getWindow().setStatusBarColor(Color.TRANSPARENT);
      this.getWindow().setNavigationBarColor(Color.TRANSPARENT);
      if (Build.VERSION.SDK_INT >= 29) {
        this.getWindow().setNavigationBarContrastEnforced(false);
      }

      WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(this.getWindow(), this.getWindow().getDecorView());
      // Light appearance means dark icons, which keeps them readable on a light app background
      // behind the transparent bars.
      insetsController.setAppearanceLightNavigationBars(true);
      insetsController.setAppearanceLightStatusBars(true);
      super.onCreate(savedInstanceState);
      // Reached only if every earlier step succeeded, so a failed window setup leaves the static
      // reference unset.
      activity = this;
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onPause() {
    super.onPause();
    // Each time the user leaves the screen, the study widget is refreshed and picks up any changes
    // made in the app.
    this.sendStudyWidgetRefresh();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    try {
      super.onWindowFocusChanged(hasFocus);
      // Only regaining focus triggers the reset. A window that loses focus is left as it is.
      if (hasFocus) {
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        this.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= 29) {
          this.getWindow().setNavigationBarContrastEnforced(false);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void configureFlutterEngine( FlutterEngine flutterEngine) {
    try {
      GeneratedPluginRegistrant.registerWith(flutterEngine);
      // Added after the generated registrations, so the app's own "ticking" channel is set up once
      // the other plugins are in place.
      flutterEngine.getPlugins().add(new TickingPlugin());
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static final class Companion {
    public final FlutterActivity getActivity() {
      return MainActivity.getActivity();
    }

  }
}
