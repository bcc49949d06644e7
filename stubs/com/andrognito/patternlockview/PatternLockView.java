// Stand-in for the PatternLockView library's view: a small working 3x3 pattern lock. It draws the
// dots and the path, picks up dots under the finger and reports the drawing to its listeners.
package com.andrognito.patternlockview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A small working pattern lock: onTouchEvent finds the dot under the finger with dotAt, addDot and
 * select record it in pattern and selected and tell the listeners, and onDraw paints from that
 * state; unlike the library, whose grid size, dot sizes and state colors can be set through its
 * own XML attributes, the grid here is always three by three and only the theme's colorAccent is
 * read, so the AttributeSet has no effect.
 */
public class PatternLockView extends View {

    private static final int DOT_COUNT = 3;

    /** One cell of the grid; its id is row * 3 + column. */
    public static final class Dot {

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getId() {
            return row * DOT_COUNT + column;
        }
    }

    private static final Dot[][] DOTS = new Dot[DOT_COUNT][DOT_COUNT];

    static {
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                DOTS[row][column] = new Dot(row, column);
            }
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int normalColor = Color.GRAY;
    private final int selectedColor;

    private boolean inStealthMode;
    private boolean drawing;
    private float fingerX;
    private float fingerY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray theme = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        selectedColor = theme.getColor(0, Color.rgb(0x21, 0x96, 0xF3));
        theme.recycle();
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setColor(selectedColor);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    /** In stealth mode the chosen dots and the path are not shown. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    /** Removes the drawn pattern and tells the listeners. */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        drawing = false;
        invalidate();
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = Math.round(280 * getResources().getDisplayMetrics().density);
        int width = resolveSize(preferred, widthMeasureSpec);
        int height = resolveSize(preferred, heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : side,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : side);
    }

    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        float gridWidth = cellSize() * DOT_COUNT;
        float left = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - gridWidth) / 2f;
        return left + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        float gridHeight = cellSize() * DOT_COUNT;
        float top = getPaddingTop()
                + (getHeight() - getPaddingTop() - getPaddingBottom() - gridHeight) / 2f;
        return top + cellSize() * (row + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        if (cell <= 0) return;
        boolean showPattern = !inStealthMode;

        if (showPattern && !pattern.isEmpty()) {
            path.rewind();
            Dot first = pattern.get(0);
            path.moveTo(centerX(first.column), centerY(first.row));
            for (int i = 1; i < pattern.size(); i++) {
                Dot dot = pattern.get(i);
                path.lineTo(centerX(dot.column), centerY(dot.row));
            }
            if (drawing) path.lineTo(fingerX, fingerY);
            pathPaint.setStrokeWidth(cell / 14f);
            canvas.drawPath(path, pathPaint);
        }

        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean highlighted = showPattern && selected[row][column];
                dotPaint.setColor(highlighted ? selectedColor : normalColor);
                float radius = highlighted ? cell / 7f : cell / 12f;
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!pattern.isEmpty()) clearPattern();
                Dot hit = dotAt(fingerX, fingerY);
                drawing = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                    listener.onStarted();
                }
                if (hit != null) addDot(hit);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) return false;
                Dot next = dotAt(fingerX, fingerY);
                if (next != null && !selected[next.row][next.column]) addDot(next);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!drawing) return false;
                drawing = false;
                invalidate();
                performClick();
                if (!pattern.isEmpty()) {
                    List<Dot> result = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                        listener.onComplete(result);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    /** The dot whose circle (a bit larger than drawn) contains the point, or null. */
    private Dot dotAt(float x, float y) {
        float hitRadius = cellSize() * 0.35f;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) return DOTS[row][column];
            }
        }
        return null;
    }

    /** Adds a dot, first adding the dot passed over when jumping across the middle of a line. */
    private void addDot(Dot dot) {
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int rowSum = last.row + dot.row;
            int columnSum = last.column + dot.column;
            if (rowSum % 2 == 0 && columnSum % 2 == 0) {
                Dot middle = DOTS[rowSum / 2][columnSum / 2];
                if (!selected[middle.row][middle.column]) select(middle);
            }
        }
        select(dot);
    }

    private void select(Dot dot) {
        selected[dot.row][dot.column] = true;
        pattern.add(dot);
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(new ArrayList<>(pattern));
        }
    }
}
