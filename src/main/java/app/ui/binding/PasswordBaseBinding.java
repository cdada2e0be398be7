/*
 * Abstract base for the password screen binding that holds the included title binding, three
 * EditItemView rows and the save button. The constructor registers the included binding as
 * contained, so rebind requests raised by the title binding are forwarded to this binding instead
 * of being scheduled on their own.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.EditItemView;

public abstract class PasswordBaseBinding extends ViewDataBinding {

    public final TitleBaseBinding includedBinding;
    public final EditItemView editItem;
    public final EditItemView newPasswordEdit;
    public final EditItemView oldPasswordEdit;
    public final Button savePassword;

    public PasswordBaseBinding(Object bindingComponent, View root, int localFieldCount, TitleBaseBinding includedBinding,
            EditItemView newPasswordEdit, EditItemView oldPasswordEdit,
            EditItemView editItem, Button savePassword) {
        super(bindingComponent, root, localFieldCount);
        this.includedBinding = includedBinding;
        setContainedBinding(includedBinding);
        this.editItem = editItem;
        this.newPasswordEdit = newPasswordEdit;
        this.oldPasswordEdit = oldPasswordEdit;
        this.savePassword = savePassword;
    }
}
