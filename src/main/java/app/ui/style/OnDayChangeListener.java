/*
 * Callback receiving a day number and its style when that day changes.
 */
package app.ui.style;

public interface OnDayChangeListener {
    void onDayChange(int day, DayStyle dayStyle);
}
