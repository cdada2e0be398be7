/*
 * Uses the platform's own text toast from Toast.makeText and keeps its message TextView and its
 * background. After each build it re-reads the toast's default gravity and x/y offsets.
 * createToast runs first, from the BaseToast constructor; loadDefaults runs next, from this
 * constructor. recreate repeats both so the defaults match the newest Toast.
 */
package app.toast.custom;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;

public class DefaultToast extends BaseToast {
    public int xOffset;
    public int yOffset;
    public int gravity;
    public Drawable background;

    public DefaultToast() {
        super();
        loadDefaults();
    }

    /**
     * Only checks that a ToastManager instance can be obtained and throws NullPointerException
     * otherwise; it changes no toast state.
     */
    @Override public void prepare() {
        if (ToastManager.getInstance() == null) {
            throw new NullPointerException();
        }
    }

    @Override public Toast createToast() {
        if (ToastManager.getInstance() == null) {
            throw new NullPointerException();
        }
        toast = Toast.makeText(AppUtils.getApplication(), "", Toast.LENGTH_SHORT);
        view = toast.getView();
        // The background is taken and mutated only while the field is still null. Later
        // recreations keep that Drawable, not each new view's own.
        // Android 11+ gives a text toast no view: it then shows through setText alone.
        if (view == null) {
            return toast;
        }
        if (background == null) {
            background = view.getBackground();
            background.mutate();
        }
        messageView = (TextView) view.findViewById(android.R.id.message);
        return toast;
    }

    @Override public void recreate() {
        toast = createToast();
        hookToastInternals();
        reset();
        loadDefaults();
    }

    public final void loadDefaults() {
        // Copied from the Toast just built, so they hold the platform's default placement for it.
        gravity = toast.getGravity();
        xOffset = toast.getXOffset();
        yOffset = toast.getYOffset();
        // getIdentifier returns 0 when the name is not found; getDimensionPixelSize then throws
        // Resources.NotFoundException, which the catch takes.
        int resId = AppUtils.getApplication().getResources().getIdentifier("abc_action_bar_default_height_material", "dimen", "android");

        try {
            int actionBarHeight = AppUtils.getApplication().getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            AppUtils.dpToPxRounded(56.0F);
        }

        AppUtils.dpToPxRounded(40.0F);
    }
    @Override
    public int getType() {
        return 1;
    }
}
