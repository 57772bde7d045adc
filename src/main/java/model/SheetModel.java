package model;

import com.bin.david.form.data.CellRange;
import com.daivd.chart.data.ChartData;
import com.daivd.chart.data.LineData;

import java.util.List;

import max.main.MaxContext;

/**
 * One sheet of the open workbook as the editor shows it: name and position in the workbook, its
 * merged blocks, the cell grid (cells[column][row]), the view's zoom and scroll, the cell that
 * was last selected on it, and the data of its chart (xls sheets only).
 */
public class SheetModel {
    transient MaxContext maxContext;

    String name;
    int position;
    List<CellRange> ranges;
    CellModel[][] cells;
    float zoom = 1f;
    int translateX;
    int translateY;
    CellModel selectCell;
    ChartData<LineData> chartData;

    public SheetModel(MaxContext maxContext) {
        this.maxContext = maxContext;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<CellRange> getRanges() {
        return ranges;
    }

    public void setRanges(List<CellRange> ranges) {
        this.ranges = ranges;
    }

    /**
     * cells[column][row]; empty until the sheet has been read.
     */
    public CellModel[][] getCells() {
        return cells == null ? new CellModel[0][0] : cells;
    }

    public void setCells(CellModel[][] cells) {
        this.cells = cells;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public int getTranslateX() {
        return translateX;
    }

    public void setTranslateX(int translateX) {
        this.translateX = translateX;
    }

    public int getTranslateY() {
        return translateY;
    }

    public void setTranslateY(int translateY) {
        this.translateY = translateY;
    }

    public CellModel getSelectCell() {
        return selectCell;
    }

    public void setSelectCell(CellModel selectCell) {
        this.selectCell = selectCell;
    }

    public ChartData<LineData> getChartData() {
        return chartData;
    }

    public void setChartData(ChartData<LineData> chartData) {
        this.chartData = chartData;
    }
}
