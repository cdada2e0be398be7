/*
 * Concrete binding for a recording-file list row. Eight ids take slots 1 to 8, mapBindings fills a
 * 9-slot array, and the constructor hands the views to AbstractDeviceRecordFileBinding. This class
 * declares no rootLayout: slot 0, the root, is passed in as swipeMenuLayout, so that base field
 * also serves as the root reference. dirtyFlags follows the cycle of marking, reporting and
 * clearing without writing view values.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.SwipeMenuLayout;

/**
 * 设备上的录音文件上的列表项的item的binding佈局.
 *
 */
public class RecordFileItemBinding extends AbstractDeviceRecordFileBinding {
    /**
     * tv_title, tv_abstract and tv_time take slots 4, 6 and 7, with the star check box at slot 5
     * between them. The constructor's casts depend on these numbers.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // 关联ID
        viewIds.put(R.id.item_content_layout, 1);
        // 是否被选中
        viewIds.put(R.id.checkbox, 2);
        // 录音文件的详细的list列表布局
        viewIds.put(R.id.info_layout, 3);
        viewIds.put(R.id.tv_title, 4);
        // 是否被star
        viewIds.put(R.id.star_status, 5);
        viewIds.put(R.id.tv_abstract, 6);
        viewIds.put(R.id.tv_time, 7);
        // 删除
        viewIds.put(R.id.delete_btn, 8);
    }
    public long dirtyFlags = -1L;

    public RecordFileItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 9 slots, which is delete_btn's slot 8 plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIds));
    }

    private RecordFileItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The text slots go in as 6, 7, 4 because the base expects summary, time, title. Slot 0
        // must be a SwipeMenuLayout, or the cast throws ClassCastException.
        super(bindingComponent, root, 0,
                (AppCompatCheckBox) bindings[2],
                (AppCompatButton) bindings[8],
                (LinearLayout) bindings[3],
                (RelativeLayout) bindings[1],
                (SwipeMenuLayout) bindings[0],
                (AppCompatCheckBox) bindings[5],
                (AppCompatTextView) bindings[6],
                (AppCompatTextView) bindings[7],
                (AppCompatTextView) bindings[4]
                );
        // rootLayout
        this.swipeMenuLayout.setTag((Object)null);
        // swipeMenuLayout, assigned in super(), is the root whose tag was just cleared. This call
        // puts the binding itself on root under the dataBinding key.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // 刷新
        this.invalidateAll();
    }

    /**
     * Writes no values into the row; it only clears the pending mark.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    /**
     * Marks a rebind as pending, then asks the library to schedule executeBindings().
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

}
