/*
 * Static helpers for an Android screen: showing and hiding the soft keyboard through
 * InputMethodManager, formatting a duration in milliseconds as zero-padded hour, minute and second
 * text, and ranking operation status and stage names so lower numbers sort first. Both two-field
 * time helpers funnel into convertMillisToHHMMSS, which picks its output shape from a numeric
 * code.
 */
package com.welrenix.mes.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.welrenix.common.mes.enums.OperationStageEnum;
import com.welrenix.common.mes.enums.OperationStatusEnum;

import java.util.concurrent.TimeUnit;

public abstract class GeneralUtil {
  public static void showKeyboard(Context context) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }

  public static void hideKeyboard(Context context) {
    // Only an activity can report its focused view; for any other Context nothing happens.
    if (context instanceof AppCompatActivity) {
      View focusedView = ((AppCompatActivity) context).getCurrentFocus();
      GeneralUtil.hideKeyboard(context, focusedView);
    }
  }

  public static void hideKeyboard(Context context, View focusedView) {
    // With no focused view there is no window token to hide from, so the call is skipped.
    if (focusedView != null) {
      InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      in.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }
  }

  public static String[] convertHMToStringArray(int hour, int minute) {
    int hourMinute = hour * 60 + minute;
    long milliseconds = hourMinute * 60000;

    return convertMillisToHHMMStringArray(milliseconds);
  }

  public static String[] convertMillisToHHMMStringArray(long milliseconds) {
    // 3 = hours only, 4 = minutes only
    return new String[]{ convertMillisToHHMMSS(milliseconds, 3), convertMillisToHHMMSS(milliseconds, 4) };
  }

  public static String convertMillisToHHMMSS(long milliseconds, int dateUnit) {
    // Minutes and seconds are the remainders after whole hours and whole minutes, e.g. 3,725,000
    // ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s; hours are not wrapped at 24.
    long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
    long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds));
    long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds));

    // Codes: 0 gives HH:MM:SS, 1 HH:MM, 2 MM:SS, 3 to 5 a single field, 6 "HH h MM min"; any other
    // code returns an empty string.
    switch(dateUnit) {
      case 0:
        return String.format("%02d:%02d:%02d", hours,minutes,seconds);
      case 1:
        return String.format("%02d:%02d", hours,minutes);
      case 2:
        return String.format("%02d:%02d", minutes,seconds);
      case 3:
        return String.format("%02d", hours);
      case 4:
        return String.format("%02d", minutes);
      case 5:
        return String.format("%02d", seconds);
      case 6:
        return String.format("%02d h %02d min", hours,minutes);
      default:
        return "";
    }
  }

  public static Integer getPiorityStatus(String status) {
    // Order is GO 0, PAUSE 1, NEW 2, FINISH 3, anything else 4; a null status throws
    // NullPointerException.
    Integer priority = 4;
    if(status.equals(OperationStatusEnum.GO.name())) priority = 0;
    else if (status.equals(OperationStatusEnum.PAUSE.name())) priority = 1;
    else if (status.equals(OperationStatusEnum.NEW.name())) priority = 2;
    else if (status.equals(OperationStatusEnum.FINISH.name())) priority = 3;
    return priority;
  }

  public static Integer getPriorityStage(String stage) {
    // SETUP ranks 0, RUN 1, any other stage 3.
    Integer priority = 3;

    if(stage.equals(OperationStageEnum.SETUP.name())) {
      priority = 0;
    }
    else if(stage.equals(OperationStageEnum.RUN.name())) {
      priority = 1;
    }

    return priority;
  }
}
