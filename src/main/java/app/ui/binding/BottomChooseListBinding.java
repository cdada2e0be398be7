/*
 * Abstract data binding for the bottom choose-list dialog layout, exposing its confirm button and
 * recycler view. inflate() builds the concrete binding from that layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torsatec.record.pen.R;

public abstract class BottomChooseListBinding extends ViewDataBinding {
    public final Button okBtn;
    public final RecyclerView recyclerView;

    public BottomChooseListBinding(Object bindingComponent, View view, int localFieldCount, Button okBtn, RecyclerView recyclerView) {
        super(bindingComponent, view, localFieldCount);
        this.okBtn = okBtn;
        this.recyclerView = recyclerView;
    }

    public static BottomChooseListBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent and without attaching, using the default binding component; the
        // cast assumes this layout produces this binding type.
        return (BottomChooseListBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.dialog_layout_bottom_choose_list, null, false, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
