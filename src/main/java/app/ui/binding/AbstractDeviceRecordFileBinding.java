/*
 * Declares the typed view holder for one list row showing a recording file on the device. The row
 * has a swipe layout around a content area with a selection check box, a star check box, title,
 * summary and time texts, and a delete button. A subclass finds these views in the inflated row
 * and passes them to the constructor, which keeps each one in a public final field for list code
 * to read. inflate() is the entry point that asks the data binding library to build the row.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.SwipeMenuLayout;

/**
 * 设备上的录音文件上的列表项的item的binding佈局.
 *
 */
public abstract class AbstractDeviceRecordFileBinding extends ViewDataBinding {
    // 是否被选中
    public final AppCompatCheckBox checkBox;
    // 有滑动菜单出现的时候, 删除按钮
    public final AppCompatButton deleteButton;
    // 录音文件的详细的list列表布局
    public final LinearLayout infoLayout;
    // 录音文件的详细的主要内容布局
    public final RelativeLayout itemContentLayout;

    // 滑动布局的,一般滑动会出现下方的删除按钮
    public final SwipeMenuLayout swipeMenuLayout;
    // 是否有被star的标签
    public final AppCompatCheckBox starCheckBox;
    // 录音文件的显示的标题,时间和摘要
    public final AppCompatTextView titleText, abstractText, timeText;

    /**
     * The three text views arrive as summary, time, title, which differs from the field
     * declaration order. A subclass must pass them in this order, or titleText, abstractText and
     * timeText end up holding each other's views. Each reference is stored as given, with no null
     * check.
     */
    public AbstractDeviceRecordFileBinding(Object bindingComponent,
                                           View root,
                                           int localFieldCount,
                                           AppCompatCheckBox checkBox,
                                           AppCompatButton deleteButton,
                                           LinearLayout infoLayout,
                                           RelativeLayout itemContentLayout,
                                           SwipeMenuLayout swipeMenuLayout,
                                           AppCompatCheckBox starCheckBox,
                                           AppCompatTextView abstractText,
                                           AppCompatTextView timeText,
                                           AppCompatTextView titleText) {
        // localFieldCount tells ViewDataBinding how many observable fields this layout tracks.
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.deleteButton = deleteButton;
        this.infoLayout = infoLayout;
        this.itemContentLayout = itemContentLayout;
        this.swipeMenuLayout = swipeMenuLayout;
        this.starCheckBox = starCheckBox;
        this.titleText = titleText;
        this.abstractText = abstractText;
        this.timeText = timeText;
    }

    /**
     * Inflates view_item_device_record_file with the default binding component. root and
     * attachToRoot behave as in LayoutInflater.inflate: with false, root only supplies layout
     * parameters.
     */
    public static AbstractDeviceRecordFileBinding inflate(LayoutInflater inflater,
                                                          ViewGroup root, boolean attachToRoot) {
        // The cast holds only if the library maps this layout id to a subclass of this type;
        // otherwise it throws ClassCastException.
        return (AbstractDeviceRecordFileBinding)ViewDataBinding
                .inflateInternal(inflater, R.layout.view_item_device_record_file, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
