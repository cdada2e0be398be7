/*
 * Sets a status text on the owner's activity when run. Variant 0 writes the sync count view and
 * variant 1 the speed view. Being a Runnable, it can be posted to the main thread, which Android
 * requires for view changes. Any other variant throws a NullPointerException.
 */
package unnamed;

import androidx.appcompat.widget.AppCompatTextView;

import app.account.TransferSpeedObserver;

import com.torsatec.recordpen.R;

public final class SyncStatusRunnable implements Runnable {
    public final int variant;
    public final Object text;
    public final Object owner;

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.variant;
        if (i == 0) {
            // The view is looked up on every run, so the owner's activity must still hold this
            // layout. A missing view fails the not-null check.
            AppCompatTextView appCompatTextView = (AppCompatTextView) ((TransferSpeedObserver) this.owner).getActivity().findViewById(R.id.sync_count_text);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appCompatTextView, "sync_count_text");
            appCompatTextView.setText((String) this.text);
        } else if (i == 1) {
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) ((TransferSpeedObserver) this.owner).getActivity().findViewById(R.id.speed_text);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appCompatTextView2, "speed_text");
            appCompatTextView2.setText((String) this.text);
        } else {
            throw null;
        }
    }

    /**
     * Arguments are variant, owner, text. The owner must be a TransferSpeedObserver and the text a
     * String, or the casts in run fail.
     */
    public SyncStatusRunnable(int i, Object obj, Object obj2) {
        this.variant = i;
        this.owner = obj;
        this.text = obj2;
    }
}
