/*
 * Keeps two untyped slots, primary and secondary, whose meaning is set by the integer kind chosen
 * at construction; each constructor fixes kind and fills the slots, and methods cast the slots
 * back to the types that kind implies. Through this one shape the class acts as a Camera2 capture
 * result, a lock-guarded layer source, a call-attribute builder, a text-boundary finder, a pair of
 * sorted document reference sets, a loader dumper, a future callback and an SQLite schema migrator
 * whose database sits in primary. A method called on a holder of an unsuitable kind fails at those
 * casts, so callers must pair each method with the kind it expects. Some methods, such as
 * toImmutableMap, collectEdgesAt and applyEditCommands, replace slot contents, so later calls see
 * the updated state.
 */
package app.core

import android.content.ContentValues
import android.content.Context
import android.content.res.TypedArray
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import android.graphics.Paint
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.hardware.camera2.CaptureResult
import android.os.Build
import android.os.Handler
import android.text.TextPaint
import android.text.TextUtils
import android.view.Surface
import android.view.WindowInsetsAnimation
import android.widget.ImageView

import androidx.camera.core.impl.CameraCaptureMetaData.AeState
import androidx.camera.core.impl.CameraCaptureMetaData.AfState
import androidx.camera.core.impl.CameraCaptureMetaData.AwbState
import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.f0_2
import androidx.camera.core.impl.h0_2
import androidx.lifecycle.a1_2
import androidx.lifecycle.w_2

import arrays.HashStore
import arrays.IndexedArray
import arrays.IntStore
import arrays.ObjectList

import callbacks.LoaderObserver

import camera.CameraInitError
import camera.CameraStatus
import camera.CameraStatusType
import camera.CaptureOutcome
import camera.Checks
import camera.SurfaceResult

import cameras.CameraController
import cameras.CameraInfoEntry

import collection.SetIterator
import collection.SortedKeySet

import com.google.android.gms.common.api.internal.d0_2
import com.google.protobuf.InvalidProtocolBufferException

import compat.CameraManagerApi30
import compat.CameraManagerBase
import compat.CameraManagerWrapper

import concurrent.Completer

import editing.EditBuffer

import editor.EditCommand
import editor.FieldValue

import errors.StateError

import flow.Collector
import flow.Flow

import flows.ShareLambda

import fonts.FontResult

import futures.PostedAction
import futures.ResultCallback

import gesture.GestureScope

import app.ui.TimestampPublisher

import graphics.LayerContext

import holders.LoaderState
import signin.MultiTypeHolder

import input.PointerHandler
import input.ScopeState

import insets.InsetsValue

import java.io.PrintWriter
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

import lambdas.ConfigProvider

import layer.DrawLayer
import layer.LayerImpl

import local.ArgsCursorFactory
import local.CursorStep
import local.DocReference
import local.IndexBackfiller
import local.Scheduler
import local.SchemaStep

import logging.CamLog

import misc.Packing

import model.BasePath
import model.DocKey
import model.RelPath

import models.ModelProvider

import nodes.NodeKey

import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.maps.t_2

import platform.HostView
import app.breadcrumbs.coroutines.SuspendCase

import pointer.PointerListener
import pointer.SuspendToken

import preconditions.Conditions

import preview.SurfaceListener

import proto.TargetProto

import resources.ResourceLoader

import rpc.AttributeKey
import rpc.CallAttributes
import rpc.RpcStatus
import rpc.ScheduledHandle

import serial.LocalCodec

import shared.SharedUtils

import styles.Styleable

import app.executor.FileIO
import support.MixedHolder

import sync.SharedState

import text.TextIndexer

import textmodel.SelectionRange
import textmodel.StyledText

import textutil.Joining

import tint.DrawableTinter
import tint.TintSpec
import tint.TintUtils

import ui.CommandFormatter
import ui.NodeLambda

import util.Logger
import util.TaskQueue
import util.TimerId

import widget.ImageTint

// What primary and secondary hold depends on kind, which selects the behaviour in use.
class DispatchHolder(
   @JvmField val kind: Int,
   @JvmField var primary: Any?,
   @JvmField var secondary: Any?
) : LayerContext, ResultCallback, PointerListener, Flow, Scheduler, CameraCaptureResult {

    /**
     * Stores second into secondary and first into primary, so the argument order is the reverse of
     * the slot order.
     */
    constructor(kind: Int, second: Any?, first: Any?, swapped: Boolean) : this(kind, null, null) {
        secondary = second
        primary = first
    }

    /**
     * Single-value holder: value goes to primary and secondary stays null.
     */
    constructor(value: Any?, kind: Int) : this(kind, value, null)

    /**
     * Kind 0: primary keeps the owner that toString prints, and secondary is the LoaderRegistry
     * obtained from a ModelProvider over the given store with LoaderRegistry.FACTORY; dumpLoaders
     * reads it back from there.
     */
    constructor(owner: w_2, store: a1_2) : this(0, null, null) {
        primary = owner
        secondary = ModelProvider(store, LoaderRegistry.FACTORY).get(LoaderRegistry::class.java) as LoaderRegistry
    }

    /**
     * Kind 26: primary keeps the given object; secondary is a new androidx.lifecycle.f0_2, and a
     * CameraStatus of type CLOSED with a null error is built and passed to it.
     */
    constructor(other: h0_2) : this(26, null, null) {
        primary = other
        val states = androidx.lifecycle.f0_2()
        secondary = states
        val type = CameraStatusType.CLOSED
        states.k(CameraStatus(type, null))
    }

    /**
     * Kind 1: secondary is a bare object that markDone and createCanvasSession both synchronize
     * on, so those two calls never overlap on one holder.
     */
    constructor(view: HostView) : this(1, null, null) {
        primary = view
        secondary = Any()
    }

    /**
     * Kind 12: the status must be non-null and is checked before it is stored; the paired value
     * may be null.
     */
    constructor(node: RpcStatus, value: Any?) : this(12, null, null) {
        Checks.checkNotNull(node, "status")
        primary = node
        secondary = value
    }

    /**
     * Kind 25: builds one CameraInfoEntry per camera id, keyed by id in a HashMap held in primary,
     * all sharing the single ConfigProvider in secondary. A CameraManagerWrapper passed as
     * managerOverride is used as is; any other value, including null, makes the constructor wrap
     * the API 30 manager on SDK 30 and newer, or the base manager below that.
     */
    @Throws(CameraInitError::class)
    constructor(context: Context, managerOverride: Any?, cameraIds: LinkedHashSet<*>) : this(25, null, null) {
        val provider = ConfigProvider(29)
        primary = HashMap<String, Any?>()
        secondary = provider
        val manager: CameraManagerWrapper
        if (managerOverride is CameraManagerWrapper) {
            manager = managerOverride
        } else {
            Packing.ensureReady()
            manager = CameraManagerWrapper(
                if (Build.VERSION.SDK_INT >= 30)
                    CameraManagerApi30(context, null)
                else
                    CameraManagerBase(context, null)
            )
        }
        // The id set is cast unchecked to strings, so a non-string element fails with
        // ClassCastException when it is read here; a set cannot hold the same id twice, so each id
        // gets exactly one entry.
        for (name in cameraIds as LinkedHashSet<String>) {
            (primary as HashMap<String, Any?>).put(name, CameraInfoEntry(context, name, manager, secondary as ConfigProvider))
        }
    }

    /**
     * Gives the slots their starting containers: 19 gets two empty SortedKeySets ordered by key
     * and by id, 22 a SharedState plus IntStore(16), 28 two HashStores, 29 leaves both slots null,
     * and any other kind gets two insertion-ordered LinkedHashMaps.
     */
    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {
            19 -> {
                // Both sets start from the same empty list; containsKey2 searches the key-ordered
                // set in primary and collectEdgesAt walks the id-ordered set in secondary.
                val list: List<*> = Collections.EMPTY_LIST
                primary = SortedKeySet(list, DocReference.BY_KEY)
                secondary = SortedKeySet(list, DocReference.BY_ID)
            }
            22 -> {
                primary = SharedState()
                secondary = IntStore(16)
            }
            28 -> {
                primary = HashStore()
                secondary = HashStore()
            }
            29 -> {
            }
            else -> {
                primary = LinkedHashMap<Any?, Any?>()
                secondary = LinkedHashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Kind 21: primary keeps the map object, and a listener built from this holder is appended to
     * the caller's list, so that list gains one entry per holder constructed.
     */
    constructor(map: t_2, listeners: ArrayList<Any?>) : this(21, null, null) {
        WeakReference(this)
        WeakReference(this)
        CopyOnWriteArrayList<Any?>()
        CopyOnWriteArrayList<Any?>()
        CopyOnWriteArrayList<Any?>()
        CopyOnWriteArrayList<Any?>()
        CopyOnWriteArrayList<Any?>()
        org.maplibre.android.location.b_2(this)
        org.maplibre.android.location.c_2(this)
        val listener = org.maplibre.android.location.a_2(this)
        primary = map
        listeners.add(listener)
    }

    /**
     * Kind 16: converts the animation's lower and upper bounds into InsetsValue objects, which
     * toString prints as Bounds{lower=… upper=…}.
     */
    constructor(bounds: WindowInsetsAnimation.Bounds) : this(16, null, null) {
        primary = InsetsValue.from(bounds.lowerBound)
        secondary = InsetsValue.from(bounds.upperBound)
    }

    /**
     * Kind 13: the future must be non-null, while the handle is stored without a check; cancel3
     * uses both.
     */
    constructor(handle: ScheduledHandle, future: ScheduledFuture<*>) : this(13, null, null) {
        primary = handle
        Checks.checkNotNull(future, "future")
        secondary = future
    }

    /**
     * Kind 14: the handler is kept in secondary for collectFlow, and primary wraps the same
     * handler in a NodeLambda.
     */
    constructor(handler: PointerHandler) : this(14, null, null) {
        secondary = handler
        primary = NodeLambda(handler, 1)
    }

    /**
     * Kind 24: only the controller is kept; primary starts null.
     */
    constructor(controller: CameraController) : this(24, null, null) {
        secondary = controller
        primary = null
    }

    companion object {
        @JvmStatic
        fun updateCameraPosition(holder: DispatchHolder) {
            val position = (holder.primary as t_2).c()
            val last = holder.secondary as CameraPosition?
            if (last == null) {
                holder.secondary = position
                val bearing = position.bearing
                throw NullPointerException()
            }
            if (position.bearing != last.bearing) {
                throw NullPointerException()
            }
            if (position.tilt != last.tilt) {
                throw NullPointerException()
            }
            if (position.zoom != last.zoom) {
                throw StateError(
                    "The LocationComponent has to be activated with one of the LocationComponent#activateLocationComponent overloads before any other methods are invoked.",
                    0
                )
            }
            holder.secondary = position
        }
    }

    /**
     * For a capture-result holder, primary carries the tag bundle and secondary the Camera2
     * CaptureResult that the state getters below read.
     */
    override fun getTagBundle() = primary as TagBundle

    /**
     * SENSOR_TIMESTAMP is read from the result, and a missing key yields -1, so a negative value
     * means no timestamp was reported.
     */
    override fun getTimestamp(): Long =
        (secondary as CaptureResult).get(CaptureResult.SENSOR_TIMESTAMP) ?: -1L

    /**
     * Collects the flow in primary with the collector wrapped in ShareLambda(4, …) together with
     * the ScopeState from secondary, so emissions reach the collector through that wrapper.
     */
    override suspend fun delegateSuspend(collector: Collector) {
        (primary as Flow).delegateSuspend(ShareLambda(4, collector, secondary as ScopeState))
    }

    /**
     * Maps Camera2 CONTROL_AE_STATE to AeState: PRECAPTURE (5) is reported as SEARCHING, the same
     * as SEARCHING (1), and 4 (FLASH_REQUIRED) gives FLASH_REQUIRED. A value outside 0..5 logs a
     * warning and yields UNKNOWN; a missing key yields UNKNOWN without logging.
     */
    override fun getAeState() = (secondary as CaptureResult).get(CaptureResult.CONTROL_AE_STATE)?.let {
        when (it) {
            0 -> AeState.INACTIVE
            1, 5 -> AeState.SEARCHING
            2 -> AeState.CONVERGED
            3 -> AeState.LOCKED
            4 -> AeState.FLASH_REQUIRED
            else -> AeState.UNKNOWN.also { _ -> CamLog.warn("C2CameraCaptureResult", "Undefined ae state: $it") }
        }
    } ?: AeState.UNKNOWN

    /**
     * Maps CONTROL_AWB_STATE: 0 inactive, 1 (Camera2 searching) becomes METERING, 2 converged, 3
     * locked; any other value warns and gives UNKNOWN, and a missing key gives UNKNOWN silently.
     */
    override fun getAwbState() = (secondary as CaptureResult).get(CaptureResult.CONTROL_AWB_STATE)?.let {
        when (it) {
            0 -> AwbState.INACTIVE
            1 -> AwbState.METERING
            2 -> AwbState.CONVERGED
            3 -> AwbState.LOCKED
            else -> AwbState.UNKNOWN.also { _ -> CamLog.warn("C2CameraCaptureResult", "Undefined awb state: $it") }
        }
    } ?: AwbState.UNKNOWN

    /**
     * Releases a layer at most once: the released flag is tested and set under the monitor in
     * secondary, so two concurrent calls cannot both reach discard.
     */
    override fun markDone(request: DrawLayer) = synchronized(secondary!!) {
        if (!request.released) {
            request.released = true
            request.discard()
        }
    }

    /**
     * Returns the same result object that the AE, AF and AWB getters read, so raw values and
     * mapped states always come from one capture.
     */
    override fun getCaptureResult() = secondary as CaptureResult

    /**
     * Maps CONTROL_AF_STATE: both PASSIVE_SCAN (1) and ACTIVE_SCAN (3) become SCANNING, 2 is
     * passive focused, 4 and 5 are the locked focused and locked not focused states, and 6 is
     * passive not focused; for example 5 gives LOCKED_NOT_FOCUSED. Other values warn and give
     * UNKNOWN.
     */
    override fun getAfState() = (secondary as CaptureResult).get(CaptureResult.CONTROL_AF_STATE)?.let {
        when (it) {
            0 -> AfState.INACTIVE
            1, 3 -> AfState.SCANNING
            2 -> AfState.PASSIVE_FOCUSED
            4 -> AfState.LOCKED_FOCUSED
            5 -> AfState.LOCKED_NOT_FOCUSED
            6 -> AfState.PASSIVE_NOT_FOCUSED
            else -> AfState.UNKNOWN.also { _ -> CamLog.warn("C2CameraCaptureResult", "Undefined af state: $it") }
        }
    } ?: AfState.UNKNOWN

    /**
     * Runs the pointer handler from secondary with a TimestampPublisher bound to this holder; if
     * the handler suspends, the COROUTINE_SUSPENDED marker is returned so the caller suspends too,
     * otherwise the call finishes with Unit whatever the handler returned.
     */
    override fun collectFlow(r: GestureScope, c2: SuspendCase, c0: SuspendToken): Any? {
        val result = (secondary as PointerHandler).runIn(r, TimestampPublisher(this, c2, null), c0)
        if (result === COROUTINE_SUSPENDED) {
            return result
        }
        return Unit
    }

    /**
     * Creates a DrawLayer over a fresh LayerImpl while holding the same monitor as markDone, so
     * creating and releasing layers are serialised per holder.
     */
    override fun createCanvasSession(): DrawLayer = synchronized(secondary!!) {
        (primary as HostView).getUniqueDrawingId()
        val impl = LayerImpl()
        DrawLayer(impl)
    }

    /**
     * Applies each edit command to the EditBuffer in secondary in list order, then builds a new
     * FieldValue from the buffer's text, selection and composition and stores it as the new
     * primary.
     */
    fun applyEditCommands(editCommands: List<*>): FieldValue {
        var selectionRange: SelectionRange? = null
        var lastCommand: EditCommand? = null
        try {
            val size = editCommands.size
            lastCommand = null
            for (i in 0 until size) {
                lastCommand = editCommands[i] as EditCommand
                lastCommand.applyTo(secondary as EditBuffer)
            }
        } catch (exception: Exception) {
            val builder = StringBuilder()
            val length = ((secondary as EditBuffer).gapBuffer as TextIndexer).length()
            val composition = (secondary as EditBuffer).composition().toString()
            val buffer = secondary as EditBuffer
            builder.append(
                "Error while applying EditCommand batch to buffer (length=" + length + ", composition=" + composition +
                        ", selection=" + SelectionRange.format(Packing.packRange(buffer.selectionStart, buffer.selectionEnd)) + "):"
            )
            builder.append('\n')
            Joining.joinTo(editCommands, builder, CommandFormatter(lastCommand, this), 60)
            val message = builder.toString()
            throw RuntimeException(message, exception)
        }
        val buffer = secondary as EditBuffer
        val text = StyledText((buffer.gapBuffer as TextIndexer).toString())
        val current = secondary as EditBuffer
        val packed = Packing.packRange(current.selectionStart, current.selectionEnd)
        val newRange = SelectionRange(packed)
        // Selection direction follows the previous value: when the old selection was not reversed,
        // the buffer's forward range is used; when it was reversed, start and end are swapped. For
        // example, a buffer selection of 2..5 with a reversed old selection gives a packed range
        // of 5..2.
        if (!SelectionRange.isReversed((primary as FieldValue).selection)) {
            selectionRange = newRange
        }
        val selection = selectionRange?.packed
            ?: Packing.packRange(SelectionRange.rangeEnd(packed), SelectionRange.rangeStart(packed))
        val composition = (secondary as EditBuffer).composition()
        val value = FieldValue(text, selection, composition)
        primary = value
        return value
    }

    /**
     * Tints the ImageView's current drawable with the TintSpec in secondary, using the view's
     * drawable state; nothing happens when the view has no drawable or no spec is set.
     */
    fun applyDrawableTint() {
        val view = primary as ImageView
        val drawable = view.drawable
        if (drawable != null) {
            TintUtils.marker
        }
        if (drawable != null) {
            (secondary as TintSpec?)?.let { DrawableTinter.tint(drawable, it, view.drawableState) }
        }
    }

    /**
     * Folds pending puts into the attributes: each entry of the current primary is copied into the
     * pending identity map only when its key is absent, so values given to putAttribute override
     * older ones. For example, old {A=1, B=2} with pending {B=3} becomes {A=1, B=3}. Secondary is
     * cleared afterwards, so a second call without new puts returns the same object.
     */
    fun toImmutableMap(): CallAttributes {
        if ((secondary as IdentityHashMap<*, *>?) != null) {
            for (entry in ((primary as CallAttributes).data as Map<*, *>).entries) {
                if (!(secondary as IdentityHashMap<Any?, Any?>).containsKey(entry.key)) {
                    (secondary as IdentityHashMap<Any?, Any?>).put(entry.key as AttributeKey, entry.value)
                }
            }
            primary = CallAttributes(secondary as IdentityHashMap<AttributeKey, Any?>)
            secondary = null
        }
        return primary as CallAttributes
    }

    /**
     * Records a pending attribute; the identity map is created on first use with capacity 1, and
     * keys match by reference, not equals, so two equal but distinct keys are kept apart.
     */
    fun putAttribute(key: AttributeKey, value: Any?) {
        if ((secondary as IdentityHashMap<*, *>?) == null) {
            secondary = IdentityHashMap<Any?, Any?>(1)
        }
        (secondary as IdentityHashMap<Any?, Any?>).put(key, value)
    }

    /**
     * The handling depends on kind: 3 completes the Completer in primary with the CaptureOutcome
     * in secondary, ignoring result; 5 finishes a surface request; any other kind releases both
     * the Surface in primary and the SurfaceTexture in secondary.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            3 -> {
                (primary as Completer).set(secondary as CaptureOutcome)
            }
            5 -> {
                // The surface must not have been provided twice (result code 3); if it was,
                // checkState fails before the texture is released.
                Conditions.checkState(
                    "Unexpected result from SurfaceRequest. Surface was provided twice.",
                    (result as SurfaceResult).code != 3
                )
                CamLog.debug("TextureViewImpl", "SurfaceTexture about to manually be destroyed")
                (primary as SurfaceTexture).release()
                // After the texture is released, the renderer's pending future reference is
                // cleared.
                val renderer = (secondary as SurfaceListener).renderer
                if (renderer.pendingFuture != null) {
                    renderer.pendingFuture = null
                }
            }
            else -> {
                (primary as Surface).release()
                (secondary as SurfaceTexture).release()
            }
        }
    }

    /**
     * Kind 3 forwards the failure into the Completer so its waiters see the exception; every other
     * kind treats a failure as impossible and throws.
     */
    override fun onFailure(e1: Throwable) {
        when (kind) {
            3 -> (primary as Completer).setException(e1)
            5 -> throw IllegalStateException("SurfaceReleaseFuture did not complete nicely.", e1)
            else -> throw IllegalStateException("Future should never fail. Did it get completed by GC?", e1)
        }
    }

    /**
     * Reports a font load through the Handler in secondary: status 0 posts a PostedAction carrying
     * the typeface and the holder in primary, and any other status posts a d0_2 built from the
     * holder and that status, so either outcome is delivered on the handler's thread.
     */
    fun postTypefaceResult(result: FontResult) {
        val sync = secondary as Handler
        val res = primary as MultiTypeHolder
        val status = result.status
        if (status == 0) {
            val face: Typeface = result.typeface
            sync.post(PostedAction(6, res, face))
            return
        }
        sync.post(d0_2(res, status, 1))
    }

    /**
     * Kind 13 marks the handle cancelled before cancelling its future without interrupting a
     * running task. Other kinds set the flag in the held pair, cancel its future with interruption
     * and clear primary, so a repeated call finds null and does nothing.
     */
    fun cancel3() {
        when (kind) {
            13 -> {
                val it = primary as ScheduledHandle
                it.cancelled = true
                (secondary as ScheduledFuture<*>).cancel(false)
            }
            else -> {
                (primary as MixedHolder?)?.let {
                    (it.second as AtomicBoolean).set(true)
                    (it.first as ScheduledFuture<*>).cancel(true)
                }
                primary = null
            }
        }
    }

    /**
     * Finds a position after index. Kind 9 asks TextPaint for the run cursor after index over the
     * whole text, and returns -1 when that cursor, or the one after it, does not exist. Other
     * kinds step forward through TextIndexer boundaries and return the first boundary whose
     * character is not whitespace; -1 or the end of the text gives -1. For "a  b" from 0, with a
     * boundary at each character, 1 and 2 are spaces and 3 is returned.
     */
    fun findNextNonWhitespaceInRange(index: Int): Int {
        var i = index
        return when (kind) {
            9 -> {
                val text = primary as CharSequence
                (secondary as TextPaint).let {
                    i = it.getTextRunCursor(text, 0, text.length, false, i, Paint.CURSOR_AFTER)
                    if (i == -1 || (secondary as TextPaint).getTextRunCursor(text, 0, text.length, false, i, Paint.CURSOR_AFTER) == -1) -1 else i
                }
            }
            else -> {
                val text = primary as CharSequence
                while (true) {
                    i = (secondary as TextIndexer).following(i)
                    if (i == -1 || i == text.length) {
                        break
                    }
                    if (!Character.isWhitespace(text[i])) {
                        return i
                    }
                }
                -1
            }
        }
    }

    /**
     * Seeks in the key-ordered set to the first reference not ordered before (h, 0) and reports
     * whether that reference has key h; if no such reference exists, the result is false.
     */
    fun containsKey2(h: DocKey): Boolean {
        val start = DocReference(h, 0)
        val iterator: SetIterator = (primary as SortedKeySet).iteratorFrom(start)
        return if (!(iterator.iterator as Iterator<*>).hasNext()) false
        else (iterator.next() as DocReference).key == h
    }

    /**
     * Removes every reference with target id offset from both sets and returns their keys. The
     * walk starts at (empty key, offset) in the id-ordered set and stops at the first reference
     * with another id; primary and secondary are reassigned to the sets returned by remove, while
     * the loop keeps using the iterator it started with.
     */
    fun collectEdgesAt(offset: Int): SortedKeySet {
        val lVar = DocKey.empty()
        val b = DocReference(lVar, offset)
        val t: SetIterator = (secondary as SortedKeySet).iteratorFrom(b)
        var builder: SortedKeySet = DocKey.EMPTY_KEYS
        while ((t.iterator as Iterator<*>).hasNext()) {
            val next = t.next() as DocReference
            if (next.targetId != offset) {
                break
            }
            builder = builder.insert(next.key)
            primary = (primary as SortedKeySet).remove(next)
            secondary = (secondary as SortedKeySet).remove(next)
        }
        return builder
    }

    /**
     * Removes the entry for key from the HashStore in secondary; when the key is absent, the store
     * is left unchanged.
     */
    fun removeFromMultiValueMap(key: NodeKey) {
        val multiValueMap = this.secondary as HashStore
        val value = multiValueMap.remove(key)
        if (value != null) {
            when (value) {
                !is ObjectList -> throw ClassCastException()
                else -> {
                    val m = value.content
                    if (value.size > 0) {
                        (m[0])
                            ?: throw NullPointerException("null cannot be cast to non-null type V of androidx.compose.runtime.collection.MultiValueMap")
                        throw ClassCastException()
                    }
                }
            }
        }
    }

    /**
     * Steps backwards from index. Kind 9 returns TextPaint's run cursor before index. Other kinds
     * move to the preceding TextIndexer boundary until the character at that boundary is not
     * whitespace, returning -1 when no boundary remains. For "ab  " from 4, with a boundary at
     * each character, 3 and 2 are spaces and 1 ("b") is returned.
     */
    fun findNextNonWhitespace(index: Int): Int {
        var offset = index
        when (kind) {
            9 -> {
                val paint: Paint = secondary as TextPaint
                val text = primary as CharSequence
                return paint.getTextRunCursor(text, 0, text.length, false, offset, Paint.CURSOR_BEFORE)
            }
            else -> {
                do {
                    offset = (secondary as TextIndexer).preceding(offset)
                    if (offset == -1) {
                        return -1
                    }
                } while (Character.isWhitespace((primary as CharSequence)[offset]))
                return offset
            }
        }
    }

    /**
     * Steps forward from index. Kind 9 returns TextPaint's run cursor after index. Other kinds
     * move to the following boundary until the character just before it is not whitespace, so the
     * result ends a non-space run. For "ab  c" from 1, the next boundary 2 follows "b" and is
     * returned.
     */
    fun findPreviousNonWhitespace(index: Int): Int {
        var offset = index
        when (kind) {
            9 -> {
                val paint: Paint = secondary as TextPaint
                val text = primary as CharSequence
                return paint.getTextRunCursor(text, 0, text.length, false, offset, Paint.CURSOR_AFTER)
            }
            else -> {
                do {
                    offset = (secondary as TextIndexer).following(offset)
                    if (offset == -1) {
                        return -1
                    }
                } while (Character.isWhitespace((primary as CharSequence)[offset - 1]))
                return offset
            }
        }
    }

    /**
     * Steps backwards like findNextNonWhitespace, but tests the character before each boundary and
     * returns -1 on reaching 0, so the result always follows a non-space character. For "a  b"
     * from 4, boundaries 3 and 2 follow spaces and 1 follows "a", so 1 is returned. Kind 9 returns
     * TextPaint's previous cursor only when another cursor exists before it, else -1.
     */
    fun findPreviousNonWhitespaceBoundary(index: Int): Int {
        var offset = index
        when (kind) {
            9 -> {
                val text = primary as CharSequence
                val paint: Paint = secondary as TextPaint

                val previousWordPosition = paint.getTextRunCursor(
                    text, 0, text.length, false, offset, Paint.CURSOR_BEFORE
                )

                if (previousWordPosition == -1 || (secondary as TextPaint).getTextRunCursor(
                        text,
                        0,
                        text.length,
                        false,
                        previousWordPosition,
                        Paint.CURSOR_BEFORE
                    ) == -1
                ) {
                    return -1
                }

                return previousWordPosition
            }
            else -> {
                do {
                    offset = (secondary as TextIndexer).preceding(offset)
                    if (offset == -1 || offset == 0) {
                        return -1
                    }
                } while (Character.isWhitespace((primary as CharSequence)[offset - 1]))
                return offset
            }
        }
    }

/**
 * Writes a readable dump of the LoaderRegistry in secondary: a header only when at least one
 * loader exists, then for each entry its key and record, the loader with its listener and flags,
 * the callbacks with their delivered flag, the current data's short class tag and whether the
 * record is active. Each flag line is printed only when one of its flags is set, and the id, args,
 * processing and waiting fields always print fixed values.
 */
fun dumpLoaders(prefix: String, writer: PrintWriter) {
    val b = this.secondary as LoaderRegistry
    if (b.loaders.size > 0) {
        writer.print(prefix)
        writer.println("Loaders:")
        val innerPrefix = "$prefix    "
        var i = 0
        while (true) {
            val loaders: IndexedArray = b.loaders
            if (i >= loaders.size) {
                return
            }
            val a = loaders.valueAt(i) as LoaderRecord
            writer.print(prefix)
            writer.print("  #")
            writer.print(b.loaders.keys[i])
            writer.print(": ")
            writer.println(a.toString())
            writer.print(innerPrefix)
            writer.print("mId=")
            writer.print(0)
            writer.print(" mArgs=")
            writer.println(null as Any?)
            writer.print(innerPrefix)
            writer.print("mLoader=")
            writer.println(a.loader)
            val l: LoaderState = a.loader
            val innerInnerPrefix = "$innerPrefix  "
            writer.print(innerInnerPrefix)
            writer.print("mId=")
            writer.print(0)
            writer.print(" mListener=")
            writer.println(l.listener)
            if (l.started || l.contentChanged) {
                writer.print(innerInnerPrefix)
                writer.print("mStarted=")
                writer.print(l.started)
                writer.print(" mContentChanged=")
                writer.print(l.contentChanged)
                writer.print(" mProcessingChange=")
                writer.println(false)
            }
            if (l.abandoned || l.reset) {
                writer.print(innerInnerPrefix)
                writer.print("mAbandoned=")
                writer.print(l.abandoned)
                writer.print(" mReset=")
                writer.println(l.reset)
            }
            if (l.task != null) {
                writer.print(innerInnerPrefix)
                writer.print("mTask=")
                writer.print(l.task)
                writer.print(" waiting=")
                writer.println(false)
            }
            if (l.cancellingTask != null) {
                writer.print(innerInnerPrefix)
                writer.print("mCancellingTask=")
                writer.print(l.cancellingTask)
                writer.print(" waiting=")
                writer.println(false)
            }
            if (a.callbacks != null) {
                writer.print(innerPrefix)
                writer.print("mCallbacks=")
                writer.println(a.callbacks)
                val n: LoaderObserver = a.callbacks
                val innerInnerPrefix2 = "$innerPrefix  "
                writer.print(innerInnerPrefix2)
                writer.print("mDeliveredData=")
                writer.println(n.delivered)
            }
            writer.print(innerPrefix)
            writer.print("mData=")
            val d = a.currentValue()
            val sb = StringBuilder(64)
            SharedUtils.appendShortClassTag(d, sb)
            writer.println(sb.append("}").toString())
            writer.print(innerPrefix)
            writer.print("mStarted=")
            writer.println(a.activeCount > 0)
            i++
        }
    }
}

    /**
     * Kind 0 prints LoaderManager{<identity hash in hex> in <owner tag>}}, kind 16 prints the two
     * bounds, and other kinds fall back to the default toString.
     */
    override fun toString(): String {
        return when (kind) {
            0 -> {
                val builder = StringBuilder(128)
                builder.append("LoaderManager{")
                builder.append(Integer.toHexString(System.identityHashCode(this)))
                builder.append(" in ")
                SharedUtils.appendShortClassTag(primary as w_2, builder)
                builder.append("}}").toString()
            }
            16 -> "Bounds{lower=" + (primary as InsetsValue) + " upper=" + (secondary as InsetsValue) + "}"
            else -> super.toString()
        }
    }

/**
 * Runs the migration callback only when none of the tables exist, and skips it with a debug log
 * when all of them do. A mix is an error: with tables [a, b], a present and b absent, it throws
 * "Expected all of [a, b] to either exist or not, but a exists and b does not". An empty array
 * leaves tableExists false, so the callback runs.
 */
fun runIfTablesAbsent(tables: Array<String>, callback: Runnable) {
    val tableNames: String = "[" + TextUtils.join(", ", tables) + "]"
    var tableExists = false

    for (i in tables.indices) {
        val tableName = tables[i]
        val currentTableExists = hasTable(tableName)

        // The first table sets the expected state, and every later table is compared against it.
        if (i == 0) {
            tableExists = currentTableExists
        } else if (currentTableExists != tableExists) {
            var errorMessage =
                "Expected all of $tableNames to either exist or not, but "
            errorMessage += if (tableExists) {
                tables[0].toString() + " exists and " + tableName + " does not"
            } else {
                tables[0].toString() + " does not exist and " + tableName + " does"
            }
            throw IllegalStateException(errorMessage)
        }
    }

    if (!tableExists) {
        callback.run()
    } else {
        Logger.debug(
            "SQLiteSchema",
            "Skipping migration because all of $tableNames already exist"
        )
    }
}

   /**
    * Passes every row of the targets table to CursorStep(this, 0); use closes the cursor even when
    * a step throws.
    */
   fun rewriteTargets() {
    val db = this.primary as SQLiteDatabase
    val function = CursorStep(this, 0)
    val cursor = db.rawQuery("SELECT target_id, target_proto FROM targets", null)
    cursor.use {
       while (it.moveToNext()) {
            function.accept(it)
        }}}


 /**
  * Applies ImageView XML attributes, passing index as the style argument. A drawable from
  * attribute 1 is loaded only when the view has none, attribute 2 sets the tint list and attribute
  * 3 the tint mode, parsed with a -1 default. The attribute array is recycled in finally, so it is
  * returned even when a step throws.
  */
 fun applyImageViewAttributes(index: Int) {
    val view = primary as ImageView
    val array = MixedHolder.obtainStyledAttributes(view.context, null, Styleable.imageView, index)
    val typedArray = array.second as TypedArray
    try {
        var drawable: Drawable? = view.drawable
        if (drawable == null) {
            val resourceId = typedArray.getResourceId(
                1,
                -1
            )
            if (resourceId != -1) {
                drawable =
                    ResourceLoader.getDrawable(view.context, resourceId)
                if (drawable != null) {
                    view.setImageDrawable(drawable)
                }
            }
        }
        if (drawable != null) {
            TintUtils.marker
        }
        if (typedArray.hasValue(2)) {
            ImageTint.setTintList(view, array.getColorStateList(2))
        }
        if (typedArray.hasValue(3)) {
            val tintMode =
                TintUtils.parseTintMode(
                    typedArray.getInt(3, -1),
                    null
                )
            ImageTint.setTintMode(view, tintMode)
        }
    } finally {
        array.recycle()
    }
}

    /**
     * Schedules the index backfill on the TaskQueue in primary, delayed by
     * IndexBackfiller.initialDelay and registered under TimerId.INDEX_BACKFILL.
     */
    override fun start(){
            val delay = IndexBackfiller.initialDelay
            (primary as TaskQueue).enqueueAfterDelay(TimerId.INDEX_BACKFILL, delay, f0_2(this, 21))

    }

    /**
     * Upgrades the database in primary from version to 17. Each block runs when version is below
     * the step it introduces, so blocks add up in source order; a database at 5, for example, runs
     * every block from the version 6 check on. The order matters because later blocks read tables
     * and columns that earlier ones create.
     */
    fun runSchemaMigrations(version: Int) {
        val batchSize: Int = 100
        val api = primary as SQLiteDatabase
        val start = System.currentTimeMillis()
        //run migrations in order
        if (version < 1) {

            runIfTablesAbsent(
                arrayOf<String>("mutation_queues", "mutations", "document_mutations"),
                SchemaStep(this, 7))

            runIfTablesAbsent(
                arrayOf<String>("targets", "target_globals", "target_documents"),
                SchemaStep(this, 1))
            runIfTablesAbsent(
                arrayOf<String>("remote_documents"),
                SchemaStep(this, 4))
        }
        // Skipped at version 0, where the block above has just created the target tables; at
        // versions 1 and 2 the three target tables are dropped and recreated empty.
        if (version < 3 && version != 0) {
            if (hasTable("targets")) {
                api.execSQL("DROP TABLE targets")
            }
            if (hasTable("target_globals")) {
                api.execSQL("DROP TABLE target_globals")
            }
            if (hasTable("target_documents")) {
                api.execSQL("DROP TABLE target_documents")
            }
            runIfTablesAbsent(
                arrayOf<String>("targets", "target_globals", "target_documents"),
                SchemaStep(this, 1))
        }
        // When target_globals does not hold exactly one row, a row of zeros is inserted; then
        // target_count is added if missing and set to the number of targets, so 3 rows in targets
        // give target_count 3.
        if (version < 4) {
            if (DatabaseUtils.queryNumEntries(api, "target_globals") != 1L) {
                api.execSQL(
                    "INSERT INTO target_globals " +
                            "(highest_target_id, highest_listen_sequence_number, last_remote_snapshot_version_seconds, last_remote_snapshot_version_nanos) " +
                            "VALUES (?, ?, ?, ?)",
                    arrayOf<Any>("0", "0", "0", "0")
                )
            }
            if (!hasColumn("target_globals", "target_count")) {
                api.execSQL("ALTER TABLE target_globals ADD COLUMN target_count INTEGER")
            }
            val numTargets = DatabaseUtils.queryNumEntries(api, "targets")
            val args = ContentValues()
            args.put("target_count", numTargets)
            api.update("target_globals", args, null, null)
        }
        if (version < 5) {
            if (!hasColumn("target_documents", "sequence_number")) {
                api.execSQL("ALTER TABLE target_documents ADD COLUMN sequence_number INTEGER")
            }
        }
        // Each mutation_queues row, with its uid and last acknowledged batch id, is handed to
        // CursorStep(this, 1).
        if (version < 6) {
            val step = CursorStep(this, 1)
            val mutationQueuesPendantCursor: Cursor = api.rawQuery(
                "SELECT uid, last_acknowledged_batch_id FROM mutation_queues",
                null
            )
            mutationQueuesPendantCursor.use { cursor ->
                while (cursor.moveToNext()) {
                    step.accept(cursor)
                }
            }
        }
        if (version < 7) {
            // Add a sentinel row in target 0 for every remote document that has none
            val cursor: Cursor = api.rawQuery(
                "SELECT highest_listen_sequence_number FROM target_globals LIMIT 1",
                null
            )
            val highestSequenceNumber: Long? = cursor.use { sequenceNumberCursor ->
                if (sequenceNumberCursor.moveToFirst()) {
                    sequenceNumberCursor.getLong(0)
                } else {
                    null
                }
            }
            // The highest listen sequence number must be present, because it is written into every
            // sentinel row.
            FileIO.check(
                highestSequenceNumber != null,
                "Missing highest sequence number"
            )
            val sequenceNumber: Long = highestSequenceNumber!!
            // The insert is compiled once and its bindings are cleared and rebound for each
            // document.
            val sentinelRows: SQLiteStatement = api.compileStatement("INSERT INTO target_documents (target_id, path, sequence_number) VALUES (0, ?, ?)")
            val factory = ArgsCursorFactory(arrayOf<Any>(batchSize))

            // Works in batches of batchSize (100), bound as the LIMIT. Each inserted row makes its
            // document fail the NOT EXISTS test, so the next query returns only the remaining
            // documents, and the loop stops after a query that returns no rows. For example, 250
            // documents without a sentinel take batches of 100, 100 and 50, then one empty query.
            var rc: Boolean
            do {
                rc = false
                api.rawQueryWithFactory(
                    factory,
                    "SELECT RD.path FROM remote_documents AS RD WHERE NOT EXISTS (SELECT TD.path FROM target_documents AS TD WHERE RD.path = TD.path AND TD.target_id = 0) LIMIT ?",
                    null,
                    null
                )
                    .use { query ->
                        while (query.moveToNext()) {
                            rc = true
                            sentinelRows.clearBindings()
                            sentinelRows.bindString(
                                1,
                                query.getString(0)
                            )
                            sentinelRows.bindLong(2, sequenceNumber)

                            FileIO.check(
                                sentinelRows.executeInsert() != -1L,
                                "Failed to insert a sentinel row"
                            )
                        }
                    }
            } while (rc)
        }
        if (version < 8) {
            runIfTablesAbsent(
                arrayOf<String>("collection_parents"),
                SchemaStep(this, 0))
             // Fills collection_parents from the parent collection of every remote document and
             // then of every mutated document; a row is written only when add on the in-memory
             // index returns true, and INSERT OR REPLACE overwrites any row already present
             // instead of failing.
             val collectionParentIndex: MultiTypeHolder = MultiTypeHolder(22)
             val insert: SQLiteStatement = api.compileStatement(
                "INSERT OR REPLACE INTO collection_parents (collection_id, parent) VALUES (?, ?)"
            )
             val cursor: Cursor = api.rawQuery("SELECT path FROM remote_documents", null)
            cursor.use { rawDocs ->
                while (rawDocs.moveToNext()) {
                     val collectionPath: RelPath =
                        SharedUtils.decodePath(rawDocs.getString(0)).popLast() as RelPath
                    if (collectionParentIndex.add(collectionPath)) {
                         val collectionId: String =
                            collectionPath.lastSegment()
                         val parentPath: RelPath =
                            collectionPath.popLast() as RelPath
                        insert.clearBindings()
                        insert.bindString(1, collectionId)
                        insert.bindString(2, SharedUtils.encodePath(parentPath))
                        insert.execute()
                    }
                }
            }
            // Mutated documents use the same index and insert statement as the remote document
            // pass above.
            val mutationRows: Cursor = api.rawQuery("SELECT path FROM document_mutations", null)
            mutationRows.use { rows ->
                while (rows.moveToNext()) {
                    val collectionPath: RelPath =
                        SharedUtils.decodePath(rows.getString(0)).popLast() as RelPath
                    if (collectionParentIndex.add(collectionPath)) {
                        val collectionId: String =
                            collectionPath.lastSegment()
                        val parentPath: RelPath =
                            collectionPath.popLast() as RelPath
                        insert.clearBindings()
                        insert.bindString(1, collectionId)
                        insert.bindString(2, SharedUtils.encodePath(parentPath))
                        insert.execute()
                    }
                }
            }
        }
        // read_time_seconds and read_time_nanos must both exist or both be missing. When both
        // exist, the targets are rewritten; when both are missing, they are added as nullable
        // integers, which the version 15 block later sets to 0.
        if (version < 9) {
            val hasMicros: Boolean =
                hasColumn("remote_documents", "read_time_seconds")
            val addMicros: Boolean =
                hasColumn("remote_documents", "read_time_nanos")
            FileIO.check(
                hasMicros == addMicros,
                "Table contained just one of read_time_seconds or read_time_nanos"
            )

            if (hasMicros && addMicros) {
                rewriteTargets()
            } else {
                api.execSQL("ALTER TABLE remote_documents ADD COLUMN read_time_seconds INTEGER")
                api.execSQL("ALTER TABLE remote_documents ADD COLUMN read_time_nanos INTEGER")
            }
        }
        // A database at exactly 9 skips the block above, so its targets are rewritten here.
        if (version == 9) {
            rewriteTargets()
        }
        // Fills canonical_id for each target by decoding its stored proto with the LocalCodec in
        // secondary; a proto that fails to parse is reported through FileIO.fail with its target
        // id.
        if (version < 11) {
            val cursor: Cursor = api.rawQuery(
                "SELECT target_id, target_proto FROM targets", null
            )
            cursor.use { legacyTargetCursor ->
                while (legacyTargetCursor.moveToNext()) {
                    val targetId = legacyTargetCursor.getInt(0)
                    val targetProto = legacyTargetCursor.getBlob(1)
                    try {
                        val decoded: TargetProto =
                            TargetProto.parseFrom(targetProto)
                        api.execSQL(
                            "UPDATE targets SET canonical_id  = ? WHERE target_id = ?",
                            arrayOf<Any?>((secondary as LocalCodec).decodeTargetData(decoded).target.canonicalId(), targetId)
                        )
                    } catch (e: InvalidProtocolBufferException) {
                        FileIO.fail(
                            "Failed to decode Query data for target %s",
                            targetId
                        )

                        throw NullPointerException()
                    }
                }
            }
        }
        if (version < 12) {
            runIfTablesAbsent(
                arrayOf<String>("bundles", "named_queries"),
                SchemaStep(this, 5))
        }
        run {
            // Uses the same batching as the sentinel rows: up to 100 paths with a null path_length
            // per query, each set to its decoded segment count. Updated rows no longer match IS
            // NULL, so the loop ends after an empty query.
            if (version < 13) {
                if (!hasColumn("remote_documents", "path_length")) {
                    api.execSQL("ALTER TABLE remote_documents ADD COLUMN path_length INTEGER")
                }
                val getMissingPathLength = ArgsCursorFactory(arrayOf<Any>(batchSize))
                val updatePathLength: SQLiteStatement = api.compileStatement(
                    "UPDATE remote_documents SET path_length = ? WHERE path = ?"
                )
                var rc: Boolean
                do {
                    rc = false
                    val cursor: Cursor = api.rawQueryWithFactory(
                        getMissingPathLength,
                        "SELECT path FROM remote_documents WHERE path_length IS NULL LIMIT ?",
                        null,
                        null
                    )
                    cursor.use { missingPathCursor ->
                        while (missingPathCursor.moveToNext()) {
                            rc = true
                            val path: String = missingPathCursor.getString(0)
                            val decodedPath: BasePath = SharedUtils.decodePath(path)
                            updatePathLength.clearBindings()
                            updatePathLength.bindLong(
                                1,
                                decodedPath.segments.size.toLong()
                            )
                            updatePathLength.bindString(2, path)

                            FileIO.check(
                                updatePathLength.executeUpdateDelete() != -1,
                                "Failed to update document path"
                            )
                        }
                    }
                } while (rc)
            }
        }
        run {
            if (version < 14) {
                runIfTablesAbsent(
                    arrayOf<String>("document_overlays"),
                    SchemaStep(this, 6))
                runIfTablesAbsent(
                    arrayOf<String>("data_migrations"),
                    SchemaStep(this, 2))
                // OR IGNORE makes a constraint conflict on this row be skipped instead of raising
                // an error.
                api.execSQL(
                    "INSERT OR IGNORE INTO data_migrations (migration_name) VALUES (?)",
                    arrayOf<Any>("BUILD_OVERLAYS")
                )
            }
        }
        run {
            // Documents that lack read times get 0 for both fields.
            if (version < 15) {
                api.execSQL(
                    "UPDATE remote_documents SET read_time_seconds = 0, read_time_nanos = 0 WHERE read_time_seconds IS NULL"
                )
            }
        }
        run {
            if (version < 16) {
                runIfTablesAbsent(
                    arrayOf<String>("index_configuration", "index_state", "index_entries"),
                    SchemaStep(this, 8))
            }
        }
        run {
            if (version < 17) {
                runIfTablesAbsent(
                    arrayOf<String>("globals"),
                    SchemaStep(this, 3))
            }
        }

        // Logs the starting version, the final version 17 and the milliseconds elapsed since this
        // call began.
        Logger.debug(
            "SQLiteSchema",
            "Migration from version %s to %s took %s milliseconds",
            version,
            17,
            System.currentTimeMillis() - start
        )
    }

/**
 * Returns true when sqlite_master has any row whose tbl_name matches; the name is bound as a query
 * argument through the cursor factory instead of being written into the SQL, and use closes the
 * cursor on both paths.
 */
fun hasTable(tableName: String): Boolean {
    val sql = "SELECT 1=1 FROM sqlite_master WHERE tbl_name = ?"
    val cursor = (primary as SQLiteDatabase).rawQueryWithFactory(
        ArgsCursorFactory(arrayOf<Any>(tableName)),
        sql,
        null,
        null
     )
    cursor.use {
        if (cursor.moveToFirst()) {
            return true
        }
    }
    return false
}

 fun hasColumn(tableName: String, columnName: String): Boolean {
     val cols = ArrayList<String>()
     val cursor: Cursor = (primary as SQLiteDatabase).rawQuery("PRAGMA table_info($tableName)", null)
    cursor.use {
         val nameColumn = it.getColumnIndex("name")
        while (it.moveToNext()) {
             val name = it.getString(nameColumn)
            cols.add(name)
        }
    }
    val rc = cols.indexOf(columnName) != -1
    return rc
}

}
