/*
 * Declares the binding base for a list row with a title, a summary text and an icon inside a
 * content layout. These four views are kept as public final fields for code that fills the row.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

/**
 * SureItem的布局
 *
 */
public abstract class AbstractSureItemBinding extends ViewDataBinding {
    // 条目的根布局
    public final RelativeLayout contentLayout;
    // 是否确定的标签
    public final ImageView sureIcon;
    // 摘要或者是提示信息
    public final AppCompatTextView abstractText;
    // 标题
    public final AppCompatTextView titleText;

    /**
     * abstractText comes before titleText here. Both are AppCompatTextView, so the compiler cannot
     * catch the two being swapped.
     */
    public AbstractSureItemBinding(Object bindingComponent, View root, int localFieldCount,
                                   LinearLayout infoLayout, RelativeLayout contentLayout,
                                   ImageView sureIcon,
                                   AppCompatTextView abstractText,
                                   AppCompatTextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.sureIcon = sureIcon;
        this.abstractText = abstractText;
        this.titleText = titleText;
    }
}
