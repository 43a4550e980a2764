// Stand-in for AndroidPicker's TimePicker: a dialog with an hour and a minute wheel (two-digit
// labels) limited to a start and end time; confirming reports the chosen hour and minute.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

public class TimePicker extends PickerDialog {
    /** Hours 00 to 23. */
    public static final int HOUR_24 = 0;

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private int startHour = 0, startMinute = 0, endHour = 23, endMinute = 59;
    private int selectedHour, selectedMinute;
    private OnTimePickListener onTimePickListener;
    private NumberPicker hourWheel, minuteWheel;
    /** The minute shown at the minute wheel's index 0. */
    private int firstMinute;

    public TimePicker(Activity activity, int mode) {
        super(activity);
    }

    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setSelectedItem(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        onTimePickListener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        hourWheel = newWheel(row);
        minuteWheel = newWheel(row);
        int hour = Math.max(startHour, Math.min(selectedHour, endHour));
        fill(hourWheel, labels(startHour, endHour), hour - startHour);
        fillMinutes(hour, selectedMinute);
        hourWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillMinutes(startHour + newVal, currentMinute());
            }
        });
    }

    @Override
    protected void onConfirm() {
        if (onTimePickListener != null) {
            onTimePickListener.onTimePicked(twoDigits(startHour + hourWheel.getValue()), twoDigits(currentMinute()));
        }
    }

    /** Minutes allowed in hour: the range's first and last hour are cut at its start and end minute. */
    private void fillMinutes(int hour, int minute) {
        int first = hour == startHour ? startMinute : 0;
        int last = hour == endHour ? endMinute : 59;
        firstMinute = first;
        fill(minuteWheel, labels(first, last), Math.max(first, Math.min(minute, last)) - first);
    }

    private int currentMinute() {
        return firstMinute + minuteWheel.getValue();
    }

    private static String[] labels(int from, int to) {
        String[] labels = new String[Math.max(0, to - from + 1)];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = twoDigits(from + i);
        }
        return labels;
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
