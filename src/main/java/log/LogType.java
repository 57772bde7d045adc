package log;

/**
 * Kind of a line sent to main/app/log, sent as its number.
 */
public enum LogType {
    INFO(1);

    private final int value;

    LogType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
