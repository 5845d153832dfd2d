package app.exception;

import kotlin.coroutines.CoroutineContext;

/**
 * Attached to an uncaught exception as a suppressed one, to name the context it was raised in.
 */
final class DiagnosticContextException extends RuntimeException {
    DiagnosticContextException(CoroutineContext context) {
        super(context.toString());
    }
}
