/*
 * Base binding for the device scan screen that keeps four of the views it receives as final
 * fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDeviceScanBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatTextView notFoundDeviceText;

  @NonNull
  public final AppCompatTextView retryScanText;

  @NonNull
  public final RecyclerView deviceList;

  /**
   * Takes eight views but stores only backButton, notFoundDeviceText, retryScanText and
   * deviceList, which gets the scanRecycler argument. backgroundPenView, moreLayout, search and
   * tipsNameText are accepted and dropped.
   */
  public BaseDeviceScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout backgroundPenView, AppCompatImageButton backButton, LinearLayout moreLayout,
      AppCompatTextView notFoundDeviceText, AppCompatTextView retryScanText,
      RecyclerView scanRecycler, View search, AppCompatTextView tipsNameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.notFoundDeviceText = notFoundDeviceText;
    this.retryScanText = retryScanText;
    this.deviceList = scanRecycler;
  }
}
