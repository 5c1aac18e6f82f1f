/*
 * Shows toasts, and below Android O first swaps the toast's internal message handler for a wrapper
 * that prints, rather than throws, exceptions raised while a message is dispatched. The static
 * block resolves the two private fields once; hookToastHandler reads the toast's mTN object and
 * its mHandler and writes back a wrapper around it.
 */
package app.selector;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastCompat {


    public static Field toastTnField;
    public static Field toastHandlerField;

    static {
        // If a lookup fails the fields stay null, so hookToastHandler fails inside its own try and
        // the toast shows unwrapped.
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
            toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
            toastHandlerField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static class ToastHandlerWrapper extends Handler {

        public Handler handler;

        public ToastHandlerWrapper(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try{
                super.dispatchMessage(msg);
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void handleMessage(Message msg) {
            // Forwards to the original handler, so the toast behaves as before.
            handler.handleMessage(msg);
        }

    }


    /**
     * 通过反射替换handler
     */
    public static void hookToastHandler(Toast toast) {
        try {
            Object tnObj = toastTnField.get(toast);
            Handler preHandler = (Handler) toastHandlerField.get(tnObj);
            // The wrapper's Handler binds to the calling thread's Looper; without one this throws
            // and the original handler stays.
            ToastHandlerWrapper toastHandlerWrapper = new ToastHandlerWrapper(preHandler);
            toastHandlerField.set(tnObj, toastHandlerWrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showToast(Context context, CharSequence text,int duration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        } else {
            Toast toast = Toast.makeText(context, text, duration);
            hookToastHandler(toast);// 通过反射自定义 handler
            toast.show();
        }
    }
}
