/*
 * Forwards a click on a file row to the adapter's item listener, passing the clicked view, the row
 * position and the file captured at construction. The variant given to the constructor picks a
 * branch: 0 and 1 run the same steps, and any other value throws a NullPointerException on click.
 */
package unnamed;

import android.view.View;

import app.ui.adapter.list.BleFileAdapter;

import com.torsatec.penblesdk.entity.BleFile;

public final class BleFileItemClickListener implements View.OnClickListener {
    public final int variant;
    public final Object file;
    public final int position;
    public final Object adapter;

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        int i = this.variant;
        if (i == 0) {
            BleFileAdapter.FileItemListener fileItemListener = ((BleFileAdapter) this.adapter).listener;
            // The listener is read from the adapter at click time, so one set after this object
            // was built still gets the click; with none set the click is ignored.
            if (fileItemListener != null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
                fileItemListener.onItemAction(it, this.position, (BleFile) this.file);
            }
        } else if (i == 1) {
            BleFileAdapter.FileItemListener fileItemListener2 = ((BleFileAdapter) this.adapter).listener;
            if (fileItemListener2 != null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
                fileItemListener2.onItemAction(it, this.position, (BleFile) this.file);
            }
        } else {
            throw null;
        }
    }

    /**
     * Arguments are variant, position, adapter, file. The adapter must be a BleFileAdapter and the
     * file a BleFile, or the casts in onClick fail.
     */
    public BleFileItemClickListener(int i, int i2, Object obj, Object obj2) {
        this.variant = i;
        this.position = i2;
        this.adapter = obj;
        this.file = obj2;
    }
}
