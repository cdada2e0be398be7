/*
 * Backs a scrolling list with one month view per position, covering every month from the picker
 * dialog's minimum year through its maximum year. Each call to getView turns the position into a
 * year and zero-based month, reuses or builds a SimpleMonthView, and hands it a parameter map with
 * that month, the week start and the selected day. The controller is cast to DateRangePickerDialog
 * for the year range, week start and selected day, so it must be that dialog. SelectedDate holds
 * the highlighted date as plain year, month and day fields.
 */
package app.datepicker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.torsatec.record.pen.core.view.materialdaterangepicker.date.MonthView;
import com.torsatec.record.pen.core.view.materialdaterangepicker.date.SimpleMonthView;

import java.util.Calendar;
import java.util.HashMap;

public abstract class MonthAdapter extends BaseAdapter implements MonthView.OnMonthDayClickListener {

    public final Context context;
    public final DatePickerController controller;
    public SelectedDate selectedDate;
    /**
     * -1 means no accent color; any other value is applied only to views created after it is set.
     */
    public int accentColor = -1;

    public MonthAdapter(Context context, DatePickerController controller) {
        this.context = context;
        this.controller = controller;
        this.selectedDate = new SelectedDate(System.currentTimeMillis());
        // Replaces the current-time date built just above with the dialog's selected day; a
        // controller of any other type throws ClassCastException here.
        this.selectedDate = ((DateRangePickerDialog) controller).getSelectedDay();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        DateRangePickerDialog dialog = (DateRangePickerDialog) controller;
        int endYear = dialog.getMaxYear();
        int start = dialog.getMinYear();
        // Twelve positions per year, inclusive of both ends: years 2020 to 2022 give 12 * 3 = 36
        // months.
        return 12 * (endYear - start + 1);
    }

    @Override
    public Object getItem(int position) {
        // Views are built from the position alone, so no item object is needed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // A position always maps to the same month, which is why IDs can be reported as stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthView v;
        HashMap drawingParams = null;
        // A recycled view carries its parameter map in its tag; if the tag is empty a new map is
        // made below.
        if (convertView != null) {
            v = (MonthView) convertView;
            drawingParams = (HashMap) v.getTag();
        } else {
            v = new SimpleMonthView(context, null, controller);
            v.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
            v.setClickable(true);
            v.setOnDayClickListener(this);
            // The click listener and accent color are set only when a view is first created;
            // recycled views keep theirs.
            if (accentColor != -1) v.setAccentColor(accentColor);
        }
        if (drawingParams == null) drawingParams = new HashMap();
        // Clearing drops values left from the month this view last showed.
        drawingParams.clear();

        final int month = position % 12;
        // With minimum year 2020, position 14 gives month 14 % 12 = 2 (March, as Calendar months
        // start at 0) and year 2020 + 14 / 12 = 2021.
        final int year = position / 12 + ((DateRangePickerDialog) controller).getMinYear();
        // -1 marks that the selected date is not in this month, so no day is highlighted.
        final int selectedDay = (selectedDate.year == year && selectedDate.month == month)
                ? selectedDate.day : -1;

        // Every month is laid out with six week rows whatever its length.
        v.numRows = 6;
        v.requestLayout();
        drawingParams.put("selected_day", selectedDay);
        drawingParams.put("year", year);
        drawingParams.put("month", month);
        drawingParams.put("week_start", ((DateRangePickerDialog) controller).weekStart);
        v.setMonthParams(drawingParams);
        v.invalidate();
        return v;
    }

    public static class SelectedDate {
        public int year;
        public int month;
        /**
         * Only set by the long-based constructor and setter; the other constructors leave it null.
         */
        public Calendar calendar;
        public int day;

        /**
         * Stores the values as given, with no range check; the month is expected zero-based to
         * match Calendar.
         */
        public SelectedDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public SelectedDate(Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public SelectedDate() {
            setSelectedDate(System.currentTimeMillis());
        }

        public SelectedDate(long date) {
            setSelectedDate(date);
        }

        /**
         * Creates the Calendar on first use and reuses it afterwards, reading the fields in the
         * default time zone.
         */
        public final void setSelectedDate(long date) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.setTimeInMillis(date);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }
}
