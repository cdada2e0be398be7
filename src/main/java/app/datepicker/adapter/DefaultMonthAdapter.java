package app.datepicker.adapter;

import android.content.Context;

/**
 * An adapter for a list of MonthView items.
 */
public class DefaultMonthAdapter extends MonthAdapter {

    /**
     * Adds nothing to MonthAdapter, so the controller must still be a DateRangePickerDialog.
     */
    public DefaultMonthAdapter(Context context, DatePickerController controller) {
        super(context, controller);
    }
}
