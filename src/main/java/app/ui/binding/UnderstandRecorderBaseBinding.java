/*
 * Abstract base that accepts a text view, a button and a title view, keeps none of them in fields,
 * and forwards the component, root and field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class UnderstandRecorderBaseBinding extends ViewDataBinding {


    public UnderstandRecorderBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.TextView introduce
            , android.widget.Button nextBtn
            , com.torsatec.recordpen.ui.view.TitleView understandRecorderTitleView
    ) {
        super(bindingComponent, root, localFieldCount);
    }

}
