package com.mimevan.excelzl.manager.main.ui;

import max.main.MaxContext;

import model.EditAction;

/**
 * The undo history of the open workbook, as the editor and its tasks use it: actions are added
 * after each edit and popped for undo and redo.
 */
public class SmartExcelActionManager {

    UndoRedoManager undoRedoManager;

    private SmartExcelActionManager(MaxContext maxContext) {
        undoRedoManager = UndoRedoManager.create(maxContext);
    }

    /**
     * A new, empty history.
     */
    public static SmartExcelActionManager instance(MaxContext maxContext) {
        return new SmartExcelActionManager(maxContext);
    }

    public void addAction(EditAction editAction) {
        if (editAction != null) {
            undoRedoManager.push(editAction);
        }
    }

    /**
     * The action to undo, or null when there is none.
     */
    public EditAction popUndoAction() {
        return undoRedoManager.undo();
    }

    /**
     * The action to redo, or null when there is none.
     */
    public EditAction popRedoAction() {
        return undoRedoManager.redo();
    }

    /**
     * The sheet at from now stands at to, or was deleted (to -1).
     */
    public void moveSheet(int from, int to) {
        undoRedoManager.moveSheet(from, to);
    }

    public boolean isUndo() {
        return undoRedoManager.isUndo();
    }

    public boolean isRedo() {
        return undoRedoManager.isRedo();
    }
}
