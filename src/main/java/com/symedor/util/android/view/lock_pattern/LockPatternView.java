package com.symedor.util.android.view.lock_pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：手势密码的 3x3 点阵。手指划过的点依次连成图案，抬起时把图案交给 OnPatternListener。
 */
public class LockPatternView extends View {

    private static final int SIZE = 3;
    /** Replay speed of {@link DisplayMode#Animate}: one more cell each this many ms. */
    private static final int ANIMATE_CELL_MILLIS = 700;

    private static final int COLOR_REGULAR = 0xFFB0B0B0;
    private static final int COLOR_CORRECT = 0xFF3A8EE6;
    private static final int COLOR_WRONG = 0xFFE84E40;

    /**
     * A cell of the grid. There is one instance per position (see {@link #of(int, int)}), so cells
     * and patterns compare with equals as expected.
     */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int i = 0; i < SIZE; i++) {
                for (int j = 0; j < SIZE; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * @param row    0..2
         * @param column 0..2
         */
        public static Cell of(int row, int column) {
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                throw new IllegalArgumentException("row and column must be in 0..2: " + row + "," + column);
            }
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * How the pattern is shown: Correct (normal), Animate (the pattern is replayed cell by cell),
     * Wrong (in red).
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        /** A new pattern has begun. */
        void onPatternStart();

        /** The pattern in progress was cleared. */
        void onPatternCleared();

        /** A cell was added to the pattern in progress. */
        void onPatternCellAdded(List<Cell> pattern);

        /** The user lifted the finger: the pattern is complete. */
        void onPatternDetected(List<Cell> pattern);
    }

    private final ArrayList<Cell> pattern = new ArrayList<Cell>(SIZE * SIZE);
    private final boolean[][] patternDrawLookup = new boolean[SIZE][SIZE];
    private OnPatternListener onPatternListener;
    private DisplayMode patternDisplayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean enableHapticFeedback = false;
    private boolean patternInProgress = false;
    private long animatingStart;
    /** Where the finger is while a pattern is drawn. */
    private float inProgressX = -1;
    private float inProgressY = -1;

    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path currentPath = new Path();

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /**
     * @param tactileFeedbackEnabled whether each added cell vibrates briefly
     */
    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        enableHapticFeedback = tactileFeedbackEnabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        patternDisplayMode = displayMode;
        if (displayMode == DisplayMode.Animate) {
            animatingStart = SystemClock.elapsedRealtime();
        }
        invalidate();
    }

    /**
     * Clears the pattern shown and goes back to {@link DisplayMode#Correct}.
     */
    public void clearPattern() {
        resetPattern();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                patternDrawLookup[i][j] = false;
            }
        }
        patternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the smaller of the two sides; an unbounded side follows the other one.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float getSquareWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float getSquareHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float getCenterXForColumn(int column) {
        return getPaddingLeft() + column * getSquareWidth() + getSquareWidth() / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * getSquareHeight() + getSquareHeight() / 2f;
    }

    /** Radius of the drawn circle of a cell. */
    private float getCellRadius() {
        return Math.min(getSquareWidth(), getSquareHeight()) * 0.3f;
    }

    /**
     * @return the cell not yet in the pattern whose touch area holds the point, or null
     */
    private Cell checkForNewHit(float x, float y) {
        // The touch area is a little larger than the drawn circle.
        float hitRadius = getCellRadius() * 1.3f;
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                float dx = x - getCenterXForColumn(j);
                float dy = y - getCenterYForRow(i);
                if (!patternDrawLookup[i][j] && dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return Cell.of(i, j);
                }
            }
        }
        return null;
    }

    /**
     * Adds the cell under the point, starting the pattern if it is the first one. A cell passed
     * over on the straight line from the last cell (e.g. the middle one from corner to corner)
     * is added first.
     */
    private void detectAndAddHit(float x, float y) {
        Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return;
        }
        if (!patternInProgress) {
            patternInProgress = true;
            patternDisplayMode = DisplayMode.Correct;
            if (onPatternListener != null) {
                onPatternListener.onPatternStart();
            }
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                int middleRow = last.row + dRow / 2;
                int middleColumn = last.column + dColumn / 2;
                if (!patternDrawLookup[middleRow][middleColumn]) {
                    addCellToPattern(Cell.of(middleRow, middleColumn));
                }
            }
        }
        addCellToPattern(cell);
        if (enableHapticFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
    }

    private void addCellToPattern(Cell cell) {
        patternDrawLookup[cell.row][cell.column] = true;
        pattern.add(cell);
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                detectAndAddHit(event.getX(), event.getY());
                inProgressX = event.getX();
                inProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectAndAddHit(event.getX(), event.getY());
                inProgressX = event.getX();
                inProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (patternInProgress) {
                    patternInProgress = false;
                    resetPattern();
                    if (onPatternListener != null) {
                        onPatternListener.onPatternCleared();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pattern.size();
        if (patternDisplayMode == DisplayMode.Animate && count > 0) {
            // One more cell each step, then a step with the whole pattern, then again.
            long elapsed = SystemClock.elapsedRealtime() - animatingStart;
            int step = (int) ((elapsed / ANIMATE_CELL_MILLIS) % (count + 1));
            count = Math.min(step + 1, count);
            postInvalidateDelayed(ANIMATE_CELL_MILLIS / 4);
        }
        int color = patternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        float radius = getCellRadius();

        // the lines between the cells, and on to the finger while drawing
        if (count > 0) {
            currentPath.rewind();
            for (int i = 0; i < count; i++) {
                Cell cell = pattern.get(i);
                float x = getCenterXForColumn(cell.column);
                float y = getCenterYForRow(cell.row);
                if (i == 0) {
                    currentPath.moveTo(x, y);
                } else {
                    currentPath.lineTo(x, y);
                }
            }
            if (patternInProgress && patternDisplayMode != DisplayMode.Animate) {
                currentPath.lineTo(inProgressX, inProgressY);
            }
            pathPaint.setColor(color);
            pathPaint.setAlpha(160);
            pathPaint.setStrokeWidth(radius / 4f);
            canvas.drawPath(currentPath, pathPaint);
        }

        // the circles: a ring for every cell, a filled dot inside those of the pattern
        boolean[][] shown = new boolean[SIZE][SIZE];
        for (int i = 0; i < count; i++) {
            shown[pattern.get(i).row][pattern.get(i).column] = true;
        }
        cellPaint.setStrokeWidth(radius / 10f);
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                float x = getCenterXForColumn(j);
                float y = getCenterYForRow(i);
                cellPaint.setStyle(Paint.Style.STROKE);
                cellPaint.setColor(shown[i][j] ? color : COLOR_REGULAR);
                canvas.drawCircle(x, y, radius, cellPaint);
                if (shown[i][j]) {
                    cellPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, radius / 3f, cellPaint);
                }
            }
        }
    }
}
