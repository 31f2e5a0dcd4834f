/*
 * Turns one of two kinds of form into a click handler, picked by which constructor is used. Each
 * constructor packs its arguments into the same generic fields, and invoke casts them back
 * depending on kind. Kind 0 validates the name and code, raises the busy flag and launches
 * joinCircle, which clears the flag and writes either the circle name or an error. Kind 1 appends
 * a zone to SafeZoneStore, marks its area covered, saves, then calls onDone.
 */
package app.ui

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import com.sollelia.breadcrumbs.core.CircleLogic
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.LatLng
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapLibreMap

// Two click handlers sharing one class: kind 0 checks and submits a circle join request,
// kind 1 saves a new safe zone (a polygon from three or more points, else a circle at the map centre).
internal class FormSubmitAction private constructor(
  private val kind: Int,
  private val subject: Any?,
  private val callback: Any?,
  private val firstState: MutableState<*>,
  val name: MutableState<String>,
  private val thirdState: MutableState<*>,
  private val extraState: Any?) : () -> Unit {

  /**
   * Fields for this kind: center goes to subject, onDone to callback, points to firstState, map to
   * thirdState and radius to extraState.
   */
  constructor(
    center: LatLng,
    onDone: () -> Unit,
    points: MutableState<List<LatLng>>,
    name: MutableState<String>,
    map: MutableState<MapLibreMap?>,
    radius: MutableDoubleState,
  ) : this(1, center, onDone, points, name, map, radius)

  /**
   * Fields for this kind: scope goes to subject, code to callback, busy to firstState, error to
   * thirdState and joined to extraState.
   */
  constructor(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    name: MutableState<String>,
    error: MutableState<String?>,
    code: MutableState<String>,
    joined: MutableState<*>,
  ) : this(0, scope, code, busy, name, error, joined)

  @Suppress("UNCHECKED_CAST")
  override fun invoke() {
    when (kind) {
  0 -> {
    val scope = subject as CoroutineScope
    val raw = callback as MutableState<String>
    val busy = firstState as MutableState<Boolean>
    // While a request is in flight, taps do nothing, so one code is never submitted twice at once.
    if (!busy.value) {
      val err = thirdState as MutableState<String?>
      val n = name.value.trim()
      // A name of only spaces trims to empty, so no request is sent.
      if (n.length == 0) err.value = "Add your name so they know who's asking."
      else {
        if (!CircleLogic.isValidCodeShape(raw.value)) err.value = "That code does not look right - 8 characters, like QE5U-FZEM."
        else {
          // The flag is raised and the old error cleared before launching, so the coroutine owns
          // resetting busy.
          busy.value = true
          err.value = null
          scope.launch { joinCircle(raw, name, busy, extraState as MutableState<*>, err) }
        }
      }
    }
    Unit
  } else -> {
    val center = subject as LatLng
    val onDone = callback as () -> Unit
    val radiusState = extraState as MutableDoubleState
    val vertices = firstState as MutableState<List<LatLng>>
    if (vertices.value.size >= 3) {
      val pts = vertices.value
      if (pts.size >= 3) {
        // The polygon is stored with the centre and radius of the circle that encloses it, along
        // with its points.
        val circle = Geo.enclosingCircle(pts)
        val zone = SafeZone(UUID.randomUUID().toString(), name.value.trim().ifEmpty { "Safe zone" },
        circle.center.lat, circle.center.lng, circle.radiusM, pts)
        SafeZoneStore.state.value = SafeZoneStore.state.value.let { it.copy(zones = it.zones + zone) }
        SafeZoneStore.markCovered(circle.center, circle.radiusM); SafeZoneStore.saveZones()
      }
    } else {
      // With no map yet, or no camera target, the zone falls back to the given centre with the
      // chosen radius.
      val map = thirdState.value as MapLibreMap?
      val target = map?.cameraPosition?.target
      val at = target?.let { LatLng(it.latitude, it.longitude) } ?: center
      val radius = radiusState.doubleValue
      val zone = SafeZone(UUID.randomUUID().toString(), name.value.trim().ifEmpty { "Safe zone" }, at.lat, at.lng,
      radius, null)
      SafeZoneStore.state.value = SafeZoneStore.state.value.let { it.copy(zones = it.zones + zone) }
      SafeZoneStore.markCovered(at, radius); SafeZoneStore.saveZones()
    }
    // Runs after either branch has saved its zone.
    onDone()
  }
    }
  }

  /** Sends the join request for a well-shaped code; the circle's name lands in [joined], or the refusal in [err]. */
  private suspend fun joinCircle(code: MutableState<String>, name: MutableState<String>, busy: MutableState<Boolean>,
                                 joined: MutableState<*>, err: MutableState<String?>) {
    // Busy is cleared whether the join succeeded or not, which re-enables the form.
    val circleName = CircleSync.submitJoinCode(code.value, name.value)
    busy.value = false
    @Suppress("UNCHECKED_CAST")
    if (circleName != null) (joined as MutableState<Any?>).value = circleName
    else err.value = "That code didn't work - it may have expired or been used. Ask for a fresh one."
  }
}
