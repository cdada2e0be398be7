/*
 * Abstract base for a record list screen binding that keeps the multi-select bar (its layout and
 * its select-all, cancel and delete buttons), the background view, the pull-to-refresh container
 * and the recycler view as public final fields. StarListBinding extends it and fills all seven
 * from its mapped views; the constructor stores them and forwards the component, root and field
 * count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class RecordListBaseBinding extends ViewDataBinding {

    public final AppCompatButton allSelectBtn;
    public final LinearLayout backgroundView;
    public final AppCompatButton cancelBtn;
    public final AppCompatImageButton deleteBtn;
    public final RelativeLayout multipleOpLayout;

    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;

    public RecordListBaseBinding(Object bindingComponent, View root,
            int localFieldCount, AppCompatButton allSelectBtn,
            LinearLayout backgroundView, AppCompatButton cancelBtn,
            AppCompatImageButton deleteBtn, RelativeLayout multipleOpLayout,
            RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(bindingComponent, root, localFieldCount);
        this.allSelectBtn = allSelectBtn;
        this.backgroundView = backgroundView;
        this.cancelBtn = cancelBtn;
        this.deleteBtn = deleteBtn;
        this.multipleOpLayout = multipleOpLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }
}
