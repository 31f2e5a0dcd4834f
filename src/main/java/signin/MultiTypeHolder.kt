/*
 * Wraps one delegate object whose type depends on kind, and implements many unrelated callback
 * interfaces by casting delegate to the type each method expects. Each secondary constructor fixes
 * kind and builds the matching delegate, so a method works only on a holder built for it. On any
 * other holder, its cast throws ClassCastException. Only construct and toString read kind to pick
 * a behaviour; the other methods cast delegate directly. The companion keeps one lazily created
 * process-wide instance, built from the application context around the sign-in storage.
 */
package signin

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.Rational
import android.view.View
import androidx.camera.core.impl.q0_2
import androidx.camera.core.impl.q1_2
import androidx.camera.core.impl.u0_2
import auth.RecaptchaConfigException
import checks.Failures
import collection.LongArrayList
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.internal.g0_2
import com.google.android.gms.common.api.internal.s_2
import com.google.android.gms.common.internal.d0_2
import com.google.android.gms.common.internal.e_2
import com.google.android.gms.common.internal.t_2
import com.google.android.gms.internal.base.zaa
import com.google.android.gms.internal.base.zac
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import compat.CompatImpl
import concurrent.ResultFuture
import construction.InstanceFactory
import content.ContextHelper
import core.CameraSurfaceRequest
import core.SurfaceRequestListener
import defaults.DefaultValues
import elements.Element
import fragment.FragmentHost
import futures.AsyncMapper
import futures.FutureUtils
import gmsclient.ServiceClient
import gmsclient.ServiceProxy
import handle.SelectionHandleState
import holder.ValueHolder
import input.TextInputValue
import insets.InsetsControllerImpl
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumMap
import java.util.concurrent.atomic.AtomicReference
import json.JsonConfigException
import logging.LogHelper
import arch.MappingFunction
import cache.SizedCache
import menu.MenuModel
import menu.MenuPresenterCallback
import menu.SubMenuModel
import model.StoragePath
import org.json.JSONException
import platform.SelectionMode
import preview.CameraPreviewView
import preview.PreviewSurfaceHolder
import preview.SurfaceViewHolder
import preview.TextureViewHolder
import reflection.ReflectionUtils
import result.ResultCallback
import selection.SelectionManager
import text.TextRanges
import threads.ThreadChecks
import toggle.ToggleCallback
import toggle.ToggleOwner
import util.Checks
import vector.ElementVector
import widget.ActionMenuController
import widget.MenuActionCallback

/**
 * Holder whose behaviour depends on [kind]; [delegate] holds the state used by that kind.
 */
@Suppress("UNCHECKED_CAST")
class MultiTypeHolder(
    @JvmField var delegate: Any?,
    @JvmField val kind: Int,
) : AsyncMapper<Any?, Any?>,
    ResultCallback<Map<String, Boolean>>,
    e_2,
    s_2<ServiceClient, Void>,
    Continuation<RecaptchaTasksClient, Task<String>>,
    InstanceFactory<Any>,
    MenuPresenterCallback,
    MenuActionCallback,
    SurfaceRequestListener,
    ToggleCallback {

    /**
     * When a submenu closes, its whole menu tree is closed from the parent's root, and then the
     * controller's callback, if any, is told; a top-level menu skips the tree close and only
     * notifies.
     */
    override fun onCloseMenu(menu: MenuModel?, allMenusAreClosing: Boolean) {
        if (menu is SubMenuModel) {
            menu.parentMenu.getRootMenu().close(false)
        }
        val callback = (delegate as ActionMenuController).callback
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing)
        }
    }

    /**
     * Writes the request held in delegate into a parcel taken from the client's service and passes
     * it to service.zad with code 1; the task source gets null only after that call returns, so an
     * exception there leaves it uncompleted and reaches the caller.
     */
    override fun accept(client: ServiceClient, source: TaskCompletionSource<Void>) {
        val request = delegate as t_2
        val service: zaa = client.service as ServiceProxy
        val parcel = service.zaa()
        zac.zac(parcel, request)
        service.zad(1, parcel)
        source.setResult(null)
    }

    /**
     * The mapping runs synchronously on the calling thread and its result is wrapped in an already
     * completed future; an exception from the mapping is thrown from apply itself rather than
     * carried by the future.
     */
    override fun apply(input: Any?): ResultFuture<Any?> =
        FutureUtils.immediateFuture((delegate as MappingFunction<Any?, Any?>).apply(input))

    /**
     * Returns true only when a callback exists and accepts the submenu; a null menu or a missing
     * callback yields false.
     */
    override fun onOpenSubMenu(menu: MenuModel?): Boolean {
        val controller = delegate as ActionMenuController
        if (menu == null) {
            return false
        }
        (menu as SubMenuModel).item
        val callback = controller.callback
        if (callback != null) {
            return callback.onOpenSubMenu(menu)
        }
        return false
    }

    /**
     * Records a collection path under its last segment, storing the path with that segment
     * removed, and returns true only when that parent was not yet recorded for the id. The segment
     * count must be odd: three segments pass, while two fail checkArgument. A missing set is
     * created on first use.
     */
    fun addCollectionPath(path: StoragePath): Boolean {
        val parents = delegate as HashMap<String, HashSet<StoragePath>>
        Checks.checkArgument(path.segments.size % 2 == 1, "Expected a collection path.")
        val collectionId = path.lastSegment()
        val parentPath = path.popLast() as StoragePath
        var set = parents[collectionId]
        if (set == null) {
            set = HashSet()
            parents[collectionId] = set
        }
        return set.add(parentPath)
    }

    /**
     * A call from any thread other than the main thread reposts itself to the view's main executor
     * with the same request and returns at once, so the rest of the method only runs on the main
     * thread.
     */
    override fun onSurfaceRequested(request: CameraSurfaceRequest) {
        if (!ThreadChecks.isMainThread()) {
            ContextHelper.getMainExecutor((delegate as CameraPreviewView).context).execute(q0_2(16, this, request))
            return
        }
        LogHelper.debug("PreviewView", "Surface requested by Preview.")
        val camera = request.camera
        (delegate as CameraPreviewView).cameraInfo = camera.k()
        val cropTransformation = (delegate as CameraPreviewView).cropTransformation
        val rect = camera.n().d()
        Rational(rect.width(), rect.height())
        // The crop rectangle is written while holding the transformation's own monitor, so code
        // that synchronizes on the same object sees the new value.
        synchronized(cropTransformation) {
            cropTransformation.surfaceCropRect = rect
        }
        request.setTransformationInfoListener(
            ContextHelper.getMainExecutor((delegate as CameraPreviewView).context),
            u0_2(this, camera, request, 1),
        )
        val previewView = delegate as CameraPreviewView
        val currentHolder = previewView.implementation
        val mode = previewView.implementationMode
        // An existing SurfaceViewHolder is kept only when the request does not need a texture
        // view. In every other case the implementation is replaced before the stream observer is
        // built below, so the observer and the surface request both use the new holder.
        if (currentHolder !is SurfaceViewHolder || CameraPreviewView.shouldUseTextureView(request, mode)) {
            val target = delegate as CameraPreviewView
            val newHolder: PreviewSurfaceHolder
            if (CameraPreviewView.shouldUseTextureView(request, target.implementationMode)) {
                val parent = delegate as CameraPreviewView
                val textureHolder = TextureViewHolder(parent, parent.previewTransform)
                newHolder = textureHolder
                // A fresh texture holder starts with no pending state and an empty result
                // reference.
                textureHolder.isPending = false
                textureHolder.pendingResult = AtomicReference()
            } else {
                val parent = delegate as CameraPreviewView
                newHolder = SurfaceViewHolder(parent, parent.previewTransform)
            }
            target.implementation = newHolder
        }
        val observerOwner = delegate as CameraPreviewView
        // The observer is created after the implementation swap and stored as the active one
        // before it is registered, so it tracks the holder that receives the surface request.
        val observer = g0_2(camera.k(), observerOwner.streamState, observerOwner.implementation)
        (delegate as CameraPreviewView).activeStreamStateObserver.set(observer)
        camera.l().b(ContextHelper.getMainExecutor((delegate as CameraPreviewView).context), observer)
        (delegate as CameraPreviewView).implementation.onSurfaceRequested(request, u0_2(this, observer, camera, 2))
        val parentView = delegate as CameraPreviewView
        // The overlay is added only when it is not already a child, because adding a view that
        // already has a parent throws IllegalStateException; repeated requests therefore keep a
        // single overlay.
        if (parentView.indexOfChild(parentView.overlayView) == -1) {
            val container = delegate as CameraPreviewView
            container.addView(container.overlayView)
        }
    }

    /**
     * Matches subclasses too through isAssignableFrom, unlike findInstanceOf, which needs the
     * exact class. Every item is cast to q1_2, so a list holding anything else throws
     * ClassCastException.
     */
    fun containsInstanceOf(type: Class<*>): Boolean {
        val items = delegate as ArrayList<*>
        val size = items.size
        var index = 0
        while (index < size) {
            val item = items[index]
            index++
            if (type.isAssignableFrom((item as q1_2).javaClass)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the first item whose runtime class equals type exactly, or null; an instance of a
     * subclass of type is not returned.
     */
    fun findInstanceOf(type: Class<*>): q1_2? {
        val items = delegate as ArrayList<*>
        val size = items.size
        var index = 0
        while (index < size) {
            val item = items[index]
            index++
            val candidate = item as q1_2
            if (candidate.javaClass == type) {
                return candidate
            }
        }
        return null
    }

    /**
     * Turns each Boolean grant into 0 for granted and -1 for denied, pairing keys and values by
     * iteration position: {a=true, b=false} gives [0, -1]. The oldest launched request is then
     * taken from the queue. An empty queue, or a fragment no longer found by its who value, only
     * logs a warning and drops the result.
     */
    override fun onActivityResult(result: Map<String, Boolean>) {
        val host = delegate as FragmentHost
        val permissions = result.keys.toTypedArray()
        val grants = ArrayList(result.values)
        val grantResults = IntArray(grants.size)
        for (index in 0 until grants.size) {
            grantResults[index] = if (grants[index]) 0 else -1
        }
        val request = host.launchedFragments.pollFirst()
        if (request == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this)
            return
        }
        val who = request.fragmentWho
        val fragment = host.fragments.findByWho(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who)
            return
        }
        fragment.onRequestPermissionsResult(request.requestCode, permissions, grantResults)
    }

    fun release() {
    }

    /**
     * Kind 11 builds an EnumMap for the enum given by the type's first type argument, so
     * EnumMap<Color, String> gives EnumMap(Color::class.java). A raw type, or an argument that is
     * not a Class such as a wildcard, throws JsonConfigException. Any other kind calls delegate's
     * no-arg constructor and wraps each reflective failure in RuntimeException.
     */
    override fun construct(): Any {
        when (kind) {
            11 -> {
                val type = delegate as Type
                if (type !is ParameterizedType) {
                    throw JsonConfigException("Invalid EnumMap type: " + type.toString())
                }
                val elementType = type.actualTypeArguments[0]
                if (elementType !is Class<*>) {
                    throw JsonConfigException("Invalid EnumMap type: " + type.toString())
                }
                return EnumMap<Nothing, Any?>(elementType as Class<Nothing>)
            }
            else -> {
                val constructor = delegate as Constructor<*>
                try {
                    return constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionUtils.constructorToString(constructor) + "' with no args",
                        e,
                    )
                } catch (e: InvocationTargetException) {
                    // The target's own exception is unwrapped, so the wrapped cause is the
                    // exception the constructor itself threw.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionUtils.constructorToString(constructor) + "' with no args",
                        e.cause,
                    )
                } catch (e: IllegalAccessException) {
                    @Suppress("UNUSED_VARIABLE")
                    val helper = ReflectionUtils.helper
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e,
                    )
                }
            }
        }
    }

    /**
     * Forwards the new state to the owner's listener, passing the owner's key alongside it.
     */
    fun setEnabledState(enabled: Boolean) {
        val owner = delegate as ToggleOwner
        owner.listener.onToggle(owner.key, enabled)
    }

    /**
     * Applies the selection update for the handle position, then sets the handle state to Cursor
     * when the resulting range is collapsed and to Selection otherwise.
     */
    fun updateSelectionState(
        value: TextInputValue,
        position: Long,
        isStartHandle: Boolean,
        mode: SelectionMode,
    ) {
        val manager = delegate as SelectionManager
        val newType =
            if (TextRanges.isCollapsed(SelectionManager.updateSelection(manager, value, position, isStartHandle, false, mode, false))) {
                SelectionHandleState.Cursor
            } else {
                SelectionHandleState.Selection
            }
        manager.setHandleState(
            newType,
        )
    }

    /**
     * Holds both this holder's monitor and the storage lock while clearing, so the clear cannot
     * interleave with other code that takes the same storage lock.
     */
    @Synchronized
    fun clearPreferences() {
        val storage = delegate as SignInStorage
        val lock = storage.lock
        lock.lock()
        try {
            storage.preferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    /**
     * A successful client task runs the action held in delegate and returns that task. On failure,
     * a RecaptchaConfigException is logged at INFO level when that level is enabled and becomes an
     * already successful task, so config fetch errors do not fail the caller. Any other exception
     * comes back as a failed task.
     */
    override fun then(task: Task<RecaptchaTasksClient>): Task<String> {
        if (task.isSuccessful) {
            return task.result.executeTask(delegate as RecaptchaAction)
        }
        val exception = task.exception
        d0_2.g(exception)
        if (exception is RecaptchaConfigException) {
            if (Log.isLoggable("RecaptchaHandler", 4)) {
                Log.i(
                    "RecaptchaHandler",
                    "Ignoring error related to fetching recaptcha config - " + exception.message,
                )
            }
            return Tasks.forResult("")
        }
        return Tasks.forException(exception!!)
    }

    /**
     * Kind 15 prints delegate as alternating names and values, one "name: value" line per pair.
     * pairCount is size / 2, so an odd trailing name is dropped: [a, 1, b] gives "a: 1" and a
     * newline. Other kinds use the default Object string.
     */
    override fun toString(): String {
        when (kind) {
            15 -> {
                val builder = StringBuilder()
                val namesAndValues = delegate as Array<String?>
                val pairCount = namesAndValues.size / 2
                for (pair in 0 until pairCount) {
                    var index = pair * 2
                    var value: String? = null
                    builder.append(if (index >= 0 && index < namesAndValues.size) namesAndValues[index] else null)
                    builder.append(": ")
                    if (++index >= 0 && index < namesAndValues.size) {
                        value = namesAndValues[index]
                    }
                    builder.append(value)
                    builder.append("\n")
                }
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Binds a kind 0 holder to the shared sign-in storage and loads the default account. When a
     * default account id is stored, it also reads and parses the options saved under that id's
     * prefixed key.
     */
    constructor(context: Context) : this(null, 0) {
        val storage = SignInStorage.getInstance(context)
        delegate = storage
        storage.loadDefaultAccount()
        val accountId = storage.getFromStore("defaultGoogleSignInAccount")
        if (!TextUtils.isEmpty(accountId)) {
            val optionsJson = storage.getFromStore(SignInStorage.prefixKey("googleSignInOptions", accountId))
            if (optionsJson != null) {
                try {
                    GoogleSignInOptions.b(optionsJson)
                } catch (e: JSONException) {
                    // stored options that cannot be parsed are ignored
                }
            }
        }
    }

    /**
     * The list is copied, so later changes to the caller's list are not seen by the lookup
     * methods.
     */
    constructor(list: List<*>) : this(ArrayList(list), 2)

    /**
     * Snapshots the builder's values into an array for the kind 15 toString.
     */
    constructor(builder: CompatImpl) : this(null, 15) {
        val values = builder.values as ArrayList<String>
        delegate = values.toTypedArray()
    }

    /**
     * From API 30 the delegate is an InsetsControllerImpl bound to the view; below that it is a
     * CompatImpl.
     */
    constructor(view: View) : this(null, 21) {
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = InsetsControllerImpl(view, 21)
            controller.view = view
            delegate = controller
        } else {
            delegate = CompatImpl(view, 21)
        }
    }

    /**
     * Chooses the delegate by kind: 14 leaves it null, 22 gives the map that addCollectionPath
     * fills, and any kind not listed gets an ElementVector with 16 empty slots.
     */
    constructor(kind: Int) : this(null, kind) {
        when (kind) {
            13 -> delegate = DefaultValues.DEFAULT
            14 -> {}
            16 -> delegate = ValueHolder()
            22 -> delegate = HashMap<String, HashSet<StoragePath>>()
            23 -> delegate = SizedCache(28)
            else -> delegate = ElementVector(arrayOfNulls<Element>(16))
        }
    }

    /**
     * Builds a LongArrayList from a copy of values, so the caller's array is never shared; null
     * gives an empty list constructed with 16.
     */
    constructor(values: LongArray?) : this(null, 1) {
        val list: LongArrayList
        if (values != null) {
            val elements = values.copyOf()
            list = LongArrayList(elements.size)
            // the copied values are inserted at the end of the new list
            val index = list.size
            if (index < 0) {
                Failures.fail("")
            }
            // When content is too short it grows to max(required, content.size * 3 / 2), so length
            // 4 needing 5 becomes 6. Elements from index onward are first shifted right by the
            // inserted count; for a new list index equals size, so that shift is skipped.
            if (elements.size != 0) {
                val required = elements.size + index
                val content = list.content
                if (content.size < required) {
                    list.content = content.copyOf(Math.max(required, content.size * 3 / 2))
                }
                val target = list.content
                val size = list.size
                if (index != size) {
                    target.copyInto(target, elements.size + index, index, size)
                }
                elements.copyInto(target, index, 0, elements.size)
                list.size += elements.size
            }
        } else {
            list = LongArrayList(16)
        }
        delegate = list
    }

    /**
     * Holds the process-wide instance, which getInstance creates lazily.
     */
    companion object {
        @JvmField
        var instance: MultiTypeHolder? = null

        /**
         * Joins each item's simple class name with " | ", so items of classes A and B give "A |
         * B"; every item must be a q1_2.
         */
        @JvmStatic
        fun joinSimpleNames(holder: MultiTypeHolder): String {
            val names = ArrayList<String>()
            val items = holder.delegate as ArrayList<*>
            val size = items.size
            var index = 0
            while (index < size) {
                val item = items[index]
                index++
                names.add((item as q1_2).javaClass.simpleName)
            }
            return names.joinToString(" | ")
        }

        /**
         * Creates the instance at most once under the class lock, always from the application
         * context, so the cached holder is not tied to the context the first caller passed.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MultiTypeHolder {
            val applicationContext = context.applicationContext
            return synchronized(MultiTypeHolder::class.java) {
                var holder = instance
                if (holder == null) {
                    holder = MultiTypeHolder(applicationContext)
                    instance = holder
                }
                holder
            }
        }
    }
}
