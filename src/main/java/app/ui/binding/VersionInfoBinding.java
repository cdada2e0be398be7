/*
 * Concrete binding for a RelativeLayout-rooted layout with ten id-mapped views, handed to
 * VersionInfoBaseBinding. The constructor maps the views by id, casts each slot to the type the
 * superclass expects, records itself on the root and calls invalidateAll. executeBindings only
 * zeroes mDirtyFlags because nothing is bound to data.
 */
package app.ui.binding;

import android.view.View;

import com.torsatec.record.pen.R;

public class VersionInfoBinding extends VersionInfoBaseBinding {
    /**
     * Slots run in layout order from 1 (title_view) to 10 (update_desc); slot 0 is the root.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.current_version, 2);
        sViewsWithIds.put(R.id.tipCurrentVersion, 3);
        sViewsWithIds.put(R.id.tip_red_dot, 4);
        sViewsWithIds.put(R.id.update_info_layout, 5);
        sViewsWithIds.put(R.id.update_pre_tip, 6);
        sViewsWithIds.put(R.id.version_size, 7);
        sViewsWithIds.put(R.id.modify_desc, 8);
        sViewsWithIds.put(R.id.download_progress_btn, 9);
        sViewsWithIds.put(R.id.update_desc, 10);
    }
    // views
    public final android.widget.RelativeLayout mRoot;
    public long mDirtyFlags = -1L;

    public VersionInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Length 11 is the root plus ten ids, so index 10 is the highest read below.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private VersionInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order: slot 2 (current_version) is first, slot
        // 9 (download_progress_btn) second and slot 1 (title_view) sixth. Each cast must match the
        // parameter at its position.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (com.torsatec.recordpen.ui.view.DownloadProgressButton) bindings[9]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[4]
                , (com.torsatec.recordpen.ui.view.TitleView) bindings[1]
                , (android.widget.TextView) bindings[10]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
        );
        this.mRoot = (android.widget.RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }
    /**
     * 清除脏标记。
     */
    @Override
    public void executeBindings() {
        // Resets the flag to 0, so hasPendingBindings returns false until the next invalidateAll.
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
            return mDirtyFlags != 0;
        }
    }
    /**
     * 重新执行所有的绑定表达式。
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
