/*
 * Holds the storage manager page's views as public final fields, read directly by the code that
 * uses the page. The fields are set once by the constructor and never reassigned; the concrete
 * subclass supplies the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * Views of the storage manager page (activity_storage_manager), in the order RecordListBinding2 passes them.
 */
public abstract class RecordListBaseBinding2 extends ViewDataBinding {
    public final AppCompatButton selectAllBtn;
    public final AppCompatButton cancelBtn;
    public final AppCompatImageButton deleteBtn;
    public final TextView freeStorage;
    public final RelativeLayout multipleOpLayout;
    public final TextView recordFreeTime;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public final TitleView titleView;

    /**
     * bindingComponent, root and localFieldCount go to ViewDataBinding unchanged. The views are
     * bound by position, and same-typed pairs such as selectAllBtn and cancelBtn, or freeStorage
     * and recordFreeTime, still compile when swapped but bind the wrong views.
     */
    public RecordListBaseBinding2(Object bindingComponent, View root, int localFieldCount,
            AppCompatButton selectAllBtn,
            AppCompatButton cancelBtn,
            AppCompatImageButton deleteBtn,
            TextView freeStorage,
            RelativeLayout multipleOpLayout,
            TextView recordFreeTime,
            RecyclerView recyclerView,
            SwipeRefreshLayout refreshLayout,
            TitleView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.selectAllBtn = selectAllBtn;
        this.cancelBtn = cancelBtn;
        this.deleteBtn = deleteBtn;
        this.freeStorage = freeStorage;
        this.multipleOpLayout = multipleOpLayout;
        this.recordFreeTime = recordFreeTime;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.titleView = titleView;
    }
}
