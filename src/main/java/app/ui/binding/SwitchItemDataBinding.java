/*
 * Binds the switch item layout. mapBindings fills a 5-slot array. Slots 1 to 4 are cast and passed
 * to SwitchItemBinding, and slot 0 is kept as the root RelativeLayout. Construction ends by
 * tagging the root with this binding and marking it dirty. The overrides only read or write
 * dirtyFlags under the object's monitor.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.SwitchButton;

public class SwitchItemDataBinding extends SwitchItemBinding {

    public final RelativeLayout rootLayout;

    // Non-zero while a rebind is pending.
    public long dirtyFlags = -1L;

    /**
     * Slots 1 to 4 are mapped by id, and slot 0 is left for the root layout, giving the array size
     * of 5.
     */
    public static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.iv_icon, 1);
        viewIndexMap.put(R.id.tv_title, 2);
        viewIndexMap.put(R.id.tv_detail, 3);
        viewIndexMap.put(R.id.switchButton, 4);
    }

    public SwitchItemDataBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIndexMap));
    }

    private SwitchItemDataBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 (tv_detail) is passed before slot 2 (tv_title) to match the superclass order of
        // detailText then titleText.
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (SwitchButton) bindings[4],
                (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[2]);

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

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
            // Any non-zero value, including the initial -1, counts as pending.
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
