/*
 * Concrete data binding for the device scan layout. The public constructor has
 * ViewDataBinding.mapBindings gather views into a ten-slot array, placing views by resource id
 * through sViewsWithIds. The private constructor casts each slot to its type and hands it to
 * BaseDeviceScanBinding. No expressions are bound, so executeBindings only clears dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torsatec.record.pen.R;

public class DeviceScanBinding extends BaseDeviceScanBinding  {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Maps a view id to its slot; for example close_btn lands in slot 4 and becomes backButton.
    sViewsWithIds.put(R.id.search, 2);
    sViewsWithIds.put(R.id.backgroundPenView, 3);
    sViewsWithIds.put(R.id.close_btn, 4);
    sViewsWithIds.put(R.id.scan_recycler, 5);
    sViewsWithIds.put(R.id.more_layout, 6);
    sViewsWithIds.put(R.id.tips_name, 7);
    sViewsWithIds.put(R.id.not_found_device, 8);
    sViewsWithIds.put(R.id.retry_scan, 9);
  }

  public DeviceScanBinding(@Nullable androidx.databinding.DataBindingComponent _bindingComponent, @NonNull View _root) {
    // Ten slots because the highest index used is 9; slots 0 and 1 are not in sViewsWithIds and
    // are read below as the root and content layouts.
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 10, null, sViewsWithIds));
  }
  private DeviceScanBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
    super(_bindingComponent, _root, 0
        , (LinearLayout) _bindings[3]
        , (AppCompatImageButton) _bindings[4]
        , (LinearLayout) _bindings[6]
        , (AppCompatTextView) _bindings[8]
        , (AppCompatTextView) _bindings[9]
        , (RecyclerView) _bindings[5]
        , (View) _bindings[2]
        , (AppCompatTextView) _bindings[7]
        );
    this.rootLayout = (RelativeLayout) _bindings[0];
    this.rootLayout.setTag(null);
    this.contentLayout = (RelativeLayout) _bindings[1];
    this.contentLayout.setTag(null);
    // Registers this binding on the root view so it can be looked up from the view later.
    _root.setTag(androidx.databinding.library.R.id.dataBinding, this);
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
  /**
   * The initializer runs after super returns, and invalidateAll at the end of the constructor then
   * sets it to 1.
   */
  public long dirtyFlags = 0xffffffffffffffffL;
  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  public final RelativeLayout rootLayout;
  public final RelativeLayout contentLayout;
}
