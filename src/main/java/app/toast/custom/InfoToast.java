/*
 * Shows a custom centred toast built from an inflated layout, with a message and an icon chosen by
 * a numeric type. show works out on the calling thread what has changed since the last call. On
 * the main thread it cancels a visible toast when the text, type or icon differs, stores the new
 * state, and shows only when nothing is visible or after such a cancel. Cancelling rebuilds the
 * views, and reset restores type 0, the normal icon and the window animation.
 */
package app.toast.custom;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import app.pen.util.ThreadUtil;

import com.torsatec.record.pen.R;

import app.util.AppUtils;

public class InfoToast extends BaseToast {

    public int type;
    public ImageView icon;
    public int iconRes;

    @Override
    public void prepare() {
        if (ToastManager.getInstance() == null) {
            throw new NullPointerException();
        }
    }

    @Override
    public Toast createToast() {
        toast = new Toast(AppUtils.getApplication());
        // Inflated with no parent, so every recreate produces a new view with new message and icon
        // views.
        view = LayoutInflater.from(AppUtils.getApplication()).inflate(R.layout.smart_toast_layout_type_info, null);
        messageView = view.findViewById(R.id.type_info_message);
        icon = view.findViewById(R.id.type_info_icon);
        toast.setView(view);
        return toast;
    }

    @Override
    public void reset() {
        super.reset();
        type = 0;
        iconRes = R.drawable.type_info_normal;
        // Null when the reflection in hookToastInternals failed; the animation and height then
        // keep the Toast's own values.
        if (params != null) {
            params.windowAnimations = R.style.type_info_toast_anim;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public final void show(CharSequence text, int type1, int duration) {
        // Hides the default toast first; defaultToast is read directly, so this step is skipped
        // until getDefaultToast has created one.
        ThreadUtil.runOnMainThread(() -> {
            BaseToast toast = ToastManager.getInstance().defaultToast;
            if (toast != null) toast.cancel();
        });
        if (text == null) text = "";
        // Compares against the untrimmed text, matching the text stored below.
        boolean textChanged = !this.text.equals(text.toString());
        boolean typeChanged = type != type1;
        int icon = R.drawable.type_info_normal;
        // Example: type1 3 gives the error icon; 0, or any value without a case, keeps the normal
        // icon.
        switch (type1) {
            case 2:
                icon = R.drawable.type_info_success;
                break;
            case 1:
                icon = R.drawable.type_info_warning;
                break;
            case 3:
                icon = R.drawable.type_info_error;
                break;
            case 4:
                icon = R.drawable.type_info_fail;
                break;
            case 7:
                icon = R.drawable.type_info_waiting;
                break;
            case 5:
                icon = R.drawable.type_info_complete;
                break;
            case 6:
                icon = R.drawable.type_info_forbid;
                break;
        }
        boolean iconChanged = iconRes != icon;
        // text and icon are reassigned above, so the lambda needs these unchanged copies.
        CharSequence msg = text;
        int iconFinal = icon;
        ThreadUtil.runOnMainThread(() -> {
            boolean needShow = !isShown();
            // cancel replaces this.toast and the views, so the lines below configure the new
            // toast.
            if (isShown() && (textChanged || typeChanged || iconChanged)) {
                cancel();
                needShow = true;
            }
            this.text = msg;
            this.duration = duration;
            this.type = type1;
            this.iconRes = iconFinal;
            if (messageView != null) {
                messageView.setText(msg);
            }
            this.icon.setImageResource(iconRes);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(this.duration);
            if (needShow) {
                prepare();
                toast.show();
            }
        });
    }

    @Override
    public int getType() {
        return 2;
    }
}
