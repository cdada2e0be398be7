/*
 * Abstract data binding for a swipeable record list item. It holds the item's text views,
 * checkbox, star marker and action buttons as fields filled once by the constructor.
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

import com.torsatec.recordpen.ui.view.SwipeMenuLayout;

public abstract class RecordItemBinding2 extends ViewDataBinding {
    public final AppCompatCheckBox checkbox;
    public final AppCompatButton deleteBtn;
    public final AppCompatButton editTitleBtn;
    public final RelativeLayout infoLayout;
    public final LinearLayout itemContentLayout;
    public final AppCompatImageView rightIcon;
    public final RelativeLayout rightOpLayout;
    public final AppCompatTextView rightText;
    public final AppCompatButton shareBtn;
    /**
     * starStatus is typed as a plain View, so only View methods are available on it without a
     * cast.
     */
    public final View starStatus;
    public final AppCompatButton starBtn;
    /**
     * RecordItemBindingImpl passes its root view, slot 0, as this layout.
     */
    public final SwipeMenuLayout swipeMenuLayout;
    public final AppCompatTextView tvAbstract;
    public final AppCompatTextView tvDay;
    public final AppCompatTextView tvLocation;
    public final AppCompatTextView tvTime;
    public final AppCompatTextView tvTitle;
    public final AppCompatTextView tvWeek;

    /**
     * Parameters are positional and must stay in step with the argument list in
     * RecordItemBindingImpl; swapping two views of the same type would compile but bind the wrong
     * widgets. swipeMenuLayout sits between itemContentLayout and rightIcon here, not near the end
     * as it does among the fields.
     */
    public RecordItemBinding2(Object bindingComponent, View view, int localFieldCount, AppCompatCheckBox checkbox, AppCompatButton deleteBtn, AppCompatButton editTitleBtn, RelativeLayout infoLayout, LinearLayout itemContentLayout, SwipeMenuLayout swipeMenuLayout, LinearLayout leftItemLayout, AppCompatImageView rightIcon, RelativeLayout rightOpLayout, AppCompatTextView rightText, AppCompatButton shareBtn, AppCompatButton starBtn, View starStatus, AppCompatTextView tvAbstract, AppCompatTextView tvDay, AppCompatTextView tvLocation, AppCompatTextView tvTime, AppCompatTextView tvTitle, AppCompatTextView tvWeek) {
        super(bindingComponent, view, localFieldCount);
        this.checkbox = checkbox;
        this.deleteBtn = deleteBtn;
        this.editTitleBtn = editTitleBtn;
        this.infoLayout = infoLayout;
        this.itemContentLayout = itemContentLayout;
        this.swipeMenuLayout = swipeMenuLayout;
        this.rightIcon = rightIcon;
        this.rightOpLayout = rightOpLayout;
        this.rightText = rightText;
        this.shareBtn = shareBtn;
        this.starBtn = starBtn;
        this.starStatus = starStatus;
        this.tvAbstract = tvAbstract;
        this.tvDay = tvDay;
        this.tvLocation = tvLocation;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvWeek = tvWeek;
    }
}
