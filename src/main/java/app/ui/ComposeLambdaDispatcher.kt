/*
 * Runs one of ten behaviours chosen by kind, each reading its closed-over value from captured.
 * Kinds 0 to 7 are composable bodies where a is the Composer; they either call a screen function
 * directly or run their own skip check and content. Kind 8 finds the next delimiter in a text, and
 * any other kind is a fold step checking a coroutine context element against a SafeCollector's
 * collect context. Composable kinds return Unit; the others return their own result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.updateChangedFlags
import com.sollelia.breadcrumbs.core.SavedWalk
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine

/**
 * Shared body for several two-argument lambdas; `kind` selects which one runs
 * and `captured` is the value that lambda closes over.
 */
class ComposeLambdaDispatcher(private val captured: Any?, private val kind: Int) : Function2<Any?, Any?, Any?> {

    /** The middle argument is ignored. */
    constructor(captured: Any?, unused: Int, kind: Int) : this(captured, kind)

    @OptIn(InternalComposeApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(a: Any?, b: Any?): Any? {
        when (kind) {
            // Kinds 0, 1, 3 and 7 ignore b and pass a fixed changed value through
            // updateChangedFlags to the wrapped composable.
            0 -> ActivitiesScreen(captured as TrailUi, a as Composer, updateChangedFlags(1))
            1 -> BreadcrumbsHeader(captured as Function2<Composer, Int, Unit>, a as Composer, updateChangedFlags(7))
            2 -> {
                val ctx = captured as Context
                val composer = a as Composer
                val changed = b as Int
                // The body runs when the low two bits of changed are not 2 or the composer cannot
                // skip; a skipped call must still reach skipToGroupEnd so the composer's group
                // stays balanced.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val ctxChanged = composer.changedInstance(ctx)
                    var handler = composer.rememberedValue()
                    // Composer.Empty marks a slot with nothing remembered yet, so the handler is
                    // built on first composition and rebuilt only when the captured Context
                    // instance changes.
                    if (ctxChanged || handler === Composer.Empty) {
                        handler = WalkActionHandler(ctx, 0)
                        composer.updateRememberedValue(handler)
                    }
                    ActionButton(
                        handler as () -> Unit,
                        null,
                        false,
                        null,
                        null,
                        null,
                        BreadcrumbsFinalStyle,
                        composer,
                        805306368
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> LocationSection(captured as NearbyPerson, a as Composer, updateChangedFlags(1))
            4 -> {
                val theme = captured as AppColors
                val composer = a as Composer
                val changed = b as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    CircleText(
                        "Block", null, theme.alert, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 6, 0, 131066
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                val host = captured as ComposeHost
                val composer = a as Composer
                val changed = b as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The background comes from the AppThemeLocal composition local, and
                    // rememberComposableLambda keeps the NavigationBarContent wrapper stable
                    // across recompositions under its fixed key.
                    NavigationBar(
                        null,
                        composer.consume(AppThemeLocal).background,
                        0L,
                        0.0f,
                        null,
                        rememberComposableLambda(-698525567, NavigationBarContent(host, 1), composer),
                        composer,
                        196608
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            6 -> {
                val w = captured as SavedWalk
                val composer = a as Composer
                val changed = b as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    CircleText(
                        "Delete “${w.name}”?", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> PaddedContentCard(captured as ComposableLambda, a as Composer, updateChangedFlags(7))
            8 -> {
                val delims = captured as CharArray
                // Here a is the text and b the start index, matched case-sensitively; text "a,b"
                // with delims [','] from 0 gives Pair(1, 1), the length always 1 because each
                // delimiter is one character, and no match gives null.
                val startIndex = b as Int
                val index = (a as CharSequence).indexOfAny(delims, startIndex, false)
                return if (index < 0) null else Pair(index, 1)
            }
            else -> {
                // Here a is the running count and b the element. A non-Job element that is not the
                // identical instance in the collector's context turns the count into
                // Int.MIN_VALUE; an identical one adds 1, so 2 becomes 3.
                val value = b as CoroutineContext.Element
                val key = value.key
                val collectContextElement = (captured as SafeCollector<*>).collectContext[key]
                var result = a as Int
                if (key !== Job) {
                    result = if (value !== collectContextElement) Int.MIN_VALUE else result + 1
                } else {
                    val parent = collectContextElement as Job?
                    // Climb through scope coroutines until the collector's job or another job is reached.
                    var newParent: Job? = value as Job
                    while (newParent != null) {
                        // The walk also ends when a job has no parentHandle, which leaves
                        // newParent null.
                        if (newParent === parent || newParent !is ScopeCoroutine<*>) break
                        newParent = newParent.parentHandle?.parent
                    }
                    // Reaching any job other than the collector's, including null when the
                    // collector had one, means another coroutine is emitting, and error throws
                    // IllegalStateException.
                    if (newParent !== parent) {
                        error(
                            "Flow invariant is violated:\n" +
                                "\t\tEmission from another coroutine is detected.\n" +
                                "\t\tChild of $newParent, expected child of $parent.\n" +
                                "\t\tFlowCollector is not thread-safe and concurrent emissions " +
                                "are prohibited.\n" +
                                "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                        )
                    }
                    // A Job element counts only when the collect context holds a job too.
                    if (parent != null) {
                        result++
                    }
                }
                return result
            }
        }
        return kotlin.Unit
    }
}
