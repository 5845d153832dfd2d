package app.exception;

import kotlin.jvm.functions.Function1;

/**
 * A cancellation handler: invoked as a function with the cause, which it passes to handleOnce.
 */
abstract class CancellingNode implements Function1 {
    public abstract void handleOnce(Throwable cause);
}
