/*
 * Abstract base that accepts a title view and a WebView, keeps neither in a field, and forwards
 * only the component, root and field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

public abstract class WebViewBaseBinding extends ViewDataBinding {

    public WebViewBaseBinding(Object bindingComponent, View root, int localFieldCount
            , com.torsatec.recordpen.ui.view.TitleView titleView
            , WebView webView
    ) {
        super(bindingComponent, root, localFieldCount);
    }

}
