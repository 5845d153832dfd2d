package app.coroutine;

import e5.p_2;

import kotlinx.coroutines.internal.e_2;

import u4.k_2;
import u4.l_2;
import u4.q_2;

import w4.d_2;

public final class CoroutineStartKt {

  public static final <R, T> void startCoroutineCancellableWithReceiver(p_2<? super R, ? super d_2<? super T>, ? extends Object> block, R receiver, d_2<? super T> completion, e5.l_2<? super Throwable, q_2> onCancellation) {
    // Anything thrown while creating or starting the coroutine goes to completion as a failure and
    // is then rethrown.
    try {
      d_2 intercepted = x4.b_2.c(x4.b_2.b(block, receiver, completion));

      // onCancellation may be null, which is what the default bridge passes.
      e_2.b(intercepted, k_2.a(q_2.a), onCancellation);
    } catch (Throwable e) {
      resumeWithFailure(completion, e);
    }

  }

  // Default-argument bridge: bit 4 of the mask means no cancellation handler was passed.
  public static void startCoroutineCancellableWithReceiverDefault(p_2 block, Object receiver, d_2 completion, e5.l_2 onCancellation, int mask, Object marker) {
    if ((mask & 4) != 0) {
      onCancellation = null;
    }

    startCoroutineCancellableWithReceiver(block, receiver, completion, onCancellation);
  }

  public static final <T> void startCoroutineCancellable(e5.l_2<? super d_2<? super T>, ? extends Object> block, d_2<? super T> completion) {
    try {
      d_2 intercepted = x4.b_2.c(x4.b_2.a(block, completion));

      e_2.c(intercepted, k_2.a(q_2.a), null, 2, null);
    } catch (Throwable e) {
      resumeWithFailure(completion, e);
    }

  }

  /**
   * Failures go to errorCompletion, not to the continuation being started.
   */
  public static final void startCoroutineIntercepted(d_2<? super q_2> completion, d_2<?> errorCompletion) {
    try {
      d_2 intercepted = x4.b_2.c(completion);

      e_2.c(intercepted, k_2.a(q_2.a), null, 2, null);
    } catch (Throwable e) {
      resumeWithFailure(errorCompletion, e);
    }

  }

  // Reports the failure to the completion and then rethrows it to the caller.
  private static final void resumeWithFailure(d_2<?> completion, Throwable e) {
    try {
      completion.f(k_2.a(l_2.a(e)));
    } catch (Throwable failure) {
      throw rethrow(failure);
    }
    throw rethrow(e);
  }

  // Throws any Throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
    throw (T) exception;
  }
}
