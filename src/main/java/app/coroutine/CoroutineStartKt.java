/*
 * Starts a coroutine from a suspending block, with or without a receiver. It creates the block's
 * continuation, wraps it with the context's interceptor and resumes it once with Unit through the
 * cancellable dispatch path. Any throwable raised while creating or starting is passed to a
 * completion as a failure result and then rethrown to the caller.
 */
package app.coroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public final class CoroutineStartKt {

  public static final <R, T> void startCoroutineCancellableWithReceiver(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
    try {
      Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));

      DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
    } catch (Throwable e) {
      resumeWithFailure(completion, e);
    }

  }

  // Default-argument bridge: bit 4 of the mask means no cancellation handler was passed.
  public static void startCoroutineCancellableWithReceiverDefault(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
    // Only the bit with value 4 is tested: mask 4 clears onCancellation, mask 0 keeps it, and
    // marker is never read.
    if ((mask & 4) != 0) {
      onCancellation = null;
    }

    startCoroutineCancellableWithReceiver(block, receiver, completion, onCancellation);
  }

  public static final <T> void startCoroutineCancellable(Function1<? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> completion) {
    try {
      Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, completion));

      DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
    } catch (Throwable e) {
      resumeWithFailure(completion, e);
    }

  }

  /**
   * Starts a continuation that already exists, so nothing is created here; a failure is reported
   * to errorCompletion, not to the continuation being started.
   */
  public static final void startCoroutineIntercepted(Continuation<? super Unit> completion, Continuation<?> errorCompletion) {
    try {
      Continuation intercepted = IntrinsicsKt.intercepted(completion);

      DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
    } catch (Throwable e) {
      resumeWithFailure(errorCompletion, e);
    }

  }

  // Reports the failure to the completion and then rethrows it to the caller.
  private static final void resumeWithFailure(Continuation<?> completion, Throwable e) {
    try {
      completion.resumeWith(ResultKt.createFailure(e));
    } catch (Throwable failure) {
      // If the completion itself throws, that throwable replaces e as the one the caller sees.
      throw rethrow(failure);
    }
    // Reached only after a normal resume, so this method never returns normally.
    throw rethrow(e);
  }

  // Throws any Throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
    // The cast to T is erased at run time, so checked exceptions pass through unwrapped; the
    // return type only lets callers write throw rethrow(...).
    throw (T) exception;
  }
}
