/*
 * Declares the typed view holder for a single labelled input row: a name layout, an EditText, a
 * password row holding a checked text view, and title and tip texts. A subclass resolves these
 * views from the inflated layout and hands them to the constructor, which keeps them in public
 * final fields. inflate() builds the row from view_item_edit through the data binding library.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;

/**
 * 具体Edit的item
 *
 */
public abstract class AbstractEditItemBinding extends ViewDataBinding {
    // 编辑项的布局
    public final RelativeLayout nameLayout;
    // 输入框
    public final EditText editText;
    // 有关密码的布局,通常需要显示密码的小眼睛
    public final RelativeLayout passwordLayout;
    // 显示密码的小眼睛
    public final AppCompatCheckedTextView passwordEyeCheck;

    // 显示需要录入的(edit)内容的标题和提示语
    public final AppCompatTextView titleText, tipText;

    /**
     * EditItemView shows the name in tipText and the tips in titleText: the tip view (slot 7)
     * comes in as titleText, the name view (tvName, slot 2) as tipText.
     */
    public AbstractEditItemBinding(Object bindingComponent, View root,
                                   int localFieldCount, View divider,
                                   RelativeLayout nameLayout, EditText editText,
                                   RelativeLayout passwordLayout,
                                   AppCompatCheckedTextView passwordEyeCheck,
                                   AppCompatTextView titleText,
                                   AppCompatTextView tipText) {
        // Only the component, the root and the observable-field count go to ViewDataBinding. The
        // view references are then kept as fields, so form code can read and change the entry and
        // the password row directly.
        super(bindingComponent, root, localFieldCount);
        this.nameLayout = nameLayout;
        this.editText = editText;
        this.passwordLayout = passwordLayout;
        this.passwordEyeCheck = passwordEyeCheck;
        this.titleText = titleText;
        this.tipText = tipText;
    }

    /**
     * Inflates view_item_edit with the default binding component; root and attachToRoot behave as
     * in LayoutInflater.inflate.
     */
    public static AbstractEditItemBinding inflate(LayoutInflater inflater,
                                                  ViewGroup root, boolean attachToRoot) {
        // Throws ClassCastException if the object the library builds for this layout is not this
        // type.
        return (AbstractEditItemBinding)ViewDataBinding
                .inflateInternal(inflater, R.layout.view_item_edit, root,
                        attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
