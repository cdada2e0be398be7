/*
 * Abstract base that stores the single TextView a concrete binding passes in as the public field
 * text, and forwards the rest to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TextBaseBinding extends ViewDataBinding {
    public final android.widget.TextView text;

    public TextBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.TextView text
    ) {
        super(bindingComponent, root, localFieldCount);
        this.text = text;
    }

}
