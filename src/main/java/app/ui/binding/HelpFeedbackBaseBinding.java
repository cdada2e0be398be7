/*
 * Abstract base that accepts four SimpleItemView entries and a title view from a concrete binding,
 * and forwards only the component, root and local field count to ViewDataBinding; no view is kept
 * in a field.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class HelpFeedbackBaseBinding extends ViewDataBinding {

    public HelpFeedbackBaseBinding(Object bindingComponent, View root, int localFieldCount
            , com.torsatec.recordpen.ui.view.SimpleItemView adviceFeedback
            , com.torsatec.recordpen.ui.view.SimpleItemView commonQuestion
            , com.torsatec.recordpen.ui.view.TitleView helpFeedback
            , com.torsatec.recordpen.ui.view.SimpleItemView instruction
            , com.torsatec.recordpen.ui.view.SimpleItemView productRepair
    ) {
        super(bindingComponent, root, localFieldCount);
    }


}
