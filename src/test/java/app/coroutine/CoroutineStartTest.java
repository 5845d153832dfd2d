/*
 * Exercises three ways of starting a suspend lambda: the cancellable start, the undispatched start
 * and startUndispatchedOrReturn. None of the lambdas suspends, so each start runs to the end
 * inside the call, and Completion holds the outcome right after it. Success is compared with the
 * plain value. Failure must come back as the very FAILURE instance, neither copied nor wrapped.
 */
package app.coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.ScopeCoroutine;

import org.junit.Test;

public class CoroutineStartTest {
    /**
     * One shared instance, so assertSame can show that the exception passed through untouched.
     */
    private static final IllegalStateException FAILURE = new IllegalStateException("failed");

    /** Records the result it is resumed with. */
    private static final class Completion implements Continuation<Object> {
        /**
         * Kotlin's Result in boxed form: the value itself on success, or a failure wrapper that
         * throwOnFailure rethrows.
         */
        Object result;

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            this.result = result;
        }
    }

    private static final Function1<Continuation<? super Object>, Object> VALUE = continuation -> "value";
    private static final Function1<Continuation<? super Object>, Object> THROWING = continuation -> {
        throw FAILURE;
    };
    private static final Function2<String, Continuation<? super Object>, Object> WITH_RECEIVER =
            (receiver, continuation) -> receiver + "!";
    private static final Function2<String, Continuation<? super Object>, Object> THROWING_WITH_RECEIVER =
            (receiver, continuation) -> {
                throw FAILURE;
            };

    private static void assertFailed(Completion completion) {
        // throwOnFailure rethrows the held exception, so catching it proves the completion was
        // resumed with a failure rather than a value.
        assertSame(FAILURE, assertThrows(IllegalStateException.class, () -> ResultKt.throwOnFailure(completion.result)));
    }

    @Test
    public void cancellableStartResumesTheCompletionWithTheValueOrTheFailure() {
        Completion value = new Completion();
        CoroutineStartKt.startCoroutineCancellable(VALUE, value);
        assertEquals("value", value.result);

        Completion withReceiver = new Completion();
        // The receiver variant hands "r" to the lambda, which appends "!".
        CoroutineStartKt.startCoroutineCancellableWithReceiver(WITH_RECEIVER, "r", withReceiver, null);
        assertEquals("r!", withReceiver.result);

        Completion failed = new Completion();
        // The exception thrown inside the lambda is delivered through the completion instead of
        // escaping the start call.
        CoroutineStartKt.startCoroutineCancellable(THROWING, failed);
        assertFailed(failed);
    }

    @Test
    public void undispatchedStartResumesTheCompletionWithTheValueOrTheFailure() {
        Completion value = new Completion();
        UndispatchedKt.startCoroutineUndispatched(VALUE, value);
        assertEquals("value", value.result);

        Completion failed = new Completion();
        // The undispatched receiver variant also routes a thrown exception into the completion.
        UndispatchedKt.startCoroutineUndispatched(THROWING_WITH_RECEIVER, "r", failed);
        assertFailed(failed);
    }

    @Test
    public void startUndispatchedOrReturnGivesTheValueOrRethrows() {
        // Returns the lambda's value directly when it finishes without suspending. The
        // ScopeCoroutine only supplies the context and a downstream continuation that this test
        // never reads.
        assertEquals("r!", UndispatchedKt.startUndispatchedOrReturn(
                new ScopeCoroutine<>(EmptyCoroutineContext.INSTANCE, new Completion()), "r", WITH_RECEIVER));
        // Here the failure is rethrown to the caller instead of being delivered through a
        // completion.
        assertSame(FAILURE, assertThrows(IllegalStateException.class, () -> UndispatchedKt.startUndispatchedOrReturn(
                new ScopeCoroutine<>(EmptyCoroutineContext.INSTANCE, new Completion()), "r", THROWING_WITH_RECEIVER)));
    }
}
