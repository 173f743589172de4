package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stand-in for Android-PickerView 3.2.x's OptionsPickerView under its obfuscated name b_2 (with
 * its Builder as a, its OnOptionsSelectListener as b): not the real library. It is the
 * OptionsPickerView stand-in under the names its one caller uses.
 */
public class b_2<T> extends OptionsPickerView<T> {

    /** OnOptionsSelectListener */
    public interface b {
        void a(int options1, int options2, int options3, View v);
    }

    /** Builder */
    public static class a extends OptionsPickerView.Builder {

        public a(Context context, final b listener) {
            super(context, (options1, options2, options3, v) -> listener.a(options1, options2, options3, v));
        }

        @Override
        public a c(String titleText) {
            super.c(titleText);
            return this;
        }

        @Override
        public a j(int dividerColor) {
            super.j(dividerColor);
            return this;
        }

        @Override
        public a a(int submitColor) {
            super.a(submitColor);
            return this;
        }

        @Override
        public a b(int cancelColor) {
            super.b(cancelColor);
            return this;
        }

        @Override
        public a i(int contentTextSize) {
            super.i(contentTextSize);
            return this;
        }

        @Override
        public b_2 a() {
            return new b_2(this);
        }
    }

    private b_2(a builder) {
        super(builder);
    }

    /** setPicker with two linked columns */
    public void a(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items);
    }
}
