/*
 * Suspension frame for MerchantPublisher.publishDraft: on resume it keeps the result, sets the
 * sign bit of transitionDomainPx, and calls publishDraft again with a null argument and this
 * frame.
 */
package app.ui;

public final class ContinuationState extends ea.c_2 {
    public int transitionDomainPx;
    public MerchantPublisher rawQuery;
    public MerchantDraft draft;
    public String key;
    public int step;
    public Object WinConditionHold;
    public final MerchantPublisher publisher;

    public ContinuationState(MerchantPublisher merchantPublisher, ea.c_2 continuation) {
        super(continuation);
        this.publisher = merchantPublisher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Despite its name, this field holds the resumed result.
        this.WinConditionHold = result;
        this.transitionDomainPx |= Integer.MIN_VALUE;
        return this.publisher.publishDraft(null, this);
    }
}
