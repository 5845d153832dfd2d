package app.coroutine;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.TypeIntrinsics;

import kotlinx.coroutines.internal.ThreadContextKt;
import kotlinx.coroutines.internal.ScopeCoroutine;

import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.CompletedExceptionally;

public final class UndispatchedKt {
  // Runs the block in the calling thread with the completion's context installed.
  public static final <R, T> void startCoroutineUndispatched(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
    Continuation safeCont = DebugProbesKt.probeCoroutineCreated(completion);
    Object result;

    try {
      CoroutineContext context = completion.getContext();
      Object oldValue = ThreadContextKt.updateThreadContext(context, null);

      try {
        result = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(receiver, safeCont);
      } finally {
        // Restored in finally so the caller's value comes back even when the block throws.
        ThreadContextKt.restoreThreadContext(context, oldValue);
      }
    } catch (Throwable e) {
      result = ResultKt.createFailure(e);
      safeCont.resumeWith(result);
      return;
    }

    // Identity check: when the block returns this marker, the completion is not resumed here.
    if(result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      return;
    }

    safeCont.resumeWith(result);

  }

  // Runs the block in the calling thread with the completion's context installed.
  public static final <T> void startCoroutineUndispatched(Function1<? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> completion) {
    Continuation safeCont = DebugProbesKt.probeCoroutineCreated(completion);
    Object result;

    try {
      CoroutineContext context = completion.getContext();
      Object oldValue = ThreadContextKt.updateThreadContext(context, null);

      try {
        result = ((Function1) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 1)).invoke(safeCont);
      } finally {
        ThreadContextKt.restoreThreadContext(context, oldValue);
      }
    } catch (Throwable e) {
      result = ResultKt.createFailure(e);
      safeCont.resumeWith(result);
      return;
    }

    // Identity check: when the block returns this marker, the completion is not resumed here.
    if(result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      return;
    }

    safeCont.resumeWith(result);

  }

  // Runs the block directly and returns its result, or the suspension marker while the scope is still completing.
  public static final <T, R> Object startUndispatchedOrReturn(ScopeCoroutine<? super T> completion, R receiver, Function2<? super R, ? super Continuation<? super T>, ? extends Object> block) {
    Object result;
    try {
      result = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(receiver, completion);
    } catch (Throwable throwable) {
      // Wrapped instead of thrown, so the exception passes through makeCompletingOnce like any other
      // result.
      result = new CompletedExceptionally(throwable, false);
    }
    if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    Object state = completion.makeCompletingOnce$kotlinx_coroutines_core(result);
    // The waiting-for-children state returns the marker instead of a value.
    if (state == JobSupportKt.COMPLETING_WAITING_CHILDREN)
      return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    // A failed final state is rethrown to the caller instead of returned.
    if (state instanceof CompletedExceptionally)
      throw rethrow(((CompletedExceptionally) state).cause);
    // Any other state is unwrapped by JobSupportKt.unboxState before it is returned.
    return JobSupportKt.unboxState(state);
  }

  // Throws any Throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
    throw (T) exception;
  }
}
