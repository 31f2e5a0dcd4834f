/*
 * Runs one CircleSync call for a join request as a restartable suspend lambda. Kind 0 calls
 * acceptJoinRequest with source, and any other kind calls declineJoinRequest. invoke builds a
 * fresh copy through create and starts it with Unit. After a suspension, the resumed call only
 * checks the delivered result before finishing with Unit.
 */
package app.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

class SuspendRunner(
    val source: JoinRequest,
    completion: Continuation<Unit>?,
    val kind: Int,
) : SuspendLambda(2, completion), Function2<kotlinx.coroutines.CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * 0 before the first run, 1 once the CircleSync call has been started; resuming at 1 rethrows
     * a failed result, else finishes with Unit.
     */
    var stage: Int = 0

    /**
     * The value argument is ignored. Kind 0 stays 0, and any other kind becomes 1, which takes the
     * same decline branch.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (kind) {
            0 -> SuspendRunner(source, completion as Continuation<Unit>, 0)
            else -> SuspendRunner(source, completion as Continuation<Unit>, 1)
        }
    }

    override fun invoke(p1: kotlinx.coroutines.CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as SuspendRunner).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                when (stage) {
                    0 -> {
                        // stage is set before the call, so a resume after suspension enters branch
                        // 1 instead of calling CircleSync again.
                        stage = 1
                        // If the call returns without suspending, its value is discarded and
                        // execution falls through to return Unit.
                        if (CircleSync.acceptJoinRequest(source, this) == suspended) {
                            return suspended
                        }
                    }
                    // A failed result is thrown here; a successful one falls through to return
                    // Unit.
                    1 -> kotlin.ResultKt.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            else -> {
                when (stage) {
                    0 -> {
                        stage = 1
                        if (CircleSync.declineJoinRequest(source, this) == suspended) {
                            return suspended
                        }
                    }
                    1 -> kotlin.ResultKt.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
        }
        return Unit
    }
}
