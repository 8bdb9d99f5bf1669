/*
 * Keeps the soft-keyboard height in static fields shared by the whole process, backed by
 * PublishKeyBoardSharedPreferences, and shows or hides the input method. getKeyboardHeight loads
 * the stored height once and passes the keyboard_init_height dimension as the default, while
 * saveKeyboardHeight skips repeated or negative heights before writing.
 */
package com.dortefen.tribe.publish.rn;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dortefen.tribe.R;

public class PublishKeyboardUtil {

  /**
   * Last height saved or loaded; 0 means not loaded yet, so getKeyboardHeight reads preferences
   * again while it stays 0.
   */
  private static int LAST_SAVE_KEYBOARD_HEIGHT;
  /**
   * Pixel size of keyboard_init_height, read on first use; 0 means not read yet.
   */
  private static int MIN_KEYBOARD_HEIGHT;


  public static void showKeyboard(EditText editText) {
    InputMethodManager manager = (InputMethodManager) editText.getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    manager.showSoftInput(editText, 0);
  }

  /**
   * 隐藏键盘
   */
  public static void hideKeyboard(Activity activity) {
    InputMethodManager imm =
        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    //通过当前页面DecorView的窗口令牌强制隐藏
    imm.hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(),
        0);
  }

  /**
   * 本地保存键盘高度
   */
  public static boolean saveKeyboardHeight(Context context, int keyboardHeight) {
    // Saving the cached value again skips the write, e.g. 820 then 820 writes once; with the cache
    // still 0, saving 0 also returns false.
    if (LAST_SAVE_KEYBOARD_HEIGHT == keyboardHeight) {
      return false;
    }
    if (keyboardHeight < 0) {
      return false;
    }

    // The cache changes before the write, so it holds the new height even when save reports false.
    LAST_SAVE_KEYBOARD_HEIGHT = keyboardHeight;
    return PublishKeyBoardSharedPreferences.save(context, keyboardHeight);
  }

  /**
   * 获取键盘高度
   */
  public static int getKeyboardHeight(Context context) {
    // If preferences give back 0, the cache stays 0 and the next call reads them again.
    if (LAST_SAVE_KEYBOARD_HEIGHT == 0) {
      LAST_SAVE_KEYBOARD_HEIGHT = PublishKeyBoardSharedPreferences.get(context,
          PublishKeyboardUtil.getMinKeyboardHeight(context.getResources()));
    }
    return LAST_SAVE_KEYBOARD_HEIGHT;
  }

  /**
   * 获取初始键盘默认显示高度
   */
  public static int getMinKeyboardHeight(Resources resources) {

    if (MIN_KEYBOARD_HEIGHT == 0) {
      MIN_KEYBOARD_HEIGHT = resources.getDimensionPixelSize(R.dimen.keyboard_init_height);
    }

    return MIN_KEYBOARD_HEIGHT;
  }

}
