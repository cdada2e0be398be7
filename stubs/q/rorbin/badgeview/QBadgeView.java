// Stand-in for QBadgeView (q.rorbin.badgeview, not served by Maven Central): draws the badge
// background on the bound view's overlay at its top end; only the members the app calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class QBadgeView extends View {
    private View target;
    private Drawable background;
    private int number;
    private float padding;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
    }

    public QBadgeView bindTarget(View target) {
        this.target = target;
        return update();
    }

    /** 0 hides the badge; any other number shows it (-1 is a plain dot). */
    public QBadgeView setBadgeNumber(int number) {
        this.number = number;
        return update();
    }

    public QBadgeView setBadgeBackground(Drawable background) {
        this.background = background;
        return update();
    }

    public QBadgeView setBadgeGravity(int gravity) {
        return this;
    }

    public QBadgeView setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp(padding) : padding;
        return update();
    }

    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        return update();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private QBadgeView update() {
        if (target == null) return this;
        target.getOverlay().clear();
        if (number != 0 && background != null) {
            int size = (int) (2 * padding) + Math.max(background.getIntrinsicWidth(), 0);
            int right = target.getWidth() - (int) offsetX;
            background.setBounds(right - size, (int) offsetY, right, (int) offsetY + size);
            target.getOverlay().add(background);
        }
        return this;
    }
}
