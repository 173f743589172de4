/*
 * TextView subclass whose constructors only pass through; its single behavioral change is the
 * focus override, which TextView's marquee scrolling depends on.
 */
package com.symedor.universal.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 始终视为已获得焦点，使跑马灯一直滚动
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

}
