/*
 * Turns finger drags over a 3 by 3 grid of dots into an ordered list of cells and draws it.
 * onTouchEvent passes each touch point, including the batched points of a move, to touchAt, which
 * maps it through cellAt to a dot and appends that cell once. The listener hears onPatternStart on
 * the first cell, gets a copy of the list after each added cell, and gets a final copy on lift.
 * The one pattern list is both the touch state and what onDraw paints, coloured by the display
 * mode and hidden in stealth mode.
 */
package com.belrotix.SnotesFree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots. Dragging a finger over the dots draws a pattern, which the listener
 * receives cell by cell and whole once the finger lifts.
 */
public class LockPatternView extends View {
    /**
     * Correct draws the pattern in MainActivity.secure_color and Wrong in a fixed colour; see
     * onDraw.
     */
    public enum DisplayMode { Correct, Wrong }

    /**
     * The constructor is private, so the nine instances in cells are the only ones, and
     * pattern.contains can rely on the default identity equals.
     */
    public static class Cell {
        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * The lists handed to onPatternCellAdded and onPatternDetected are fresh copies, so a listener
     * may keep them while the view goes on changing its own list.
     */
    public interface OnPatternListener {
        void onPatternStart();
        void onPatternCleared();
        void onPatternCellAdded(List<Cell> pattern);
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Shared by all views, filled once by the static block below and indexed [row][column].
     */
    private static final Cell[][] cells = new Cell[3][3];
    static {
        for(int row = 0; row < 3; row++)
            for(int column = 0; column < 3; column++)
                cells[row][column] = new Cell(row, column);
    }

    /**
     * Cells in the order touched, never repeated; it is emptied by each touch-down and by
     * clearPattern.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>();
    private OnPatternListener listener;
    private DisplayMode display_mode = DisplayMode.Correct;
    /**
     * When true, onDraw still draws every dot but no lines and no lit dots, so the pattern being
     * drawn stays hidden.
     */
    private boolean is_stealth = false;
    /**
     * One paint serves both lines and dots, and onDraw sets its colour before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        display_mode = mode;
        // Redraws so the new colour shows; the pattern itself is kept.
        invalidate();
    }

    public void setInStealthMode(boolean is_stealth) {
        this.is_stealth = is_stealth;
        invalidate();
    }

    /**
     * A touch-down also empties the pattern, but only this path calls onPatternCleared.
     */
    public void clearPattern() {
        pattern.clear();
        invalidate();
        if(listener != null) listener.onPatternCleared();
    }

    // One character a cell, '1' to '9' from the top left, row by row.
    public static String patternToString(List<Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for(Cell cell : pattern)
            sb.append((char)('1' + cell.row * 3 + cell.column));
        return sb.toString();
    }

    // The cell whose dot lies within a third of a cell's size of (x, y), or null.
    private Cell cellAt(float x, float y) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        // Points outside the view are rejected before dividing, so row and column stay within 0 to
        // 2; x equal to the full width is outside too.
        if(x < 0 || y < 0 || x >= 3 * w || y >= 3 * h) return null;
        int row = (int)(y / h), column = (int)(x / w);
        // Example: on a 300 by 300 view w = h = 100 and near is about 33.3. (160, 140) lies in row
        // 1, column 1, about 14.1 from its centre (150, 150), so it returns the centre cell. (190,
        // 150) is 40 away and gives null.
        float dx = x - (column + .5f) * w, dy = y - (row + .5f) * h;
        // Using the smaller side keeps the hit circle round and inside its cell on a view that is
        // not square.
        float near = Math.min(w, h) / 3;
        return (dx * dx + dy * dy <= near * near) ? cells[row][column] : null;
    }

    private void touchAt(float x, float y) {
        Cell cell = cellAt(x, y);
        // A point between dots, or on a dot already taken, adds nothing, so the finger may cross a
        // used dot again.
        if(cell == null || pattern.contains(cell)) return;
        // The check runs before the add, so onPatternStart fires once, ahead of the first cell.
        if(pattern.isEmpty() && listener != null) listener.onPatternStart();
        pattern.add(cell);
        invalidate();
        if(listener != null) listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This starts a new pattern without calling onPatternCleared; the last pattern
                // stays drawn after lift until the next touch-down.
                pattern.clear();
                touchAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // One move event can carry several batched points. Feeding them oldest first keeps
                // dots crossed by a quick drag, in the order they were crossed.
                for(int i = 0; i < event.getHistorySize(); i++)
                    touchAt(event.getHistoricalX(i), event.getHistoricalY(i));
                touchAt(event.getX(), event.getY());
                break;
            // A lift with no cell touched reports nothing. The pattern is not cleared here, so it
            // stays on screen.
            case MotionEvent.ACTION_UP:
                if(!pattern.isEmpty() && listener != null)
                    listener.onPatternDetected(new ArrayList<Cell>(pattern));
                break;
            default:
                break;
        }
        // Returning true, the down event included, is what makes Android deliver the moves and the
        // lift that follow.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        // Dots get an eighth of the smaller cell side as radius and lines half that as stroke
        // width: 12.5 and 6.25 on a 300 by 300 view.
        float radius = Math.min(w, h) / 8;
        int color = (display_mode == DisplayMode.Correct) ? MainActivity.secure_color : 0xF0C00000;
        boolean is_shown = !is_stealth;

        paint.setStrokeWidth(radius / 2);
        paint.setColor(color);
        // is_shown in the loop condition drops every line in stealth mode. Lines are drawn before
        // the dots, so the dots cover the line ends.
        for(int i = 1; is_shown && i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine((a.column + .5f) * w, (a.row + .5f) * h,
                            (b.column + .5f) * w, (b.row + .5f) * h, paint);
        }
        for(int row = 0; row < 3; row++) {
            for(int column = 0; column < 3; column++) {
                // Unlit dots take MainActivity.text_color; every dot is unlit in stealth mode.
                boolean is_lit = is_shown && pattern.contains(cells[row][column]);
                paint.setColor(is_lit ? color : MainActivity.text_color);
                canvas.drawCircle((column + .5f) * w, (row + .5f) * h, radius, paint);
            }
        }
    }
}
