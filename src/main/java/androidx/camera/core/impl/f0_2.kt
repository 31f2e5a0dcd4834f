/*
 * Bundles many small callbacks into one Runnable. The constructor stores a payload object and an
 * integer actionId, and run() picks a branch by actionId, casts the payload to the type that
 * branch expects, and does that branch's work on it. The branches cover camera open and close,
 * cancelling and completing futures, lifecycle pause and stop dispatch, accessibility and
 * content-capture change checks, releasing processing pipelines, recurring persistence maintenance
 * that enqueues itself again, and stream task dispatch. Branches share no state except through
 * their payloads. A payload of the wrong type for its actionId fails at the cast with
 * ClassCastException, and any actionId without its own branch closes the payload as a
 * CameraDevice.
 */
package androidx.camera.core.impl

import android.hardware.camera2.CameraDevice
import android.os.Trace
import android.view.View
import android.view.autofill.AutofillId
import android.view.contentcapture.ContentCaptureSession
import android.view.inputmethod.InputMethodManager

import java.util.concurrent.ScheduledFuture

/**
 * payload is the only argument for the chosen branch, and actionId must match its type because
 * run() casts it without checking. For example, f0_2(view, 20) works only when view is a View.
 */
class f0_2(val payload: Any?, val actionId: Int) : Runnable {
    /**
     * Selects action 10, so running the task calls perform(null) on the runner; the operation
     * argument is not kept.
     */
    constructor(runner: ops.OperationRunner, operation: ops.Operation) : this(runner, 10)

    /**
     * Each call runs exactly one branch. The object keeps no state of its own beyond payload and
     * actionId.
     */
    override fun run() {
        when (actionId) {
            0 -> {
                payload as camera2.CameraAvailabilityCallback
                // Opens the device only while the camera is still waiting to open; in any other
                // state this callback has no effect.
                if (payload.camera.state == camera2.InternalState.PENDING_OPEN) {
                    payload.camera.tryOpenCameraDevice(false)
                }
            }
            1 -> {
                payload as holder.ValueHolder
                // The held value is cast twice, and the camera is resumed only if it is in OPENED
                // at the moment this runs.
                if ((payload.value as camera2.CameraImpl).state == camera2.InternalState.OPENED) {
                    (payload.value as camera2.CameraImpl).resumeOpenedCamera()
                }
            }
            2 -> {
                payload as futures.SafeFuture
                // cancel(true) asks for the running work to be interrupted as well as cancelled.
                payload.cancel(true)
            }
            3 -> {
                payload as androidx.lifecycle.ProcessLifecycleOwner
                val registry = payload.registry
                // ON_PAUSE is dispatched only when nothing is resumed. pauseSent is set before the
                // event so that the stop check below sees it in the same run.
                if (payload.resumedCounter == 0) {
                    payload.pauseSent = true
                    registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
                }
                // ON_STOP follows only a sent pause and only when nothing is started, which keeps
                // ON_PAUSE ahead of ON_STOP. With both counters at 0, one run sends both events in
                // that order.
                if (payload.startedCounter == 0 && payload.pauseSent) {
                    registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
                    payload.stopSent = true
                }
            }
            4 -> {
                payload as activity.RunnableSlot
                val pending = payload.pending
                if (pending != null) {
                    // The slot is cleared only after the pending runnable returns, so if it
                    // throws, pending stays set.
                    pending.run()
                    payload.pending = null
                }
            }
            5 -> {
                payload as activity.PendingAction
                activity.PendingAction.execute(payload)
            }
            6 -> {
                payload as ScheduledFuture<*>
                payload.cancel(true)
            }
            7 -> {
                payload as futures.Completer
                payload.set(null)
            }
            8 -> {
                payload as platform.ComposeHostView
                // The flag is cleared first, so it ends up false even when the check below throws.
                payload.hoverExitPending = false
                val lastEvent = payload.previousMotionEvent!!
                // The stored event must still be the hover exit named in the message; otherwise
                // the error is raised instead of sending a different event.
                if (lastEvent.actionMasked != 10) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
                payload.sendMotionEvent(lastEvent)
            }
            9 -> {
                payload as platform.AccessibilityHelper
                // Layout runs before the semantics check so that the check sees measured nodes.
                // Each try/finally keeps beginSection and endSection paired even when the work
                // throws.
                Trace.beginSection("measureAndLayout")
                try {
                    payload.view.measureAndLayout(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    payload.checkForSemanticsChanges()
                } finally {
                    Trace.endSection()
                }
                // Reset only after both steps return, so an exception leaves checkScheduled true.
                payload.checkScheduled = false
            }
            10 -> {
                payload as ops.OperationRunner
                payload.perform(null)
            }
            11 -> {
                payload as ops.OperationQueue
                val iterator = payload.listeners.iterator()
                // Completes normally only when listeners is empty; if any listener exists, it
                // throws whatever castFailure builds from the iterator.
                if (iterator.hasNext()) {
                    throw errors.OutlinedErrors.castFailure(iterator)
                }
            }
            12 -> {
                payload as capture.ContentCaptureController
                // When content capture is not enabled, nothing happens at all, and
                // checkingForChanges is left unchanged.
                val enabled = payload.isEnabled()
                val previousNodes = payload.previousNodes
                val view = payload.view
                if (enabled) {
                    // Layout runs first so that the node tables read below reflect the current
                    // semantics.
                    view.measureAndLayout(true)
                    // Walk the occupied slots of the previous nodes' hash table, group by group.
                    val previousIds = previousNodes.keys
                    val previousMetadata = previousNodes.metadata
                    // Metadata holds one long of eight byte-wide control slots per group, and size
                    // minus 2 is the last group to visit, so a size below 2 skips the walk. For a
                    // size of 4, groups 0, 1 and 2 are read.
                    val lastGroup = previousMetadata.size - 2
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = previousMetadata[group]
                            // This group test lets a whole group be passed over without reading
                            // its slots one by one.
                            if ((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L != -9187201950435737472L) {
                                // For a group below lastGroup the difference is negative, its
                                // inverse is non-negative and ushr 31 gives 0, so 8 slots are
                                // read. At group equal to lastGroup the inverse is -1 and ushr 31
                                // gives 1, so 7 slots are read.
                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    // A control byte below 128 has its top bit clear and is
                                    // treated as an occupied slot. The shift after each step moves
                                    // the next byte into the low eight bits.
                                    if ((slots and 0xffL) < 128L) {
                                        // The key index is the group times eight plus the slot;
                                        // for example, group 2 slot 3 reads keys[19].
                                        val id = previousIds[(group shl 3) + slot]
                                        // An id present last time but missing now adds one
                                        // VIEW_DISAPPEAR event stamped with eventTime, then offers
                                        // Unit to updateSignals with trySend, which does not
                                        // suspend.
                                        if (!payload.currentNodes().contains(id)) {
                                            payload.pendingEvents.add(
                                                capture.CaptureEvent(id, payload.eventTime, capture.CaptureEventType.VIEW_DISAPPEAR, null)
                                            )
                                            payload.updateSignals.trySend(Unit)
                                        }
                                    }
                                    slots = slots shr 8
                                }
                                // A short slot count means the last group was just read, so the
                                // walk ends here; when that group is skipped by the test, the
                                // group == lastGroup check below ends it instead.
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }
                    // Structure changes are sent between the disappearance pass and the text pass,
                    // comparing the live root with the root saved at the end of the previous run.
                    payload.sendStructureChanges(view.semanticsOwner.rootNode(), payload.previousRoot)
                    val currentNodes = payload.currentNodes()
                    val currentIds = currentNodes.keys
                    val currentMetadata = currentNodes.metadata
                    val lastCurrentGroup = currentMetadata.size - 2
                    if (lastCurrentGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = currentMetadata[group]
                            if ((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L != -9187201950435737472L) {
                                val slotCount = 8 - ((group - lastCurrentGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((slots and 0xffL) < 128L) {
                                        val id = currentIds[(group shl 3) + slot]
                                        // previous is null for a node that was not in the last
                                        // snapshot, and that decides which of the two text
                                        // branches below runs.
                                        val previous = previousNodes.get(id) as platform.NodeSnapshot?
                                        val entry = currentNodes.get(id) as platform.NodeEntry?
                                        val node = if (entry != null) entry.node else null
                                        // Every id taken from currentNodes must map to an entry
                                        // with a node; otherwise an exception is thrown.
                                        if (node == null) {
                                            throw e_2.h("no value for specified key")
                                        }
                                        val nodeId = node.id
                                        val properties = node.config.properties
                                        // A node new since the last snapshot reports its text
                                        // unconditionally, using the first element of its TEXT
                                        // list.
                                        if (previous == null) {
                                            val propertyKeys = properties.keys
                                            val propertyMetadata = properties.metadata
                                            val lastPropertyGroup = propertyMetadata.size - 2
                                            if (lastPropertyGroup >= 0) {
                                                var propertyGroup = 0
                                                while (true) {
                                                    var propertySlots = propertyMetadata[propertyGroup]
                                                    if ((propertySlots.inv() shl 7) and propertySlots and -0x7f7f7f7f7f7f7f80L
                                                        != -9187201950435737472L
                                                    ) {
                                                        val propertySlotCount = 8 - ((propertyGroup - lastPropertyGroup).inv() ushr 31)
                                                        for (propertySlot in 0 until propertySlotCount) {
                                                            if ((propertySlots and 0xffL) < 128L) {
                                                                val key = propertyKeys[(propertyGroup shl 3) + propertySlot] as semantics.PropertyKey
                                                                val textKey = semantics.SemanticsKeys.TEXT
                                                                // Only the TEXT property is acted on; every other
                                                                // key in the node's property table is passed over.
                                                                if (key == textKey) {
                                                                    val texts = properties.get(textKey) as List<*>?
                                                                    val newText = (if (texts != null)
                                                                        texts.firstOrNull() as textmodel.StyledText? else null).toString()
                                                                    val session = payload.session
                                                                    // Without a session the text change is skipped; with
                                                                    // one, a null AutofillId from newAutofillId is
                                                                    // treated as an error.
                                                                    if (session != null) {
                                                                        val autofillId: AutofillId? = session.newAutofillId(nodeId)
                                                                        if (autofillId == null) {
                                                                            throw e_2.h("Invalid content capture ID")
                                                                        }
                                                                        (session.platformSession as ContentCaptureSession)
                                                                            .notifyViewTextChanged(autofillId, newText)
                                                                    }
                                                                }
                                                            }
                                                            propertySlots = propertySlots shr 8
                                                        }
                                                        if (propertySlotCount != 8) {
                                                            break
                                                        }
                                                    }
                                                    if (propertyGroup == lastPropertyGroup) {
                                                        break
                                                    }
                                                    propertyGroup++
                                                }
                                            }
                                        } else {
                                            val propertyKeys = properties.keys
                                            val propertyMetadata = properties.metadata
                                            val lastPropertyGroup = propertyMetadata.size - 2
                                            if (lastPropertyGroup >= 0) {
                                                var propertyGroup = 0
                                                while (true) {
                                                    var propertySlots = propertyMetadata[propertyGroup]
                                                    if ((propertySlots.inv() shl 7) and propertySlots and -0x7f7f7f7f7f7f7f80L
                                                        != -9187201950435737472L
                                                    ) {
                                                        val propertySlotCount = 8 - ((propertyGroup - lastPropertyGroup).inv() ushr 31)
                                                        for (propertySlot in 0 until propertySlotCount) {
                                                            if ((propertySlots and 0xffL) < 128L) {
                                                                val key = propertyKeys[(propertyGroup shl 3) + propertySlot] as semantics.PropertyKey
                                                                val textKey = semantics.SemanticsKeys.TEXT
                                                                if (key == textKey) {
                                                                    // For a node already known, the first TEXT entries
                                                                    // of the saved and live configs are compared with
                                                                    // equals, and a notification goes out only when they
                                                                    // differ.
                                                                    val oldTexts = previous.config.properties.get(textKey) as List<*>?
                                                                    val oldText = if (oldTexts != null)
                                                                        oldTexts.firstOrNull() as textmodel.StyledText? else null
                                                                    val newTexts = properties.get(textKey) as List<*>?
                                                                    val newText = if (newTexts != null)
                                                                        newTexts.firstOrNull() as textmodel.StyledText? else null
                                                                    if (oldText != newText) {
                                                                        val text = newText.toString()
                                                                        val session = payload.session
                                                                        if (session != null) {
                                                                            val autofillId: AutofillId? = session.newAutofillId(nodeId)
                                                                            if (autofillId == null) {
                                                                                throw e_2.h("Invalid content capture ID")
                                                                            }
                                                                            (session.platformSession as ContentCaptureSession)
                                                                                .notifyViewTextChanged(autofillId, text)
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            propertySlots = propertySlots shr 8
                                                        }
                                                        if (propertySlotCount != 8) {
                                                            break
                                                        }
                                                    }
                                                    if (propertyGroup == lastPropertyGroup) {
                                                        break
                                                    }
                                                    propertyGroup++
                                                }
                                            }
                                        }
                                    }
                                    slots = slots shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastCurrentGroup) {
                                break
                            }
                            group++
                        }
                    }
                    // The old snapshot is dropped only after both comparison passes have read it.
                    // It is then rebuilt from the live nodes so that the next run compares against
                    // this state.
                    previousNodes.clear()
                    val latestNodes = payload.currentNodes()
                    val latestIds = latestNodes.keys
                    val latestEntries = latestNodes.values
                    val latestMetadata = latestNodes.metadata
                    val lastLatestGroup = latestMetadata.size - 2
                    if (lastLatestGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = latestMetadata[group]
                            if ((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L != -9187201950435737472L) {
                                val slotCount = 8 - ((group - lastLatestGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((slots and 0xffL) < 128L) {
                                        val index = (group shl 3) + slot
                                        val id = latestIds[index]
                                        val entry = latestEntries[index] as platform.NodeEntry
                                        // Each saved snapshot pairs the node with the live node
                                        // table as it is at this moment.
                                        previousNodes.set(id, platform.NodeSnapshot(entry.node, payload.currentNodes()))
                                    }
                                    slots = slots shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastLatestGroup) {
                                break
                            }
                            group++
                        }
                    }
                    // Saving the root and clearing checkingForChanges come last, after every event
                    // for this run has been queued.
                    payload.previousRoot = platform.NodeSnapshot(view.semanticsOwner.rootNode(), payload.currentNodes())
                    payload.checkingForChanges = false
                }
            }
            13 -> {
                payload as processing.OutputNode
                payload.close()
            }
            14 -> {
                payload as processing.ProcessingPipeline
                // released is set before update() so that update() sees the released state.
                payload.released = true
                payload.update()
            }
            15 -> {
                payload as shared.SharedComponent
                // A null contents skips the loop; otherwise every output entry is invalidated.
                val outputs = payload.contents as processing.OutputMap?
                if (outputs != null) {
                    for (entry in outputs.values as Collection<processing.OutputEntry>) {
                        entry.invalidate()
                    }
                }
            }
            16 -> {
                payload as effects.EffectPipeline
                payload.released = true
                payload.update()
            }
            17 -> {
                payload as f_2
                // Same pattern as action 15, reading the map from f: null skips, otherwise each
                // entry is invalidated.
                val outputs = payload.f as processing.OutputMap?
                if (outputs != null) {
                    for (entry in outputs.values as Collection<processing.OutputEntry>) {
                        entry.invalidate()
                    }
                }
            }
            18 -> {
                payload as u0_2
                payload.a()
            }
            19 -> {
                payload as jobs.QueuedJob
                jobs.QueuedJob.process(payload)
            }
            20 -> {
                // Looks up the input method manager by its service name and asks it to show the
                // keyboard for this view, with flags 0.
                payload as View
                (payload.context.getSystemService("input_method") as InputMethodManager).showSoftInput(payload, 0)
            }
            21 -> {
                payload as tasks.TaskBinding
                val backfill = payload.second as local.BackfillTask
                // The backfill runs inside one persistence transaction, and its Int result is
                // logged as the number of documents written.
                val written = backfill.persistence.runTransaction("Backfill Indexes", suppliers.BoundSupplier(backfill, 14)) as Int
                // After logging, a new action-21 task over the same payload is enqueued after
                // rescheduleDelay, so the backfill repeats each time it finishes.
                util.DebugLog.debug("IndexBackfiller", "Documents written: %s", written)
                (payload.first as util.TaskQueue).enqueueAfterDelay(
                    util.TimerKind.INDEX_BACKFILL, local.BackfillTask.rescheduleDelay, f0_2(payload, 21)
                )
            }
            22 -> {
                payload as gc.GcTask
                val store = payload.store as local.DocumentStore
                val collector = payload.collector as local.GarbageCollector
                // Collection runs inside a transaction; its result is cast but not used further.
                store.persistence.runTransaction("Collect garbage", callables.IndexedCallable(9, store, collector)) as local.CollectionResults
                // started is set only after the transaction returns. The next run is then
                // scheduled as action 22 after rescheduleDelay.
                payload.started = true
                (payload.queue as util.TaskQueue).enqueueAfterDelay(
                    util.TimerKind.GARBAGE_COLLECTION, local.GarbageCollector.rescheduleDelay, f0_2(payload, 22)
                )
            }
            23 -> {
                payload as migration.MigrationTask
                // A one-element array lets FlagSetter record a result from inside the row
                // callback, and the overlay build below runs only when found[0] is true.
                val found = arrayOf(false)
                val persistence = payload.persistence as local.SqlPersistence
                persistence.query("SELECT migration_name FROM data_migrations").forEach(local.FlagSetter(found, 1))
                if (found[0]) {
                    val uids = HashSet<String>()
                    // Distinct user ids are read from the mutation queues. The cursor is closed on
                    // both the normal and the failing path, and a failure while closing is added
                    // as suppressed to the original error.
                    val cursor = persistence.query("SELECT DISTINCT uid FROM mutation_queues").openCursor()
                    try {
                        while (cursor.moveToNext()) {
                            uids.add(cursor.getString(0))
                        }
                    } catch (error: Throwable) {
                        try {
                            cursor.close()
                        } catch (closeError: Throwable) {
                            error.addSuppressed(closeError)
                        }
                        throw error
                    }
                    cursor.close()
                    val remoteDocuments = persistence.remoteDocuments
                    // For each user, the keys touched by all of that user's mutation batches go
                    // into one HashSet, so a key shared by several batches is fetched once.
                    for (uid in uids) {
                        val user = auth.Account(uid)
                        val queue = persistence.mutationQueueFor(user, persistence.indexManagerFor(user))
                        val keys = HashSet<Any?>()
                        val batches = queue.allBatches() as ArrayList<*>
                        val size = batches.size
                        var i = 0
                        while (i < size) {
                            val batchItem = batches[i]
                            i++
                            keys.addAll((batchItem as batch.Batch).keys())
                        }
                        val overlays = persistence.overlayCacheFor(user)
                        // Remote documents for those keys are fetched together, and overlays are
                        // applied through a component built from the user's queue, overlay cache
                        // and index manager.
                        shared.SharedComponent(remoteDocuments, queue, overlays, persistence.indexManagerFor(user))
                            .applyOverlays(remoteDocuments.fetchAll(keys))
                    }
                    // The BUILD_OVERLAYS row is deleted only after every user is processed, so an
                    // exception before this point leaves the row in place.
                    persistence.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS")
                }
            }
            24 -> {
                val view = payload as org.maplibre.android.maps.b0_2
                // The follow-up is posted to the payload's own message queue instead of being run
                // here.
                view.post(org.maplibre.android.maps.w_2(view, 0))
            }
            25 -> {
                payload as stream.StreamHandle
                val task = payload.pendingTask
                // A pending task proceeds only when its call state is neither cancelled nor
                // closed.
                if (task != null) {
                    val state = task.first as rpc.CallState
                    if (!state.cancelled && !state.closed) {
                        task.proceed()
                    }
                }
                // scheduled is cleared in every case, including when there is no task or the task
                // was skipped.
                payload.scheduled = null
            }
            26 -> {
                payload as stream.StreamWorker
                payload.drain()
            }
            27 -> {
                payload as stream.StreamListener
                val impl = payload.stream
                // The work is handed to the stream's executor rather than run on the calling
                // thread.
                impl.executor.execute(shared.DeferredTask(impl, 26))
            }
            28 -> {
                payload as camera2.CameraImpl
                // Both flags are cleared before the state is examined, so every branch below runs
                // with no config-and-close marked as running or pending.
                payload.configAndCloseRunning = false
                payload.configAndClosePending = false
                payload.debugLog("OpenCameraConfigAndClose is done, state: " + payload.state, null)
                // Dispatch is by enum ordinal: ordinals 1 and 4 finish closing, 6 either resets or
                // reopens, and every other ordinal only logs.
                when (payload.state.ordinal) {
                    1, 4 -> {
                        // Closing is finished only after verifying that no closing sessions
                        // remain.
                        checks.Verify.state(null, payload.closingSessions.isEmpty())
                        payload.finishClose()
                    }
                    6 -> {
                        val errorCode = payload.errorCode
                        // A nonzero errorCode resets the reopen monitor instead of opening; zero
                        // tries to open the device again.
                        if (errorCode != 0) {
                            payload.debugLog("OpenCameraConfigAndClose in error: " + camera2.CameraImpl.errorCodeName(errorCode), null)
                            payload.reopenMonitor.reset()
                        } else {
                            payload.tryOpenCameraDevice(false)
                        }
                    }
                    else -> {
                        payload.debugLog("OpenCameraConfigAndClose finished while in state: " + payload.state, null)
                    }
                }
            }
            else -> {
                // Any actionId above 28 or below 0 lands here, so the payload must be a
                // CameraDevice, which is then closed.
                payload as CameraDevice
                payload.close()
            }
        }
    }
}
