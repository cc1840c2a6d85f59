/*
 * Shows toasts from any thread by posting the work to the main looper and reusing one Toast held
 * by a single static instance. init must run first to store the context that show2 and the
 * resource helpers read. When customView and customTextView are both set, the text goes into the
 * custom text view; otherwise it is set on the toast itself. Null or empty text is dropped without
 * posting.
 */
package app.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Consistent Toast
     * 统一在主线程中显示，可以统一控制
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Toast toast;
    // Custom View
    public static View customView;
    // Custom Toast Text View
    public static TextView customTextView;

    public static Context appContext;
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static final ToastUtils instance = new ToastUtils();

    public static synchronized void init(Context context) {
        // Stores the application context, which outlives any single activity.
        appContext = context.getApplicationContext();
    }



    @SuppressLint("ShowToast")
    public static synchronized ToastUtils show2(final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return instance;
        }
        mainHandler.post(new Runnable() {//通过handler将toast显示的内容全部放到主线程中进行
            @Override
            public void run() {
                try {
                    // The Toast is built once, on the first display, with that call's text and
                    // duration; later calls update the same object.
                    if (instance.toast == null) { //初始化toast同样需要进行双重校验
                        synchronized (ToastUtils.class) {
                            if (instance.toast == null) {
                                instance.toast = Toast.makeText(appContext, text, duration);
                                // The custom view is attached only when the toast is first
                                // created.
                                if (customView != null && customTextView != null) {
                                    instance.toast.setView(customView);
                                }
                            }
                        }
                    }
                    // The duration is set again on every show because the toast is reused.
                    instance.toast.setDuration(duration);
                    if (customView != null && customTextView != null) {
                        customTextView.setText(text);
                    } else {
                        instance.toast.setText(text);
                    }
                    instance.toast.show();
                } catch (Exception ignore) {
                }
            }
        });
        return instance;
    }

    public static synchronized void showLongRes(final int res) {
        // If init was never called, appContext is null and this throws before anything is posted.
        show2(appContext.getString(res), LENGTH_LONG);
    }

    public static synchronized void showLong(final String text) {
        show2(text, LENGTH_LONG);
    }

    public static synchronized void showShortRes(final int res) {
        show2(appContext.getString(res), LENGTH_SHORT);
    }

    public static synchronized void showShort(final String text) {
        show2(text, LENGTH_SHORT);
    }
}
