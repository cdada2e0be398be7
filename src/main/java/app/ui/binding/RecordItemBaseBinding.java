/*
 * Abstract base for a record list row binding that exposes the row's swipe menu, content layout,
 * text fields, checkbox and action buttons as public final fields. The constructor receives the
 * views positionally, so a subclass must pass them in exactly this parameter order; in
 * RecordItemBinding the swipe menu is the view that forms the row's root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.core.view.TextViewMarquee;
import com.torsatec.recordpen.ui.view.SwipeMenuLayout;

public abstract class RecordItemBaseBinding extends ViewDataBinding {

    public final AppCompatCheckBox checkbox;
    public final AppCompatButton editTitleBtn;

    public final LinearLayout itemContentLayout;
    public final SwipeMenuLayout swipeMenu;
    public final AppCompatButton shareBtn;
    public final AppCompatButton starBtn;

    /**
     * Declared as a plain View, so callers can use only View methods on it without a cast.
     */
    public final View starStatus;
    public final TextViewMarquee tvAbstract;
    public final AppCompatTextView tvDay;
    public final AppCompatTextView tvDuration;
    public final TextViewMarquee tvLocation;

    public final AppCompatTextView tvTime;
    public final TextViewMarquee tvTitle;

    public final AppCompatTextView tvWeek;

    /**
     * Several neighbouring parameters share a type (three AppCompatButton, four AppCompatTextView,
     * three TextViewMarquee), so a swapped argument still compiles; only the order used in the
     * subclass keeps each field on the right view.
     */
    public RecordItemBaseBinding(Object bindingComponent, View root,
            int localFieldCount, AppCompatCheckBox checkbox,
            AppCompatButton editTitleBtn, RelativeLayout infoLayout,
            LinearLayout itemContentLayout, SwipeMenuLayout swipeMenu,
            LinearLayout leftItemLayout, AppCompatImageView newTip,
            AppCompatButton shareBtn, AppCompatButton starBtn,
            View starStatus, TextViewMarquee tvAbstract,
            AppCompatTextView tvDay, AppCompatTextView tvDuration,
            TextViewMarquee tvLocation, AppCompatTextView tvTime,
            TextViewMarquee tvTitle, AppCompatTextView tvWeek) {
        super(bindingComponent, root, localFieldCount);
        this.checkbox = checkbox;
        this.editTitleBtn = editTitleBtn;
        this.itemContentLayout = itemContentLayout;
        this.swipeMenu = swipeMenu;
        this.shareBtn = shareBtn;
        this.starBtn = starBtn;
        this.starStatus = starStatus;
        this.tvAbstract = tvAbstract;
        this.tvDay = tvDay;
        this.tvDuration = tvDuration;
        this.tvLocation = tvLocation;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvWeek = tvWeek;
    }
}
