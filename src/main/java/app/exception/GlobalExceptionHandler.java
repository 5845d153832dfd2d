/*
 * Dispatches an uncaught coroutine exception first to every ExceptionHandler found by
 * ServiceLoader, which are loaded once when the class initializes, and then always to the current
 * thread's uncaught exception handler. A handler that throws does not stop the loop: the result of
 * ExceptionHandlerSupport.handlerException for the original exception and that failure goes to the
 * thread's handler, and the remaining handlers still run.
 */
package app.exception;

import kotlin.coroutines.CoroutineContext;
import kotlin.ExceptionsKt;
import kotlin.sequences.SequencesKt;

import java.util.List;
import java.util.ServiceLoader;

public final class GlobalExceptionHandler {
    private static final List<ExceptionHandler> handlers;

    static {
        handlers = SequencesKt.toList(SequencesKt.asSequence(
                ServiceLoader.load(ExceptionHandler.class, ExceptionHandler.class.getClassLoader()).iterator()));
    }

    public static final void handleUncaught(CoroutineContext context, Throwable exception) {
        for (ExceptionHandler handler : handlers) {
            try {
                handler.handleException(context, exception);
            } catch (Throwable handlerFailure) {
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ExceptionHandlerSupport.handlerException(exception, handlerFailure));
            }
        }

        Thread thread = Thread.currentThread();
        try {
            // Attach the context for diagnostics; a failure here is ignored
            ExceptionsKt.addSuppressed(exception, new DiagnosticContextException(context));
        } catch (Throwable ignored) {
        }

        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
