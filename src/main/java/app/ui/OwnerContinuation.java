/*
 * Suspension frame for BreadcrumbsBackend.deliver: on resume it keeps the result in
 * playIdForPacket, sets the sign bit of packet, and calls deliver again with null arguments and
 * this frame.
 */
package app.ui;

public final class OwnerContinuation extends ea.c_2 {
    public Object playIdForPacket;
    public int packet;
    public final BreadcrumbsBackend backend;

    public OwnerContinuation(BreadcrumbsBackend breadcrumbsBackend, ea.c_2 continuation) {
        super(continuation);
        this.backend = breadcrumbsBackend;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.playIdForPacket = result;
        this.packet |= Integer.MIN_VALUE;
        return this.backend.deliver(null, null, this);
    }
}
