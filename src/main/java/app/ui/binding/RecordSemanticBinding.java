/*
 * Abstract binding for the record semantic item layout that keeps one ClickEditText, passed as the
 * argument named wifiName, in inputText. inflate builds the layout through data binding with the
 * default component and casts the result to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.ClickEditText;

public abstract class RecordSemanticBinding extends ViewDataBinding {
  @NonNull
  public final ClickEditText inputText;

  public RecordSemanticBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  ClickEditText wifiName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputText = wifiName;
  }

  @NonNull
  public static RecordSemanticBinding inflate(@NonNull LayoutInflater inflater,
                                     @Nullable ViewGroup root, boolean attachToRoot) {
    // Throws ClassCastException if the binding that data binding creates for this layout is not a
    // RecordSemanticBinding.
    return (RecordSemanticBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_item_record_semantic, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
}
