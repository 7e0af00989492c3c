/*
 * Draws time series of amperage or voltage readings in a view the user can drag and pinch, and can
 * keep a second graph on the same time window. The outer view holds the series list and the
 * viewport, a start and size along x in seconds; the inner content view reads them on each draw,
 * works out the y range, paints title, grid, labels and legend, then gives the clipped plot area
 * to the subclass's drawSeries once per series. Drags and pinches go through setViewPort, which
 * clamps the viewport to the data and passes it on once to the sister graph.
 */
package com.melvanor.android.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;

import com.melvanor.android.cmonster.BluetoothChat;

import java.util.ArrayList;
import java.util.List;

/**
 * Graph of motor amperage or voltage over time. The content view draws title, y labels, grid,
 * legend and the series; a subclass draws the series themselves.
 */
abstract public class GraphView extends LinearLayout {

    public enum GraphType {Amperage, Voltage}

    /** One point: x in seconds, y the amperage/voltage pair, and an optional annotation. */
    static public class GraphViewData {
        public final double valueX;
        public final BluetoothChat.Wattage valueY;
        public final String annotation;

        public GraphViewData(double valueX, BluetoothChat.Wattage valueY, String annotation) {
            this.valueX = valueX;
            this.valueY = valueY;
            this.annotation = annotation;
        }
    }

    public class GraphViewContentView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ScaleGestureDetector scaleDetector;
        private boolean bold0YLine, noNegativeY;
        /**
         * -1 means no gesture is tracked; a move is applied only while its down time matches the
         * last ACTION_DOWN.
         */
        private long dragDownTime = -1;
        private float lastTouchX;

        public GraphViewContentView(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Zooming keeps the viewport centre fixed: with start 0 and size 10 the centre
                    // is 5, and a scale factor of 2 gives size 5 and start 2.5.
                    double center = viewportStart + viewportSize / 2;
                    double size = viewportSize / detector.getScaleFactor();
                    setViewPort(center - size / 2, size, false);
                    return true;
                }
            });
        }

        public void setBold0YLine(boolean bold0YLine) {
            this.bold0YLine = bold0YLine;
        }

        public void setNoNegativeY(boolean noNegativeY) {
            this.noNegativeY = noNegativeY;
        }

        /** Dragging scrolls and pinching scales the viewport; every event redraws the graph. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The drag code below still runs during a pinch, but it skips moves with more than one
            // pointer, so a pinch does not also scroll.
            if (scalable)
                scaleDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                dragDownTime = event.getDownTime();
                lastTouchX = event.getX();
            } else if (action == MotionEvent.ACTION_MOVE && event.getDownTime() == dragDownTime) { // not simulated moves
                // Before layout the width is 0, which would make the pixel-to-second ratio
                // infinite, so such moves are skipped.
                if (scrollable && event.getPointerCount() == 1 && getWidth() > 0)
                    setViewPort(viewportStart - (event.getX() - lastTouchX) * viewportSize / getWidth(), viewportSize, false);
                // Updated even when nothing scrolled, so each move is measured from the previous
                // event, not from the down position.
                lastTouchX = event.getX();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragDownTime = -1;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Sizes follow screen density: 12 dp text, a 24 dp band above and below the plot, a 36
            // dp left margin for the y labels, and the plot ends one text size short of the right
            // edge.
            float textSize = 12 * getResources().getDisplayMetrics().density;
            float border = textSize * 2;
            float left = textSize * 3, top = border, width = getWidth() - left - textSize, height = getHeight() - 2 * border;
            canvas.drawColor(Color.BLACK);
            paint.setTextSize(textSize);
            paint.setStrokeWidth(1);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, left + width / 2, textSize * 1.3f, paint);

            // y bounds: manual, or the visible data with a minimum range and some over scale
            double minY, maxY;
            if (manualYAxis) {
                minY = manualMinY;
                maxY = manualMaxY;
            } else {
                // The range starts inverted so the first visible point sets both bounds; if no
                // point lies in the viewport it stays inverted and collapses to 0 below.
                minY = Double.MAX_VALUE;
                maxY = -Double.MAX_VALUE;
                for (GraphViewSeries series : graphSeries)
                    for (GraphViewData d : series.getGraphData())
                        if (d.valueX >= viewportStart && d.valueX <= viewportStart + viewportSize) {
                            minY = Math.min(minY, getValueY(d));
                            maxY = Math.max(maxY, getValueY(d));
                        }
                if (minY > maxY)
                    minY = maxY = 0;
                // A narrow range is widened around its middle: readings from 4.9 to 5.1 with a
                // minimum of 2 give 4 to 6.
                if (maxY - minY < deltaYScaleMinimum) {
                    double mid = (maxY + minY) / 2;
                    minY = mid - deltaYScaleMinimum / 2;
                    maxY = mid + deltaYScaleMinimum / 2;
                }
                // yAutoOverScalePercent acts as a fraction: with 0.1, a range of 4 to 6 grows by
                // 0.2 on each side to 3.8 to 6.2.
                double over = (maxY - minY) * yAutoOverScalePercent;
                minY -= over;
                maxY += over;
            }
            // This clamp applies to manual bounds as well as automatic ones.
            if (noNegativeY && minY < 0)
                minY = 0;
            // Keeps the divisions below finite when maxY is not above minY, e.g. a manual axis of
            // 0 to 0.
            double diffY = maxY > minY ? maxY - minY : 1;
            // grid and y labels, x labels at the viewport ends
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= 4; i++) {
                // Five lines split the plot into quarters from the bottom: i = 0 sits at top +
                // height with label minY, i = 4 at top with label minY + diffY.
                float y = top + height - height * i / 4;
                paint.setColor(Color.DKGRAY);
                canvas.drawLine(left, y, left + width, y, paint);
                paint.setColor(Color.LTGRAY);
                canvas.drawText(String.format("%.1f", minY + diffY * i / 4), left - 4, y + textSize / 3, paint);
            }
            canvas.drawText(String.format("%.1f s", viewportStart + viewportSize), left + width, top + height + textSize * 1.3f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.format("%.1f s", viewportStart), left, top + height + textSize * 1.3f, paint);
            if (bold0YLine && minY <= 0 && maxY >= 0) {
                // Maps y = 0 to pixels the same way the series are scaled: with minY -2 and diffY
                // 8 the line lies a quarter of the height above the bottom.
                float y0 = (float) (top + height - (0 - minY) / diffY * height);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(3);
                canvas.drawLine(left, y0, left + width, y0, paint);
            }

            // The clip keeps lines to points outside the viewport inside the plot area; restore
            // lifts it before the legend is drawn.
            canvas.save();
            canvas.clipRect(left, top, left + width, top + height);
            for (GraphViewSeries series : graphSeries)
                drawSeries(canvas, series, left, top, width, height, viewportStart, viewportSize, minY, diffY);
            canvas.restore();

            if (showLegend) {
                float row = textSize * 1.5f;
                float lx = left + width - legendWidth - 5, ly = top + 5;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(180, 100, 100, 100));
                // The box sits 5 px in from the plot's top right corner and is one row of 1.5 text
                // sizes per series tall, plus 5 px padding.
                canvas.drawRect(lx, ly, lx + legendWidth, ly + row * graphSeries.size() + 5, paint);
                for (int i = 0; i < graphSeries.size(); i++) {
                    GraphViewSeries series = graphSeries.get(i);
                    paint.setColor(series.style.color);
                    canvas.drawRect(lx + 5, ly + 5 + row * i, lx + 5 + textSize, ly + 5 + row * i + textSize, paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawText(series.getDescription(), lx + 10 + textSize, ly + 5 + row * i + textSize * 0.9f, paint);
                }
            }
        }
    }

    private final String title;
    private final GraphViewContentView graphViewContentView;
    private final List<GraphViewSeries> graphSeries = new ArrayList<GraphViewSeries>();
    private GraphType lineGraphMode = GraphType.Amperage;
    private GraphView sisterGraphView;
    /**
     * The first 10 s are shown until setViewPort is called.
     */
    private double viewportStart = 0, viewportSize = 10;
    private boolean scrollable, scalable, manualYAxis, showLegend;
    private double manualMaxY, manualMinY;
    /**
     * With both at zero the automatic y range fits the visible data exactly.
     */
    private double deltaYScaleMinimum = 0, yAutoOverScalePercent = 0;
    private float legendWidth = 120;

    public GraphView(Context context, String title) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A null title becomes empty, so onDraw always has text to draw.
        this.title = title == null ? "" : title;
        graphViewContentView = new GraphViewContentView(context);
        addView(graphViewContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Draws one series into the graph area (left, top, width, height) for the given x and y ranges. */
    abstract protected void drawSeries(Canvas canvas, GraphViewSeries series, float left, float top, float width, float height,
                                       double minX, double diffX, double minY, double diffY);

    /** The y value shown by this graph: amperage or voltage as set by setLineGraphMode. */
    protected double getValueY(GraphViewData data) {
        return lineGraphMode == GraphType.Voltage ? data.valueY.voltage : data.valueY.amperage;
    }

    public GraphViewContentView getGraphViewContentView() {
        return graphViewContentView;
    }

    public void setLineGraphMode(GraphType lineGraphMode) {
        this.lineGraphMode = lineGraphMode;
    }

    public void setDeltaYScaleMinimum(double deltaYScaleMinimum) {
        this.deltaYScaleMinimum = deltaYScaleMinimum;
    }

    public void setYAutoOverScalePercent(double yAutoOverScalePercent) {
        this.yAutoOverScalePercent = yAutoOverScalePercent;
    }

    public void setSisterGraphView(GraphView sisterGraphView) {
        this.sisterGraphView = sisterGraphView;
    }

    public void addSeries(GraphViewSeries series) {
        // The series keeps a back-reference so appendData can redraw or scroll this graph;
        // removeAllSeries drops it again.
        series.addGraphView(this);
        graphSeries.add(series);
        redraw();
    }

    public void removeAllSeries() {
        for (GraphViewSeries series : graphSeries)
            series.removeGraphView(this);
        graphSeries.clear();
        redraw();
    }

    public void resetAllSeriesData() {
        for (GraphViewSeries series : graphSeries)
            series.resetData();
        redraw();
    }

    /** Shows x from start to start + size, within the data; the sister graph gets the same viewport. */
    public void setViewPort(double start, double size, boolean fromSisterGraph) {
        // Only the first and last point of each non-empty series are read, so points must be
        // stored in ascending x for these to be the data's extent.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        for (GraphViewSeries series : graphSeries) {
            if (series.getCount() > 0) {
                GraphViewData[] values = series.getGraphData();
                minX = Math.min(minX, values[0].valueX);
                maxX = Math.max(maxX, values[values.length - 1].valueX);
            }
        }
        // A size of zero or less keeps the current size and moves only the start.
        if (size > 0)
            viewportSize = size;
        viewportStart = start;
        if (minX <= maxX)
            viewportStart = Math.max(Math.min(viewportStart, maxX - viewportSize), minX);
        redraw();
        // Passing true stops the sister graph from sending the viewport straight back.
        if (!fromSisterGraph && sisterGraphView != null)
            sisterGraphView.setViewPort(viewportStart, viewportSize, true);
    }

    void scrollToEnd() {
        // Relies on the clamp in setViewPort to turn this start into the last point minus the
        // viewport size, so the newest data is at the right edge.
        setViewPort(Double.MAX_VALUE, viewportSize, false);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    /**
     * Note the order, max before min; setting bounds also switches the manual axis on.
     */
    public void setManualYAxisBounds(double max, double min) {
        manualMaxY = max;
        manualMinY = min;
        manualYAxis = true;
        redraw();
    }

    /**
     * Turning it off returns to the automatic range but keeps the stored bounds for later.
     */
    public void setManualYAxis(boolean manualYAxis) {
        this.manualYAxis = manualYAxis;
        redraw();
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setLegendWidth(float legendWidth) {
        this.legendWidth = legendWidth;
    }

    void redraw() {
        // invalidate only schedules onDraw, so several changes in a row lead to one draw.
        graphViewContentView.invalidate();
    }
}
