/*
 * Tests how GlobalExceptionHandler.handleUncaught passes an exception to the registered handlers
 * and then to the thread's handler, and that OnceHandler acts once. RecordingHandler appends
 * "service" to the shared calls list, and the helper's thread handler appends "thread", so the
 * list records the order in which both were reached. Both static lists outlive a test, so each
 * test that reads them clears them first.
 */
package app.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import org.junit.Test;

public class ExceptionHandlerTest {
    /**
     * Static, because the handler instance is created by the service loader rather than by the
     * test.
     */
    private static final List<String> calls = new ArrayList<>();
    private static final List<Throwable> reported = new ArrayList<>();

    /** Listed in META-INF/services; fails with handlerFailure when one is set. */
    public static final class RecordingHandler implements ExceptionHandler {
        /**
         * Static, so a test can make the loader-created instance throw; it is reset in a finally
         * so later tests see a handler that does not throw.
         */
        static RuntimeException handlerFailure;

        @Override
        public void handleException(CoroutineContext context, Throwable exception) {
            calls.add("service");
            if (handlerFailure != null) {
                throw handlerFailure;
            }
        }

        @Override
        public CoroutineContext.Key<?> getKey() {
            // Returning the shared KEY makes this element the exception-handler entry of a
            // context. The other overrides delegate to Element.DefaultImpls, because a Java class
            // does not inherit Kotlin interface bodies compiled that way.
            return ExceptionHandler.KEY;
        }

        @Override
        public <E extends Element> E get(CoroutineContext.Key<E> key) {
            return Element.DefaultImpls.get(this, key);
        }

        @Override
        public <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
            return Element.DefaultImpls.fold(this, initial, operation);
        }

        @Override
        public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
            return Element.DefaultImpls.minusKey(this, key);
        }

        @Override
        public CoroutineContext plus(CoroutineContext context) {
            return Element.DefaultImpls.plus(this, context);
        }
    }

    /**
     * Installs a recording uncaught-exception handler on the current thread, runs handleUncaught,
     * and restores the previous handler in finally even if the call throws.
     */
    private static void handle(Throwable exception) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler((t, e) -> {
            calls.add("thread");
            reported.add(e);
        });
        try {
            GlobalExceptionHandler.handleUncaught(EmptyCoroutineContext.INSTANCE, exception);
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void handleUncaughtRunsListedHandlersThenTheThreadsHandler() {
        calls.clear();
        reported.clear();
        IllegalStateException exception = new IllegalStateException();

        handle(exception);

        // The registered handler runs before the thread's handler, and the thread receives the
        // original exception object.
        assertEquals(Arrays.asList("service", "thread"), calls);
        assertEquals(Collections.singletonList(exception), reported);
        // handleUncaught attaches a DiagnosticContextException as the first suppressed exception
        // of the original.
        assertTrue(exception.getSuppressed()[0] instanceof DiagnosticContextException);
    }

    @Test
    public void aFailingHandlerIsReportedApartAndTheThreadStillGetsTheException() {
        calls.clear();
        reported.clear();
        IllegalStateException exception = new IllegalStateException();
        RuntimeException failure = new RuntimeException("handler failed");
        // Set before handle so the service instance throws this on its next call.
        RecordingHandler.handlerFailure = failure;
        try {
            handle(exception);
        } finally {
            RecordingHandler.handlerFailure = null;
        }

        // With the service failing, the thread handler runs twice. It first gets a wrapper whose
        // cause is the handler's failure and whose first suppressed exception is the original,
        // then the original itself.
        assertEquals(Arrays.asList("service", "thread", "thread"), calls);
        assertSame(failure, reported.get(0).getCause());
        assertSame(exception, reported.get(0).getSuppressed()[0]);
        assertSame(exception, reported.get(1));
    }

    @Test
    public void onceHandlerRunsItsHandlerOnce() {
        List<Throwable> causes = new ArrayList<>();
        OnceHandler handler = new OnceHandler(cause -> {
            causes.add(cause);
            return Unit.INSTANCE;
        });
        RuntimeException first = new RuntimeException();

        // The first call consumes the handler, so the later handleOnce with another cause is
        // ignored and only first is recorded.
        handler.invoke(first);
        handler.handleOnce(new RuntimeException());

        assertEquals(Collections.singletonList(first), causes);
    }
}
