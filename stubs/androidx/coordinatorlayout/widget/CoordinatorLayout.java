// Replacement for androidx.coordinatorlayout's CoordinatorLayout (not served on Maven Central):
// a frame that stacks its children; the app's layouts use none of its behaviours.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
