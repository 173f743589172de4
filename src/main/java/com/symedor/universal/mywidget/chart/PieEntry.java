/*
 * Immutable slice data for PieChart, which reads only value and color. For example, values 3 and 1
 * give slices of 270 and 90 degrees.
 */
package com.symedor.universal.mywidget.chart;

/**
 * A slice of a PieChart: its share is value / (sum of the values), drawn in color.
 */
public class PieEntry {

    /** The slice's name; the screens show it in their own legend beside the chart. */
    private final String label;
    private final double value;
    private final int color;

    public PieEntry(String label, double value, int color) {
        this.label = label;
        this.value = value;
        this.color = color;
    }

    public double getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
