/*
 * Maps the registration layout's eight id-tagged views to slots 1 to 8 and the root LinearLayout
 * to slot 0, then hands the eight views to RegisterBaseBinding. With no bound expressions, the
 * remaining methods keep a single dirty value: 1 after invalidateAll(), 0 after executeBindings(),
 * and hasPendingBindings() is true whenever it is nonzero.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.EditItemView;
import com.torsatec.recordpen.ui.view.TitleView;

public class RegisterBinding extends RegisterBaseBinding {

    public static final SparseIntArray sViewsWithIds;

    public final LinearLayout mboundView0;
    public long mDirtyFlags = -1;

    public RegisterBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root plus registerTitleView (1) through registerTips (8).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private RegisterBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base parameters: confirm (4), password (3), phone (2), register button
        // (7), tips (8), title (1), send-code button (5), verify field (6).
        super(bindingComponent, root
                , 0
                , (EditItemView) bindings[4]
                , (EditItemView) bindings[3]
                , (EditItemView) bindings[2]
                , (Button) bindings[7]
                , (TextView) bindings[8]
                , (TitleView) bindings[1]
                , (Button) bindings[5]
                , (EditItemView) bindings[6]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Runs last in the constructor, so the first rebind is requested only after all views and
        // the root tag are in place.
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
        // Written under the lock because a long write is not guaranteed atomic in Java; requestRebind() is
        // then called outside it.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        // Ids must be unique, because SparseIntArray.put on a repeated id would overwrite the
        // earlier slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.registerTitleView, 1);
        sViewsWithIds.put(R.id.inputPhoneNumberEdit, 2);
        sViewsWithIds.put(R.id.inputPasswordEdit, 3);
        sViewsWithIds.put(R.id.confirmPasswordEdit, 4);
        sViewsWithIds.put(R.id.sendVerifyCodeBtn, 5);
        sViewsWithIds.put(R.id.verifyEditText, 6);
        sViewsWithIds.put(R.id.registerButton, 7);
        sViewsWithIds.put(R.id.registerTips, 8);
    }
}
