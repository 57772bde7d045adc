package com.mimevan.excelzl.model.common.smarttable;

/**
 * A cell colour read from or written to the workbook. An empty colour means "not set": no fill
 * for a background, the automatic colour for text and borders.
 */
public class SmartTableColorModel {
    boolean empty;
    int value;

    public SmartTableColorModel(int value) {
        this.value = value;
        this.empty = false;
    }

    private SmartTableColorModel() {
        this.empty = true;
    }

    public static SmartTableColorModel createEmpty() {
        return new SmartTableColorModel();
    }

    public SmartTableColorModel copy() {
        return empty ? createEmpty() : new SmartTableColorModel(value);
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * ARGB colour; only meaningful when the colour is not empty.
     */
    public int getValue() {
        return value;
    }

    public boolean sameAs(SmartTableColorModel other) {
        if (other == null) {
            return empty;
        }
        if (empty || other.empty) {
            return empty == other.empty;
        }
        return value == other.value;
    }
}
