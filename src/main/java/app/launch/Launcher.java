/*
 * Starts the Y1 or Y2 activity from the application context, first saving the icon resource and
 * callback in static fields. Each launch overwrites those fields, so only the latest values are
 * kept.
 */
package app.launch;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.DrawableRes;

import com.talrevo.base.ypaper.Y1;
import com.talrevo.base.ypaper.Y2;

import app.ui.scale.Callback2;

public class Launcher {
  @DrawableRes public static int iconRes;
  public static Callback2 callback;

  @SuppressLint("WrongConstant")
  public static void launchY1(Application app, int iconRes, Callback2 cb, int wp_tag, int wap_from_tag) {
    Launcher.iconRes = iconRes;
    callback = cb;
    Intent intent = new Intent(app, Y1.class);
    intent.putExtra("wp_tag", wp_tag);
    intent.putExtra("wap_from_tag", wap_from_tag);
    // Required when starting an activity from a non-Activity context such as Application.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    app.startActivity(intent);
  }

  @SuppressLint("WrongConstant")
  public static void launchY2(Application app, int iconRes, Callback2 cb) {
    Launcher.iconRes = iconRes;
    callback = cb;
    Intent intent = new Intent(app, Y2.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    app.startActivity(intent);
  }
}
