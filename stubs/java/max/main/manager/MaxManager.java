// Stand-in for the max.main framework (not served): base of managers that work for one context.
package max.main.manager;

import max.main.MaxContext;
import util.TaskRunner;

public class MaxManager {
    public MaxContext max;

    public MaxManager(MaxContext max) {
        this.max = max;
    }

    /** Opens the context's loading overlay (from any thread, e.g. a JavaScript bridge). */
    public void openLoading() {
        new TaskRunner().runOnMain(max::openLoading);
    }
}
