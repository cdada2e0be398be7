/*
 * Callback receiving a day number and its style when that day is clicked.
 */
package app.ui.style;

public interface OnDayClickListener {
    void onDayClick(int day, DayStyle dayStyle);
}
