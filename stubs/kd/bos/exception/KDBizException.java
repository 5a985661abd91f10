package kd.bos.exception;

/**
 * Stand-in for the platform's business exception: a refusal with its message.
 */
public class KDBizException extends RuntimeException {

    public KDBizException(String message) {
        super(message);
    }
}
