/*
 * Binds the search layout: mapBindings fills ten slots, the root RelativeLayout in slot 0 and nine
 * id-tagged views in slots 1 to 9, which are cast and passed positionally to
 * FragmentSearchBinding. The root is kept in mboundView0 with its tag cleared, and this object is
 * then stored on the root under the data-binding key. The dirty-state overrides share one long
 * guarded by the instance lock, set to 1 by invalidateAll() before a rebind is requested and reset
 * to 0 by executeBindings().
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torsatec.record.pen.R;
import com.torsatec.record.pen.core.view.tagview.TagView;

public class SearchBinding extends FragmentSearchBinding {

    public static final SparseIntArray sViewsWithIds;

    public final RelativeLayout mboundView0;
    public long mDirtyFlags = -1;

    public SearchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Ten is the highest slot (search_result_list at 9) plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private SearchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two ViewSwitchers come from slot 3 (btn_op_view_switch) and slot 6 (search_view_switch)
        // and are passed second and last; swapping them would still compile.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (ViewSwitcher) bindings[3]
                , (AppCompatButton) bindings[5]
                , (ImageButton) bindings[4]
                , (TagView) bindings[7]
                , (RecyclerView) bindings[9]
                , (TextView) bindings[8]
                , (SearchView) bindings[2]
                , (ViewSwitcher) bindings[6]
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
        // cancel_btn is also mapped in RecordListBinding and StarListBinding; ids only need to be
        // unique within this layout's map.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backgroundSearchView, 1);
        sViewsWithIds.put(R.id.search_view, 2);
        sViewsWithIds.put(R.id.btn_op_view_switch, 3);
        sViewsWithIds.put(R.id.date_select, 4);
        sViewsWithIds.put(R.id.cancel_btn, 5);
        sViewsWithIds.put(R.id.search_view_switch, 6);
        sViewsWithIds.put(R.id.log_view, 7);
        sViewsWithIds.put(R.id.search_tip_text, 8);
        sViewsWithIds.put(R.id.search_result_list, 9);
    }
}
