/*
 * Wraps an Android Toast that a subclass builds and reaches into the Toast's internal TN object by
 * reflection to get its window layout params. On API 25 it also swaps the TN's handler for a
 * SafeHandler. The constructor and recreate both run create, hook, then reset, so a reset override
 * can already use params. cancel throws the shown toast away and rebuilds everything, so
 * afterwards toast, view and messageView point at new objects.
 */
package app.toast.custom;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;

public abstract class BaseToast {
    public Toast toast;
    public View view;
    public TextView messageView;
    public CharSequence text;
    public int duration;
    /**
     * Window params of the current toast's TN, set by hookToastInternals; keeps its earlier value
     * (null on the first build) when that lookup throws.
     */
    public WindowManager.LayoutParams params;
    /**
     * The current toast's internal TN object, replaced on each hook.
     */
    public Object tn;

    public BaseToast() {
        toast = createToast();
        hookToastInternals();
        reset();
    }

    public abstract void prepare();

    public abstract Toast createToast();

    public abstract int getType();

    /**
     * After the platform cancel, the Toast and its hooks are rebuilt and text and duration
     * cleared, so the next show works on a fresh instance.
     */
    public void cancel() {
        toast.cancel();
        recreate();
    }

    public void reset() {
        text = "";
        duration = 0;
    }

    public boolean isShown() {
        // False when there is no view at all, as well as when the view is detached.
        return view != null && ViewCompat.isAttachedToWindow(view);
    }

    public void recreate() {
        toast = createToast();
        getType();
        hookToastInternals();
        reset();
    }

    /**
     * Hook the TN and the underlying handler inside it.
     */
    public void hookToastInternals() {
        // Only a missing field or denied access is caught and printed; any field not reached keeps
        // its previous value.
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            tn = tnField.get(toast);

            Field paramsField = tn.getClass().getDeclaredField("mParams");
            paramsField.setAccessible(true);
            params = (WindowManager.LayoutParams) paramsField.get(tn);

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                Field handlerField = tn.getClass().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
                Handler handler = (Handler) handlerField.get(tn);
                SafeHandler safeHandler = new SafeHandler(handler);
                handlerField.set(tn, safeHandler);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
