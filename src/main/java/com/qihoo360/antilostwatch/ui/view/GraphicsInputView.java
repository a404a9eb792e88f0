/*
 * A custom view that draws a 3×3 grid of cells and lets the user join them with a finger to enter
 * a pattern. The grid is laid out on the first draw from the view size and the cell bitmap sizes.
 * Touches map to cell indexes 0 to 8 in row-major order and are appended to selectedIndexes, which
 * both the path drawing and the cell drawing read. On finger lift the indexes become a digit
 * string for the listener's verify call. Its integer result is stored in verifyResult and, when
 * positive, verifyTask runs on a new thread. A new touch or reset interrupts that thread and
 * clears the selection, and setLock makes the view ignore touches.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

import java.util.ArrayList;

public class GraphicsInputView extends View {
    private int viewWidth;
    private int viewHeight;

    private int gridStartX;
    private int gridStartY;
    private int cellWidth;
    private int cellHeight;

    /**
     * Outer, wider stroke of every path segment, drawn under the coloured inner stroke.
     */
    private final int trackColor = 0x88FFFFFF;
    private final int highlightColor = 0x8855AAFF;
    /**
     * Inner stroke colour used unless verifyResult is 2.
     */
    private final int idleColor = 0x8855AAFF;
    /**
     * Inner stroke colour chosen by setupPaints when verifyResult is 2.
     */
    private final int errorColor = 0x88FF0000;

    /**
     * Offsets that centre the icon bitmap inside its background bitmap, computed in initLayout.
     */
    private int iconOffsetX;
    private int iconOffsetY;

    private Bitmap defaultBg;
    private Bitmap selectedBg;
    private Bitmap errorBg;

    private Bitmap defaultImage;
    private Bitmap selectedImage;
    private Bitmap errorImage;

    private Paint linePaint;
    private Paint innerLinePaint;

    /**
     * Top-left corners of the nine cells, filled by layoutCells during the first draw; null until
     * then.
     */
    private GridCell[] cells;

    /**
     * Hit cell indexes as Integers in touch order; the touch handler adds an index only if it is
     * not already present, so each cell appears at most once.
     */
    ArrayList selectedIndexes;

    private int touchX;
    private int touchY;

    private boolean locked;

    /**
     * Result of the last listener verify call: 0 after construction and reset, 2 switches the
     * selected cells and the inner line to the error look, and any positive value starts the
     * verify thread.
     */
    int verifyResult;

    private Thread verifyThread;

    private Runnable verifyTask;

    private GraphicsInputListener listener;

    /**
     * Each of the three constructors decodes the six bitmaps once; cell size and icon offsets are
     * derived from them later in initLayout, not here.
     */
    public GraphicsInputView(final Context context) {
        super(context);
        defaultBg = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_default_bg);
        selectedBg = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_selected_default_bg);
        errorBg = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_selected_error_bg);
        defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_default_image);
        selectedImage = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_selected_default_image);
        errorImage = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_selected_error_image);
        linePaint = new Paint();
        innerLinePaint = new Paint();
        cells = new GridCell[9];
        selectedIndexes = new ArrayList();
        verifyResult = 0;
        verifyTask = new VerifyTask(this);


    }

    public GraphicsInputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        defaultBg = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_default_bg);
        selectedBg = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_selected_default_bg);
        errorBg = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_selected_error_bg);
        defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_default_image);
        selectedImage = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_selected_default_image);
        errorImage = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_selected_error_image);
        linePaint = new Paint();
        innerLinePaint = new Paint();
        cells = new GridCell[9];
        selectedIndexes = new ArrayList();
        verifyResult = 0;
        verifyTask = new VerifyTask(this);
    }

    public GraphicsInputView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        defaultBg = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_default_bg);
        selectedBg = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_selected_default_bg);
        errorBg = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_selected_error_bg);
        defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_default_image);
        selectedImage = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_selected_default_image);
        errorImage = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_input_selected_error_image);
        linePaint = new Paint();
        innerLinePaint = new Paint();
        cells = new GridCell[9];
        selectedIndexes = new ArrayList();
        verifyResult = 0;
        verifyTask = new VerifyTask(this);
    }

    /**
     * Maps a touch point to a cell index, or -1 when it falls outside the grid or in a gap between
     * cells. With gridStartX 10 and cellWidth 100, column 0 covers 10<x<110, column 1 covers
     * 120<x<220 and column 2 covers 230<x<330, matching the cell lefts 10, 120 and 230 from
     * layoutCells.
     */
    private int hitCellIndex(final int x, final int y) {
        int column = -1, row = -1;
        if (x > gridStartX && x < (gridStartX + cellWidth) * 3 && y > gridStartY && y < (gridStartY + cellHeight) * 3) {
            if (x < (gridStartX + cellWidth)) {
                column = 0;
            } else if (x < (gridStartX + cellWidth) * 2 &&
                    x > (gridStartX + cellWidth) * 2 - cellWidth) {
                column = 1;
            } else if (x < (gridStartX + cellWidth) * 3 &&
                    x > (gridStartX + cellWidth) * 3 - cellWidth) {
                column = 2;
            }
            // The row is only worked out once a column was found, so a point in a column gap stays
            // at -1.
            if (column >= 0) {
                if (y < (gridStartY + cellHeight)) {
                    row = 0;
                } else if (y < (gridStartY + cellHeight) * 2 &&
                        y > (gridStartY + cellHeight) * 2 - cellHeight) {
                    row = 1;
                } else if (y < (gridStartY + cellHeight) * 3 &&
                        y > (gridStartY + cellHeight) * 3 - cellHeight) {
                    row = 2;
                }
            }

        }
        // Row-major index: column 1 of row 2 gives 1 + 2*3 = 7.
        return row >= 0 ? column + row * 3 : -1;
    }

    /**
     * Must run after viewWidth and viewHeight are known, because it sizes the grid from them.
     */
    private void initLayout() {
        setupPaints();
        cellWidth = defaultBg.getWidth();
        cellHeight = defaultBg.getHeight();
        iconOffsetX = (cellWidth - defaultImage.getWidth()) / 2;
        iconOffsetY = (cellHeight - defaultImage.getHeight()) / 2;
        // Splits the space left over by three cells into four equal gaps, one on each side and two
        // between cells: width 400 with 100-pixel cells gives 25.
        gridStartX = (viewWidth - cellWidth * 3) / 4;
        gridStartY = (viewHeight - cellHeight * 3) / 4;
        // When the view is no wider than three cells, the gap falls back to a quarter of a cell so
        // the cells stay apart.
        if (gridStartX <= 0) {
            gridStartX = cellWidth / 4;
        }
        if (gridStartY <= 0) {
            gridStartY = cellHeight / 4;
        }
        layoutCells(cells);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Makes the view square: in portrait the width spec is passed for both dimensions, in
     * landscape the height spec.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = widthMeasureSpec;
        final int height = widthMeasureSpec;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(width, height);
        }
    }

    /**
     * Joins the centres of consecutive selected cells, then draws one more segment from the last
     * cell to the current touch point so the line follows the finger.
     */
    private void drawPath(final Canvas canvas) {
        if (selectedIndexes.size() > 0) {
            if (selectedIndexes.size() > 1) {
                for (int i = 1; i < selectedIndexes.size(); i++) {
                    final GridCell lastCell = cells[((Integer)selectedIndexes.get(i - 1)).intValue()];
                    final GridCell currentCell = cells[((Integer)selectedIndexes.get(i)).intValue()];
                    drawSegment(canvas,
                            lastCell.left + (cellWidth / 2),
                            lastCell.top + (cellHeight / 2),
                            currentCell.left + (cellWidth / 2),
                            currentCell.top + (cellHeight / 2));
                }
            }

            // After finger lift the touch point has been moved to the last cell's centre, so this
            // trailing segment shrinks to a dot.
            final Integer lastIndex = (Integer)selectedIndexes.get(selectedIndexes.size() - 1);
            final GridCell temp = cells[lastIndex.intValue()];
            drawSegment(canvas, temp.left + (cellWidth / 2), temp.top + (cellWidth / 2), touchX, touchY);
        }
    }

    /**
     * Drawing the wide track stroke first and the narrower coloured stroke over it gives each
     * segment a light border.
     */
    private void drawSegment(final Canvas canvas, final float startX, final float startY, final float endX, final float endY) {
        canvas.drawLine(startX, startY, endX, endY, linePaint);
        canvas.drawLine(startX, startY, endX, endY, innerLinePaint);
    }

    /**
     * Places cell i at column i%3 and row i/3, with one gap before each cell: with gap 10 and
     * width 100 the lefts are 10, 120 and 230.
     */
    private void layoutCells(final GridCell[] cells) {
        for (int j, i = 0; i < cells.length; i++) {
            j = gridStartX + (cellWidth + gridStartX) * (i % 3);
            final int k = gridStartY + (cellHeight + gridStartY) * (i / 3);
            final GridCell cell = new GridCell(this);
            cell.left = j;
            cell.top = k;
            cells[i] = cell;
        }
    }

    /**
     * Picks colours from verifyResult at the time of the call; initLayout and reset are the
     * callers here, so a later change of verifyResult alone does not recolour the line.
     */
    final void setupPaints() {
        int lineColor = this.idleColor;

        if (verifyResult == 2)
            lineColor = this.errorColor;

        linePaint.setColor(this.trackColor);
        linePaint.setStrokeWidth(defaultImage.getWidth());
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        innerLinePaint.setColor(lineColor);
        // Six pixels narrower than the track stroke, leaving a 3-pixel border on each side; stroke
        // widths follow the icon width.
        innerLinePaint.setStrokeWidth(defaultImage.getWidth() - 6);
        innerLinePaint.setAntiAlias(true);
        innerLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void drawCells(final Canvas canvas) {
        for (int i = 0; i < cells.length; i++) {
            final GridCell cell = cells[i];
            // The int is boxed to an Integer, so it matches the Integers stored in
            // selectedIndexes.
            if (selectedIndexes.contains(i)) {
                Bitmap bg = selectedBg;
                Bitmap image = selectedImage;
                if (verifyResult == 2) {
                    bg = errorBg;
                    image = errorImage;
                }
                canvas.drawBitmap(bg, cell.left, cell.top, null);
                canvas.drawBitmap(image, cell.left + iconOffsetX, cell.top + iconOffsetY, null);
            } else {
                canvas.drawBitmap(defaultBg, cell.left, cell.top, null);
                canvas.drawBitmap(defaultImage, cell.left + iconOffsetX, cell.top + iconOffsetY, null);
            }
        }
    }

    /**
     * No thread is started for an empty selection.
     */
    private void startVerify() {
        if (selectedIndexes.size() > 0) {
            verifyThread = new Thread(verifyTask);
            verifyThread.start();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Lays out the grid on the first draw, once the size is known; if the width is still 0 the
        // layout is redone on the next draw.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            initLayout();
        }

        // The path is drawn before the cells so the cell bitmaps cover the line ends.
        drawPath(canvas);
        drawCells(canvas);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean ret = false;

        if (!locked) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new attempt stops any verification still running from the previous one.
                    if (verifyThread != null && verifyThread.isAlive())
                        verifyThread.interrupt();

                    selectedIndexes.clear();

                    touchX = (int) motionEvent.getX();
                    touchY = (int) motionEvent.getY();

                    final int firstHitCellIndex = hitCellIndex(touchX, touchY);
                    if (firstHitCellIndex >= 0) {
                        if (!selectedIndexes.contains(firstHitCellIndex))
                            selectedIndexes.add(Integer.valueOf(firstHitCellIndex));
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    touchX = (int) motionEvent.getX();
                    touchY = (int) motionEvent.getY();

                    final int moveHitCellIndex = hitCellIndex(touchX, touchY);
                    if (moveHitCellIndex >= 0) {
                        if (!selectedIndexes.contains(moveHitCellIndex))
                            selectedIndexes.add(Integer.valueOf(moveHitCellIndex));
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (selectedIndexes.size() > 0) {
                        // Snaps the touch point to the centre of the last selected cell so the
                        // line no longer runs to where the finger lifted.
                        final Integer lastIndex = Integer.valueOf(((Integer) selectedIndexes.get(selectedIndexes.size() - 1)).intValue());
                        final GridCell temp = cells[lastIndex.intValue()];
                        touchX = temp.left + (cellWidth / 2);
                        touchY = temp.top + (cellHeight / 2);
                    }


                    if (listener != null && selectedIndexes.size() > 0) {
                        // Builds the pattern from 1-based indexes: cells 0, 4 and 8 give "159".
                        String pattern = "";
                        for (int i = 0; i < selectedIndexes.size(); i++)
                            pattern += ((Integer) selectedIndexes.get(i)).intValue() + 1;
                        verifyResult = listener.verify(pattern);
                        if (verifyResult > 0)
                            startVerify();
                    }
                    break;
            }

            // Every event is consumed and a redraw requested while unlocked; when locked, false is
            // returned and nothing changes.
            ret = true;
            invalidate();
        }

        return ret;
    }

    public GraphicsInputListener getGraphicsInputListener() {
        return listener;
    }

    public void setGraphicsInputListener(GraphicsInputListener listener) {
        this.listener = listener;
    }

    public void setLock(final boolean bool) {
        locked = bool;
    }

    /**
     * Clears the drawn pattern and its result colour, ready for a new attempt.
     */
    public void reset() {
        if (verifyThread != null && verifyThread.isAlive())
            verifyThread.interrupt();
        selectedIndexes.clear();
        verifyResult = 0;
        // Needed so the inner line goes back to the idle colour, since the paint colour is only
        // recomputed here and in initLayout.
        setupPaints();
        invalidate();
    }
}
