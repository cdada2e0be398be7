/*
 * Binds the record list layout. mapBindings fills a 10-slot array using viewIndexMap. The private
 * constructor casts slots 1 to 9 into the views RecordListBaseBinding2 takes and keeps slot 0 as
 * the root LinearLayout. The binding then tags the root with itself and marks itself dirty. Its
 * three overrides only handle dirtyFlags under the object's monitor.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.TitleView;

public class RecordListBinding2 extends RecordListBaseBinding2 {

    public final LinearLayout rootLayout;

    // Non-zero while a rebind is pending.
    public long dirtyFlags = -1L;

    /**
     * Ids map to slots 1 to 9. Slot 0 stays unmapped and is read as the root layout, hence the
     * array size of 10.
     */
    public static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.title_view, 1);
        viewIndexMap.put(R.id.record_free_time, 2);
        viewIndexMap.put(R.id.free_storage, 3);
        viewIndexMap.put(R.id.refresh_layout, 4);
        viewIndexMap.put(R.id.recycler_view, 5);
        viewIndexMap.put(R.id.multiple_op_layout, 6);
        viewIndexMap.put(R.id.all_select_btn, 7);
        viewIndexMap.put(R.id.delete_btn, 8);
        viewIndexMap.put(R.id.cancel_btn, 9);
    }

    public RecordListBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, viewIndexMap));
    }

    private RecordListBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. Slot 7 (all_select_btn)
        // comes first, slot 8 (delete_btn) is cast to an image button, and slot 1 (title_view)
        // goes last.
        super(bindingComponent, root, 0,
                (AppCompatButton) bindings[7],
                (AppCompatButton) bindings[9],
                (AppCompatImageButton) bindings[8],
                (TextView) bindings[3],
                (RelativeLayout) bindings[6],
                (TextView) bindings[2],
                (RecyclerView) bindings[5],
                (SwipeRefreshLayout) bindings[4],
                (TitleView) bindings[1]);

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        // Registers this binding under the dataBinding key, so DataBindingUtil.getBinding(root)
        // returns it.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        // Leaves dirtyFlags at 1 and requests a rebind, so hasPendingBindings reports true until
        // executeBindings sets the flag to 0.
        invalidateAll();
    }

    // Nothing to bind; clears the pending flag.
    @Override
    public void executeBindings() {
        // Uses the same monitor as hasPendingBindings() and invalidateAll(), keeping the long flag consistent across threads.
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
        // Called once the monitor is released, so the rebind request is made without this
        // binding's lock held.
        requestRebind();
    }
}
