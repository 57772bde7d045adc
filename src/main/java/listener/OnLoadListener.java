package listener;

import max.main.ClickEvent;

/**
 * Told when a view has finished loading its content, and whether it got any.
 */
public interface OnLoadListener {
    void onLoadFinish(ClickEvent element, boolean hasData);
}
