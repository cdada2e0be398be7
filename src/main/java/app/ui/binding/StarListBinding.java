/*
 * Binds the starred records list layout: mapBindings fills eight slots, the root RelativeLayout in
 * slot 0 and seven id-tagged views in slots 1 to 7, and all seven go to RecordListBaseBinding. It
 * shares the multi-select bar and list ids with the home list layout but uses its own background
 * and cancel-star ids. The dirty-state methods keep one long under the instance lock, 1 once
 * invalidated and 0 once executed.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsatec.record.pen.R;

public class StarListBinding extends RecordListBaseBinding {

    public static final SparseIntArray sViewsWithIds;

    public final RelativeLayout mboundView0;
    public long mDirtyFlags = -1;

    public StarListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Slot count 8 equals the root plus the seven ids in the static block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private StarListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The delete button field receives cancel_star_btn (slot 5) and the background field
        // receives backgroundStarView (slot 7); refresh_layout (slot 1) is the last argument.
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[4]
                , (LinearLayout) bindings[7]
                , (AppCompatButton) bindings[6]
                , (AppCompatImageButton) bindings[5]
                , (RelativeLayout) bindings[3]
                , (RecyclerView) bindings[2]
                , (SwipeRefreshLayout) bindings[1]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_layout, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.multiple_op_layout, 3);
        sViewsWithIds.put(R.id.all_select_btn, 4);
        sViewsWithIds.put(R.id.cancel_star_btn, 5);
        sViewsWithIds.put(R.id.cancel_btn, 6);
        sViewsWithIds.put(R.id.backgroundStarView, 7);
    }
}
