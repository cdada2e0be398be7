/*
 * Shows an AlertDialog with two DatePickers from one layout, seeded from startCalendar and
 * endCalendar. Confirming copies both pickers back into the calendars, then hands the six date
 * parts to the owner. firstDayOfWeek and showCancel are read only when the dialog is built.
 * autoDismiss is read at each confirm.
 */
package app.datepicker.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.torsatec.record.pen.R;

import java.util.Calendar;

/**
 * The search page's date range picker: a dialog with a start and an end date picker that reports
 * the picked range to its owner.
 */
public class DateRangePickerDialog extends DialogFragment {
    public interface DateSetListener {
        void onDateSet(DateRangePickerDialog view, int yearStart, int monthOfYearStart, int dayOfMonthStart,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private DateSetListener owner;
    private boolean highlightToday = true;
    /**
     * Starts outside Calendar.SUNDAY (1) to SATURDAY (7), so no first day is forced until one is
     * set.
     */
    private int firstDayOfWeek = -1;
    private boolean showCancel = true;
    private boolean vibrate = true;
    private boolean autoDismiss = true;
    private DatePicker startPicker;
    private DatePicker endPicker;

    public Calendar getStartCalendar() { return startCalendar; }

    public Calendar getEndCalendar() { return endCalendar; }

    public void setOwner(DateSetListener owner) { this.owner = owner; }

    public void setHighlightToday(boolean highlightToday) { this.highlightToday = highlightToday; }

    /** Calendar.SUNDAY..SATURDAY; anything else keeps the locale's first day. */
    public void setFirstDayOfWeek(int firstDayOfWeek) { this.firstDayOfWeek = firstDayOfWeek; }

    public void showCancel(boolean showCancel) { this.showCancel = showCancel; }

    public boolean isVibrate() { return vibrate; }

    public void setVibrate(boolean vibrate) { this.vibrate = vibrate; }

    public boolean isAutoDismiss() { return autoDismiss; }

    /** When false the dialog stays open after a range is set. */
    public void setAutoDismiss(boolean autoDismiss) { this.autoDismiss = autoDismiss; }

    /** Moves the pickers to the current start and end calendars. */
    public void refreshViews() {
        // Before onCreateDialog the pickers do not exist yet. The calendars still keep their
        // values, and they are applied when the dialog is built.
        if (startPicker == null) return;
        // Calendar.MONTH is zero-based, as updateDate expects, so no offset is needed; March 5
        // goes in as (year, 2, 5).
        startPicker.updateDate(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DATE));
        endPicker.updateDate(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DATE));
    }

    private DatePicker picker(View layout, int id) {
        DatePicker picker = layout.findViewById(id);
        if (firstDayOfWeek >= Calendar.SUNDAY && firstDayOfWeek <= Calendar.SATURDAY) picker.setFirstDayOfWeek(firstDayOfWeek);
        return picker;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_date_range, null);
        startPicker = picker(layout, R.id.start_picker);
        endPicker = picker(layout, R.id.end_picker);
        // Seeds both pickers from the calendars; without this they would open on today.
        refreshViews();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null);
        if (showCancel) builder.setNegativeButton(android.R.string.cancel, (d, w) -> dismiss());
        AlertDialog dialog = builder.create();
        // getButton yields the button only after the dialog is shown, which is why the click
        // handler is installed in the show listener.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            startCalendar.set(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth());
            endCalendar.set(endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
            // Without an owner, the picked range is still kept in the calendars. The months passed
            // on are zero-based.
            if (owner != null) {
                owner.onDateSet(this, startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                        endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
            }
            if (autoDismiss) dismiss();
        }));
        return dialog;
    }
}
