/*
 * Coroutine body with four modes that share three untyped slots and the mutable L$0. Modes 0–2
 * carry a b0_2 map, a LatLng, a MutableState and a ComposeHost; running them hands the map a
 * MapStyleSetup with the same mode number, which picks the gesture and camera setup there. Mode 3
 * carries a SyncSource, a KeyStore and a PendingStore. create stores the coroutine scope in L$0,
 * and the body launches two child coroutines in that scope. invoke builds a fresh copy through
 * create and runs it at once.
 */
package app.ui;

import com.sollelia.breadcrumbs.core.LatLng;

import continuations.SuspendLambda;
import intrinsics.CoroutineSingletons;
import results.ResultKt;
import app.breadcrumbs.coroutines.BreadcrumbsLambda;

public final class MapSetupCoroutine extends SuspendLambda implements functions.EffectScope {
    /**
     * 0, 1, 2 or 3, set by the constructor. create preserves it, so a copy runs the same branch as
     * its source.
     */
    public final int mode;
    /**
     * Holds the map for modes 0–2 and the coroutine scope for mode 3. It is not final because
     * create assigns the scope after constructing a mode 3 copy.
     */
    public Object L$0;
    /**
     * location, state and counter are typed Object so one class can hold either the map inputs or
     * the mode 3 sync inputs. Each branch casts them back to the types its constructor took.
     */
    public final Object location;
    public final Object state;
    public final Object counter;

    public MapSetupCoroutine(org.maplibre.android.maps.b0_2 map, LatLng target, runtime.MutableState state, runtime.ComposeHost counter, coroutines.Continuation continuation, int mode) {
        super(2, continuation);
        this.mode = mode;
        this.L$0 = map;
        this.location = target;
        this.state = state;
        this.counter = counter;
    }

    @Override
    public final coroutines.Continuation create(Object obj, coroutines.Continuation continuation) {
        switch (mode) {
            case 0:
                return new MapSetupCoroutine((org.maplibre.android.maps.b0_2) L$0, (LatLng) location, (runtime.MutableState) state, (runtime.ComposeHost) counter, continuation, 0);
            case 1:
                return new MapSetupCoroutine((org.maplibre.android.maps.b0_2) L$0, (LatLng) location, (runtime.MutableState) state, (runtime.ComposeHost) counter, continuation, 1);
            case 2:
                return new MapSetupCoroutine((org.maplibre.android.maps.b0_2) L$0, (LatLng) location, (runtime.MutableState) state, (runtime.ComposeHost) counter, continuation, 2);
            default:
                // Every mode other than 0–2 lands here, and the four-argument constructor fixes
                // mode 3, so the copy is always mode 3.
                MapSetupCoroutine coroutine = new MapSetupCoroutine((source.SyncSource) location, (storage.KeyStore) state, (pending.PendingStore) counter, continuation);
                coroutine.L$0 = obj;
                return (coroutines.Continuation) coroutine;
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        async.CoroutineScope coroutineScope = (async.CoroutineScope) obj;
        coroutines.Continuation continuation = (coroutines.Continuation) obj2;
        switch (mode) {
            case 0: {
                // The copy's invokeSuspend result is not returned. Every branch of invokeSuspend
                // ends by returning Unit, so returning Unit here gives the same value.
                MapSetupCoroutine coroutine = (MapSetupCoroutine) create(coroutineScope, continuation);
                base.Unit unit = base.Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                MapSetupCoroutine coroutine = (MapSetupCoroutine) create(coroutineScope, continuation);
                base.Unit unit = base.Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                MapSetupCoroutine coroutine = (MapSetupCoroutine) create(coroutineScope, continuation);
                base.Unit unit = base.Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            default: {
                MapSetupCoroutine coroutine = (MapSetupCoroutine) create(coroutineScope, continuation);
                base.Unit unit = base.Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int mode = this.mode;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        base.Unit unit = base.Unit.INSTANCE;
        Object counter = this.counter;
        Object state = this.state;
        Object location = this.location;
        switch (mode) {
            case 0: {
                // throwOnFailure is applied to the start value first, so the map is touched only
                // if that call returns normally.
                ResultKt.throwOnFailure(obj);
                org.maplibre.android.maps.b0_2 map = (org.maplibre.android.maps.b0_2) L$0;
                LatLng target = (LatLng) location;
                runtime.MutableState mutableState = (runtime.MutableState) state;
                runtime.ComposeHost composeHost = (runtime.ComposeHost) counter;
                // The mode number is passed through unchanged, so mode 0 here selects branch 0 of
                // MapStyleSetup.onMapReady, and likewise for 1 and 2.
                map.a(new MapStyleSetup(target, mutableState, composeHost, 0));
                return unit;
            }
            case 1: {
                ResultKt.throwOnFailure(obj);
                org.maplibre.android.maps.b0_2 map = (org.maplibre.android.maps.b0_2) L$0;
                LatLng target = (LatLng) location;
                runtime.MutableState mutableState = (runtime.MutableState) state;
                runtime.ComposeHost composeHost = (runtime.ComposeHost) counter;
                map.a(new MapStyleSetup(target, mutableState, composeHost, 1));
                return unit;
            }
            case 2: {
                ResultKt.throwOnFailure(obj);
                org.maplibre.android.maps.b0_2 map = (org.maplibre.android.maps.b0_2) L$0;
                LatLng target = (LatLng) location;
                runtime.MutableState mutableState = (runtime.MutableState) state;
                runtime.ComposeHost composeHost = (runtime.ComposeHost) counter;
                map.a(new MapStyleSetup(target, mutableState, composeHost, 2));
                return unit;
            }
            default: {
                ResultKt.throwOnFailure(obj);
                async.CoroutineScope coroutineScope = (async.CoroutineScope) L$0;
                // UNDISPATCHED lets each child begin executing in the caller's thread before
                // launch returns. The first child therefore starts before the second is created.
                async.CoroutineStart coroutineStart = async.CoroutineStart.UNDISPATCHED;
                source.SyncSource syncSource = (source.SyncSource) location;
                // Both children read the same SyncSource; the first also gets the KeyStore and the
                // second the PendingStore. Neither job is joined, so this body returns Unit
                // without waiting for them.
                async.BuildersKt.launch(coroutineScope, null, coroutineStart, new storage.SyncLambda(syncSource, (storage.KeyStore) state, null, 0), 1);
                async.BuildersKt.launch(coroutineScope, null, coroutineStart, new BreadcrumbsLambda(syncSource, (pending.PendingStore) counter, null, 6), 1);
                return unit;
            }
        }
    }

    /**
     * Mode 3 constructor. L$0 stays unset until create stores the scope in the copy it returns.
     */
    public MapSetupCoroutine(source.SyncSource syncSource, storage.KeyStore keyStore, pending.PendingStore pendingStore, coroutines.Continuation continuation) {
        super(2, continuation);
        mode = 3;
        this.location = syncSource;
        this.state = keyStore;
        this.counter = pendingStore;
    }
}
