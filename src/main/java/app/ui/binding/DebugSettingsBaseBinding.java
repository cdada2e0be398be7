/*
 * Defines the abstract base binding for a debug and log settings screen. A subclass resolves every
 * view of the layout and passes them all to the constructor, which first hands the binding
 * component, root and local field count to ViewDataBinding. Of the views passed in, titleView is
 * the one this type exposes as a field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.TitleView;

public abstract class DebugSettingsBaseBinding extends ViewDataBinding {


    /**
     * Title bar of the screen, assigned once in the constructor from the view the subclass
     * resolved.
     */
    public final TitleView titleView;

    /**
     * A subclass must pass each view in the position this parameter list gives it. Parameters of
     * different types catch a misplaced view at compile time, but two switches or two spinners in
     * swapped positions still compile.
     */
    public DebugSettingsBaseBinding(Object bindingComponent, View root, int localFieldCount,
        LinearLayoutCompat advancedLayout, LinearLayout baiduSttPidLayout, AppCompatSpinner baiduSttPidSpinner,
        AppCompatButton delCrashLogFilesBtn,
        AppCompatButton delLogFilesBtn,
        SwitchCompat deleteUserSwitch,
        AppCompatSpinner localSttActionSpinner,
        AppCompatButton localSttBtn,
        SwitchCompat localSttDirSwitch,
        SwitchCompat localSttFileStereoSwitch,
        SwitchCompat localSttNsAgcSwitch,
        SwitchCompat localSttResultTimeSwitch,
        AppCompatTextView localSttStatus,
        AppCompatSpinner localSttTypeSpinner,
        AppCompatButton logAllPrintSwitch,
        LinearLayoutCompat logFunLayout,
        SwitchCompat logFunSwitch,
        SwitchCompat logPrintSwitch,
        SwitchCompat logSaveSwitch,
        AppCompatButton resetLogAllPrintSwitch,
        LinearLayout shareAudioTypeLayout,
        AppCompatSpinner shareAudioTypeSpinner,
        AppCompatButton shareCrashLogFilesBtn,
        AppCompatButton shareLogFilesBtn, SwitchCompat showSyncSpeedSwitch, EditText speedPkgSize, Button speedTestBtn,
        AppCompatTextView speedText,
        AppCompatSpinner sttActionSpinner, SwitchCompat sttOfflineSwitch,
        LinearLayout sttOfflineTypeLayout,
        AppCompatSpinner sttOfflineTypeSpinner, AppCompatTextView syncCountText,
        TitleView titleView) {
        // Java requires the super call first. localFieldCount tells ViewDataBinding how many
        // observable fields to track, and LogSettingsBinding passes 0.
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;

    }

}
