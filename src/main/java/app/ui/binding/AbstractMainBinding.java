/*
 * Declares the binding base for a page with a TitleView, a FrameLayout container and a
 * BottomNavigationViewEx. Only the title and navigation views are exposed as public final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.BottomNavigationViewEx;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * 带标题和底部导航的页面binding佈局
 *
 */
public abstract class AbstractMainBinding extends ViewDataBinding {
    // 绑定底部的BottomNavigationView
    public final BottomNavigationViewEx navigationView;
    // 绑定Title View
    public final TitleView titleView;

    /**
     * Arguments follow the order frame, navigation, title. The FrameLayout is accepted along with
     * the other two views, but only navigationView and titleView become fields.
     */
    public AbstractMainBinding(Object bindingComponent, View root, int localFieldCount,
                               FrameLayout frameLayout, BottomNavigationViewEx navigationView,
                               TitleView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.navigationView = navigationView;
        this.titleView = titleView;
    }
}
