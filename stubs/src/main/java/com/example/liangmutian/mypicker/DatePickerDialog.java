// Stand-in for mypicker's DatePickerDialog: a dialog with year, month and day NumberPickers (built in code)
// that reports {year, month 1-12, day} on OK. The select values are 0-based positions (value - 1); the max date
// bounds the pickers: the month only in the max year, the day only in the max year and month.
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerDialog extends Dialog {

    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        void onCancel();
    }

    public DatePickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private int selectYear, selectMonth, selectDay;
        private int maxYear = 9999, maxMonth = 12, maxDay = 31;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelectYear(int selectYear) {
            this.selectYear = selectYear;
            return this;
        }

        public Builder setSelectMonth(int selectMonth) {
            this.selectMonth = selectMonth;
            return this;
        }

        public Builder setSelectDay(int selectDay) {
            this.selectDay = selectDay;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder setMaxMonth(int maxMonth) {
            this.maxMonth = maxMonth;
            return this;
        }

        public Builder setMaxDay(int maxDay) {
            this.maxDay = maxDay;
            return this;
        }

        public DatePickerDialog create() {
            final DatePickerDialog dialog = new DatePickerDialog(context);
            LinearLayout pickers = new LinearLayout(context);
            final NumberPicker year = picker(pickers, maxYear);
            final NumberPicker month = picker(pickers, 12);
            final NumberPicker day = picker(pickers, 31);
            year.setValue(selectYear + 1);
            NumberPicker.OnValueChangeListener bounds = (picker, oldVal, newVal) -> {
                month.setMaxValue(year.getValue() == maxYear ? maxMonth : 12);
                int days = new GregorianCalendar(year.getValue(), month.getValue() - 1, 1)
                        .getActualMaximum(Calendar.DAY_OF_MONTH);
                boolean last = year.getValue() == maxYear && month.getValue() == maxMonth;
                day.setMaxValue(last ? Math.min(maxDay, days) : days);
            };
            bounds.onValueChange(year, 0, 0);
            month.setValue(selectMonth + 1);
            bounds.onValueChange(month, 0, 0);
            day.setValue(selectDay + 1);
            year.setOnValueChangedListener(bounds);
            month.setOnValueChangedListener(bounds);

            LinearLayout buttons = new LinearLayout(context);
            Button cancel = new Button(context);
            cancel.setText("取消");
            cancel.setOnClickListener(v -> dialog.cancel());
            Button ok = new Button(context);
            ok.setText("确定");
            ok.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onDateSelected(new int[]{year.getValue(), month.getValue(), day.getValue()});
            });
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
            buttons.addView(ok, new LinearLayout.LayoutParams(0, -2, 1));
            dialog.setOnCancelListener(d -> listener.onCancel());

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(pickers);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private NumberPicker picker(LinearLayout parent, int max) {
            NumberPicker picker = new NumberPicker(parent.getContext());
            picker.setMinValue(1);
            picker.setMaxValue(max);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            parent.addView(picker, new LinearLayout.LayoutParams(0, -2, 1));
            return picker;
        }
    }
}
