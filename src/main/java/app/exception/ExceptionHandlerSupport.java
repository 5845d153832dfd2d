package app.exception;

final class ExceptionHandlerSupport {
    private ExceptionHandlerSupport() {
    }

    /**
     * What is reported when a handler itself fails: its failure, carrying the original exception
     * as a suppressed one. A handler that rethrows the original gives the original back.
     */
    static Throwable handlerException(Throwable originalException, Throwable thrownException) {
        if (originalException == thrownException) {
            return originalException;
        }
        RuntimeException exception = new RuntimeException("Exception while trying to handle coroutine exception", thrownException);
        exception.addSuppressed(originalException);
        return exception;
    }
}
