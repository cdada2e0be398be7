/*
 * Concrete binding for a LinearLayout-rooted layout with fifteen id-mapped views, all handed to
 * SettingsBaseBinding. The constructor maps the views by id, casts each array slot to the view
 * type the superclass expects, stores this binding on the root and calls invalidateAll. No
 * expressions are bound, so executeBindings only zeroes mDirtyFlags, and hasPendingBindings is
 * true only between an invalidateAll and the next pass.
 */
package app.ui.binding;

import android.view.View;

import com.torsatec.record.pen.R;

public class DeviceSettingsBinding extends SettingsBaseBinding {
    /**
     * Slot numbers follow layout order, from 1 for title_view to 15 for tv_sn; slot 0, the root,
     * has no entry here.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.item_layout, 2);
        sViewsWithIds.put(R.id.bottom_layout, 3);
        sViewsWithIds.put(R.id.tv_power, 4);
        sViewsWithIds.put(R.id.siv_ble, 5);
        sViewsWithIds.put(R.id.siv_ble_battery, 6);
        sViewsWithIds.put(R.id.siv_firmware, 7);
        sViewsWithIds.put(R.id.siv_wifi, 8);
        sViewsWithIds.put(R.id.siv_storage, 9);
        sViewsWithIds.put(R.id.siv_auto_clear, 10);
        sViewsWithIds.put(R.id.siv_hide, 11);
        sViewsWithIds.put(R.id.siv_privacy, 12);
        sViewsWithIds.put(R.id.cleanPenPassword, 13);
        sViewsWithIds.put(R.id.btn_disconnect, 14);
        sViewsWithIds.put(R.id.tv_sn, 15);
    }
    // views
    public final android.widget.LinearLayout mRoot;
    /**
     * All bits stay set until the constructor's invalidateAll() call replaces the value with 1.
     */
    public long mDirtyFlags = -1L;

    public DeviceSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Length 16 is the root plus fifteen ids, which matches the highest slot read below, 15.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }

    private DeviceSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 3 (bottom_layout)
        // comes first and slot 1 (title_view) is thirteenth. Each cast must therefore match the
        // type at that parameter position.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
                , (androidx.appcompat.widget.AppCompatButton) bindings[14]
                , (com.torsatec.recordpen.ui.view.SimpleItemView) bindings[13]
                , (android.widget.RelativeLayout) bindings[2]
                , (com.torsatec.recordpen.ui.view.SwitchItemView) bindings[10]
                , (com.torsatec.recordpen.ui.view.SimpleItemView) bindings[5]
                , (com.torsatec.recordpen.ui.view.SimpleItemView) bindings[6]
                , (com.torsatec.recordpen.ui.view.SimpleItemView) bindings[7]
                , (com.torsatec.recordpen.ui.view.SwitchItemView) bindings[11]
                , (com.torsatec.recordpen.ui.view.SwitchItemView) bindings[12]
                , (com.torsatec.recordpen.ui.view.SimpleItemView) bindings[9]
                , (com.torsatec.recordpen.ui.view.SimpleItemView) bindings[8]
                , (com.torsatec.recordpen.ui.view.TitleView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
        );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        // Uses the keyed tag slot, which is separate from the plain tag cleared just above.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }
    /**
     * 清除脏标记。
     */
    @Override
    public void executeBindings() {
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
