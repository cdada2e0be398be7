/*
 * Abstract binding for the record type popup layout, with no view fields. The static inflate
 * builds that layout detached, with no parent, via ViewDataBinding.inflateInternal and the default
 * binding component, then casts the result to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;

public abstract class RecordTypePopBinding extends ViewDataBinding {

    public RecordTypePopBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public static RecordTypePopBinding inflate(LayoutInflater inflater) {
        return (RecordTypePopBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_record_type_pop, null, false, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
