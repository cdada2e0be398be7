/*
 * Declares the binding base for a layout whose only exposed view is a TitleView, which the
 * constructor stores in a public final field.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.TitleView;

/**
 * Title的binding佈局
 *
 */
public abstract class AbstractTitleBinding extends ViewDataBinding {
    // 绑定Title View
    public final TitleView titleView;

    /**
     * The field count goes to ViewDataBinding, and titleView is kept as given.
     */
    public AbstractTitleBinding(Object bindingComponent, View root, int localFieldCount, TitleView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
    }
}
