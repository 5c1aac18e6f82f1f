/*
 * Shows toasts from text or a string resource. Before Android O, the Toast's internal TN handler
 * is swapped for a SafeHandler that catches exceptions thrown while dispatching. The mTN and
 * mHandler fields are found by reflection once, in the static initializer. If that lookup fails,
 * the fields stay null, hookToast catches the resulting exception, and the toast is still shown
 * unwrapped.
 */
package app.bitmap.loader;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toast hook 装饰.
 */
public class ToastCompat {
  public static Field toastTnField;
  public static Field handlerField;

  static {
    try {
      toastTnField = Toast.class.getDeclaredField("mTN");
      toastTnField.setAccessible(true);
      handlerField = toastTnField.getType().getDeclaredField("mHandler");
      handlerField.setAccessible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // wraps the toast's internal handler so exceptions during dispatch are caught
  public static void hookToast(Toast toast) {
    try {
      Object tn = toastTnField.get(toast);// 取出mTN对象
      Handler preHandler = (Handler) handlerField.get(tn);// 取出TN中的mHandler
      // 用自己的Handler代替掉TN中的mHandler
      handlerField.set(tn, new SafeHandler(preHandler));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void showResId(Context cx, int resId, int toastLen) {
    Resources resources = cx.getResources();
    CharSequence text = resources.getText(resId);
    showText(cx, text, toastLen);
  }

  public static void showText(Context cx, CharSequence text, int toastLen) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Toast.makeText(cx, text, toastLen).show();
    } else {
      Toast toast = Toast.makeText(cx, text, toastLen);
      hookToast(toast);
      if (toast != null) {
        toast.show();
      }
    }
  }

  /**
   * Handler's normal dispatch calls the overridden handleMessage, which forwards to the original
   * handler, so the original toast logic runs inside the try.
   */
  private static class SafeHandler extends Handler {
    public Handler wrapped;

    public SafeHandler(Handler handler) {
      wrapped = handler;
    }

    @Override
    public void dispatchMessage(Message msg) {
      try {
        super.dispatchMessage(msg);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override public void handleMessage(Message msg) {
      wrapped.handleMessage(msg);
    }
  }
}
