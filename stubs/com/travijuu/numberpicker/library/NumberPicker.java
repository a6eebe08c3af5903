/*
 * Stand-in for travijuu's NumberPicker view (not served): a minus button, the value and a plus
 * button. The value stays between 0 and the max; each step tells the listener the new value.
 */
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The attrs reach only LinearLayout, so none of the library's own XML attributes are read; the
 * limits are fixed at 0 and setMax, and each press moves the value by exactly 1.
 */
public class NumberPicker extends LinearLayout {

    public enum ActionEnum { INCREMENT, DECREMENT }

    public interface ValueChangedListener {
        void valueChanged(int value, ActionEnum action);
    }

    private final TextView display;
    private int max = Integer.MAX_VALUE;
    private int value;
    private ValueChangedListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(v -> step(value - 1, ActionEnum.DECREMENT));
        display = new TextView(context);
        display.setPadding(16, 0, 16, 0);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> step(value + 1, ActionEnum.INCREMENT));
        addView(minus);
        addView(display);
        addView(plus);
        setValue(0);
    }

    public void setMax(int max) {
        this.max = max;
        if (value > max) setValue(max);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        display.setText(String.valueOf(value));
    }

    public void setValueChangedListener(ValueChangedListener listener) {
        this.listener = listener;
    }

    private void step(int newValue, ActionEnum action) {
        if (newValue < 0 || newValue > max) return;
        setValue(newValue);
        if (listener != null) listener.valueChanged(newValue, action);
    }
}
