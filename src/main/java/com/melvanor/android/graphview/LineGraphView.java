/*
 * Draws each series as straight segments between consecutive points, mapped into the pixel
 * rectangle GraphView passes in, restyling one shared Paint for each series.
 */
package com.melvanor.android.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Graph view drawing each series as a plain line through its points.
 */
public class LineGraphView extends GraphView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineGraphView(Context context, String title) {
        super(context, title);
    }

    @Override
    protected void drawSeries(Canvas canvas, GraphViewSeries series, float left, float top, float width, float height,
                              double minX, double diffX, double minY, double diffY) {
        paint.setColor(series.style.color);
        paint.setStrokeWidth(series.style.thickness);
        GraphViewData[] values = series.getGraphData();
        float lastX = 0, lastY = 0;
        for (int i = 0; i < values.length; i++) {
            // Linear map: left 10, width 200, minX 0 and diffX 10 put valueX 5 at 10 + 0.5 * 200 =
            // 110.
            float x = (float) (left + (values[i].valueX - minX) / diffX * width);
            // Flipped, so minY lands on the bottom edge, top + height.
            float y = (float) (top + height - (getValueY(values[i]) - minY) / diffY * height);
            // segments wholly outside the viewport are skipped
            if (i > 0 && !(lastX > left + width || x < left))
                canvas.drawLine(lastX, lastY, x, y, paint);
            // Kept even for skipped segments, so the next one starts at the true previous point.
            lastX = x;
            lastY = y;
        }
    }
}
