/*
 * Abstract base that receives a button, a progress bar, two text views and a title view from a
 * concrete binding, and keeps the button, the timeInfo text and the title view as public final
 * fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BuyTimeBaseBinding extends ViewDataBinding {
    public final android.widget.Button buyTimeBtn;
    public final android.widget.TextView timeInfo;
    public final com.torsatec.recordpen.ui.view.TitleView translateTimeTitleView;

    public BuyTimeBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.Button buyTimeBtn
            , android.widget.ProgressBar progressBar
            , android.widget.TextView timeInfo
            , com.torsatec.recordpen.ui.view.TitleView translateTimeTitleView
            , android.widget.TextView tvTextView
    ) {
        // Only the component, root and local field count go on to ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
        this.buyTimeBtn = buyTimeBtn;
        this.timeInfo = timeInfo;
        this.translateTimeTitleView = translateTimeTitleView;
    }


}
