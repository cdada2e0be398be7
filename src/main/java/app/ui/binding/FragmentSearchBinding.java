/*
 * Holds the search page's views as public final fields, read directly by the code that uses the
 * page. The fields are set once by the constructor and never reassigned; the concrete subclass
 * supplies the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torsatec.record.pen.core.view.tagview.TagView;

/**
 * Views of the search page (fragment_search), in the order SearchBinding passes them.
 */
public abstract class FragmentSearchBinding extends ViewDataBinding {
    public final LinearLayout backgroundSearchView;
    public final ViewSwitcher btnOpViewSwitch;
    public final AppCompatButton cancelBtn;
    public final ImageButton dateSelectBtn;
    public final TagView tagView;
    public final RecyclerView searchResultList;
    public final TextView searchTipText;
    public final SearchView searchView;
    public final ViewSwitcher searchViewSwitch;

    /**
     * bindingComponent, root and localFieldCount go to ViewDataBinding unchanged. The views are
     * bound by position, and btnOpViewSwitch and searchViewSwitch share the ViewSwitcher type, so
     * passing those two in swapped order still compiles but binds each field to the wrong view.
     */
    public FragmentSearchBinding(Object bindingComponent, View root, int localFieldCount,
            LinearLayout backgroundSearchView,
            ViewSwitcher btnOpViewSwitch,
            AppCompatButton cancelBtn,
            ImageButton dateSelectBtn,
            TagView tagView,
            RecyclerView searchResultList,
            TextView searchTipText,
            SearchView searchView,
            ViewSwitcher searchViewSwitch) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundSearchView = backgroundSearchView;
        this.btnOpViewSwitch = btnOpViewSwitch;
        this.cancelBtn = cancelBtn;
        this.dateSelectBtn = dateSelectBtn;
        this.tagView = tagView;
        this.searchResultList = searchResultList;
        this.searchTipText = searchTipText;
        this.searchView = searchView;
        this.searchViewSwitch = searchViewSwitch;
    }
}
