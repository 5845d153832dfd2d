package app.exception;

import kotlin.coroutines.CoroutineContext;

/**
 * Context element that handles exceptions which were not caught elsewhere.
 */
public interface ExceptionHandler extends CoroutineContext.Element {
    Key KEY = Key.INSTANCE;

    /**
     * Handles an uncaught exception raised in the given context.
     */
    void handleException(CoroutineContext context, Throwable exception);

    /**
     * Singleton key for looking up this element in a context; the private constructor keeps
     * INSTANCE the only key.
     */
    final class Key implements CoroutineContext.Key<ExceptionHandler> {
        static final Key INSTANCE = new Key();
        private Key() {}
    }
}
