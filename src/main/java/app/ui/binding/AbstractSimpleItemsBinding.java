/*
 * Declares the binding base for a page with three SimpleItemView rows under a TitleView. Only the
 * component, the root and the field count go to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.SimpleItemView;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * FeedBack页面的binding佈局
 *
 */
public abstract class AbstractSimpleItemsBinding extends ViewDataBinding {
    /**
     * The SimpleItemView arguments come in the order appearance, operation, pen function, with the
     * title placed between the first two.
     */
    public AbstractSimpleItemsBinding(Object bindingComponent, View root,
                                      int localFieldCount,  SimpleItemView appearance,
                                      TitleView feedBackTitleView,
                                      SimpleItemView operation, SimpleItemView penFunction) {
        super(bindingComponent, root, localFieldCount);
    }
}
