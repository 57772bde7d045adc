/*
 * Declares an empty class, held and exposed by SpreadView's getController.
 */
package com.mimevan.excelzl.app.view.widget.spread;

public class SpreadController {
}
