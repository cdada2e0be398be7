/*
 * Maps the location layout's title, input field and list to binding slots 1 to 3 and hands them,
 * with the root LinearLayout from slot 0, to LocationBaseBinding. The dirty-flag methods keep one
 * long under the instance lock: invalidateAll() sets 1 and schedules a rebind, executeBindings()
 * resets it to 0, and hasPendingBindings() reports any nonzero value.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.TitleView;

public class LocationBinding extends LocationBaseBinding {

    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1;

    public LocationBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private LocationBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order differs from slot order: the edit (2) and list (3) come before the root
        // layout (0) and title view (1), matching the base constructor's parameters.
        super(bindingComponent, root, 0
                , (EditText) bindings[2]
                , (RecyclerView) bindings[3]
                , (LinearLayout) bindings[0]
                , (TitleView)bindings[1]
        );
        // This works only because the base constructor has already stored bindings[0] in
        // rootLayout.
        rootLayout.setTag(null);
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
        sViewsWithIds.put(R.id.titleView, 1);
        sViewsWithIds.put(R.id.locationEdit, 2);
        sViewsWithIds.put(R.id.locationList, 3);
    }
}
