package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.SimpleItemView;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * Settings screen binding. After construction, executeBindings(), hasPendingBindings() and invalidateAll() only read or change dirtyFlags, so
 * nothing here writes to the views.
 */
public class SettingsBinding extends SettingBaseBinding {

    public final RelativeLayout rootLayout;

    // Non-zero while a rebind is pending.
    public long dirtyFlags = -1L;

    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is not in the map and is read as
     * rootLayout. Slot values must stay unique and below the count passed to the constructor.
     */
    public static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.settingContent, 1);
        viewIndexMap.put(R.id.commonSettingsTitleview, 2);
        viewIndexMap.put(R.id.fontsize, 3);
        viewIndexMap.put(R.id.smallSize, 4);
        viewIndexMap.put(R.id.middleSize, 5);
        viewIndexMap.put(R.id.bigSize, 6);
        viewIndexMap.put(R.id.divider, 7);
        viewIndexMap.put(R.id.cleanCache, 8);
        viewIndexMap.put(R.id.showAddressInfo, 9);
        viewIndexMap.put(R.id.about, 10);
        viewIndexMap.put(R.id.developerPage, 11);
        viewIndexMap.put(R.id.logout, 12);
        viewIndexMap.put(R.id.registerTips, 13);
        viewIndexMap.put(R.id.appVersionNameTV, 14);
        viewIndexMap.put(R.id.copyRightTv, 15);
        viewIndexMap.put(R.id.delete_user, 16);
    }

    public SettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 17 is one above the highest slot (16), because the constructor reads bindings[0] through
        // bindings[16]. Raise it whenever a higher slot is added.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, viewIndexMap));
    }

    private SettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order, so bindings[10] (about)
        // comes first. Many are TextView, so a swap still compiles and binds the wrong view.
        super(bindingComponent, root, 0,
                (SimpleItemView) bindings[10],
                (TextView) bindings[14],
                (TextView) bindings[6],
                (SimpleItemView) bindings[8],
                (TitleView) bindings[2],
                (TextView) bindings[15],
                (TextView) bindings[16],
                (SimpleItemView) bindings[11],
                (View) bindings[7],
                (TextView) bindings[3],
                (TextView) bindings[12],
                (TextView) bindings[5],
                (TextView) bindings[13],
                (LinearLayout) bindings[1],
                (SimpleItemView) bindings[9],
                (TextView) bindings[4]);

        this.rootLayout = (RelativeLayout) bindings[0];
        // This clears only the plain tag. The keyed tag set on root next is stored in a separate
        // slot.
        this.rootLayout.setTag(null);

        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        // Runs last, after every field is assigned, leaving dirtyFlags at 1.
        invalidateAll();
    }

    // Nothing to bind; clears the pending flag.
    @Override
    public void executeBindings() {
        // hasPendingBindings() and invalidateAll() take the same monitor, so reads and writes of the long flag stay consistent
        // across threads.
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
        // Called after the monitor is released, so requestRebind() never runs while this binding's lock is
        // held.
        requestRebind();
    }
}
