/*
 * Acts as a click callback that, depending on action, either copies the invite text to the
 * clipboard and marks inviteState true, or shares the text with a published id through
 * shareInviteQr.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState

/** Variant 0 copies the invite text, any other variant shares it. */
class InviteActions(
    private val context: Context,
    private val inviteText: String,
    private val inviteState: MutableState<Any?>,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                val service = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                service.setPrimaryClip(ClipData.newPlainText("Breadcrumbs invite", inviteText))
                inviteState.value = true
            }
            else -> {
                // This branch throws unless inviteState holds a MerchantDraft whose publishedId is
                // non-null.
                val id = (inviteState.value as MerchantDraft).publishedId!!
                shareInviteQr(context, inviteText, id)
            }
        }
    }
}
