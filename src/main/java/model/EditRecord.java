package model;

import org.apache.poi.ss.util.CellRangeAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * One side (before or after) of an edit that changed cells and merged blocks: copies of the cells
 * and the merged blocks that belong to that side.
 */
public class EditRecord {
    List<CellModel> cells = new ArrayList<>();
    List<CellRangeAddress> mergedRegions = new ArrayList<>();

    public List<CellModel> getCells() {
        return cells;
    }

    public void setCells(List<CellModel> cells) {
        this.cells = cells == null ? new ArrayList<CellModel>() : cells;
    }

    public List<CellRangeAddress> getMergedRegions() {
        return mergedRegions;
    }

    public void setMergedRegions(List<CellRangeAddress> mergedRegions) {
        this.mergedRegions = mergedRegions == null ? new ArrayList<CellRangeAddress>() : mergedRegions;
    }
}
