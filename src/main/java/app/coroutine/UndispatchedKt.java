package app.coroutine;

import e5.l_2;
import e5.p_2;

import f5.r_2;

import kotlinx.coroutines.internal.a0_2;
import kotlinx.coroutines.internal.v_2;

import app.exception.i1_2;
import app.exception.q_2;

import u4.k_2;

import w4.d_2;

import y4.g_2;

public final class UndispatchedKt {
  // Runs the block in the calling thread with the completion's context installed.
  public static final <R, T> void b(p_2<? super R, ? super d_2<? super T>, ? extends Object> block, R receiver, d_2<? super T> completion) {
    d_2 safeCont = g_2.a(completion);
    Object result;

    try {
      w4.g_2 context = completion.c();
      Object oldValue = a0_2.c(context, null);

      try {
        result = ((p_2) r_2.a(block, 2)).g(receiver, safeCont);
      } finally {
        // Restored in finally so the caller's value comes back even when the block throws.
        a0_2.a(context, oldValue);
      }
    } catch (Throwable e) {
      result = u4.l_2.a(e);
      safeCont.f(k_2.a(result));
      return;
    }

    // Identity check: when the block returns this marker, the completion is not resumed here.
    if(result == x4.b_2.d()) {
      return;
    }

    safeCont.f(k_2.a(result));

  }

  // Runs the block in the calling thread with the completion's context installed.
  public static final <T> void a(l_2<? super d_2<? super T>, ? extends Object> block, d_2<? super T> completion) {
    d_2 safeCont = g_2.a(completion);
    Object result;

    try {
      w4.g_2 context = completion.c();
      Object oldValue = a0_2.c(context, null);

      try {
        result = ((l_2) r_2.a(block, 1)).h(safeCont);
      } finally {
        a0_2.a(context, oldValue);
      }
    } catch (Throwable e) {
      result = u4.l_2.a(e);
      safeCont.f(k_2.a(result));
      return;
    }

    // Identity check: when the block returns this marker, the completion is not resumed here.
    if(result == x4.b_2.d()) {
      return;
    }

    safeCont.f(k_2.a(result));

  }

  // Runs the block directly and returns its result, or the suspension marker while the scope is still completing.
  public static final <T, R> Object startUndispatchedOrReturn(v_2<? super T> completion, R receiver, p_2<? super R, ? super d_2<? super T>, ? extends Object> block) {
    Object result;
    try {
      result = ((p_2) r_2.a(block, 2)).g(receiver, completion);
    } catch (Throwable throwable) {
      // Wrapped instead of thrown, so the exception passes through completion.U like any other
      // result.
      result = new q_2(throwable, false, 2, null);
    }
    if (result == x4.b_2.d()) return x4.b_2.d();
    Object state = completion.U(result);
    // The i1_2.b state returns the marker instead of a value.
    if (state == i1_2.b)
      return x4.b_2.d();
    // A failed final state is rethrown to the caller instead of returned.
    if (state instanceof q_2)
      throw rethrow(((q_2) state).a);
    // Any other state is unwrapped by i1_2.h before it is returned.
    return i1_2.h(state);
  }

  // Throws any Throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
    throw (T) exception;
  }
}
