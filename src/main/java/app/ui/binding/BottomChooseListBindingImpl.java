/*
 * Concrete binding for the bottom choose-list layout. It maps the layout's views into slots, hands
 * the button and recycler view to the base class, and tracks a single dirty flag; with no bound
 * variables, executing bindings only clears that flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torsatec.record.pen.R;

public class BottomChooseListBindingImpl extends BottomChooseListBinding {
    public long mDirtyFlags;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout mboundView0;

    static {
        // Slot 0 is the root view, so the two ids take slots 1 and 2 and mapBindings needs three
        // slots.
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.ok_btn, 2);
    }

    public BottomChooseListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, sViewsWithIds));
    }

    private BottomChooseListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (Button) bindings[2], (RecyclerView) bindings[1]);
        // -1 marks everything dirty until invalidateAll below sets the flag to 1 and requests a
        // rebind.
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so the library can find the existing binding for this
        // view.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
