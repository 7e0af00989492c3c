package com.melvanor.android.graphview;

import com.melvanor.android.graphview.GraphView.GraphViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * A named series of points of one device instance, drawn by the graph views it was added to.
 */
public class GraphViewSeries {

    /** Line colour and thickness of a series */
    static public class GraphViewStyle {
        public int color = 0xffffffff;
        public int thickness = 3;
    }

    private final String description;
    private final String instance;
    final GraphViewStyle style;
    private GraphViewData[] values;
    private final List<GraphView> graphViews = new ArrayList<GraphView>();

    public GraphViewSeries(String description, String instance, GraphViewStyle style, GraphViewData[] values) {
        this.description = description;
        this.instance = instance;
        this.style = style;
        this.values = values;
    }

    void addGraphView(GraphView graphView) {
        graphViews.add(graphView);
    }

    void removeGraphView(GraphView graphView) {
        graphViews.remove(graphView);
    }

    void resetData() {
        values = new GraphViewData[0];
    }

    /**
     * Adds a point at the end; with scrollToEnd the graphs show the newest data.
     */
    public void appendData(GraphViewData value, boolean scrollToEnd) {
        GraphViewData[] newValues = new GraphViewData[values.length + 1];
        System.arraycopy(values, 0, newValues, 0, values.length);
        newValues[values.length] = value;
        values = newValues;
        for (GraphView graphView : graphViews) {
            if (scrollToEnd)
                graphView.scrollToEnd();
            else
                graphView.redraw();
        }
    }

    public int getCount() {
        return values.length;
    }

    public GraphViewData[] getGraphData() {
        return values;
    }

    public String getDescription() {
        return description;
    }

    public String getInstance() {
        return instance;
    }
}
