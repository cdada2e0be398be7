/*
 * Declares the binding base for the logo screen and keeps the single TextView that a subclass
 * resolves from the layout in a public final field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Logo页面的binding佈局
 *
 */
public abstract class AbstractLogoBinding extends ViewDataBinding {
    // Logo显示
    public final TextView logoView;

    /**
     * The field count goes to ViewDataBinding, and logoView is stored as given.
     */
    public AbstractLogoBinding(Object bindingComponent, View root, int localFieldCount, TextView logoView) {
        super(bindingComponent, root, localFieldCount);
        this.logoView = logoView;
    }
}
