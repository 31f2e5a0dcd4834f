/*
 * Suspension state for RouteWorker.sync: between suspensions it keeps the worker, a point list
 * with its iterator, the current point, an id, the resumed result and the label.
 */
package app.ui;

import com.sollelia.breadcrumbs.core.LatLng;

import java.util.Iterator;
import java.util.List;

public final class RouteSyncContinuation extends ea.c_2 {
    public RouteWorker worker;
    public List points;

    public Iterator iterator;

    public LatLng point;

    public String id;
    public Object result;
    public int label;

    public RouteSyncContinuation(ca.c_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, then re-enters the static sync with only this object.
        this.label |= Integer.MIN_VALUE;
        RouteWorker routeWorker = RouteWorker.INSTANCE;
        return RouteWorker.sync(this);
    }
}
