/*
 * Concrete binding for a CoordinatorLayout-rooted layout with twenty-three id-mapped views, all
 * handed to RecordingBaseBinding. The constructor maps the views by id, casts each slot to the
 * type the superclass expects, records itself on the root and calls invalidateAll. Nothing is
 * bound to data, so executeBindings only zeroes mDirtyFlags, and hasPendingBindings is true only
 * from an invalidateAll until the next pass.
 */
package app.ui.binding;

import android.view.View;

import com.torsatec.record.pen.R;

public class RecordDetailBinding extends RecordingBaseBinding {
    /**
     * Slot numbers run in layout order from 1 (title_view) to 23 (ok_btn); slot 0 is reserved for
     * the root, which has no entry here.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.record_title, 2);
        sViewsWithIds.put(R.id.time_layout, 3);
        sViewsWithIds.put(R.id.record_time, 4);
        sViewsWithIds.put(R.id.tv_location, 5);
        sViewsWithIds.put(R.id.wave_view, 6);
        sViewsWithIds.put(R.id.tv_title, 7);
        sViewsWithIds.put(R.id.info_btn, 8);
        sViewsWithIds.put(R.id.play_btn, 9);
        sViewsWithIds.put(R.id.record_finish_btn, 10);
        sViewsWithIds.put(R.id.share_btn, 11);
        sViewsWithIds.put(R.id.play_speed_spinner, 12);
        sViewsWithIds.put(R.id.stt_tip_layout, 13);
        sViewsWithIds.put(R.id.stt_tip_text, 14);
        sViewsWithIds.put(R.id.stop_stt_btn, 15);
        sViewsWithIds.put(R.id.backgroundSttView, 16);
        sViewsWithIds.put(R.id.stt_ing_tip_layout, 17);
        sViewsWithIds.put(R.id.stt_ing_tip_text, 18);
        sViewsWithIds.put(R.id.rv_semantic, 19);
        sViewsWithIds.put(R.id.waite_layout, 20);
        sViewsWithIds.put(R.id.progress_waite_view, 21);
        sViewsWithIds.put(R.id.waite_tip_text, 22);
        sViewsWithIds.put(R.id.ok_btn, 23);
    }
    // views
    public final androidx.coordinatorlayout.widget.CoordinatorLayout mRoot;
    /**
     * Starts with every bit set, so hasPendingBindings() reports pending work. The constructor's invalidateAll() call then sets
     * it to 1.
     */
    public long mDirtyFlags = -1L;

    public RecordDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Length 24 is the root plus 23 ids. The highest slot read below is 23, so adding an id
        // entry also means raising this length.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 24, null, sViewsWithIds));
    }

    private RecordDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 16
        // (backgroundSttView) is first and slot 6 (wave_view) is last. Reordering or adding a view
        // means matching both the slot and the cast type at its position.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[16]
                , (androidx.appcompat.widget.AppCompatImageButton) bindings[8]
                , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[23]
                , (androidx.appcompat.widget.AppCompatImageButton) bindings[9]
                , (androidx.appcompat.widget.AppCompatSpinner) bindings[12]
                , (com.torsatec.recordpen.ui.view.percentagechartview.PercentageChartView) bindings[21]
                , (android.widget.Button) bindings[10]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (com.torsatec.recordpen.ui.view.ClickEditText) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[19]
                , (androidx.appcompat.widget.AppCompatImageButton) bindings[11]
                , (androidx.appcompat.widget.AppCompatButton) bindings[15]
                , (android.widget.LinearLayout) bindings[17]
                , (android.widget.TextView) bindings[18]
                , (android.widget.RelativeLayout) bindings[13]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
                , (android.widget.LinearLayout) bindings[3]
                , (com.torsatec.recordpen.ui.view.TitleView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
                , (android.widget.RelativeLayout) bindings[20]
                , (android.widget.TextView) bindings[22]
                , (com.torsatec.record.pen.core.view.PlayWaveLineView) bindings[6]
        );
        // Slot 0 is the root; the cast requires the layout's top element to be a
        // CoordinatorLayout.
        this.mRoot = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears only the plain, unkeyed tag, which is separate from the keyed slot written next.
        this.mRoot.setTag(null);
        // Stores this binding on the root view under the data binding key before invalidateAll() runs.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }
    /**
     * 清除脏标记。
     */
    @Override
    public void executeBindings() {
        // Uses the same lock as hasPendingBindings() and invalidateAll(), so a clear is never interleaved with a reset.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * 是否有待执行的绑定。
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // For example, after construction the flag is 1, so this returns true; after
            // executeBindings the flag is 0 and this returns false.
            return mDirtyFlags != 0;
        }
    }
    /**
     * 重新执行所有的绑定表达式。
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending; bit 0 is the only flag this class sets.
            mDirtyFlags = 0x1L;
        }
        // requestRebind() is called after the lock is released, so it never runs while holding this object's
        // monitor.
        requestRebind();
    }

}
