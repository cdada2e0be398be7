/*
 * Abstract base that stores the TitleView a concrete binding passes in as the public field
 * titleView, and forwards the rest to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TitleBaseBinding extends ViewDataBinding {
    public final com.torsatec.recordpen.ui.view.TitleView titleView;

    public TitleBaseBinding(Object bindingComponent, View root, int localFieldCount
            , com.torsatec.recordpen.ui.view.TitleView titleView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
    }


}
