/*
 * Wraps a Throwable callback so that it runs at most once, however many times or threads invoke
 * it.
 */
package app.exception;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

final class OnceHandler extends CancellingNode {

    private final Function1<Throwable, Unit> handler;

    // Accessed only through invokedUpdater
    @SuppressWarnings("unused")
    private volatile int _invoked;
    /**
     * The field name string must match _invoked exactly, or newUpdater fails during class
     * initialization.
     */
    private static final AtomicIntegerFieldUpdater invokedUpdater =
            AtomicIntegerFieldUpdater.newUpdater(OnceHandler.class, "_invoked");

    public OnceHandler(Function1<? super Throwable, Unit> handler) {
        this.handler = (Function1<Throwable, Unit>)handler;
        this._invoked = 0;
    }

    @Override
    public Object invoke(Object u) {
        handleOnce((Throwable) u);
        return Unit.INSTANCE;
    }

    // Runs the handler at most once
    @Override
    public void handleOnce(Throwable cause) {
        // Only the caller whose compareAndSet moves 0 to 1 runs the handler; later calls find 1
        // and return.
        if (invokedUpdater.compareAndSet(this, 0, 1)) handler.invoke(cause);
    }
}
