/*
 * Abstract base for the location screen binding: the constructor passes the binding component,
 * root and local field count to ViewDataBinding and keeps the root LinearLayout in rootLayout for
 * subclasses and callers.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torsatec.recordpen.ui.view.TitleView;

public abstract class LocationBaseBinding extends ViewDataBinding {

    public final LinearLayout rootLayout;

    public LocationBaseBinding(Object bindingComponent, View root, int localFieldCount, EditText locationEdit, RecyclerView locationList
            , LinearLayout rootLayout, TitleView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }
}
