package com.torsatec.record.pen.core.view.materialdaterangepicker.date;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ViewAnimator;

/**
 * This class is identical to ViewAnimator except it fills window state change
 * {@link AccessibilityEvent}s with the currently set date.
 */
public class AccessibleDateAnimator extends ViewAnimator {

    /**
     * Stays 0 until setDateMillis is called, so an earlier announcement reads the date at
     * millisecond 0.
     */
    public long dateMillis;

    public AccessibleDateAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Clearing first leaves the formatted date as the only announced text.
            event.getText().clear();
            // Figure out what the accessible view is showing and set that to be read.
            String dateString = DateUtils.formatDateTime(getContext(), dateMillis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                            | DateUtils.FORMAT_SHOW_WEEKDAY);
            event.getText().add(dateString);
            // Returning true without calling super stops child views from adding their own text to
            // this event.
            return true;
        } else {
            return super.dispatchPopulateAccessibilityEvent(event);
        }
    }

    public void setDateMillis(long dateMillis) {
        this.dateMillis = dateMillis;
    }
}
