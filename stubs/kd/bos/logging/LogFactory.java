package kd.bos.logging;

/**
 * Stand-in for the platform's log factory: a log writes its lines to standard error.
 */
public class LogFactory {

    public static Log getLog(Class<?> type) {
        return message -> System.err.println("INFO " + type.getSimpleName() + ": " + message);
    }
}
