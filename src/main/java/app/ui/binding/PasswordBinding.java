/*
 * Builds the password screen binding from a six-slot array: slot 0 is the root LinearLayout, slot
 * 1 the binding of the included layout_title, and slots 2 to 5 the phone, old password, new
 * password and save views. Each lifecycle and dirty-state call is passed on to the included
 * binding, so the pair behaves as one unit: invalidateAll() marks both, hasPendingBindings() is
 * true if either is dirty, and executeBindings() clears this one and then runs the title binding's
 * pending work.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.EditItemView;

public class PasswordBinding extends PasswordBaseBinding {

    /**
     * Six entries, one per binding slot; only entry 0 is filled in the static block, and it
     * describes the includes inside the root view.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    public static final SparseIntArray sViewsWithIds;

    public final LinearLayout mboundView0;

    public long mDirtyFlags = -1;

    public PasswordBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PasswordBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 (newPassword) goes to newPasswordEdit, slot 3 (oldPassword) to oldPasswordEdit
        // and slot 2 (phoneNumber) to editItem.
        super(bindingComponent, root, 1, (TitleBaseBinding) bindings[1]
                , (EditItemView) bindings[4]
                , (EditItemView) bindings[3]
                , (EditItemView) bindings[2]
                , (Button) bindings[5]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includedBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        // Reached only when this binding is clean, for example after its own executeBindings()
        // while the title binding was invalidated on its own.
        return includedBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        // The included binding is marked before requestRebind() runs, and outside this binding's lock.
        includedBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        includedBinding.executePendingBindings();
    }

    static {
        // layout_title is included at binding index 1 of the root layout
        String[] includeLayout0 = {"layout_title"};
        int[] includeId0 = {1};
        int[] tagId0 = {
            R.layout.layout_title
        };
        sIncludes.layouts[0] = includeLayout0;
        sIncludes.indexes[0] = includeId0;
        sIncludes.layoutIds[0] = tagId0;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.phoneNumber,2);
        sViewsWithIds.put(R.id.oldPassword, 3);
        sViewsWithIds.put(R.id.newPassword, 4);
        sViewsWithIds.put(R.id.savePassword, 5);
    }
}
