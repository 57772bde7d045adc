/*
 * Writes log output to android.util.Log under the tag stored in the inherited field a. Each
 * override has a fixed priority: a, b and f use WARN, c and error use ERROR, d uses INFO and e
 * uses DEBUG. Log.isLoggable is checked before any formatting, so a message at a disabled priority
 * is never built or printed.
 */
package app.log;

import android.util.Log;

class AndroidLogger extends org.slf4j.helpers.b_2 {

    private static final long serialVersionUID = -1227274521521287937L;

    AndroidLogger(final String tag) {
        a = tag;
    }

    private void formatAndLog(final int priority, final String format, final Object... argArray) {
        if (isEnabled(priority)) {
            final org.slf4j.helpers.a_2 ft = org.slf4j.helpers.c_2.a(format, (Object[]) argArray);
            println(priority, ft.a(), ft.b());
        }
    }

    private boolean isEnabled(final int priority) {
        return Log.isLoggable(a, priority);
    }

    private void innerLog(final int priority, final String msg, final Throwable t) {
        if (isEnabled(priority)) {
            println(priority, msg, t);
        }
    }

    private void println(final int priority, final String msg, final Throwable t) {
        // A non-null throwable is appended after a newline as its full stack trace; with a null
        // throwable the message is logged alone.
        final String toLog = t != null ? msg + '\n' + Log.getStackTraceString(t) : msg;
        Log.println(priority, a, toLog);
    }

    @Override
    public void a(final String format, final Object arg1, final Object arg2) {
        formatAndLog(Log.WARN, format, arg1, arg2);
    }

    @Override
    public void b(final String format, final Object arg) {
        formatAndLog(Log.WARN, format, arg);
    }

    @Override
    public void c(final String msg, final Throwable t) {
        innerLog(Log.ERROR, msg, t);
    }

    @Override
    public void d(final String msg) {
        innerLog(Log.INFO, msg, null);
    }

    @Override
    public void e(final String msg) {
        innerLog(Log.DEBUG, msg, null);
    }

    @Override
    public void error(final String msg) {
        innerLog(Log.ERROR, msg, null);
    }

    @Override
    public void f(final String msg) {
        innerLog(Log.WARN, msg, null);
    }
}
