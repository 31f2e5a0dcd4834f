package app.ui

import androidx.compose.runtime.MutableState

// Join-code field callback: kind 0 stores the text as typed, any other kind normalises
// it to the uppercase "XXXX-XXXX" shape. Both clear the error message.
class CodeFormatter(private val codeState: MutableState<String>, private val errorState: MutableState<String?>, private val kind: Int) : (String) -> Unit {
    override fun invoke(text: String) {
        when (kind) {
            0 -> {
                codeState.value = text
                errorState.value = null
            }
            else -> {
                // Hyphens and spaces are filtered out, so retyped formatted text is stable: "ab
                // c-12 3d9x" gives "ABC123D9", shown as "ABC1-23D9".
                var code = text.uppercase().filter { it.isLetterOrDigit() }.take(8)
                if (code.length > 4) {
                    code = code.substring(0, 4) + "-" + code.substring(4)
                }
                codeState.value = code
                errorState.value = null
            }
        }
    }
}
