/*
 * Resumption object for ResumeSupport.resume. It stores the incoming result, sets the sign bit of
 * label and re-enters resume with itself, returning its value.
 */
package app.ui;

import continuations.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        ResumeSupport resumeSupport = ResumeSupport.INSTANCE;
        return ResumeSupport.resume(this);
    }

    /**
     * The caller's continuation goes to the superclass, which holds it for completion.
     */
    public ResumeContinuation(coroutines.Continuation continuation) {
        super(continuation);
    }
}
