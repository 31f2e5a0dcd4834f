package app.ui;

/**
 * Continuation frame for fetchMerchant. Setting the sign bit of label tells the resumed call
 * this is a resumption rather than a fresh call.
 */
public final class FetchMerchantContinuation extends ea.c_2 {
    /**
     * key is the one local fetchMerchant keeps across a suspension; it is read back from this
     * frame on resume.
     */
    public String key;
    public Object result;
    public int label;
    public final MerchantPublisher publisher;

    /**
     * continuation is the caller's frame, handed to the superclass.
     */
    public FetchMerchantContinuation(MerchantPublisher merchantPublisher, ea.c_2 continuation) {
        super(continuation);
        this.publisher = merchantPublisher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Null arguments are passed because the saved frame, not the parameters, carries the state
        // on resume.
        return this.publisher.fetchMerchant(null, null, this);
    }
}
