/*
 * Concrete binding for the input-row layout. A static id table assigns each view a slot,
 * mapBindings fills an array of views from the inflated tree, and the private constructor casts
 * those slots into the AbstractEditItemBinding fields. dirtyFlags drives the rebind cycle:
 * invalidateAll() marks it, hasPendingBindings() reports it and executeBindings() clears it
 * without setting any view values.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;

/**
 * 具体Edit的item
 *
 */
public class EditItemBinding extends AbstractEditItemBinding {
    /**
     * Slots run from 1 to 7. Slot 0 is left for the root, which mapBindings finds by the layout's
     * binding tag rather than by id.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.editItem, 1);
        viewIds.put(R.id.tvName, 2);
        viewIds.put(R.id.editTextValue, 3);
        viewIds.put(R.id.password_eye, 4);
        viewIds.put(R.id.passwordRealEye, 5);
        viewIds.put(R.id.divider, 6);
        viewIds.put(R.id.tip, 7);
    }
    // Root view
    public final LinearLayout rootLayout;
    public long dirtyFlags = -1L;

    public EditItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has 8 slots because the highest index in viewIds is 7. An id missing from the
        // tree leaves its slot null, and the cast passes that null through.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewIds));
    }

    private EditItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 (password_eye) becomes passwordLayout, slot 5 (passwordRealEye) becomes
        // passwordEyeCheck, and slot 6 goes in as the divider.
        super(bindingComponent, root, 0,
                (View) bindings[6],
                (RelativeLayout) bindings[1],
                (EditText) bindings[3],
                (RelativeLayout) bindings[4],
                (AppCompatCheckedTextView) bindings[5],
                (AppCompatTextView) bindings[7],
                (AppCompatTextView) bindings[2]
                );

        // 设置rootLayout
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag once mapBindings has used it.
        this.rootLayout.setTag((Object)null);
        // Stores this binding on root, so DataBindingUtil.getBinding(root) returns it later.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // 刷新
        this.invalidateAll();
    }

    /**
     * Writes no view values; it only marks the pending rebind as done.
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
     * Runs last in the constructor, so every new binding starts with a rebind pending.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }
        // 刷新
        requestRebind();
    }

}
