/*
 * Concrete data binding for the feedback layout. mapBindings fills a twelve-slot array, with the
 * root LinearLayout in slot 0 and the ids from sViewsWithIds in slots 1 to 11. The slots are cast
 * and passed to BaseFeedbackBinding. No expressions are bound: invalidateAll marks a rebind as
 * pending, and executeBindings only clears that mark.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.TitleView;

public class FeedbackActivityBinding extends BaseFeedbackBinding  {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot numbers follow this map, while the super call passes views in the base constructor's
    // parameter order; for example etAdvice is slot 9 but the second view argument.
    sViewsWithIds.put(R.id.adviceTitleView, 1);
    sViewsWithIds.put(R.id.feedbackType, 2);
    sViewsWithIds.put(R.id.tipAdvice, 3);
    sViewsWithIds.put(R.id.radioRecordPen, 4);
    sViewsWithIds.put(R.id.tvPen, 5);
    sViewsWithIds.put(R.id.radioAppPhone, 6);
    sViewsWithIds.put(R.id.tvAppPhone, 7);
    sViewsWithIds.put(R.id.tipOpinion, 8);
    sViewsWithIds.put(R.id.etAdvice, 9);
    sViewsWithIds.put(R.id.tvContact, 10);
    sViewsWithIds.put(R.id.etContact, 11);
  }
  // views
  @NonNull
  public final LinearLayout rootLayout;

  public FeedbackActivityBinding(@Nullable androidx.databinding.DataBindingComponent _bindingComponent, @NonNull View _root) {
    // Twelve slots cover indices 0 through 11.
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 12, null, sViewsWithIds));
  }
  private FeedbackActivityBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
    // Each cast checks a slot's type even though the base class keeps none of these views; a view
    // of another type fails here with ClassCastException.
    super(_bindingComponent, _root, 0
        , (TitleView) _bindings[1]
        , (EditText) _bindings[9]
        , (EditText) _bindings[11]
        , (RelativeLayout) _bindings[2]
        , (RadioButton) _bindings[6]
        , (RadioButton) _bindings[4]
        , (TextView) _bindings[3]
        , (TextView) _bindings[8]
        , (TextView) _bindings[7]
        , (TextView) _bindings[10]
        , (TextView) _bindings[5]
        );
    this.rootLayout = (LinearLayout) _bindings[0];
    this.rootLayout.setTag(null);
    _root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    // Moves dirtyFlags from all bits set to 1 and requests a rebind, whose executeBindings clears
    // it to 0.
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }
  public long dirtyFlags = 0xffffffffffffffffL;
  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
