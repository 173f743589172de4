/*
 * Draws one month as a weekday header row over a fixed grid of 42 day cells (6 rows by 7 columns)
 * and turns short taps into date selections. The grid also holds the last days of the previous
 * month and the first days of the next. Each draw runs fillDayNumbers for currentDate, then onDraw
 * uses the offsets it stores to color cells and draw circles for the tapped day, today and marked
 * days. onTouch converts a tap into a cell through selectCellAt, sets downDate and updates the
 * selection range, reporting it to OnDateSelectedListener. One Calendar instance is reset and
 * reused by most methods, and CalendarLayout holds all sizes and paints.
 */
package com.symedor.universal.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.symedor.universal.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarView extends View implements View.OnTouchListener {
	private static final String TAG = "anCalendar";

	/**
	 * 6 rows of 7 columns, which always fits a month plus its leading and trailing days.
	 */
	private static final int DAY_CELL_COUNT = 42;
	private Context context;
	private Date currentDate;
	private Date todayDate;
	private Date monthStartDate;
	private Date monthEndDate;
	private Date selectedStartDate;
	private Date selectedEndDate;
	private Date downDate;

	/**
	 * Index of the day-1 cell. fillDayNumbers keeps it in 1..7, because a month that starts on
	 * Sunday is pushed to index 7.
	 */
	private int firstDayOffset;
	/**
	 * Index of the first next-month cell, which is firstDayOffset plus the number of days in the
	 * month.
	 */
	private int monthEndIndex;
	private int downIndex;
	/**
	 * Used only when selectMore is on: it alternates between extending the range and restarting
	 * it.
	 */
	private boolean hasStartPicked = false;
	private boolean selectMore = false;// 是否选择多个数据
	private int[] dayNumbers = new int[DAY_CELL_COUNT];
	/**
	 * Entries are "year-month-day" strings without zero padding, for example "2024-3-5", matching
	 * the strings onDraw builds.
	 */
	private ArrayList<String> markedDays = null;
	private CalendarLayout layout;
	private OnDateSelectedListener listener;
	private Calendar calendar;
	/**
	 * -1 means there is no pending press. Both values are reset after a tap is handled.
	 */
	private float downX = -1;
	private float downY = -1;

	public CalendarView(Context context) {
		super(context);
		initView(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * CalendarLayout reads context in its field initializers, so context must be assigned before
	 * layout is created. Today, the selection start and end, and the shown month all begin as the
	 * same Date instance.
	 */
	private void initView(Context context) {
		this.context = context;
		todayDate = new Date();
		selectedEndDate = selectedStartDate = currentDate = todayDate;
		calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		layout = new CalendarLayout();
		layout.density = getResources().getDisplayMetrics().density;
		setBackgroundColor(layout.backgroundColor);
		setOnTouchListener(this);
	}

	/**
	 * The parent's measure specs are ignored: the view always takes the full screen width and 30%
	 * of the screen height. For example, a 1080x1920 screen gives 1080x576.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		layout.width = getResources().getDisplayMetrics().widthPixels;
		layout.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.3f);
		int width = MeasureSpec.makeMeasureSpec(layout.width, MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(layout.height, MeasureSpec.EXACTLY);
		this.setMeasuredDimension(width, height);
		super.onMeasure(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.d(TAG, "[onLayout] changed:" + (changed ? "new size" : "not change") + " left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom);
		// initLayout builds every paint and the grid path used by onDraw. It therefore has to run
		// once with a new size before the first draw, and again whenever the size changes.
		if (changed) {
			layout.initLayout();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d(TAG, "onDraw");
		canvas.drawPath(layout.gridPath, layout.gridPaint);
		// The weekday label baseline sits at 68% of the header row height.
		float weekPartHeight = (float) (layout.topOffset + layout.weekdayHeight * 0.68);
		for (int i = 0; i < layout.weekdayNames.length; i++) {
			String weekday = layout.weekdayNames[i];
			float textStartX = i * layout.cellWidth + (layout.cellWidth - layout.weekdayPaint.measureText(weekday)) / 2;
			canvas.drawText(weekday, textStartX, weekPartHeight, layout.weekdayPaint);
		}

		// fillDayNumbers must run before indexOfDate, because indexOfDate starts its walk from the
		// monthStartDate that fillDayNumbers sets.
		fillDayNumbers();
		downIndex = indexOfDate(downDate);
		drawDownMark(canvas);
		String downDateStr = "";
		if (downDate != null) {
			calendar.setTime(downDate);
			downDateStr = "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
		}
		// indexOfDate moved the shared calendar, so it is reset to currentDate before the month
		// label is built.
		calendar.setTime(currentDate);
		String currentYearAndMonthStr = "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
		calendar.setTime(todayDate);
		int todayIndex = -1;
		// Today gets an index only when the shown month is today's month. For example, a month
		// with firstDayOffset 3 and today on the 10th gives index 12.
		if (currentYearAndMonthStr.equals("" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1))) {
			todayIndex = calendar.get(Calendar.DAY_OF_MONTH) + firstDayOffset - 1;
		}

		// Branch order matters. Cells from other months only turn gray and never get a circle.
		// Today gets a filled yellow circle unless it is the tapped cell, which drawDownMark
		// already circled. Marked days are checked only when markedDays is set.
		for (int i = 0; i < DAY_CELL_COUNT; i++) {
			int textColor = layout.textColorDark;
			if (isPrevMonthCell(i)) {
				textColor = layout.otherMonthColor;
			} else if (isNextMonthCell(i)) {
				textColor = layout.otherMonthColor;
			} else if (todayIndex != -1 && i == todayIndex && i != downIndex) {
				drawDayMark(canvas, i, context.getResources().getColor(R.color.yellow), true, 0.46f);
				textColor = layout.highlightTextColor;
			} else if (markedDays != null) {
				int day = i - firstDayOffset + 1;
				if (downDateStr.equals(currentYearAndMonthStr + "-" + String.valueOf(day))) {
					drawDayMark(canvas, i, layout.selectedColor, false, 0.46f);
					textColor = layout.selectedColor;
				} else if (day != -1 && markedDays.contains(currentYearAndMonthStr + "-" + String.valueOf(day))) {
					drawDayMark(canvas, i, context.getResources().getColor(R.color.yellow_transparent), true, 0.38f);
					textColor = layout.highlightTextColor;
				}
			}
			drawDayText(canvas, i, dayNumbers[i] + "", textColor);
		}
		super.onDraw(canvas);
	}

	/**
	 * Fills dayNumbers for the month of currentDate and records firstDayOffset, monthEndIndex,
	 * monthStartDate (the date of cell 0) and monthEndDate (the date of cell 41).
	 */
	private void fillDayNumbers() {
		calendar.setTime(currentDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		Log.d(TAG, "day in week:" + day);
		// DAY_OF_WEEK runs from Sunday = 1. Mapping 1 to 8 gives a Sunday start the offset 7, so
		// the first row is a full week of the previous month. For example, a Wednesday start (4)
		// gives offset 3.
		day = day == 1 ? 8 : day;
		firstDayOffset = day - 1;
		dayNumbers[firstDayOffset] = 1;
		if (firstDayOffset > 0) {
			// With a lenient Calendar, day 0 is the last day of the previous month, so this reads
			// that month's length.
			calendar.set(Calendar.DAY_OF_MONTH, 0);
			int preMonthDays = calendar.get(Calendar.DAY_OF_MONTH);
			for (int i = firstDayOffset - 1; i >= 0; i--) {
				dayNumbers[i] = preMonthDays--;
			}
			// Moves the calendar to the first visible day of the previous month, so monthStartDate
			// is the date of cell 0.
			calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[0]);
		}
		monthStartDate = calendar.getTime();
		calendar.setTime(currentDate);
		// Moving one month ahead and then to day 0 lands on the last day of the current month. The
		// month add clamps the day, so Jan 31 becomes Feb 28 or 29 and then Jan 31, not a day in
		// March.
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, 0);
		int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
		for (int i = 1; i < monthDay; i++) {
			dayNumbers[firstDayOffset + i] = i + 1;
		}
		monthEndIndex = firstDayOffset + monthDay;
		// Trailing cells count up from 1. For example, offset 3 in a 30-day month gives
		// monthEndIndex 33, so cells 33..41 hold 1..9. The largest possible end index is 7 + 31 =
		// 38, so at least four cells trail.
		for (int i = firstDayOffset + monthDay; i < DAY_CELL_COUNT; i++) {
			dayNumbers[i] = i - (firstDayOffset + monthDay) + 1;
		}
		if (monthEndIndex < DAY_CELL_COUNT) {
			// The calendar is on the last day of the month; one more day moves it into the next
			// month, and then the day is set to the number in cell 41.
			calendar.add(Calendar.DATE, 1);
		}
		calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[41]);
		monthEndDate = calendar.getTime();
	}

	/**
	 * col and row are 1-based. The text is centered horizontally, with its baseline at 68% of the
	 * cell height below the header.
	 */
	private void drawDayText(Canvas canvas, int index, String text, int color) {
		int col = columnOf(index), row = rowOf(index);
		layout.dayNumberPaint.setColor(color);
		float realStartTop = layout.topOffset + layout.weekdayHeight;
		float partHeight = (float) ((row - 1) * layout.cellHeight + realStartTop + layout.cellHeight * 0.68);
		float textWidth = layout.dayNumberPaint.measureText(text);
		float partWidth = (col - 1) * layout.cellWidth + (layout.cellWidth - textWidth) / 2;
		canvas.drawText(text, partWidth, partHeight, layout.dayNumberPaint);
	}

	/**
	 * 画圆形标记
	 *
	 * @canvas 画布
	 * @index 格子序号
	 * @color 颜色
	 * @fill 是否填充
	 * @radius 半径，相对格子高度的比例
	 */

	private void drawDayMark(Canvas canvas, int index, int color, boolean fill, float radius) {
		// The circle is centered in the cell, and its radius is the given fraction of the cell
		// height. highlightPaint is shared, so the style set here stays in effect for the next
		// call.
		int col = columnOf(index), row = rowOf(index);
		layout.highlightPaint.setColor(color);
		if (fill) {
			layout.highlightPaint.setStyle(Style.FILL_AND_STROKE);
		} else {
			layout.highlightPaint.setStrokeWidth(layout.strokeWidth);
			layout.highlightPaint.setStyle(Style.STROKE);
		}
		float partWidth = (col - 1) * layout.cellWidth + layout.strokeWidth * 0;
		float realStartTop = layout.topOffset + layout.weekdayHeight;
		float partHeight = (row - 1) * layout.cellHeight + realStartTop + layout.strokeWidth * 0;
		canvas.drawCircle(partWidth + layout.cellWidth * 0.5f, partHeight + layout.cellHeight * 0.5f, layout.cellHeight * radius, layout.highlightPaint);
	}

	private void drawDownMark(Canvas canvas) {
		if (downDate != null && downIndex >= 0) {
			drawDayMark(canvas, downIndex, layout.downColor, false,0.46f);
		}
	}

	/**
	 * Walks forward one day at a time from monthStartDate and compares year and day-of-year, so
	 * the time of day is ignored. Returns -1 when the date is outside the 42 cells. Moves the
	 * shared calendar as a side effect.
	 */
	private int indexOfDate(Date date) {
		if (date == null) {
			return -1;
		}
		Calendar target = Calendar.getInstance();
		target.setTime(date);
		calendar.setTime(monthStartDate);
		for (int i = 0; i < DAY_CELL_COUNT; i++) {
			if (calendar.get(Calendar.YEAR) == target.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
				return i;
			}
			calendar.add(Calendar.DATE, 1);
		}
		return -1;
	}

	/**
	 * Expects cal to already be in the month of the cells being scanned. out[0] gets the cell
	 * whose date equals selectedStartDate exactly, and out[1] the cell equal to selectedEndDate.
	 * The scan stops at the end match, and out keeps its old values when nothing matches.
	 */
	private void findSelectedIndexes(int start, int end, Calendar cal, int[] out) {
		int index = start;
		for (; index < end; index++) {
			cal.set(Calendar.DAY_OF_MONTH, dayNumbers[index]);
			Date date = cal.getTime();
			if (date.compareTo(selectedStartDate) == 0) {
				out[0] = index;
			}
			if (date.compareTo(selectedEndDate) == 0) {
				out[1] = index;
				break;
			}
		}
	}

	public Date getSelectedStartDate() {
		return selectedStartDate;
	}

	public Date getSelectedEndDate() {
		return selectedEndDate;
	}

	private boolean isPrevMonthCell(int index) {
		return index < firstDayOffset;
	}

	private boolean isNextMonthCell(int index) {
		return index >= monthEndIndex;
	}

	private int columnOf(int index) {
		return index % 7 + 1;
	}

	private int rowOf(int index) {
		return index / 7 + 1;
	}

	/**
	 * Like the other getters below, this resets the shared calendar to currentDate before reading
	 * it.
	 */
	public String getYear() {
		calendar.setTime(currentDate);
		return String.valueOf(calendar.get(Calendar.YEAR));
	}

	public String getMonth() {
		calendar.setTime(currentDate);
		return String.valueOf(calendar.get(Calendar.MONTH) + 1);
	}

	public String getYearAndMonth() {
		calendar.setTime(currentDate);
		return "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
	}

	/**
	 * distance is a month count and may be negative; only the shown month changes, not the
	 * selection.
	 */
	public void setMonth(int distance) {
		calendar.setTime(currentDate);
		calendar.add(Calendar.MONTH, distance);
		currentDate = calendar.getTime();
		invalidate();
	}

	/**
	 * Returns the new month as "year-month", for example "2024-3".
	 */
	public String prevMonth() {
		calendar.setTime(currentDate);
		calendar.add(Calendar.MONTH, -1);
		currentDate = calendar.getTime();
		invalidate();
		return getYearAndMonth();
	}

	public String nextMonth() {
		calendar.setTime(currentDate);
		calendar.add(Calendar.MONTH, 1);
		currentDate = calendar.getTime();
		invalidate();
		return getYearAndMonth();
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show up at the next
	 * redraw.
	 */
	public void setDays(ArrayList<String> mMarkedDays) {
		this.markedDays = mMarkedDays;
		invalidate();
	}

	public interface OnDateSelectedListener {
		void onDateSelected(View view, Date startDate, Date endDate, Date downDate);
	}

	/**
	 * Inner class so that its color initializers can read the outer context; an instance can exist
	 * only after initView assigns context.
	 */
	private class CalendarLayout {
		public float density,topOffset,cellWidth,cellHeight,weekdayHeight,strokeWidth;
		public int width,height,backgroundColor = context.getResources().getColor(R.color.white); // 背景色
		public int highlightTextColor = context.getResources().getColor(R.color.white);
		public int downColor = context.getResources().getColor(R.color.white);
		public int selectedColor = context.getResources().getColor(R.color.yellow);
		private int textColorDark = context.getResources().getColor(R.color.black);
		private int markColor = Color.parseColor("#666666");
		private int gridColor = context.getResources().getColor(R.color.white);

		private int otherMonthColor = context.getResources().getColor(R.color.gray); // 非本月日期数字颜色
		public Paint dayTextPaint, weekdayPaint, gridPaint, dayNumberPaint, markPaint, highlightPaint;
		public String[] weekdayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		public Path gridPath;

		public void initLayout() {
			topOffset = 0;
			// The header takes 1/7 of the height and the six day rows split the rest. For example,
			// height 576 gives a header of about 82.3 and rows of about 82.3.
			weekdayHeight = height / 7f;
			cellHeight = (height - topOffset - weekdayHeight) / 6f;
			cellWidth = width / 7f;
			gridPaint = new Paint();
			gridPaint.setColor(gridColor);
			gridPaint.setStyle(Style.STROKE);
			// 1.2 dp in pixels, never below 1 pixel. For example, density 0.75 gives 0.9, which is
			// raised to 1.0.
			strokeWidth = (float) (1.2 * density);
			if (strokeWidth < 1.0f) {
				strokeWidth = 1.0f;
			}
			gridPaint.setStrokeWidth(strokeWidth);

			dayTextPaint = new Paint();
			dayTextPaint.setColor(textColorDark);
			dayTextPaint.setAntiAlias(true);
			float textSize = topOffset * 0.5f;
			Log.d(TAG, "text size:" + textSize);
			dayTextPaint.setTextSize(textSize);

			weekdayPaint = new Paint();
			weekdayPaint.setColor(textColorDark);
			weekdayPaint.setAntiAlias(true);
			float weekdayFontSize = weekdayHeight * 0.5f;
			weekdayPaint.setTextSize(weekdayFontSize);
			dayNumberPaint = new Paint();
			dayNumberPaint.setColor(textColorDark);
			dayNumberPaint.setAntiAlias(true);
			float dayNumberFontSize = cellHeight * 0.5f;
			dayNumberPaint.setTextSize(dayNumberFontSize);

			// A line along the top edge, a line under the header, five lines between day rows, and
			// six column separators: five from the loop plus the one at cellWidth * 6.
			gridPath = new Path();
			gridPath.rLineTo(width, 0);
			gridPath.moveTo(0, topOffset + weekdayHeight);
			gridPath.rLineTo(width, 0);
			for (int i = 1; i < 6; i++) {
				gridPath.moveTo(0, topOffset + weekdayHeight + i * cellHeight);
				gridPath.rLineTo(width, 0);
				gridPath.moveTo(i * cellWidth, topOffset);
				gridPath.rLineTo(0, height - topOffset);
			}
			gridPath.moveTo(cellWidth * 6f, topOffset);
			gridPath.rLineTo(0, height - topOffset);

			markPaint = new Paint();
			markPaint.setAntiAlias(true);
			markPaint.setStyle(Style.FILL_AND_STROKE);
			markPaint.setColor(markColor);

			highlightPaint = new Paint();
			highlightPaint.setAntiAlias(true);
			highlightPaint.setStyle(Style.FILL);
			highlightPaint.setColor(selectedColor);
		}
	}

	/**
	 * Only presses below the header select a cell. For example, with cellWidth 100, cellHeight 50
	 * and a header of 60, a press at (250, 170) gives row 3 and column 3, so index 16. Cells
	 * outside the month shift the month by one before the day is set, and downDate keeps the time
	 * of day of currentDate.
	 */
	private void selectCellAt(float rawX, float rawY) {
		if (rawY > layout.topOffset + layout.weekdayHeight) {
			int row = (int) (Math.floor((rawY - (layout.topOffset + layout.weekdayHeight)) / Float.valueOf(layout.cellHeight)) + 1);
			int col = (int) (Math.floor(rawX / layout.cellWidth) + 1);
			downIndex = col + (row - 1) * 7 - 1;
			Log.d(TAG, "downIndex:" + downIndex);
			calendar.setTime(currentDate);
			if (isPrevMonthCell(downIndex)) {
				calendar.add(Calendar.MONTH, -1);
			} else if (isNextMonthCell(downIndex)) {
				calendar.add(Calendar.MONTH, 1);
			}
			calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[downIndex]);
			downDate = calendar.getTime();
		}
		this.invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
				boolean picked = false;
				// A press counts as a tap only if the finger moved at most 16 pixels on each axis
				// between down and up.
				if (Math.abs(downX - event.getX()) <= 16 && Math.abs(downY - event.getY()) <= 16) {
					picked = downY > layout.topOffset + layout.weekdayHeight;
					selectCellAt(downX, downY);
					downX = -1;
					downY = -1;
				}

				if (picked && downDate != null) {
					// In multi-select mode, the first pick extends the range from the current
					// start, swapping if the pick is earlier, and notifies the listener. The next
					// pick restarts the range at the tapped day without notifying.
					if (selectMore) {
						if (!hasStartPicked) {
							if (downDate.before(selectedStartDate)) {
								selectedEndDate = selectedStartDate;
								selectedStartDate = downDate;
							} else {
								selectedEndDate = downDate;
							}
							hasStartPicked = true;
							if (null != listener) {
								listener.onDateSelected(v, selectedStartDate, selectedEndDate, downDate);
							}
						} else {
							selectedStartDate = downDate;
							selectedEndDate = selectedStartDate;
							hasStartPicked = false;
						}
					} else {
						selectedStartDate = downDate;
						selectedEndDate = selectedStartDate;
						if (null != listener) {
							listener.onDateSelected(v, selectedStartDate, selectedEndDate, downDate);
						}
					}
					invalidate();
				}
				break;
			default:
				break;
		}
		// Consuming every event, including ACTION_DOWN, is what makes ACTION_UP arrive here.
		return true;
	}

	public void setCalendarData(Date date) {
		currentDate = date;
		calendar.setTime(currentDate);
		invalidate();
	}

	public void getCalendatData() {
		calendar.getTime();
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	/**
	 * Circles a day without changing the selection and without calling the listener.
	 */
	public void setDownDate(Date date) {
		downDate = date;
		invalidate();
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public void setOnItemClickListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

}
