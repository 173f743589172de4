/*
 * Shows text wider than the view by making the TextView's own text transparent and painting the
 * string itself at a moving horizontal position. onLayout records the width, and
 * updateScrollPosition picks the start, end and offset for the scroll type. onDraw paints at
 * startX + offsetX, moves the offset and invalidates again, so the view redraws every frame. The
 * string and its real color are kept in text and textColor, and the offset and scrolling flag
 * survive state saving through SavedState.
 */
package com.ralmelor.symedor.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoScrollTextView extends TextView {
	public static final String TAG = AutoScrollTextView.class.getSimpleName();

	// 滚动类型
	public static final int SCROLL_NONE = 0;
	public static final int SCROLL_LEFT = 1;
	public static final int SCROLL_RIGHT = 2;
	public static final int SCROLL_BOUNCE = 3;

	private int scrollType = SCROLL_BOUNCE; // 默认往返滚动
	private float textWidth = 0;
	private float viewWidth = 0;
	private float offsetX = 0;
	private float baseY = 0;
	private float startX = 0;
	private float endX = 0;
	private boolean scrolling = false;
	private boolean forward = true; // 往返滚动过程中的循环方向控制
	private Paint paint = null;
	private String text = "";
	private int textColor = 0;

	public AutoScrollTextView(Context context) {
		super(context);
		initState();
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState();
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initState();
	}

	/**
	 * Uses the TextView's own paint, so measuring and drawing follow its size and typeface. The
	 * text and color set from XML are captured here.
	 */
	private void initState() {
		paint = this.getPaint();
		text = super.getText().toString();
		textColor = super.getCurrentTextColor();
	}

	private static final float SCROLL_STEP = 0.5f;// 滚动步调

	/**
	 * 更新文本滚动的位置
	 */
	private void updateScrollPosition() {
		// Before the first layout viewWidth is 0, so setText and setScrollType only store values,
		// and onLayout does the calculation.
		if (viewWidth > 0) {
			// 只有在视图宽度大于0时才更新文本滚动的位置
			// 被测量文本的宽度
			textWidth = paint.measureText(text);

			// When the text fits, the positions from the previous call stay as they were and
			// scrolling becomes false.
			if (textWidth > viewWidth) {
				switch (scrollType) {
				case SCROLL_NONE:
					offsetX = 0;
					startX = 0;
					endX = 0;
					baseY = getTextSize() + getPaddingTop();

					break;

				case SCROLL_LEFT:
					offsetX = 0;
					startX = -textWidth;
					endX = viewWidth;
					baseY = getTextSize() + getPaddingTop();
					break;

				case SCROLL_RIGHT:
					offsetX = 0;
					startX = viewWidth;
					endX = -textWidth;
					baseY = getTextSize() + getPaddingTop();
					break;

				case SCROLL_BOUNCE:
					// Example with viewWidth 400 and textWidth 600: temp is 85.6, startX 85.6,
					// offsetX -85.6 (so the first draw is at x 0) and endX -285.6. The text moves
					// left to x -285.6, leaving an 85.6 gap on the right, then back to x 85.6.
					float temp = viewWidth * 0.214f;
					offsetX = -temp;
					startX = temp;
					endX = viewWidth - textWidth - temp; // 往返的左右空隙预留
					baseY = getTextSize() + getPaddingTop();

					break;
				}
			}

			scrolling = (textWidth > viewWidth && scrollType != SCROLL_NONE);

			// 如果需要滚动则不显示TextView的文本，改为自行绘制
			super.setTextColor(scrolling ? Color
					.argb(0, 0, 0, 0) : textColor);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		// Only the offset and the flag are saved; startX, endX and baseY are recomputed by the
		// next updateScrollPosition.
		ss.offset = offsetX;
		ss.scrolling = scrolling;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		offsetX = ss.offset;
		scrolling = ss.scrolling;
	}

	public void startScroll() {
		scrolling = true;
		invalidate();
	}

	public void stopScroll() {
		scrolling = false;
		invalidate();
	}

	/**
	 * 处理文本滚动的绘图循环
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// 先绘制初始的视图
		super.onDraw(canvas);

		// The superclass has just drawn the text transparent. Because onDraw always ends with
		// invalidate, speed is SCROLL_STEP pixels per frame, not per unit of time.
		if (scrolling) {
			if (paint != null) {
				paint.setColor(textColor);
				// 绘制文本
				canvas.drawText(text, startX + offsetX, baseY, paint);
			}

			// 文本滚动偏移量处理
			switch (scrollType) {
			case SCROLL_NONE:
				break;

			case SCROLL_LEFT:
				// x runs from -textWidth up to viewWidth and then the offset resets to 0. With
				// text 600 and view 400, one pass takes 1000 / 0.5 = 2000 frames.
				offsetX += SCROLL_STEP;
				if (startX + offsetX >= endX)
					offsetX = 0;
				break;

			case SCROLL_RIGHT:
				offsetX -= SCROLL_STEP;
				if (startX + offsetX <= endX)
					offsetX = 0;
				break;

			case SCROLL_BOUNCE:
				if (forward) {
					offsetX -= SCROLL_STEP;
					if (startX + offsetX <= endX)
						forward = false;
				} else {
					offsetX += SCROLL_STEP;
					// This is the same test as offsetX >= 0: the text turns back at its right-most
					// position, startX.
					if (startX + offsetX >= startX)
						forward = true;
				}
				break;
			}
		}

		// 保持滚动
		invalidate();
	}

	@Override
	public boolean onPreDraw() {
		return super.onPreDraw();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 获取布局时的尺寸，此处重新调整滚动的宽度和位置
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// 文本框的宽度
		viewWidth = getWidth();

		updateScrollPosition();
	}

	/**
	 * This overloads setText(String) rather than overriding setText(CharSequence), so only this
	 * call updates the drawn string; other setText calls change only the superclass text.
	 */
	public void setText(String text) {
		super.setText(text);
		this.text = text;
		updateScrollPosition();
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setTextColor(int color) {
		// The real color is stored even when the transparent one is applied. The scrolled text is
		// drawn with it, and updateScrollPosition restores it once the text no longer scrolls.
		super.setTextColor(scrolling ? Color.argb(0, 0, 0, 0) : color);
		textColor = color;
	}

	public int getScrollType() {
		return scrollType;
	}

	public void setScrollType(int type) {
		this.scrollType = type;
		updateScrollPosition();
	}

	public static class SavedState extends BaseSavedState {
		// 保存的滚动状态
		public boolean scrolling = false;
		public float offset = 0;

		SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads fields in the order writeToParcel writes them: a one-element boolean array, then
		 * the float offset.
		 */
		SavedState(Parcel in) {
			super(in);
			boolean[] b = new boolean[1];
			in.readBooleanArray(b);
			if (b != null && b.length > 0)
				scrolling = b[0];
			offset = in.readFloat();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeBooleanArray(new boolean[] { scrolling });
			out.writeFloat(offset);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
	}
}
