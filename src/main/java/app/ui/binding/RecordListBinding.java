/*
 * Binds the home record list layout by mapping fifteen id-tagged views into slots 1 to 15 of a
 * 16-slot array, with the root RelativeLayout in slot 0, and passing them positionally to
 * BaseHomeBinding. The root is kept here as mboundView0 because the base constructor is not given
 * it. Beyond construction the class only tracks whether a rebind is due: invalidateAll() marks it
 * and requests one, executeBindings() clears it, and hasPendingBindings() reads it, all under the
 * instance lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsatec.record.pen.R;

public class RecordListBinding extends BaseHomeBinding {

    public static final SparseIntArray sViewsWithIds;

    public final RelativeLayout mboundView0;
    /**
     * All bits set until the constructor's invalidateAll() call replaces it with 1; hasPendingBindings() treats any nonzero
     * value as pending and executeBindings() resets it to 0.
     */
    public long mDirtyFlags = -1;

    public RecordListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 slots: the root plus the fifteen ids registered in the static block; the count must
        // grow with any id added there.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }

    private RecordListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The fifteen arguments follow BaseHomeBinding's parameter order, not slot order: slot 3
        // (all_select_btn) comes first, then slots 1 (backgroundView), 4, 5 and 2, and
        // recycler_view (slot 15) is ninth.
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[3]
                , (LinearLayout) bindings[1]
                , (AppCompatButton) bindings[4]
                , (AppCompatImageButton) bindings[5]
                , (RelativeLayout) bindings[2]
                , (AppCompatTextView) bindings[7]
                , (ConstraintLayout) bindings[11]
                , (AppCompatTextView) bindings[13]
                , (RecyclerView) bindings[15]
                , (SwipeRefreshLayout) bindings[6]
                , (AppCompatButton) bindings[9]
                , (RelativeLayout) bindings[8]
                , (AppCompatTextView) bindings[10]
                , (AppCompatButton) bindings[12]
                , (AppCompatTextView) bindings[14]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clearing the plain tag on the root keeps it free for other code; setTag below uses a
        // keyed tag and does not touch it.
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
        sViewsWithIds.put(R.id.backgroundView, 1);
        sViewsWithIds.put(R.id.multiple_op_layout, 2);
        sViewsWithIds.put(R.id.all_select_btn, 3);
        sViewsWithIds.put(R.id.cancel_btn, 4);
        sViewsWithIds.put(R.id.delete_btn, 5);
        sViewsWithIds.put(R.id.refresh_layout, 6);
        sViewsWithIds.put(R.id.networkTipLayout, 7);
        sViewsWithIds.put(R.id.stt_tip_layout, 8);
        sViewsWithIds.put(R.id.stop_stt_btn, 9);
        sViewsWithIds.put(R.id.stt_tip_text, 10);
        sViewsWithIds.put(R.id.record_tip_layout, 11);
        sViewsWithIds.put(R.id.sync_all_op_btn, 12);
        sViewsWithIds.put(R.id.record_tip_text, 13);
        sViewsWithIds.put(R.id.sync_speed_text, 14);
        sViewsWithIds.put(R.id.recycler_view, 15);
    }
}
