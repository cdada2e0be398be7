/*
 * Holds the device upgrade page's views as public final fields, read directly by the code that
 * uses the page. The fields are set once by the constructor and never reassigned; the concrete
 * subclass supplies the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.torsatec.recordpen.ui.view.DownloadProgressButton;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * Views of the device upgrade page (activity_device_upgrade), in the order VersionInfoBinding passes them.
 */
public abstract class VersionInfoBaseBinding extends ViewDataBinding {
    public final TextView currentVersion;
    public final DownloadProgressButton downloadProgressBtn;
    public final TextView modifyDesc;
    public final TextView tipCurrentVersion;
    public final ImageView tipRedDot;
    public final TitleView titleView;
    public final TextView updateDesc;
    public final LinearLayout updateInfoLayout;
    public final TextView updatePreTip;
    public final TextView versionSize;

    /**
     * bindingComponent, root and localFieldCount go to ViewDataBinding unchanged. The views are
     * bound by position, and six of the parameters are TextViews, so any mix-up among
     * currentVersion, modifyDesc, tipCurrentVersion, updateDesc, updatePreTip and versionSize
     * still compiles but shows text in the wrong place.
     */
    public VersionInfoBaseBinding(Object bindingComponent, View root, int localFieldCount,
            TextView currentVersion,
            DownloadProgressButton downloadProgressBtn,
            TextView modifyDesc,
            TextView tipCurrentVersion,
            ImageView tipRedDot,
            TitleView titleView,
            TextView updateDesc,
            LinearLayout updateInfoLayout,
            TextView updatePreTip,
            TextView versionSize) {
        super(bindingComponent, root, localFieldCount);
        this.currentVersion = currentVersion;
        this.downloadProgressBtn = downloadProgressBtn;
        this.modifyDesc = modifyDesc;
        this.tipCurrentVersion = tipCurrentVersion;
        this.tipRedDot = tipRedDot;
        this.titleView = titleView;
        this.updateDesc = updateDesc;
        this.updateInfoLayout = updateInfoLayout;
        this.updatePreTip = updatePreTip;
        this.versionSize = versionSize;
    }
}
