package group.pals.android.lib.ui.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for android-lockpattern's LockPatternView (the library isn't served here): a 3x3 grid of dots.
 * A drag connects the dots it passes over, in order (a dot lying halfway between two connected dots is
 * connected too); the listener hears when a pattern starts, each dot added, the finished pattern when the
 * finger lifts, and a touch that cleared it. Each dot can be used once in a pattern.
 */
public class LockPatternView extends View {

	public static final int MATRIX_WIDTH = 3;

	/** A dot of the grid; there is one Cell object for each row and column. */
	public static class Cell {
		private static final Cell[][] CELLS = new Cell[MATRIX_WIDTH][MATRIX_WIDTH];

		static {
			for (int row = 0; row < MATRIX_WIDTH; row++)
				for (int column = 0; column < MATRIX_WIDTH; column++)
					CELLS[row][column] = new Cell(row, column);
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",column=" + column + ")";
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

	/** A touch within this part of a cell's size from its centre hits the dot. */
	private static final float HIT_RADIUS = 0.35f;

	private final List<Cell> mPattern = new ArrayList<Cell>();
	private final boolean[][] mChecked = new boolean[MATRIX_WIDTH][MATRIX_WIDTH];
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private OnPatternListener mListener;
	private boolean mInStealthMode;
	private boolean mTactileFeedback = true;
	private boolean mInProgress;
	private float mTouchX;
	private float mTouchY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDotPaint.setColor(Color.GRAY);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		setClickable(true);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		mTactileFeedback = enabled;
	}

	public void setInStealthMode(boolean inStealthMode) {
		mInStealthMode = inStealthMode;
		invalidate();
	}

	public DisplayMode getDisplayMode() {
		return mDisplayMode;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mDisplayMode = displayMode;
		invalidate();
	}

	public List<Cell> getPattern() {
		return new ArrayList<Cell>(mPattern);
	}

	public void setPattern(DisplayMode displayMode, List<Cell> pattern) {
		reset();
		for (Cell cell : pattern) {
			mPattern.add(cell);
			mChecked[cell.getRow()][cell.getColumn()] = true;
		}
		setDisplayMode(displayMode);
	}

	public void clearPattern() {
		reset();
		invalidate();
	}

	private void reset() {
		mPattern.clear();
		for (boolean[] row : mChecked)
			java.util.Arrays.fill(row, false);
		mDisplayMode = DisplayMode.Correct;
		mInProgress = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
				: MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? height : Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) MATRIX_WIDTH;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) MATRIX_WIDTH;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellWidth();
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellHeight();
	}

	/** The dot under (x, y), or null. */
	private Cell detect(float x, float y) {
		float w = cellWidth();
		float h = cellHeight();
		if (w <= 0 || h <= 0)
			return null;
		int column = (int) Math.floor((x - getPaddingLeft()) / w);
		int row = (int) Math.floor((y - getPaddingTop()) / h);
		if (row < 0 || row >= MATRIX_WIDTH || column < 0 || column >= MATRIX_WIDTH)
			return null;
		float radius = HIT_RADIUS * Math.min(w, h);
		float dx = x - centerX(column);
		float dy = y - centerY(row);
		return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
	}

	private void addCell(Cell cell) {
		if (mChecked[cell.getRow()][cell.getColumn()])
			return;
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			if ((dRow == 0 || Math.abs(dRow) == 2) && (dColumn == 0 || Math.abs(dColumn) == 2))
				addCell(Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2));
		}
		mChecked[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mTactileFeedback)
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		if (mListener != null)
			mListener.onPatternCellAdded(getPattern());
	}

	private void touchAt(float x, float y) {
		Cell cell = detect(x, y);
		if (cell != null && !mChecked[cell.getRow()][cell.getColumn()]) {
			if (!mInProgress) {
				mInProgress = true;
				mDisplayMode = DisplayMode.Correct;
				if (mListener != null)
					mListener.onPatternStart();
			}
			addCell(cell);
		}
		mTouchX = x;
		mTouchY = y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				reset();
				touchAt(event.getX(), event.getY());
				if (!mInProgress && mListener != null)
					mListener.onPatternCleared();
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getHistorySize(); i++)
					touchAt(event.getHistoricalX(i), event.getHistoricalY(i));
				touchAt(event.getX(), event.getY());
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				if (mInProgress) {
					mInProgress = false;
					if (mListener != null)
						mListener.onPatternDetected(getPattern());
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (mInProgress) {
					reset();
					if (mListener != null)
						mListener.onPatternCleared();
				}
				invalidate();
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float dotRadius = 0.1f * Math.min(cellWidth(), cellHeight());
		boolean showPath = !mInStealthMode || mDisplayMode == DisplayMode.Wrong;
		mPathPaint.setColor(mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x19, 0x89, 0xc2));
		mPathPaint.setStrokeWidth(dotRadius);
		for (int row = 0; row < MATRIX_WIDTH; row++) {
			for (int column = 0; column < MATRIX_WIDTH; column++) {
				canvas.drawCircle(centerX(column), centerY(row), dotRadius, mDotPaint);
				if (showPath && mChecked[row][column])
					canvas.drawCircle(centerX(column), centerY(row), dotRadius * 2.5f, mPathPaint);
			}
		}
		if (!showPath || mPattern.isEmpty())
			return;
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1);
			Cell b = mPattern.get(i);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), mPathPaint);
		}
		if (mInProgress) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), mTouchX, mTouchY, mPathPaint);
		}
	}
}
