package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for Android-PickerView 3.2.x's OptionsPickerView (com.bigkoo.pickerview): not the real
 * library. Only the members the app calls.
 * <p>
 * A dialog at the bottom of the screen with a title bar (cancel, title, submit) over up to three
 * linked wheels: the second lists options2Items.get(first index), the third
 * options3Items.get(first index).get(second index). The wheels are the platform's NumberPicker.
 * An item shows as its toString(). Submit hands the selected indexes (0 for a column that is not
 * used) and the submit view to the OnOptionsSelectListener; cancel only closes.
 */
public class OptionsPickerView<T> {

    private static final String TEXT_CANCEL = "取消";
    private static final String TEXT_SUBMIT = "确定";

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * The platform NumberPicker draws its own selection dividers, whose colour
         * cannot be set, so the colour is not used.
         */
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        /** In sp (applied from Android 10, where NumberPicker can take it). */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    protected OptionsPickerView(Builder builder) {
        final Context context = builder.context;
        final OnOptionsSelectListener listener = builder.listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, TEXT_CANCEL, builder.cancelColor, padding);
        TextView title = barText(context, builder.titleText, Color.BLACK, padding);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context, TEXT_SUBMIT, builder.submitColor, padding);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheelRow = new LinearLayout(context);
        for (int k = 0; k < wheels.length; k++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        builder.contentTextSize, context.getResources().getDisplayMetrics()));
            }
            wheels[k] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> fillLinkedWheels(true));
        wheels[1].setOnValueChangedListener((picker, oldVal, newVal) -> fillLinkedWheels(false));
        root.addView(wheelRow);

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
            }
            dialog.dismiss();
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView barText(Context context, String text, int color, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** Two linked columns. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /** Three linked columns. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheels[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheels[2].setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        fillWheel(wheels[0], options1Items);
        fillLinkedWheels(true);
    }

    public void show() {
        dialog.show();
    }

    /** Refills the columns after the chosen one: the second (if fromFirst) and the third. */
    private void fillLinkedWheels(boolean fromFirst) {
        int index1 = wheels[0].getValue();
        if (fromFirst) {
            fillWheel(wheels[1], itemAt(options2Items, index1));
        }
        List<List<T>> districts = itemAt(options3Items, index1);
        fillWheel(wheels[2], itemAt(districts, wheels[1].getValue()));
    }

    private static <E> E itemAt(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    /** Shows the items in a wheel, the first one selected; no items show as one empty row. */
    private static void fillWheel(NumberPicker wheel, List<?> items) {
        int count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(count, 1)];
        labels[0] = "";
        for (int k = 0; k < count; k++) {
            // Every item shows as String.valueOf(item). The library's own wheel shows an item that
            // implements its IPickerViewData by getPickerViewText(), and any other item by
            // toString().
            labels[k] = String.valueOf(items.get(k));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
    }
}
