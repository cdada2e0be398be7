/*
 * Base binding for the feedback screen; it only passes the binding component, the root and the
 * field count on to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.TitleView;

public abstract class BaseFeedbackBinding extends ViewDataBinding {

  /**
   * All eleven view arguments are accepted but none is stored, so a view can be reached only
   * through a field that a subclass keeps itself.
   */
  public BaseFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TitleView adviceTitleView, EditText etAdvice, EditText etContact,
      RelativeLayout feedbackType, RadioButton radioAppPhone, RadioButton radioRecordPen,
      TextView tipAdvice, TextView tipOpinion, TextView tvAppPhone, TextView tvContact,
      TextView tvPen) {
    super(_bindingComponent, _root, _localFieldCount);
  }


}
