/*
 * Schedules a RefreshCallback on TaskRunner when run, turning a Runnable completion hook into a
 * task.
 */
package app.sheet.edit;

import util.TaskRunner;

class RefreshRunnable implements Runnable {
    RefreshRunnable(RangeInsertTask task) {
        this.task = task;
    }
    RangeInsertTask task;

    @Override
    public void run() {
        TaskRunner.getInstance().execute(new RefreshCallback(this));
    }
}
