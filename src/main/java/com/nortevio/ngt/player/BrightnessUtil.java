/*
 * Reads and sets the screen brightness of the Activity behind a Context on a 0–255 scale, through
 * that Activity's window brightness override. getBrightness falls back to the system setting when
 * the window has no override, and writes that value onto the window. saveOriginalBrightness and
 * restoreBrightness share one static saved value.
 */
package com.nortevio.ngt.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessUtil {

  /**
   * -1 means nothing has been saved yet; a value of 0 or more blocks further saves.
   */
  private static int savedBrightness = -1;

  public final static int MAX_BRIGHTNESS = 255;

  public static int getBrightness(Context context) {
    Activity activity = DeviceUtils.getActivity(context);
    if (activity == null) {
      // Without an Activity there is no window to read, so a fixed 120 is returned.
      return 120;
    }

    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
    if (params.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
      int brightness = 0;
      ContentResolver resolver = context.getContentResolver();
      try {
        brightness = Settings.System.getInt(resolver,
              Settings.System.SCREEN_BRIGHTNESS);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Writes the system value onto the window as an override, so later calls take the scaled
      // branch below.
      setBrightness(context, brightness);
      return brightness;
    }
    // The window stores 0.0–1.0, so 0.5 becomes 127 (127.5 truncated).
    return (int) (params.screenBrightness * MAX_BRIGHTNESS);
  }

  public static void setBrightness(Context context, int brightness) {
    // Clamped first, so 300 becomes 255 (1.0f) and -5 becomes 0 (0.0f).
    int value = Math.max(0, Math.min(MAX_BRIGHTNESS, brightness));

    Activity activity = DeviceUtils.getActivity(context);
    if (activity == null) {
      return;
    }

    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
    params.screenBrightness = value * 1f / MAX_BRIGHTNESS;
    activity.getWindow().setAttributes(params);
  }

  public static void saveOriginalBrightness(Context context) {
    if (savedBrightness < 0) {
      savedBrightness = getBrightness(context);
    }
  }

  public static void restoreBrightness(Context context) {
    // A saved value of 0 is not reapplied, and neither is -1 when nothing was saved.
    if (savedBrightness > 0) {
      setBrightness(context, savedBrightness);
    }
  }
}
