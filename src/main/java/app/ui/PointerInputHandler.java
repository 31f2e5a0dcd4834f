/*
 * Stateless pointer input handler shared through the FrameAtIndex instance; each call runs
 * w0.c2_2.c on the pointer scope with a ValueActionHandler(9) and the given continuation.
 */
package app.ui;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PointerInputHandler implements PointerInputEventHandler {
    public static final PointerInputHandler FrameAtIndex = new PointerInputHandler();

    @Override
    public final Object invoke(u2.u_2 pointerScope, ca.c_2 continuation) {
        Object result = w0.c2_2.c(pointerScope, null, new ValueActionHandler(9), continuation, 7);
        // A COROUTINE_SUSPENDED result is passed back as is; any other result is replaced by
        // x9.p_2.a.
        if (result == da.a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return x9.p_2.a;
    }
}
