/*
 * Mutable holder for one chart's settings: CellRange items, start and end value maps, Picture2
 * series, and a name, label, count, size, margins, zoom, offset and index range. The instance
 * initializer fills in defaults before the constructor body runs. findSeries looks a series up by
 * its text.
 */
package spreadsheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import sheet.CellRange;
import sheet.style.Picture2;

public class ChartConfig {
    public ChartConfig() {
        new HashMap<>();
    }

    ArrayList<CellRange> items;
    /**
     * Keys are typed Object, so every key must be comparable with the others unless the map was
     * built with a comparator. Otherwise a TreeMap put throws ClassCastException.
     */
    TreeMap<Object, Float> endValues;
    TreeMap<Object, Float> startValues;

    ArrayList<Picture2> series;

    String name;
    int count;
    String label;
    int marginLeft;
    int marginTop;
    float width;
    float height;
    float zoomX;
    float zoomY;
    float offset;
    int startIndex;
    int endIndex;

    {

        width = 65;
        height = 20;
        items = new ArrayList<>();

        series = new ArrayList<>();
        label = "";

        marginLeft = 0;
        marginTop = 0;
        zoomX = 1;
        zoomY = 1;
    }

    public ArrayList<CellRange> getItems() {
        return items;
    }

    public TreeMap<Object, Float> getEndValues() {
        return endValues;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public TreeMap<Object, Float> getStartValues() {
        return startValues;
    }

    /**
     * Linear scan that returns the first series whose getText() equals name, or null when none
     * matches. A series whose getText() returns null throws NullPointerException here.
     */
    public Picture2 findSeries(String name) {
        for(Picture2 ch : series) {
            if(ch.getText().equals(name)) {
                return ch;
            }
        }
        return null;
    }

    public ArrayList<Picture2> getSeries() {
        return series;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The setters store the caller's list or map itself rather than a copy, so later changes made
     * through that reference show up here.
     */
    public void setItems(ArrayList<CellRange> items) {
        this.items = items;
    }

    public void setEndValues(TreeMap<Object, Float> endValues) {
        this.endValues = endValues;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStartValues(TreeMap<Object, Float> startValues) {
        this.startValues = startValues;
    }

    public void setSeries(ArrayList<Picture2> series) {
        this.series = series;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
