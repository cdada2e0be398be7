/*
 * Binds the log and debug settings layout to typed view fields. A static table maps view ids to
 * slot indexes, and the public constructor has ViewDataBinding.mapBindings fill a 35-slot array
 * from the root view. The private constructor then casts each slot and passes it up to
 * DebugSettingsBaseBinding. The binding registers itself on the root view and marks itself dirty
 * at once. Afterwards executeBindings, hasPendingBindings and invalidateAll only read or write
 * dirtyFlags under the object's monitor, so nothing is written to the views after construction.
 */
package app.ui.binding;

import android.util.SparseIntArray;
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

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.TitleView;

public class LogSettingsBinding extends DebugSettingsBaseBinding {

    public final LinearLayout rootLayout;

    // Non-zero while a rebind is pending.
    public long dirtyFlags = -1L;

    /**
     * Maps each view id to its slot in the bindings array. Slots 1 to 34 are used and slot 0 is
     * left for the root layout, so the size passed to mapBindings must be 35, one past the highest
     * slot.
     */
    public static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.title_view, 1);
        viewIndexMap.put(R.id.log_fun_switch, 2);
        viewIndexMap.put(R.id.log_fun_layout, 3);
        viewIndexMap.put(R.id.log_print_switch, 4);
        viewIndexMap.put(R.id.log_all_print_switch, 5);
        viewIndexMap.put(R.id.reset_log_all_print_switch, 6);
        viewIndexMap.put(R.id.log_save_switch, 7);
        viewIndexMap.put(R.id.share_log_files_btn, 8);
        viewIndexMap.put(R.id.share_crash_log_files_btn, 9);
        viewIndexMap.put(R.id.del_log_files_btn, 10);
        viewIndexMap.put(R.id.del_crash_log_files_btn, 11);
        viewIndexMap.put(R.id.advanced_layout, 12);
        viewIndexMap.put(R.id.delete_user_switch, 13);
        viewIndexMap.put(R.id.show_sync_speed_switch, 14);
        viewIndexMap.put(R.id.stt_action_spinner, 15);
        viewIndexMap.put(R.id.baidu_stt_pid_layout, 16);
        viewIndexMap.put(R.id.baidu_stt_pid_spinner, 17);
        viewIndexMap.put(R.id.stt_offline_switch, 18);
        viewIndexMap.put(R.id.stt_offline_type_layout, 19);
        viewIndexMap.put(R.id.stt_offline_type_spinner, 20);
        viewIndexMap.put(R.id.share_audio_type_layout, 21);
        viewIndexMap.put(R.id.share_audio_type_spinner, 22);
        viewIndexMap.put(R.id.speedPkgSize, 23);
        viewIndexMap.put(R.id.speed_test_btn, 24);
        viewIndexMap.put(R.id.speed_text, 25);
        viewIndexMap.put(R.id.sync_count_text, 26);
        viewIndexMap.put(R.id.local_stt_action_spinner, 27);
        viewIndexMap.put(R.id.local_stt_type_spinner, 28);
        viewIndexMap.put(R.id.local_stt_btn, 29);
        viewIndexMap.put(R.id.local_stt_dir_switch, 30);
        viewIndexMap.put(R.id.local_stt_ns_agc_switch, 31);
        viewIndexMap.put(R.id.local_stt_file_stereo_switch, 32);
        viewIndexMap.put(R.id.local_stt_result_time_switch, 33);
        viewIndexMap.put(R.id.local_stt_status, 34);
    }

    public LogSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // A view not found for a mapped id leaves its slot null. The casts let null through, so at
        // construction only a null slot 0 fails, at rootLayout.setTag.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 35, null, viewIndexMap));
    }

    private LogSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter list, not slot order: the first is slot 12
        // (advanced_layout) and the last is slot 1 (title_view). A view of another class under a
        // mapped id throws ClassCastException here.
        super(bindingComponent, root, 0,
                (LinearLayoutCompat) bindings[12],
                (LinearLayout) bindings[16],
                (AppCompatSpinner) bindings[17],
                (AppCompatButton) bindings[11],
                (AppCompatButton) bindings[10],
                (SwitchCompat) bindings[13],
                (AppCompatSpinner) bindings[27],
                (AppCompatButton) bindings[29],
                (SwitchCompat) bindings[30],
                (SwitchCompat) bindings[32],
                (SwitchCompat) bindings[31],
                (SwitchCompat) bindings[33],
                (AppCompatTextView) bindings[34],
                (AppCompatSpinner) bindings[28],
                (AppCompatButton) bindings[5],
                (LinearLayoutCompat) bindings[3],
                (SwitchCompat) bindings[2],
                (SwitchCompat) bindings[4],
                (SwitchCompat) bindings[7],
                (AppCompatButton) bindings[6],
                (LinearLayout) bindings[21],
                (AppCompatSpinner) bindings[22],
                (AppCompatButton) bindings[9],
                (AppCompatButton) bindings[8],
                (SwitchCompat) bindings[14],
                (EditText) bindings[23],
                (Button) bindings[24],
                (AppCompatTextView) bindings[25],
                (AppCompatSpinner) bindings[15],
                (SwitchCompat) bindings[18],
                (LinearLayout) bindings[19],
                (AppCompatSpinner) bindings[20],
                (AppCompatTextView) bindings[26],
                (TitleView) bindings[1]);

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        // Stores this binding under the dataBinding key on the root, where
        // DataBindingUtil.getBinding(root) finds it.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        // Runs last, after every field is set. It sets dirtyFlags to 1 and schedules a rebind, so
        // hasPendingBindings stays true until executeBindings runs.
        invalidateAll();
    }

    // Nothing to bind; clears the pending flag.
    @Override
    public void executeBindings() {
        // Shares the monitor with hasPendingBindings() and invalidateAll(), because unsynchronized reads and writes of a long
        // field are not guaranteed atomic.
        synchronized (this) {
            // Zero is the only value meaning no pending rebind. The field starts at -1, so a fresh
            // object already counts as pending.
            this.dirtyFlags = 0;
        }
    }

    // Whether a rebind is pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Tests for any non-zero value, so both the initial -1 and the 1 written by
            // invalidateAll count as pending.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // Marks the binding dirty and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        // Invoked outside the synchronized block, so requestRebind() runs without this binding's lock held.
        requestRebind();
    }
}
