/*
 * Binds the sort popup layout on top of MenuPopBinding. mapBindings fills a 9-slot array. Slots 2
 * to 8 go to the superclass fields, and slots 0 and 1 become the bubble and options layouts held
 * here. After construction the binding is tagged on the root and marked dirty. Its overrides only
 * set or test dirtyFlags under the object's monitor.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.BubbleLayout;

public class SortPopBinding extends MenuPopBinding {

    public final BubbleLayout bubbleLayout;
    public final LinearLayout optionsLayout;

    // Non-zero while a rebind is pending.
    public long dirtyFlags = -1L;

    /**
     * Only slots 3 to 8 are mapped by id. Slots 0 to 2 are absent from this table, and slot 2 is
     * read below as the container layout.
     */
    public static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.sort_group, 3);
        viewIndexMap.put(R.id.create_time_radio, 4);
        viewIndexMap.put(R.id.edit_time_radio, 5);
        viewIndexMap.put(R.id.multiple_op, 6);
        viewIndexMap.put(R.id.filter_last_time_sync, 7);
        viewIndexMap.put(R.id.filter_wait_sync, 8);
    }

    public SortPopBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIndexMap));
    }

    private SortPopBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The radio buttons come from slots 4 and 5, and the two filter texts from slots 7 and 8
        // become titleText and subtitleText. Slot 6 becomes captionText and slot 3 the radio
        // group.
        super(bindingComponent, root, 0,
                (AppCompatRadioButton) bindings[4],
                (AppCompatRadioButton) bindings[5],
                (AppCompatTextView) bindings[7],
                (AppCompatTextView) bindings[8],
                (LinearLayout) bindings[2],
                (AppCompatTextView) bindings[6],
                (RadioGroup) bindings[3]);

        // containerLayout is assigned by the superclass constructor just above, so it is already
        // non-null here unless slot 2 was empty.
        this.containerLayout.setTag(null);
        this.bubbleLayout = (BubbleLayout) bindings[0];
        this.bubbleLayout.setTag(null);
        this.optionsLayout = (LinearLayout) bindings[1];
        this.optionsLayout.setTag(null);

        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        // Sets dirtyFlags to 1 and requests a rebind, so the popup reports pending bindings until
        // executeBindings runs.
        invalidateAll();
    }

    // Nothing to bind; clears the pending flag.
    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    // Whether a rebind is pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // Marks the binding dirty and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }
}
