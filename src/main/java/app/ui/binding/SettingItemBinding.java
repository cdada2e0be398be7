/*
 * Binds a settings row layout into eight slots, with the root RelativeLayout in slot 0 and seven
 * id-tagged views in slots 1 to 7, and passes the seven to SimpleItemBinding, which exposes them
 * as public fields. Dirty state is one long under the instance lock: 1 after invalidateAll(),
 * which also requests a rebind, and 0 after executeBindings().
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.torsatec.recordpen.ui.view.SwitchButton;

public class SettingItemBinding extends SimpleItemBinding {

    public static final SparseIntArray sViewsWithIds;

    public final RelativeLayout mboundView0;
    public long mDirtyFlags = -1;

    public SettingItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private SettingItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field names and view ids differ: tvTitle gets tipsDetail (3), tvError gets tv_title (2),
        // ivNext gets iv_icon (1), ivImage gets icon_right (5) and toggleSwitchButton gets
        // toggleAddressInfoSwitchButton (6); change the ids or the order only together with these
        // slots.
        super(bindingComponent, root, 0
                , (View) bindings[7]
                , (CircleImageView) bindings[5]
                , (ImageView) bindings[1]
                , (AppCompatTextView) bindings[3]
                , (SwitchButton) bindings[6]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[2]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stored under a separate key, so the null tag set just above on the root view stays null.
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
            // Read under the lock so a reset from executeBindings() on another thread is fully seen.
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
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tipsDetail, 3);
        sViewsWithIds.put(R.id.tv_detail, 4);
        sViewsWithIds.put(R.id.icon_right, 5);
        sViewsWithIds.put(R.id.toggleAddressInfoSwitchButton, 6);
        sViewsWithIds.put(R.id.divider, 7);
    }
}
