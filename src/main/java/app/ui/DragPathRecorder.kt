package app.ui

import com.sollelia.breadcrumbs.R
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange

// The zone editor's drag handler: each pointer change adds its position to the path held in state.
class DragPathRecorder(val state: MutableState<Any?>, val caseIndex: Int) : (Any?, Any?) -> Any? {
  override fun invoke(p1: Any?, p2: Any?): Any? {
    when (caseIndex) {
      else -> {
        // Appends the pointer change's position to the list held in state.
        val change = p1 as PointerInputChange
        // The list is replaced rather than mutated, so state observers see a new value on every
        // pointer change.
        val points = state.value as List<Any?>
        state.value = points + change.position
        return Unit
      }
    }
  }
}
