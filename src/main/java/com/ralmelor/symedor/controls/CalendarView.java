/*
 * Draws a month as a 7-column, 6-row grid of 42 cells under a row of weekday names, filling cells
 * before and after the month with days of the neighbouring months. onMeasure fixes the size to the
 * screen width and 30% of the screen height, onLayout has DrawConfig derive cell sizes, paints and
 * the grid path, and onDraw recomputes the day numbers for displayDate before painting highlights
 * and numbers. A tap sets touchDate through selectCellAt, and onTouch turns it into a single date
 * or a start–end range for the OnDateSelectListener. One shared Calendar is reused across methods,
 * so each sets its time before reading it.
 */
package com.ralmelor.symedor.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ralmelor.symedor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarView extends View implements View.OnTouchListener {
	private static final String TAG = "anCalendar";
	private Context context;
	
	/**
	 * Day-of-month number shown in each of the 42 cells, indexed row by row from 0; rebuilt by
	 * computeMonthDays on every draw.
	 */
	private int[] dayNumbers;
	/**
	 * today is fixed when the view is created and is not refreshed afterwards.
	 */
	private Date touchDate, today;
	private Date displayDate;
	/**
	 * Cell of the tapped date. selectCellAt sets it from the touch position, and
	 * drawTouchHighlight resets it on every draw, to -1 when touchDate is not in the shown grid.
	 */
	private int downIndex;
	
	/**
	 * True after the first tap of a range in multi-select mode; the next tap clears it.
	 */
	private boolean rangeStarted = false;
	private boolean selectMore = false;
	private Date selectedStartDate, selectedEndDate; 
	
	private static final int CELL_COUNT = 42;
	/**
	 * firstWeekdayOffset is the cell index of day 1, and monthEndIndex is the index just past the
	 * month's last day.
	 */
	private int firstWeekdayOffset, monthEndIndex;
	private Date monthStartDate, monthEndDate;
	private Calendar calendar;
	
	private DrawConfig config;
	/**
	 * Marked days as strings of year-month-day with no zero padding, matching the strings built in
	 * onDraw.
	 */
	private ArrayList<String> markedDays = null;
	
	private float downX = -1, downY = -1;
	private OnDateSelectListener listener;
	
	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dayNumbers = new int[CELL_COUNT];
		init(context);
	}
	
	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dayNumbers = new int[CELL_COUNT];
		init(context);
	}
	
	public CalendarView(Context context) {
		super(context);
		dayNumbers = new int[CELL_COUNT];
		init(context);
	}
	/** 初始化控件，设置背景及触摸监听 */
	private void init(Context context) {
		this.context = context;
		Date date = new Date();
		today = date;
		// Selection and the displayed month all start at the creation moment, including its time
		// of day.
		selectedEndDate = selectedStartDate = displayDate = date;
		
		calendar = Calendar.getInstance();
		calendar.setTime(displayDate);
		
		config = new DrawConfig();
		// Density is needed before config.init so the grid stroke can be sized in dp.
		config.density = getResources().getDisplayMetrics().density;
		
		// 设置日历背景色
		setBackgroundColor(config.backgroundColor);
		setOnTouchListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 设置绘图板宽高
		config.width = getResources().getDisplayMetrics().widthPixels;
		config.height = (int) (getResources().getDisplayMetrics().heightPixels*0.30f);
		
		int widthMeasure = MeasureSpec.makeMeasureSpec(config.width, MeasureSpec.EXACTLY);
		int heightMeasure = MeasureSpec.makeMeasureSpec(config.height, MeasureSpec.EXACTLY);
		
		setMeasuredDimension(widthMeasure, heightMeasure);
		super.onMeasure(widthMeasure, heightMeasure);
  }
	
	/** 改变大小时调用，初始化一些参数 */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
          int bottom) {
  	Log.d(TAG, "[onLayout] changed:"+(changed?"new size":"not change") + " left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom);
  	
		 // DrawConfig's paints, path and cell sizes exist only after init has run here with
		 // changed true; onDraw relies on them.
		 if(changed) {
			 config.init();
		 }
		
		super.onLayout(changed, left, top, right, bottom);
  }

	@Override
  protected void onDraw(Canvas canvas) {
		Log.d(TAG, "onDraw");
		
		// 画网格
		canvas.drawPath(config.gridPath, config.gridPaint);
		// 画星期
		float offsetX, offsetY;
		// The weekday baseline sits a fixed fraction down the weekday row, and each name is
		// centred in its column by measuring its width.
		offsetY = (float) (config.titleHeight+config.weekHeight*0.6799999999999999);
		for(int i=0; i<config.weekNames.length; ++i){
			offsetX = i*config.cellWidth + (config.cellWidth - config.weekPaint.measureText(config.weekNames[i]))/2f;
			canvas.drawText(config.weekNames[i], offsetX, offsetY, config.weekPaint); // 星期
		}
		
		// The day numbers and offsets must be rebuilt before drawTouchHighlight, because
		// findCellIndex reads them.
		computeMonthDays();
		drawTouchHighlight(canvas);
		String downDate = "";
		if (touchDate != null) {
			calendar.setTime(touchDate);
			downDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar
						.get(Calendar.DAY_OF_MONTH);
		}

		calendar.setTime(displayDate);
		String displayDateString = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1);

		calendar.setTime(today);
		String todayDate = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1);
		int todayIndex = -1;
		// Example: day 1 falls on a Wednesday, so the offset is 3; today being the 10th gives
		// index 12, which is row 2, column 6 (Friday).
		if (displayDateString.equals(todayDate)) {
			// 当前显示月历是当前月,标记今天
			todayIndex = (calendar.get(Calendar.DAY_OF_MONTH) + firstWeekdayOffset - 1);
		}

		// Colors are chosen in priority order: neighbouring-month cells are gray, and today's cell
		// gets a filled circle unless it is the tapped cell. Otherwise, only when markedDays is
		// set, the tapped date gets an outline and a marked date gets a smaller filled circle.
		for (int i = 0; i < CELL_COUNT; i++) {
			int color = config.weekdayColor;
			if (isPrevMonthCell(i)) {
				color = config.otherMonthColor;
			} else if (isNextMonthCell(i)) {
				color = config.otherMonthColor;
			} else if (todayIndex != -1 && i == todayIndex && i != downIndex) {
				drawDayCircle(canvas, i, context.getResources().getColor(R.color.color_yellow), true, 0.46f);
				color = config.markedTextColor;
			} else if (markedDays != null) {
				int monthDay = i - firstWeekdayOffset + 1;
				// 标记选中的日期
				if (downDate.equals(displayDateString + "-" + String.valueOf(monthDay))) {
					drawDayCircle(canvas, i, config.selectedColor, false, 0.46f);
					color = config.selectedColor;
				} else if (monthDay != -1 && markedDays.contains(displayDateString + "-" + String.valueOf(monthDay))) {
					drawDayCircle(canvas, i, context.getResources().getColor(R.color.color_yellow_transparent), true, 0.38f);
					color = config.markedTextColor;
				}
			}

			drawDayText(canvas, i, "" + dayNumbers[i], color);
		}
		super.onDraw(canvas);
	}
		
  /** 计算月天数，以及日期处于6*7表格的索引 */
  private void computeMonthDays(){
  	calendar.setTime(displayDate);
  	calendar.set(Calendar.DAY_OF_MONTH, 1);
  	// With DAY_OF_WEEK turning Sunday into 8, firstWeekdayOffset always lies between 1 and 7. The
  	// previous-month branch therefore always runs, and a month starting on Sunday begins in the
  	// second row.
  	int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // Sunday==1,Monday==2
    Log.d(TAG, "day in week:" + dayOfWeek);
  	
  	// 上月最后几天填充本月表格第一行
  	if(dayOfWeek == 1) dayOfWeek = 8;
  	firstWeekdayOffset = dayOfWeek-1;
  	dayNumbers[firstWeekdayOffset] = 1;
  	if(firstWeekdayOffset > 0) {
  		// Day 0 rolls the lenient Calendar back to the previous month's last day. Example: a
  		// 30-day previous month with offset 3 fills cells 0 to 2 with 28, 29 and 30.
  		calendar.set(Calendar.DAY_OF_MONTH, 0);
  		int  last = calendar.get(Calendar.DAY_OF_MONTH);
  		for(int i=firstWeekdayOffset-1; i>=0; i--, --last) {
  			dayNumbers[i] = last;
  		}
  		// This leaves the calendar on the first date shown in the grid, which becomes
  		// monthStartDate.
  		calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[0]); // 设置表格中的第一天
  	}
  	monthStartDate = calendar.getTime();
  	
  	calendar.setTime(displayDate);
  	calendar.add(Calendar.MONTH, 1);
  	// Moving one month ahead and then to day 0 lands on the displayed month's last day, which
  	// gives its length. If displayDate is the 31st, the add clamps to the next month's end and day
  	// 0 still returns to this month's last day.
  	calendar.set(Calendar.DAY_OF_MONTH, 0);
  	int daysInMonth = calendar.get(Calendar.DAY_OF_MONTH);
  	// The loop starts at 1 because the cell at firstWeekdayOffset already holds day 1.
  	for(int i=1; i<daysInMonth; ++i) {
  		dayNumbers[firstWeekdayOffset+i] = (i+1);
  	}
  	// 本月天数填充表格
  	monthEndIndex = firstWeekdayOffset + daysInMonth;
  	// 下月天数填充本月表格最后一行
  	for(int i=monthEndIndex;i<CELL_COUNT;++i) {
  		dayNumbers[i] = (i - (firstWeekdayOffset + daysInMonth) + 1);
  	}
  	// The calendar is still on the month's last day, so adding one day reaches the next month;
  	// setting the last cell's number then gives monthEndDate.
  	if(monthEndIndex < CELL_COUNT) calendar.add(Calendar.DATE, 1); // 月末补算的下月第一天
  	calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[CELL_COUNT-1]);
  	monthEndDate = calendar.getTime();
  }
  
  /**
   * 绘制文本，必须显示在每一个单元格内
   */
  private void drawDayText(Canvas canvas, int index, String text, int color){
  	int week = getWeekColumn(index);
  	int day = getWeekRow(index);
  	config.dayPaint.setColor(color);
  	float offsetX, offsetY;
  	// Rows and columns are 1-based, so row 1 starts just below the weekday row. Text is centred
  	// horizontally in its cell.
  	offsetY = (float) ((config.titleHeight + config.weekHeight) + (day - 1) * config.cellHeight + config.cellHeight * 0.6799999999999999);
  	offsetX = (week - 1) * config.cellWidth + (config.cellWidth-config.dayPaint.measureText(text))/2f;
  	canvas.drawText(text, offsetX, offsetY, config.dayPaint);
  }
  
  /**
   * 绘制圆形，可以显示每一个单元格内
   */
  private void drawDayCircle(Canvas canvas, int index, int color, boolean isFill, float radio){
  	int week = getWeekColumn(index);
  	int day = getWeekRow(index);
  	config.selectPaint.setColor(color);
  	if(isFill){
  		config.selectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
  	}else{
  		config.selectPaint.setStrokeWidth(config.strokeWidth);
    	config.selectPaint.setStyle(Paint.Style.STROKE);
  	}
  	float offsetX, offsetY;
  	offsetX = (week-1)*config.cellWidth + config.strokeWidth*0;
  	offsetY = (config.titleHeight + config.weekHeight) + (day-1) *config.cellHeight + config.strokeWidth*0;
  	// The circle is centred in the cell with radius cellHeight × radio. In outline mode the stroke
  	// width is set here and stays on selectPaint for later calls.
  	canvas.drawCircle(offsetX + config.cellWidth*0.5f, offsetY + config.cellHeight*0.5f, config.cellHeight*radio, config.selectPaint);
  }
  /**
   * 绘制触摸点击的高亮显示
   */
  private void drawTouchHighlight(Canvas canvas) {
  	// The cell is found by date rather than reused from the tap, so the highlight follows
  	// touchDate across month changes and disappears when the date is outside the grid.
  	downIndex = touchDate != null ? findCellIndex(touchDate) : -1;
  	if(downIndex != -1) {
  		drawDayCircle(canvas, downIndex, config.todayColor, false, 0.46f);
  	}
  }
  
  /**
   * Returns the grid index of the given date in the displayed month, or -1 if it is not shown.
   */
  private int findCellIndex(Date date) {
  	Calendar target = Calendar.getInstance();
  	target.setTime(date);
  	for (int i = 0; i < CELL_COUNT; i++) {
  		// For each cell, the calendar is reset to displayDate, shifted a month for leading or
  		// trailing cells, then set to that cell's day. Dates are compared by year and day-of-year
  		// only, so time of day is ignored. The first matching cell wins, and the shared calendar
  		// is left moved.
  		calendar.setTime(displayDate);
  		if (isPrevMonthCell(i))
  			calendar.add(Calendar.MONTH, -1);
  		else if (isNextMonthCell(i))
  			calendar.add(Calendar.MONTH, 1);
  		calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[i]);
  		if (calendar.get(Calendar.YEAR) == target.get(Calendar.YEAR)
  				&& calendar.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
  			return i;
  		}
  	}
  	return -1;
  }
  
  /**
   * Scans cells from start to end on the given calendar. It records the index equal to
   * selectedStartDate in slot 0 and stops at the one equal to selectedEndDate in slot 1. compareTo
   * needs an exact millisecond match, so the time fields must agree too.
   */
  private void findSelectedIndices(int start, int end, Calendar calendar, int[] indeces){
  	for(int i=start;i<end;++i){
  		calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[i]);
  		Date date = calendar.getTime();
  		if(date.compareTo(selectedStartDate)==0){
  			indeces[0] = i;
  		}
  		if(date.compareTo(selectedEndDate) == 0){
  			indeces[1] = i;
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

	/** 是否是上一月日期 */
  private boolean isPrevMonthCell(int cellIndex) {
      return cellIndex < firstWeekdayOffset;
	}

	/** 是否是下一月日期 */
	private boolean isNextMonthCell(int cellIndex) {
      return cellIndex >= monthEndIndex;
	}
	
	/** 当前索引处列数，1,2,3,4,5,6,7 */
	private int getWeekColumn(int cellIndex){
  	return cellIndex%7+1;
	}
	
	/**
	 * 返回计算的索引项所在周的行数
	 * @param cellIndex 从0开始
	 * @return 该索引所在周的行数
	 */
	private int getWeekRow(int cellIndex){
  	return cellIndex/7+1;
	}

	public String getYear() {
		calendar.setTime(displayDate);
		return String.valueOf(calendar.get(Calendar.YEAR));
	}

	public String getMonth() {
		calendar.setTime(displayDate);
		return String.valueOf(calendar.get(Calendar.MONTH) + 1);
	}

	public String getYearAndMonth() {
		calendar.setTime(displayDate);
		return calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1);
	}

	/**
	 * Moves the displayed month by the given number of months relative to the current one;
	 * negative values go back.
	 */
	public void setMonth(int month) {
		calendar.setTime(displayDate);
		calendar.add(Calendar.MONTH, month);
		displayDate = calendar.getTime();
		invalidate();
	}

	/**
	 * Returns the new month as year-month, in the same format as getYearAndMonth.
	 */
	public String prevMonth() {
		calendar.setTime(displayDate);
		calendar.add(Calendar.MONTH, -1);
		displayDate = calendar.getTime();
		invalidate();
		return getYearAndMonth();
	}

	public String nextMonth() {
		calendar.setTime(displayDate);
		calendar.add(Calendar.MONTH, 1);
		displayDate = calendar.getTime();
		invalidate();
		return getYearAndMonth();
	}

	public void setDays(ArrayList<String> days) {
		markedDays = days;
		invalidate();
	}

	public void setCalendarData(Date date) {
		displayDate = date;
		calendar.setTime(displayDate);
		invalidate();
	}

	public void getCalendatData() {
		calendar.getTime();
	}
	
	public boolean isSelectMore() {
		return selectMore;
	}
	
	/**
	 * Only changes the highlighted date; it neither changes the selection nor calls the listener.
	 */
	public void setDownDate(Date date) {
		touchDate = date;
		invalidate();
	}

	/**
	 * @param isClick true表示起止日期选择，false表示单击选择
	 */
	public void setSelectMore(boolean isClick) {
		// rangeStarted is not reset here, so a range begun in one mode carries over when the mode
		// changes.
		selectMore = isClick;
	}
	
	private void selectCellAt(float x, float y){
		// A touch on the weekday row changes nothing but still triggers a redraw.
		if(y>(config.titleHeight+config.weekHeight)) {
			// 根据点击位置确定所点击的单元格的行列索引
			int overCol = (int) (Math.floor(x / config.cellWidth) + 1);
			int overRow = (int) (Math.floor((y - (config.titleHeight + config.weekHeight)) / Float.valueOf(config.cellHeight)) + 1);
			// 点击坐标所在单元格索引下标 0 - 41
			downIndex = (overRow - 1) * 7 + overCol - 1;
			Log.d(TAG, "downIndex:" + downIndex);
			calendar.setTime(displayDate);
			// 判断当前年月，确定月份日期是否正确
			if (isPrevMonthCell(downIndex))
				calendar.add(Calendar.MONTH, -1);
			else if (isNextMonthCell(downIndex))
				calendar.add(Calendar.MONTH, 1);

			calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[downIndex]);
			touchDate = calendar.getTime();
		}
		
		invalidate();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float distanceX = Math.abs(downX-event.getX());
			float distanceY = Math.abs(downY-event.getY());
			boolean tapped = false;
			// A release within 16 px of the press on both axes counts as a tap; larger moves are
			// ignored. The cell is chosen from the press position, not the release.
			if(distanceX<=16 && distanceY<=16){// 手指变化的位置控制在同一位置范围内
				tapped = downY>(config.titleHeight+config.weekHeight);
				selectCellAt(downX, downY);
				downX=-1;
				downY=-1;
			}
			
			// This block runs only when this release was a tap on a day cell.
			if(tapped && touchDate != null){
				// In range mode, the first tap extends the range. If the tapped date is before the
				// current start, the old start becomes the end; otherwise the tap becomes the end,
				// and the listener is told. The next tap collapses both ends to the tapped date
				// without notifying. Example: start 10, tap 5 gives 5 to 10; then tap 20 gives 20
				// to 20.
				if(selectMore){
					if(!rangeStarted){
						if(touchDate.before(selectedStartDate)){
							selectedEndDate = selectedStartDate;
							selectedStartDate = touchDate;
						}else{
							selectedEndDate = touchDate;
						}
						rangeStarted = true;
						if (listener != null) {
		                    listener.onDateSelected(v, selectedStartDate, selectedEndDate, touchDate);
		                }
					}else{
						selectedEndDate = selectedStartDate = touchDate;
						rangeStarted = false;
					}
				}else{
					selectedEndDate = selectedStartDate = touchDate;
					if (listener != null) {
	                    listener.onDateSelected(v, selectedStartDate, selectedEndDate, touchDate);
	                }
				}
				
				invalidate();
			}
			break;
		default:
		}
		// Returning true for every event keeps ACTION_UP coming after ACTION_DOWN.
		return true;
	}
	
	public static interface OnDateSelectListener {
		public void onDateSelected(View v, Date start, Date end, Date touchDate);
	}

	public void setOnItemClickListener(OnDateSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * An inner class, because its colors are read from the outer view's context when the field is
	 * initialised in init.
	 */
	private class DrawConfig {
		// 参数配置
		public float titleHeight;
		public float weekHeight;
		public float cellWidth;
		public float cellHeight;
		
		// 配色
		public int backgroundColor = context.getResources().getColor(R.color.color_white);
		private int weekdayColor = context.getResources().getColor(R.color.color_black);
		private int markColor = Color.parseColor("#666666");
		private int gridColor = context.getResources().getColor(R.color.color_white);
		private int otherMonthColor = context.getResources().getColor(R.color.color_gray);
		public int markedTextColor = context.getResources().getColor(R.color.color_white);
		public int todayColor = context.getResources().getColor(R.color.color_white);
		public int selectedColor = context.getResources().getColor(R.color.color_yellow);
		
		// 画笔
		public Paint gridPaint;
		public Paint titlePaint;
		public Paint weekPaint;
		public Paint dayPaint;
		public Paint markPaint;
		public Paint selectPaint;
		
		public Path gridPath;
		public int width, height;
		public float density;
		public float strokeWidth;
		
		/**
		 * Sunday comes first, matching column 1 for DAY_OF_WEEK 1 in computeMonthDays.
		 */
		public String[] weekNames = {"周日","周一", "周二", "周三", "周四", "周五", "周六" };
		
		public void init() {
			titleHeight = 0;
			// With titleHeight 0, the weekday row and each of the six day rows are all height / 7.
			// Example: height 700 gives rows of 100.
			weekHeight = height/7f;
			cellHeight = (height-titleHeight-weekHeight)/6f;
			cellWidth = width/7f;
			
			// 参数初始化
			gridPaint = new Paint();
			gridPaint.setColor(gridColor);
			gridPaint.setStyle(Paint.Style.STROKE);
			// The stroke is 1.2 dp, but never thinner than 1 px.
			strokeWidth = (float) (1.2 * density);
			if(strokeWidth < 1.0f) strokeWidth = 1.0f;
			gridPaint.setStrokeWidth(strokeWidth);
			
			titlePaint = new Paint();
			titlePaint.setColor(weekdayColor);
			titlePaint.setAntiAlias(true);
			float size = titleHeight*0.5f;
			Log.d(TAG, "text size:"+size);
			titlePaint.setTextSize(size);
			
			weekPaint = new Paint();
			weekPaint.setColor(weekdayColor);
			weekPaint.setAntiAlias(true);
			// Text sizes are half of each row's height, so labels scale with the view.
			size = weekHeight*0.5f;
			weekPaint.setTextSize(size);
			
			dayPaint = new Paint();
			dayPaint.setColor(weekdayColor);
			dayPaint.setAntiAlias(true);
			size = cellHeight*0.5f;
			dayPaint.setTextSize(size);
			
			// 画网格
			gridPath = new Path();
			// The path starts at the origin, so this draws the top edge. Then come the line under
			// the weekday row and five inner horizontal lines. Vertical lines at columns 1 to 6
			// run the full height, crossing the weekday row.
			gridPath.rLineTo(width, 0);
			gridPath.moveTo(0, titleHeight+weekHeight);
			gridPath.rLineTo(width, 0);
			for(int i=1; i<6; ++i){
				gridPath.moveTo(0, titleHeight+weekHeight+i*cellHeight);
				gridPath.rLineTo(width, 0);
				gridPath.moveTo(i*cellWidth, titleHeight);
				gridPath.rLineTo(0, height-titleHeight);
			}
			gridPath.moveTo(6f*cellWidth, titleHeight);
			gridPath.rLineTo(0, height-titleHeight);
			
			// 选择日期标志
			markPaint = new Paint();
			markPaint.setAntiAlias(true);
			markPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			markPaint.setColor(markColor);
			
			// Style and color set here are only defaults; drawDayCircle overwrites both on every
			// call.
			selectPaint = new Paint();
			selectPaint.setAntiAlias(true);
			selectPaint.setStyle(Paint.Style.FILL);
			selectPaint.setColor(selectedColor);
		}
		
	}
}
