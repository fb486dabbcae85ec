/*
 * Tracks and draws a gesture on a grid of nine cells. Touch events add each newly hit cell to
 * pattern, mark it in selected, and tell the listener about the start, every added cell and the
 * end. onDraw paints the circles, the path between chosen cells and a trailing line to the finger.
 * setDisplayMode turns the path red until clearPattern resets the cells and the mode. onMeasure
 * keeps the view square, so centers and hit radius agree.
 */
package com.talnetec.ixvaren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talnetec.ixvaren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码控件：按住并划过的点依次选中（每点一次），抬起时回调 onPatternDetected
 */
public class LockPatternView extends View {

    /**
     * Row and column from 0 to 2, fixed once created.
     */
    public static class Cell {
        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return new Cell(row, column);
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Chosen cells in drawing order; selected mirrors them by grid position, so a cell is taken
     * only once.
     */
    private final List<Cell> pattern = new ArrayList<Cell>();
    private final boolean[][] selected = new boolean[3][3];
    private OnPatternListener onPatternListener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    /**
     * True between touch down and up; only then is the trailing line to touchX, touchY drawn.
     */
    private boolean inProgress;
    private float touchX, touchY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 每个点一位数字（行 * 3 + 列，0-8），按绘制顺序
     */
    public static String patternToString(List<Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern) {
            // e.g. cells (0,0), (1,1), (2,2) give 0, 4, 8 and the string "048".
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the smaller side for both, so a 300 by 400 space gives a 300 by 300 view.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float centerX(int column) {
        // Middle of the column's third, e.g. 150 for column 1 in a 300-wide view.
        return getWidth() / 3f * (column + 0.5f);
    }

    private float centerY(int row) {
        return getHeight() / 3f * (row + 0.5f);
    }

    private Cell hitCell(float x, float y) {
        // Hit radius is 35% of a cell, e.g. 35 px for a 300 px view. That is larger than the 30%
        // drawn circle but under half a cell, so hit areas never overlap and at most one cell
        // matches.
        float radius = Math.min(getWidth(), getHeight()) / 3f * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column), dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    // A cell already chosen gives null, so passing over it again adds nothing.
                    return selected[row][column] ? null : Cell.of(row, column);
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always starts from an empty grid, discarding any pattern still
                // shown.
                clearPattern();
                inProgress = true;
                if (onPatternListener != null) onPatternListener.onPatternStart();
                addHit();
                return true;
            case MotionEvent.ACTION_MOVE:
                addHit();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                invalidate();
                if (onPatternListener != null) {
                    if (pattern.isEmpty()) {
                        onPatternListener.onPatternCleared();
                    } else {
                        // The listener gets a copy, so it may keep the list after the grid is
                        // cleared.
                        onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                // A cancelled gesture is reported as cleared, never as detected.
                if (onPatternListener != null) onPatternListener.onPatternCleared();
                return true;
            default:
                return false;
        }
    }

    private void addHit() {
        Cell cell = hitCell(touchX, touchY);
        if (cell != null) {
            selected[cell.getRow()][cell.getColumn()] = true;
            pattern.add(cell);
            invalidate();
            // Fires only when a new cell was added, with a copy of the pattern so far.
            if (onPatternListener != null) onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 3f * 0.3f;
        int pathColor = getResources().getColor(displayMode == DisplayMode.Wrong
                ? R.color.gesture_lock_red_color : R.color.gesture_lock_path_color);
        // Stroke width is a quarter of the circle radius, used for both the circle outlines and
        // the lines.
        paint.setStrokeWidth(radius / 4);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setStyle(selected[row][column] ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(selected[row][column] ? pathColor : getResources().getColor(R.color.gesture_lock_normal_color));
                canvas.drawCircle(centerX(column), centerY(row), radius, paint);
            }
        }
        paint.setColor(pathColor);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), paint);
        }
        // The line from the last cell to the finger is drawn only while drawing is in progress.
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, paint);
        }
    }
}
