/*
 * Stand-in for SingleDateAndTimePicker's dialog (not served): a dialog with the platform's date
 * picker and, when hours or minutes are shown, its time picker. It honours the default and the
 * minimum date and hands the chosen date to the listener. Colours and the bottom-sheet look of
 * the library are not copied.
 */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public final class SingleDateAndTimePickerDialog {

    private SingleDateAndTimePickerDialog() {
    }

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private Listener listener;
        private Date defaultDate = new Date();
        private Date minDate;
        private boolean displayDays = true;
        private boolean displayYears;
        private boolean displayMonth;
        private boolean displayDaysOfMonth;
        private boolean displayHours = true;
        private boolean displayMinutes = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder defaultDate(Date date) {
            this.defaultDate = date;
            return this;
        }

        public Builder minDateRange(Date date) {
            this.minDate = date;
            return this;
        }

        public Builder displayDays(boolean display) {
            this.displayDays = display;
            return this;
        }

        public Builder displayYears(boolean display) {
            this.displayYears = display;
            return this;
        }

        public Builder displayMonth(boolean display) {
            this.displayMonth = display;
            return this;
        }

        public Builder displayDaysOfMonth(boolean display) {
            this.displayDaysOfMonth = display;
            return this;
        }

        public Builder displayHours(boolean display) {
            this.displayHours = display;
            return this;
        }

        public Builder displayMinutes(boolean display) {
            this.displayMinutes = display;
            return this;
        }

        public Builder backgroundColor(int color) {
            return this;
        }

        public Builder mainColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder bottomSheet() {
            return this;
        }

        public void display() {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(defaultDate);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            final DatePicker datePicker = new DatePicker(context);
            if (minDate != null) datePicker.setMinDate(minDate.getTime());
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            final TimePicker timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            // Any one date flag adds the whole platform date picker, and either hour or minute
            // flag adds the whole time picker with both hours and minutes, whereas the library
            // shows only the wheels whose flags are set.
            final boolean showDate = displayDays || displayYears || displayMonth || displayDaysOfMonth;
            final boolean showTime = displayHours || displayMinutes;
            if (showDate) layout.addView(datePicker);
            if (showTime) layout.addView(timePicker);
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(layout)
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("OK", (dialog, which) -> {
                        if (showDate) {
                            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        }
                        if (showTime) {
                            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        }
                        if (listener != null) listener.onDateSelected(calendar.getTime());
                    })
                    .show();
        }
    }
}
