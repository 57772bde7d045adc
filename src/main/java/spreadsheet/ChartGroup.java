/*
 * Holds a list of ChartConfig objects together with an index. The list starts empty, and setCharts
 * replaces it with the caller's list rather than a copy.
 */
package spreadsheet;

import java.util.ArrayList;
import java.util.HashMap;

import sheet.style.CellStyle;

public class ChartGroup {
    ArrayList<ChartConfig> charts = new ArrayList<>();
    int index;

    public ChartGroup() {
        new HashMap<>();
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the stored list itself, so adding to it changes this group.
     */
    public ArrayList<ChartConfig> getCharts() {
        return charts;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCharts(ArrayList<ChartConfig> charts) {
        this.charts = charts;
    }

    @Deprecated
    public void applyLegacy(HashMap<String, CellStyle> cellMap) {
    }

}
