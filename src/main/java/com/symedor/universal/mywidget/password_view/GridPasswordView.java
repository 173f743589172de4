/*
 * Six-digit PIN entry built entirely in code: a row of six bordered cells sits under a full-size
 * EditText whose text and background are transparent. Touches and key presses go to the EditText,
 * and its TextWatcher redraws the cells, showing a dot in each of the first N cells for N typed
 * digits. getPassWord reads the digits straight from the EditText; the cells only mirror it.
 */
package com.symedor.universal.mywidget.password_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六格密码输入框
 * <p/>
 * 一排格子上盖一个透明的数字输入框：点击弹出数字键盘，每输入一位，对应格子显示一个圆点。
 */
public class GridPasswordView extends FrameLayout {
    /**
     * 密码位数
     */
    private static final int PASSWORD_LENGTH = 6;
    private static final String PASSWORD_DOT = "\u25CF";

    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private EditText input;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        float density = getResources().getDisplayMetrics().density;

        LinearLayout cellRow = new LinearLayout(context);
        // A 48dp minimum height, converted to pixels with the screen density.
        cellRow.setMinimumHeight((int) (48 * density));
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            // At least 1px so the border stays visible where density is below 1; for example, 0.75
            // would truncate to 0.
            border.setStroke(Math.max(1, (int) density), Color.LTGRAY);
            TextView cell = new TextView(context);
            cell.setBackground(border);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cells[i] = cell;
            // Width 0 with weight 1 splits the row into six equal cells.
            cellRow.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(cellRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 透明的输入框盖在格子上，接收点击和键盘输入
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Input past six characters is rejected, so the text is never longer than the row of
        // cells.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setTextColor(Color.TRANSPARENT);
        // With no cursor and no long-click, the transparent field shows no caret and no
        // text-selection menu over the cells.
        input.setCursorVisible(false);
        input.setLongClickable(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < PASSWORD_LENGTH; i++) {
                    // Recomputes every cell from the full text, so deleting clears cells too. For
                    // example, after 3 digits are typed and 1 is deleted, cells 0 and 1 show dots
                    // and cells 2 to 5 are blank.
                    cells[i].setText(i < s.length() ? PASSWORD_DOT : "");
                }
            }
        });
        // Added after the cell row so that it sits on top and receives the touches.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @return 已输入的密码(最多六位数字)
     */
    public String getPassWord() {
        return input.getText().toString();
    }
}
