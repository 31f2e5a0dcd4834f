/*
 * Builds several small Compose UI blocks from one function object: invoke switches on variant,
 * casts the three captured values and its three arguments to the types that branch needs, and
 * emits layout calls through the composer. Variants 0 to 4 are drawn inline: an emoji header card,
 * the circle log sheet, a menu item, a list of saved walks and a keep-this-walk prompt. Variants 5
 * and 6 delegate to renderInviteSheet and renderPlaceCard. Any other variant draws a placeholder
 * around an inner function. Every branch begins with the same composer.P test on the changed flags
 * and calls composer.S() when that test fails. Click handlers are cached: composer.M() is read,
 * and a new action object is built and passed to composer.h0 only when the compared inputs changed
 * or the read value is the empty marker q1.k_2.a.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.text.format.DateFormat
import androidx.compose.foundation.layout.LayoutWeightElement
import com.sollelia.breadcrumbs.core.CircleInvite
import com.sollelia.breadcrumbs.core.CircleState
import com.sollelia.breadcrumbs.core.Geo
import com.sollelia.breadcrumbs.core.LearnedPlace
import com.sollelia.breadcrumbs.core.SavedWalk
import com.sollelia.breadcrumbs.core.TransparencyEntry
import java.util.Date

/**
 * Holds three untyped captured values and a variant number. Which type each of captured1 to
 * captured3 must have depends entirely on variant, and nothing checks this when the object is
 * built. Values of the wrong type for their variant therefore fail with ClassCastException only
 * when invoke runs.
 */
class ShareContentLambda(
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val variant: Int,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Builds the placeholder variant (7, handled by the else branch of invoke) with placeholder
     * stored as captured2 and colors as captured3, which is the reverse of this constructor's
     * parameter order. The else branch reads them back in the same swapped order, so changing one
     * side without the other breaks the casts.
     */
    constructor(text: String, colors: AppColors, placeholder: String) : this(text, placeholder, colors, 7)

    /**
     * Draws a column holding a row of four tabs, followed by the panel for the selected tab. The
     * tab index is kept in an object read through composer.M() and starts at firstTab. Index 0
     * shows the scanner, 2 shows JoinCirclePanel, 3 shows BusinessPanel, and every other value
     * shows the invite panel. The captured values must be the close callback, a nullable
     * CircleInvite and a Context, in that order.
     */
    private fun renderInviteSheet(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val onClose = captured1 as () -> Unit
        val invite = captured2 as CircleInvite?
        val context = captured3 as Context
        val scope = receiver as a1.y_2
        val composer = composerArg as q1.n_2
        val changed = changedArg as Int
        val topStart = c2.c_2.a
        val firstTab = 0
        // The second argument is false only when the bits 0x11 of changed equal exactly 16. For
        // example, changed = 16 gives 16 and false, changed = 17 gives 17 and true, and changed =
        // 0 gives 0 and true. When the call returns false, the whole body is skipped and
        // composer.S() runs instead.
        if (composer.P(changed and 1, (changed and 0x11) != 16)) {
            val modifier = c2.o_2.a
            val insetPadded = j6.a_2.Q(androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), j6.a_2.L(composer))
            // sheetInset is reused below as the argument of the shape that clips the scanner
            // frame, so editing it changes both the side inset and that frame.
            val sheetInset = 22f
            val sheetModifier = androidx.compose.foundation.layout.b_2.i(
                androidx.compose.foundation.layout.b_2.h(insetPadded, sheetInset, 0.0f, 2),
                0.0f, 0.0f, 0.0f, 34f, 7
            )
            val centerHorizontally = c2.c_2.X
            // Every column, row and box in this file is set up in the same order. First composer.P
            // and composer.n() are read and the modifier is built with c2.a_2.c. Then a0 is
            // called, followed by m(constructor) when composer.O is true or k0 otherwise. Next,
            // policy, locals, hash and modifier are set through q1.b_2.u. The hash setter runs
            // only when composer.O is true or composer.M() differs from the hash read at the
            // start. Each such block is closed by a later composer.q(true).
            val columnPolicy = a1.v.a(a1.j_2.c, centerHorizontally, composer, 48)
            val columnHash = composer.P
            val columnLocals = composer.n()
            val columnModifier = c2.a_2.c(sheetModifier, composer)
            val constructor = a3.i_2.b
            composer.a0()
            if (composer.O) {
                composer.m(constructor)
            } else {
                composer.k0()
            }
            val setMeasurePolicy = a3.i_2.e
            q1.b_2.u(columnPolicy, setMeasurePolicy, composer)
            val setLocals = a3.i_2.d
            q1.b_2.u(columnLocals, setLocals, composer)
            val setHash = a3.i_2.f
            if (composer.O || composer.M() != columnHash) {
                t0.g0_2.h(columnHash, composer, columnHash, setHash)
            }
            val setModifier = a3.i_2.c
            q1.b_2.u(columnModifier, setModifier, composer)
            // This X is not closed in this scope. Whichever tab panel runs below emits one extra
            // q(false) to match it: the scan, join and business panels end with two q(false)
            // calls, and the invite panel closes it with its final q(false). Adding a panel needs
            // the same count.
            composer.X(-1547847479)
            // The tab state is created from firstTab (0) only when composer.M() returns empty. On
            // later passes the object that M() returns is used, so the selection is not reset to 0
            // on every pass.
            var tabState = composer.M()
            val empty = q1.k_2.a
            if (tabState === empty) {
                tabState = q1.b_2.q(firstTab)
                composer.h0(tabState)
            }
            val selectedTab = tabState as q1.u0_2
            val rowPolicy = a1.w0_2.a(a1.j_2.g(8f), c2.c_2.Q, composer, 6)
            val rowHash = composer.P
            val rowLocals = composer.n()
            val rowModifier = c2.a_2.c(modifier, composer)
            composer.a0()
            if (composer.O) {
                composer.m(constructor)
            } else {
                composer.k0()
            }
            q1.b_2.u(rowPolicy, setMeasurePolicy, composer)
            q1.b_2.u(rowLocals, setLocals, composer)
            if (composer.O || composer.M() != rowHash) {
                t0.g0_2.h(rowHash, composer, rowHash, setHash)
            }
            q1.b_2.u(rowModifier, setModifier, composer)
            composer.X(-57901285)
            // These indices must match the panel checks further down. Only 0, 2 and 3 are tested
            // by value, so 1, or any index not listed there, falls through to the invite panel. A
            // new tab needs its own branch below, or it will show the invite panel.
            val tabs = listOf(
                Pair("Scan", firstTab),
                Pair("Invite", 1),
                Pair("Join", 2),
                Pair("Business", 3),
            )
            for (tab in tabs) {
                val label = tab.first
                val index = tab.second
                val clipped = jb.b_2.m(modifier, g1.e_2.a)
                val background: Long
                // The selected tab takes its background from field o and its label colour from
                // field n of the scheme. Other tabs use r for the background and o for the label.
                // Field o is therefore both the fill of the selected tab and the text colour of
                // the others.
                if ((selectedTab.value as Number).toInt() == index) {
                    composer.X(1999574587)
                    background = (composer.l(n1.b0_2.a) as n1.y_2).o
                    composer.q(false)
                } else {
                    composer.X(1999577277)
                    background = (composer.l(n1.b0_2.a) as n1.y_2).r
                    composer.q(false)
                }
                val tabBackground = androidx.compose.foundation.a_2.b(clipped, background, j2.n_2.a)
                // Only index is compared, not selectedTab. The cached TabSelectAction keeps the
                // state object it was built with, and it is rebuilt only when composer.f(index)
                // reports a change or nothing is stored yet.
                val indexChanged = composer.f(index)
                var onSelect = composer.M()
                if (indexChanged || onSelect === empty) {
                    onSelect = TabSelectAction(index, selectedTab, 2)
                    composer.h0(onSelect)
                }
                val tabModifier = androidx.compose.foundation.layout.b_2.g(
                    androidx.compose.foundation.a_2.e(tabBackground, null, onSelect as () -> Unit, 7),
                    15f, 9f
                )
                val boxPolicy = a1.o_2.d(topStart, false)
                val boxHash = composer.P
                val boxLocals = composer.n()
                val boxModifier = c2.a_2.c(tabModifier, composer)
                val boxConstructor = a3.i_2.b
                composer.a0()
                if (composer.O) {
                    composer.m(boxConstructor)
                } else {
                    composer.k0()
                }
                q1.b_2.u(boxPolicy, a3.i_2.e, composer)
                q1.b_2.u(boxLocals, a3.i_2.d, composer)
                val boxSetHash = a3.i_2.f
                if (composer.O || composer.M() != boxHash) {
                    t0.g0_2.h(boxHash, composer, boxHash, boxSetHash)
                }
                q1.b_2.u(boxModifier, a3.i_2.c, composer)
                val fontSize = a0.l_2.x(13.5)
                val weight = p3.k_2.f
                val textColor: Long
                // The same selected-tab test is repeated here for the label colour. Both reads
                // take selectedTab.value as a Number, so the stored value must be numeric or the
                // cast fails.
                if ((selectedTab.value as Number).toInt() == index) {
                    composer.X(917085247)
                    textColor = (composer.l(n1.b0_2.a) as n1.y_2).n
                    composer.q(false)
                } else {
                    composer.X(917087745)
                    textColor = (composer.l(n1.b0_2.a) as n1.y_2).o
                    composer.q(false)
                }
                n1.w4_2.b(label, null, textColor, fontSize, weight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131026)
                composer.q(true)
            }
            // tabValue is the same object as selectedTab, seen through the q1.k2_2 type. Each
            // panel check below re-reads value and converts it with toInt.
            val tabValue: q1.k2_2 = selectedTab
            composer.q(false)
            composer.q(true)
            val sectionGap = 18f
            a1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, sectionGap), composer)
            // Scan panel: a title, a hint, and a scanner frame whose result handler closes the
            // sheet through the captured onClose.
            if ((tabValue.value as Number).toInt() == 0) {
                composer.X(-1546910443)
                val titleSize = a0.l_2.y(20)
                val bold = p3.k_2.H
                n1.w4_2.b("Scan a code", null, (composer.l(n1.b0_2.a) as n1.y_2).o, titleSize, bold, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 199686, 0, 131026)
                a1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 6f), composer)
                val hintSize = a0.l_2.y(13)
                n1.w4_2.b("An invite, a place, or a guide \u2014 point and it opens.", null, (composer.l(AppTheme.LocalAppColors) as AppColors).muted, hintSize,
                    null, null, 0L, w3.k_2(3), 0L, 0, false, 0, 0, null, composer, 3078, 0, 130546)
                a1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 16f), composer)
                // The scanner frame is built from the full-width modifier with 320f and clipped
                // with the shape made from sheetInset (22f).
                val scannerFrame = jb.b_2.m(
                    androidx.compose.foundation.layout.c_2.f(androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), 320f),
                    g1.e_2.a(sheetInset)
                )
                val boxPolicy = a1.o_2.d(topStart, false)
                val boxHash = composer.P
                val boxLocals = composer.n()
                val boxModifier = c2.a_2.c(scannerFrame, composer)
                val boxConstructor = a3.i_2.b
                composer.a0()
                if (composer.O) {
                    composer.m(boxConstructor)
                } else {
                    composer.k0()
                }
                q1.b_2.u(boxPolicy, a3.i_2.e, composer)
                q1.b_2.u(boxLocals, a3.i_2.d, composer)
                val boxSetHash = a3.i_2.f
                if (composer.O || composer.M() != boxHash) {
                    t0.g0_2.h(boxHash, composer, boxHash, boxSetHash)
                }
                q1.b_2.u(boxModifier, a3.i_2.c, composer)
                // Boolean or is not short-circuit, so both composer.j(context) and
                // composer.h(onClose) run on every pass, even when the first already returns true.
                // Keeping both calls keeps the composer reads in the same order each time.
                val inputsChanged = composer.j(context) or composer.h(onClose)
                var onScanned = composer.M()
                if (inputsChanged || onScanned === empty) {
                    onScanned = ScanResultAction(2, context, onClose)
                    composer.h0(onScanned)
                }
                // QrScanner receives the cached ScanResultAction cast to (String) -> Unit. That
                // action was built with the current context and onClose whenever either of them
                // changed.
                CircleScreens.QrScanner(48, androidx.compose.foundation.layout.c_2.b, onScanned as (String) -> Unit, composer)
                composer.q(true)
                composer.q(false)
                composer.q(false)
            } else {
                // Each non-matching level emits an X(-1569902058) and q(false) pair before testing
                // the next index, so every path through the chain leaves the same number of these
                // pairs as calls it skipped.
                composer.X(-1569902058)
                composer.q(false)
                if ((tabValue.value as Number).toInt() == 2) {
                    composer.X(-1546173697)
                    // Join panel: JoinCirclePanel receives onClose directly, with no cached
                    // wrapper.
                    CircleScreens.JoinCirclePanel(onClose, composer, 0)
                    composer.q(false)
                    composer.q(false)
                } else {
                    composer.X(-1569902058)
                    composer.q(false)
                    if ((tabValue.value as Number).toInt() == 3) {
                        composer.X(-1546092880)
                        CircleScreens.BusinessPanel(0, composer)
                        composer.q(false)
                        composer.q(false)
                    } else {
                        composer.X(-1569902058)
                        composer.q(false)
                        // Invite panel. It is reached for index 1 and for any index not tested
                        // above.
                        val titleSize = a0.l_2.y(20)
                        val bold = p3.k_2.H
                        n1.w4_2.b("Invite to your Circle", null, (composer.l(n1.b0_2.a) as n1.y_2).o, titleSize, bold, null, 0L, null,
                            0L, 0, false, 0, 0, null, composer, 199686, 0, 131026)
                        a1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 6f), composer)
                        val hintSize = a0.l_2.y(13)
                        val localColors = AppTheme.LocalAppColors
                        n1.w4_2.b("They scan it, the app opens, they're in. The code works once and expires in 24 hours.",
                            null, (composer.l(localColors) as AppColors).muted, hintSize, null, null, 0L, w3.k_2(3), 0L, 0, false, 0, 0, null,
                            composer, 3078, 0, 130546)
                        a1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, sectionGap), composer)
                        // With no invite, only a message is drawn. No QR code, claim code or save
                        // button is built, and no composer.M() reads happen for them.
                        if (invite == null) {
                            composer.X(-1545562036)
                            val messageSize = a0.l_2.y(14)
                            n1.w4_2.b("Create a Circle first.", null, (composer.l(localColors) as AppColors).muted, messageSize, null, null, 0L, null, 0L,
                                0, false, 0, 0, null, composer, 3078, 0, 131058)
                            composer.q(false)
                        } else {
                            composer.X(-1545399813)
                            // The bitmap is keyed only on invite.claimCode. It is regenerated from
                            // InviteLinks.inviteLink(invite) when composer.h(claimCode) reports a
                            // change or nothing is stored yet. A change to other fields of invite
                            // alone reuses the stored bitmap.
                            val codeChanged = composer.h(invite.claimCode)
                            var qrCode = composer.M()
                            if (codeChanged || qrCode === empty) {
                                val text = InviteLinks.inviteLink(invite)
                                qrCode = CircleScreens.qrBitmap(text)
                                composer.h0(qrCode)
                            }
                            // qrBitmap can yield null. In that case no image is drawn, but the
                            // spacing, the claim code text and the save button still appear below.
                            val bitmap = qrCode as Bitmap?
                            if (bitmap != null) {
                                composer.X(-1545285640)
                                c8.g0_2.b(j2.c_2(bitmap), "Invite QR code",
                                    androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.c_2.j(modifier,
                                        240f), j2.q_2.c, g1.e_2.a(14f)), 10f), null, composer, 48, 248)
                            } else {
                                composer.X(-1569902058)
                            }
                            composer.q(false)
                            a1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 14f), composer)
                            // The claim code is drawn from invite.claimCode directly, so it stays
                            // current even while the cached bitmap is reused.
                            CircleScreens.ClaimCodeText(invite.claimCode, a0.l_2.y(22), a0.l_2.y(3), composer, 432)
                            a1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, sectionGap), composer)
                            // The export action is rebuilt when either context or the invite
                            // object changes. Both checks run because of the non-short-circuit or.
                            val saveInputsChanged = composer.j(context) or composer.j(invite)
                            var onSave = composer.M()
                            if (saveInputsChanged || onSave === empty) {
                                onSave = InviteExportAction(context, invite, 1)
                                composer.h0(onSave)
                            }
                            // The button receives the cached InviteExportAction (third argument 1)
                            // cast to () -> Unit.
                            CircleScreens.PrimaryButton("Save print-ready code", null, false, null, onSave as () -> Unit, composer, 6, 14)
                            composer.q(false)
                        }
                        composer.q(false)
                    }
                }
            }
            // Closes the outer column opened for the sheet.
            composer.q(true)
        } else {
            // Runs when composer.P returned false; nothing in the sheet is emitted on that pass.
            composer.S()
        }
        return Unit
    }

    /**
     * Draws a suggestion row for a LearnedPlace. The row holds a ring with a centre icon, a column
     * of title and summary that fills the remaining width, an Add button and a dismiss button. The
     * captured values must be the add-zone callback, the place and AppColors, in that order. The
     * Add action is keyed on both callback and place, and the dismiss action only on place.
     */
    private fun renderPlaceCard(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val onAddZone = captured1 as (LearnedPlace) -> Unit
        val place = captured2 as LearnedPlace
        val colors = captured3 as AppColors
        val scope = receiver as a1.y_2
        val composer = composerArg as q1.n_2
        val changed = changedArg as Int
        if (composer.P(changed and 1, (changed and 0x11) != 16)) {
            // spacing serves both as the padding of the row and as the argument of its
            // arrangement.
            val spacing = 12f
            val modifier = c2.o_2.a
            val padded = androidx.compose.foundation.layout.b_2.f(modifier, spacing)
            val centerVertically = c2.c_2.U
            val rowPolicy = a1.w0_2.a(a1.j_2.g(spacing), centerVertically, composer, 54)
            val rowHash = composer.P
            val rowLocals = composer.n()
            val rowModifier = c2.a_2.c(padded, composer)
            val constructor = a3.i_2.b
            composer.a0()
            if (composer.O) {
                composer.m(constructor)
            } else {
                composer.k0()
            }
            val setMeasurePolicy = a3.i_2.e
            q1.b_2.u(rowPolicy, setMeasurePolicy, composer)
            val setLocals = a3.i_2.d
            q1.b_2.u(rowLocals, setLocals, composer)
            val setHash = a3.i_2.f
            if (composer.O || composer.M() != rowHash) {
                t0.g0_2.h(rowHash, composer, rowHash, setHash)
            }
            val setModifier = a3.i_2.c
            q1.b_2.u(rowModifier, setModifier, composer)
            val center = c2.c_2.e
            // The ring and centre icon share one box built with the center alignment, so both are
            // drawn in the same spot.
            val iconPolicy = a1.o_2.d(center, false)
            val iconHash = composer.P
            val iconLocals = composer.n()
            val iconModifier = c2.a_2.c(modifier, composer)
            composer.a0()
            if (composer.O) {
                composer.m(constructor)
            } else {
                composer.k0()
            }
            q1.b_2.u(iconPolicy, setMeasurePolicy, composer)
            q1.b_2.u(iconLocals, setLocals, composer)
            if (composer.O || composer.M() != iconHash) {
                t0.g0_2.h(iconHash, composer, iconHash, setHash)
            }
            q1.b_2.u(iconModifier, setModifier, composer)
            CircleScreens.ProgressRing(1.0, 42, 4, null, null, composer, 438, 24)
            CircleScreens.CenterIcon(20, null, composer, 6, 2)
            composer.q(true)
            if (!(1.0f > 0.0)) {
                b1.a_2.a("invalid weight; must be greater than zero")
            }
            // Within the row, weight 1.0 gives the text column the width left after the ring and
            // the two buttons, which keeps their own sizes.
            val weight = LayoutWeightElement(1.0f, true)
            val columnPolicy = a1.v.a(a1.j_2.g(2f), c2.c_2.W, composer, 6)
            val columnHash = composer.P
            val columnLocals = composer.n()
            val columnModifier = c2.a_2.c(weight, composer)
            composer.a0()
            if (composer.O) {
                composer.m(constructor)
            } else {
                composer.k0()
            }
            q1.b_2.u(columnPolicy, setMeasurePolicy, composer)
            q1.b_2.u(columnLocals, setLocals, composer)
            if (composer.O || composer.M() != columnHash) {
                t0.g0_2.h(columnHash, composer, columnHash, setHash)
            }
            q1.b_2.u(columnModifier, setModifier, composer)
            val semiBold = p3.k_2.f
            val titleSize = a0.l_2.x(14.5)
            val colorScheme = n1.b0_2.a
            n1.w4_2.b("A place you visit often", null, (composer.l(colorScheme) as n1.y_2).q, titleSize, semiBold, null, 0L, null, 0L, 0, false, 1, 0,
                null, composer, 199686, 3072, 122834)
            // Hours are totalDwellS divided by 3600 and truncated by toInt. For example,
            // visitCount 7 and totalDwellS 5400 give "7 visits", then the separator, then "1 h
            // there" (5400 / 3600 = 1.5, truncated to 1). A dwell under 3600 seconds shows 0 h.
            val summary = "${place.visitCount} visits \u00b7 ${(place.totalDwellS / 3600).toInt()} h there. Make it a safe zone?"
            val summarySize = a0.l_2.y(12)
            n1.w4_2.b(summary, null, colors.muted, summarySize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058)
            composer.q(true)
            val buttonSize = 38f
            val tall = androidx.compose.foundation.layout.c_2.f(modifier, buttonSize)
            val shape = g1.e_2.a
            val clipped = jb.b_2.m(tall, shape)
            // The Add button is filled with field o of the scheme, and its label uses field n.
            val primary = (composer.l(colorScheme) as n1.y_2).o
            val rectangle = j2.n_2.a
            val filled = androidx.compose.foundation.a_2.b(clipped, primary, rectangle)
            // Both composer.h(onAddZone) and composer.j(place) are evaluated on each pass. The
            // ClickAction is rebuilt when either reports a change, so it calls the current
            // callback with the current place.
            val inputsChanged = composer.h(onAddZone) or composer.j(place)
            var onAdd = composer.M()
            val empty = q1.k_2.a
            if (inputsChanged || onAdd === empty) {
                onAdd = ClickAction(11, onAddZone, place)
                composer.h0(onAdd)
            }
            val addButton = androidx.compose.foundation.layout.b_2.h(
                androidx.compose.foundation.a_2.e(filled, null, onAdd as () -> Unit, 7),
                16f, 0.0f, 2
            )
            val addPolicy = a1.o_2.d(center, false)
            val addHash = composer.P
            val addLocals = composer.n()
            val addModifier = c2.a_2.c(addButton, composer)
            composer.a0()
            if (composer.O) {
                composer.m(constructor)
            } else {
                composer.k0()
            }
            q1.b_2.u(addPolicy, setMeasurePolicy, composer)
            q1.b_2.u(addLocals, setLocals, composer)
            if (composer.O || composer.M() != addHash) {
                t0.g0_2.h(addHash, composer, addHash, setHash)
            }
            q1.b_2.u(addModifier, setModifier, composer)
            n1.w4_2.b("Add", null, (composer.l(colorScheme) as n1.y_2).n, a0.l_2.x(13.5), semiBold, null, 0L, null, 0L, 0, false, 1, 0, null,
                composer, 199686, 3072, 122834)
            composer.q(true)
            // The dismiss button shares buttonSize (38f) and the shape with Add, and is filled
            // with field r.
            val dismissBackground = androidx.compose.foundation.a_2.b(
                jb.b_2.m(androidx.compose.foundation.layout.c_2.j(modifier, buttonSize), shape),
                (composer.l(colorScheme) as n1.y_2).r, rectangle
            )
            // Only place is compared here. The PlaceAction (second argument 4) is built from the
            // place alone and does not use onAddZone.
            val placeChanged = composer.j(place)
            var onDismiss = composer.M()
            if (placeChanged || onDismiss === empty) {
                onDismiss = PlaceAction(place, 4)
                composer.h0(onDismiss)
            }
            val dismissButton = androidx.compose.foundation.a_2.e(dismissBackground, null, onDismiss as () -> Unit, 7)
            val dismissPolicy = a1.o_2.d(center, false)
            val dismissHash = composer.P
            val dismissLocals = composer.n()
            val dismissModifier = c2.a_2.c(dismissButton, composer)
            composer.a0()
            if (composer.O) {
                composer.m(constructor)
            } else {
                composer.k0()
            }
            q1.b_2.u(dismissPolicy, setMeasurePolicy, composer)
            q1.b_2.u(dismissLocals, setLocals, composer)
            if (composer.O || composer.M() != dismissHash) {
                t0.g0_2.h(dismissHash, composer, dismissHash, setHash)
            }
            q1.b_2.u(dismissModifier, setModifier, composer)
            val closeSize = a0.l_2.y(12)
            n1.w4_2.b("\u2715", null, colors.muted, closeSize, semiBold, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199686, 0, 131026)
            // The first q(true) closes the dismiss box; the second closes the outer row opened at
            // the start of the card.
            composer.q(true)
            composer.q(true)
        } else {
            // Runs when the opening composer.P test fails; the card emits nothing on that pass.
            composer.S()
        }
        return Unit
    }

    /**
     * Dispatches on variant, and every branch returns Unit. Each branch casts receiver to the type
     * it needs, either a1.y_2 or, for the placeholder branch, a two-argument function. Each branch
     * also casts composerArg to q1.n_2 and changedArg to Int, so a caller must pass arguments of
     * the types the chosen variant expects.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        return when (this.variant) {
            // Variant 0: a header card. The captured values must be three Strings, in the order
            // emoji, title and subtitle. The title is drawn in field o with a size of 24, and the
            // subtitle in colors.muted.
            0 -> {
                val emoji = captured1 as String
                val title = captured2 as String
                val subtitle = captured3 as String
                val scope = receiver as a1.y_2
                val composer = composerArg as q1.n_2
                val changed = changedArg as Int
                if (composer.P(changed and 1, (changed and 0x11) != 16)) {
                    val padded = androidx.compose.foundation.layout.b_2.f(c2.o_2.a, 16f)
                    val columnPolicy = a1.v.a(a1.j_2.g(10f), c2.c_2.W, composer, 6)
                    val columnHash = composer.P
                    val columnLocals = composer.n()
                    val columnModifier = c2.a_2.c(padded, composer)
                    val constructor = a3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.m(constructor)
                    } else {
                        composer.k0()
                    }
                    q1.b_2.u(columnPolicy, a3.i_2.e, composer)
                    q1.b_2.u(columnLocals, a3.i_2.d, composer)
                    val setHash = a3.i_2.f
                    if (composer.O || composer.M() != columnHash) {
                        t0.g0_2.h(columnHash, composer, columnHash, setHash)
                    }
                    q1.b_2.u(columnModifier, a3.i_2.c, composer)
                    CircleScreens.EmojiBadge(emoji, 0, composer, 0)
                    n1.w4_2.b(title, null, (composer.l(n1.b0_2.a) as n1.y_2).o, a0.l_2.y(24), p3.k_2.H, null, 0L, null, 0L, 2,
                        false, 1, 0, null, composer, 199680, 3120, 120786)
                    n1.w4_2.b(subtitle, null, (composer.l(AppTheme.LocalAppColors) as AppColors).muted, a0.l_2.x(12.5), p3.k_2.d, null, 0L, null, 0L, 0,
                        false, 0, 0, null, composer, 199680, 0, 131026)
                    composer.q(true)
                } else {
                    composer.S()
                }
                Unit
            }

            // Variant 1: the transparency log sheet. The captured values must be AppColors, a
            // state object whose value is a CircleState, and a Context. Entries are drawn in the
            // order the log holds them. An empty log shows "Nothing yet." instead.
            1 -> {
                val colors = captured1 as AppColors
                val circleState = captured2 as q1.k2_2
                val context = captured3 as Context
                val scope = receiver as a1.y_2
                val composer = composerArg as q1.n_2
                val changed = changedArg as Int
                val start = c2.c_2.W
                if (composer.P(changed and 1, (changed and 0x11) != 16)) {
                    val insets = j6.a_2.L(composer)
                    val modifier = c2.o_2.a
                    val insetPadded = j6.a_2.Q(modifier, insets)
                    val edge = 20f
                    // The sheet modifier is padded with edge (20f) on top of the insets read from
                    // composer. The same edge value is reused as an argument of the title's
                    // modifier.
                    val sheetModifier = a1.c_2.e(a1.c_2.g(androidx.compose.foundation.layout.b_2.i(
                        androidx.compose.foundation.layout.b_2.f(insetPadded, edge), 0.0f, 0.0f, 0.0f, 32f, 7)))
                    val spacing = 14f
                    val columnPolicy = a1.v.a(a1.j_2.g(spacing), start, composer, 6)
                    val columnHash = composer.P
                    val columnLocals = composer.n()
                    val columnModifier = c2.a_2.c(sheetModifier, composer)
                    val constructor = a3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.m(constructor)
                    } else {
                        composer.k0()
                    }
                    q1.b_2.u(columnPolicy, a3.i_2.e, composer)
                    q1.b_2.u(columnLocals, a3.i_2.d, composer)
                    val setHash = a3.i_2.f
                    if (composer.O || composer.M() != columnHash) {
                        t0.g0_2.h(columnHash, composer, columnHash, setHash)
                    }
                    q1.b_2.u(columnModifier, a3.i_2.c, composer)
                    val onSurface = (composer.l(n1.b0_2.a) as n1.y_2).o
                    val bold = p3.k_2.H
                    val titleSize = a0.l_2.y(22)
                    n1.w4_2.b("What your circle was told",
                        androidx.compose.foundation.layout.b_2.i(modifier, 0.0f, edge, 0.0f, 0.0f, 13), onSurface, titleSize, bold, null,
                        0L, null, 0L, 0, false, 0, 0, null, composer, 199734, 0, 131024)
                    val subtitleSize = a0.l_2.y(13)
                    n1.w4_2.b("Every change and every share, on the record.", null, colors.muted, subtitleSize, null, null, 0L, null,
                        0L, 0, false, 0, 0, null, composer, 3078, 0, 131058)
                    // circleState.value is read and cast once for the empty test, and again for
                    // the loop below. A value that is not a CircleState fails at the first cast.
                    if ((circleState.value as CircleState).log.isEmpty()) {
                        composer.X(-1881957239)
                        val emptySize = a0.l_2.x(13.5)
                        val muted = colors.muted
                        n1.w4_2.b("Nothing yet.",
                            androidx.compose.foundation.layout.b_2.i(modifier, 0.0f, 8f, 0.0f, 0.0f, 13), muted, emptySize, null,
                            null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3126, 0, 131056)
                        composer.q(false)
                    } else {
                        composer.X(-1881754561)
                        // Each entry gets its own row box, with the background from field p and
                        // corners from UiDimens.rowCorner. Every row opens and closes its own
                        // nodes, so a large log emits that many rows on each pass.
                        for (entry: TransparencyEntry in (circleState.value as CircleState).log) {
                            val fullWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                            val colorScheme = n1.b0_2.a
                            val entryModifier = androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.a_2.b(fullWidth,
                                (composer.l(colorScheme) as n1.y_2).p, g1.e_2.a(UiDimens.rowCorner)), spacing)
                            val centerVertically = c2.c_2.U
                            val rowPolicy = a1.w0_2.a(a1.j_2.g(12f), centerVertically, composer, 54)
                            val rowHash = composer.P
                            val rowLocals = composer.n()
                            val rowModifier = c2.a_2.c(entryModifier, composer)
                            val rowConstructor = a3.i_2.b
                            composer.a0()
                            if (composer.O) {
                                composer.m(rowConstructor)
                            } else {
                                composer.k0()
                            }
                            val setMeasurePolicy = a3.i_2.e
                            q1.b_2.u(rowPolicy, setMeasurePolicy, composer)
                            val setLocals = a3.i_2.d
                            q1.b_2.u(rowLocals, setLocals, composer)
                            val rowSetHash = a3.i_2.f
                            if (composer.O || composer.M() != rowHash) {
                                t0.g0_2.h(rowHash, composer, rowHash, rowSetHash)
                            }
                            val setModifier = a3.i_2.c
                            q1.b_2.u(rowModifier, setModifier, composer)
                            val kindLabel = entry.kindLabel
                            // Icon picked from the entry's kind label
                            CircleScreens.EmojiBadge(when {
                                // The checks run top to bottom and the first true one picks the
                                // badge. A label that matches an earlier check never reaches a
                                // later one. The last four cases compare the whole label with ==,
                                // which is case-sensitive: "status" matches, but "Status" falls to
                                // the default badge.
                                ta.m_2.Q(kindLabel, "Joined", false) -> "\ud83d\udc4b"
                                ta.m_2.Q(kindLabel, "Removed", false) -> "\ud83d\udeaa"
                                ta.m_2.Q(kindLabel, "Blocked", false) -> "\ud83d\udeab"
                                ta.m_2.Q(kindLabel, "Permission", false) -> "\ud83c\udf9a"
                                ta.m_2.Q(kindLabel, "Paused", false) || ta.f_2.T(kindLabel, "paused") -> "\u23f8"
                                ta.m_2.Q(kindLabel, "Resumed", false) || ta.f_2.T(kindLabel, "resumed") -> "\u25b6\ufe0f"
                                ta.m_2.Q(kindLabel, "Contact", false) -> "\ud83d\udcde"
                                kindLabel == "emergency" -> "\ud83c\udd98"
                                kindLabel == "live" || kindLabel == "lastKnown" -> "\ud83d\udccd"
                                kindLabel == "status" -> "\ud83d\udcac"
                                else -> "\ud83d\udccb"
                            }, 0, composer, 0)
                            if (!(1.0f > 0.0)) {
                                b1.a_2.a("invalid weight; must be greater than zero")
                            }
                            // Weight 1.0 gives the text column the space that the badge leaves in
                            // the row, so the timestamp is drawn in that same column below the
                            // summary.
                            val weight = LayoutWeightElement(1.0f, true)
                            val textPolicy = a1.v.a(a1.j_2.g(2f), start, composer, 6)
                            val textHash = composer.P
                            val textLocals = composer.n()
                            val textModifier = c2.a_2.c(weight, composer)
                            composer.a0()
                            if (composer.O) {
                                composer.m(rowConstructor)
                            } else {
                                composer.k0()
                            }
                            q1.b_2.u(textPolicy, setMeasurePolicy, composer)
                            q1.b_2.u(textLocals, setLocals, composer)
                            if (composer.O || composer.M() != textHash) {
                                t0.g0_2.h(textHash, composer, textHash, rowSetHash)
                            }
                            q1.b_2.u(textModifier, setModifier, composer)
                            // The heading joins entry.memberName and entry.kindLabel with a
                            // separator between them. The label is shown as stored, even when it
                            // also chose the badge above.
                            val heading = t0.g0_2.g(entry.memberName, " \u00b7 ", entry.kindLabel)
                            val headingColor = (composer.l(colorScheme) as n1.y_2).q
                            val semiBold = p3.k_2.f
                            n1.w4_2.b(heading, null, headingColor, a0.l_2.x(14.5), semiBold, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                                199680, 0, 131026)
                            val summary = entry.summary
                            val summarySize = a0.l_2.x(12.5)
                            n1.w4_2.b(summary, null, colors.muted, summarySize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                                3072, 0, 131058)
                            composer.q(true)
                            // Both formatters come from android.text.format.DateFormat and follow
                            // the device locale; the time format also follows the 12 or 24 hour
                            // setting. entry.at is multiplied by 1000.0 and truncated to a Long,
                            // so it is treated as seconds: at = 2.5 gives Date(2500). The
                            // formatters are fetched again for every entry.
                            val dateFormat = DateFormat.getDateFormat(context)
                            val millisPerSecond = 1000.0
                            val timestamp = t0.g0_2.g(dateFormat.format(Date((entry.at * millisPerSecond).toLong())), " ",
                                DateFormat.getTimeFormat(context)
                                    .format(Date((entry.at * millisPerSecond).toLong())))
                            val timeSize = a0.l_2.x(11.5)
                            n1.w4_2.b(timestamp, null, colors.muted, timeSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072,
                                0, 131058)
                            composer.q(true)
                        }
                        // Closes the X(-1881754561) opened before the loop. The empty branch
                        // closes its own X with the q(false) above.
                        composer.q(false)
                    }
                    composer.q(true)
                } else {
                    composer.S()
                }
                Unit
            }

            // Variant 2: a single menu item. The captured values must be the MenuTarget, AppColors
            // and the expanded state object. The item text comes from ColorsContent(colors, 4),
            // wrapped by y1.i_2.d with a fixed key.
            2 -> {
                val menuTarget = captured1 as MenuTarget
                val colors = captured2 as AppColors
                val expanded = captured3 as q1.u0_2
                val scope = receiver as a1.y_2
                val composer = composerArg as q1.n_2
                val changed = changedArg as Int
                if (composer.P(changed and 1, (changed and 0x11) != 16)) {
                    val itemText = y1.i_2.d(1820524969, ColorsContent(colors, 4), composer)
                    // Only menuTarget is compared. The cached ClickAction (first argument 5) keeps
                    // the expanded object it was first built with until menuTarget changes or
                    // nothing is stored yet.
                    val targetChanged = composer.h(menuTarget)
                    var onClick = composer.M()
                    if (targetChanged || onClick === q1.k_2.a) {
                        onClick = ClickAction(5, menuTarget, expanded)
                        composer.h0(onClick)
                    }
                    n1.o_2.b(itemText, onClick as () -> Unit, null, false, null, null, composer, 6)
                } else {
                    composer.S()
                }
                Unit
            }

            // Variant 3: the list of saved walks. The captured values must be a List, the
            // open-walk callback and AppColors. Each element is cast to SavedWalk inside the loop,
            // so any other element type throws ClassCastException. An empty list draws nothing.
            3 -> {
                val walks = captured1 as List<*>
                val onOpenWalk = captured2 as (SavedWalk) -> Unit
                val colors = captured3 as AppColors
                val scope = receiver as a1.y_2
                val composer = composerArg as q1.n_2
                val changed = changedArg as Int
                if (composer.P(changed and 1, (changed and 0x11) != 16)) {
                    walks.forEachIndexed { index, item ->
                        val walk = item as SavedWalk
                        val modifier = c2.o_2.a
                        val fullWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                        // Both the callback and the walk are compared for each row. The
                        // ClickAction (first argument 8) is rebuilt when either changes, so a tap
                        // opens the walk shown in that row.
                        val inputsChanged = composer.h(onOpenWalk) or composer.j(walk)
                        var onClick = composer.M()
                        if (inputsChanged || onClick === q1.k_2.a) {
                            onClick = ClickAction(8, onOpenWalk, walk)
                            composer.h0(onClick)
                        }
                        val clickableRow = androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.a_2.e(fullWidth,
                            null, onClick as () -> Unit, 7), 14f)
                        val centerVertically = c2.c_2.U
                        val rowPolicy = a1.w0_2.a(a1.j_2.a, centerVertically, composer, 48)
                        val rowHash = composer.P
                        val rowLocals = composer.n()
                        val rowModifier = c2.a_2.c(clickableRow, composer)
                        val constructor = a3.i_2.b
                        composer.a0()
                        if (composer.O) {
                            composer.m(constructor)
                        } else {
                            composer.k0()
                        }
                        val setMeasurePolicy = a3.i_2.e
                        q1.b_2.u(rowPolicy, setMeasurePolicy, composer)
                        val setLocals = a3.i_2.d
                        q1.b_2.u(rowLocals, setLocals, composer)
                        val setHash = a3.i_2.f
                        if (composer.O || composer.M() != rowHash) {
                            t0.g0_2.h(rowHash, composer, rowHash, setHash)
                        }
                        val setModifier = a3.i_2.c
                        q1.b_2.u(rowModifier, setModifier, composer)
                        // The badge uses colors.accent with 40 as its second argument, and a gap
                        // built with 12f follows it before the text column.
                        CircleScreens.WalkBadge(colors.accent, 40, composer, 48, 0)
                        a1.c_2.b(androidx.compose.foundation.layout.c_2.j(modifier, 12f), composer)
                        if (!(1.0f > 0.0)) {
                            b1.a_2.a("invalid weight; must be greater than zero")
                        }
                        val weight = LayoutWeightElement(1.0f, true)
                        val columnPolicy = a1.v.a(a1.j_2.c, c2.c_2.W, composer, 0)
                        val columnHash = composer.P
                        val columnLocals = composer.n()
                        val columnModifier = c2.a_2.c(weight, composer)
                        composer.a0()
                        if (composer.O) {
                            composer.m(constructor)
                        } else {
                            composer.k0()
                        }
                        q1.b_2.u(columnPolicy, setMeasurePolicy, composer)
                        q1.b_2.u(columnLocals, setLocals, composer)
                        if (composer.O || composer.M() != columnHash) {
                            t0.g0_2.h(columnHash, composer, columnHash, setHash)
                        }
                        q1.b_2.u(columnModifier, setModifier, composer)
                        n1.w4_2.b(walk.name, null, (composer.l(n1.b0_2.a) as n1.y_2).q, a0.l_2.x(15.5), p3.k_2.f,
                            null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131026)
                        // The secondary line is Geo.formatDistance(walk.distanceM), then the
                        // separator, then "walked" and timesWalked, then a trailing sign. For
                        // example, timesWalked 3 gives "walked 3" followed by that sign.
                        CircleScreens.SecondaryText(Geo.formatDistance(walk.distanceM) + " \u00b7 walked "
                            + walk.timesWalked + "\u00d7", colors.muted, composer, 0)
                        composer.q(true)
                        n1.w4_2.b("\u203a", null, colors.muted, a0.l_2.y(20), null, null, 0L, null, 0L, 0, false, 0, 0,
                            null, composer, 3078, 0, 131058)
                        composer.q(true)
                        // A divider follows every row except the last. With 3 walks, lastIndex is
                        // 2, so dividers are drawn after index 0 and 1, two in all. With one walk
                        // none is drawn. Both paths open an X and share the q(false) after the if.
                        if (index != walks.lastIndex) {
                            composer.X(-1615018533)
                            // The divider is filled with colors.divider, and 66f is the first
                            // argument of its modifier.
                            a1.o_2.a(androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.c_2.f(androidx.compose.foundation.layout.c_2.d(
                                androidx.compose.foundation.layout.b_2.i(modifier, 66f, 0.0f, 0.0f, 0.0f, 14), 1.0f), 1f),
                                colors.divider, j2.n_2.a), composer, 0)
                        } else {
                            composer.X(-1644170251)
                        }
                        composer.q(false)
                    }
                } else {
                    composer.S()
                }
                Unit
            }

            // Variant 4: the keep-this-walk card. The captured values must be the WalkSession,
            // AppColors and a state object holding the name String. Both the text field and the
            // Save button read walkName.value.
            4 -> {
                val session = captured1 as WalkSession
                val colors = captured2 as AppColors
                val muted = colors.muted
                val walkName = captured3 as q1.u0_2
                val scope = receiver as a1.y_2
                val composer = composerArg as q1.n_2
                val changed = changedArg as Int
                if (composer.P(changed and 1, (changed and 0x11) != 16)) {
                    val modifier = c2.o_2.a
                    val padded = androidx.compose.foundation.layout.b_2.f(modifier, 16f)
                    val columnPolicy = a1.v.a(a1.j_2.g(12f), c2.c_2.W, composer, 6)
                    val columnHash = composer.P
                    val columnLocals = composer.n()
                    val columnModifier = c2.a_2.c(padded, composer)
                    val constructor = a3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.m(constructor)
                    } else {
                        composer.k0()
                    }
                    val setMeasurePolicy = a3.i_2.e
                    q1.b_2.u(columnPolicy, setMeasurePolicy, composer)
                    val setLocals = a3.i_2.d
                    q1.b_2.u(columnLocals, setLocals, composer)
                    val setHash = a3.i_2.f
                    if (composer.O || composer.M() != columnHash) {
                        t0.g0_2.h(columnHash, composer, columnHash, setHash)
                    }
                    val setModifier = a3.i_2.c
                    q1.b_2.u(columnModifier, setModifier, composer)
                    CircleScreens.CardTitle("Keep this walk?", composer, 6)
                    // A walk needs at least two crumbs before it can be saved
                    if (session.crumbs.size >= 2) {
                        // Exactly two crumbs already qualify for saving. One crumb or none takes
                        // the else branch, which shows only the too-short message.
                        composer.X(-939833753)
                        CircleScreens.SecondaryText("Save it to revisit this place any time, there and back.", muted, composer, 6)
                        val centerVertically = c2.c_2.U
                        val rowPolicy = a1.w0_2.a(a1.j_2.a, centerVertically, composer, 48)
                        val rowHash = composer.P
                        val rowLocals = composer.n()
                        val rowModifier = c2.a_2.c(modifier, composer)
                        composer.a0()
                        if (composer.O) {
                            composer.m(constructor)
                        } else {
                            composer.k0()
                        }
                        q1.b_2.u(rowPolicy, setMeasurePolicy, composer)
                        q1.b_2.u(rowLocals, setLocals, composer)
                        if (composer.O || composer.M() != rowHash) {
                            t0.g0_2.h(rowHash, composer, rowHash, setHash)
                        }
                        q1.b_2.u(rowModifier, setModifier, composer)
                        // name is read once here and given to the text field. The Save test and
                        // the label alpha below read walkName.value again.
                        val name = walkName.value as String
                        if (!(1.0f > 0.0)) {
                            b1.a_2.a("invalid weight; must be greater than zero")
                        }
                        val weight = LayoutWeightElement(1.0f, true)
                        val fieldHeight = 46f
                        val tall = androidx.compose.foundation.layout.c_2.f(weight, fieldHeight)
                        val shape = g1.e_2.a
                        val clipped = jb.b_2.m(tall, shape)
                        val colorScheme = n1.b0_2.a
                        val fieldBackground = (composer.l(colorScheme) as n1.y_2).r
                        val rectangle = j2.n_2.a
                        val fieldModifier = androidx.compose.foundation.layout.b_2.h(androidx.compose.foundation.a_2.b(clipped,
                            fieldBackground, rectangle), 14f, 0.0f, 2)
                        // The field text uses field q of the scheme and a size of 14.5.
                        val textStyle = l3.n0_2((composer.l(colorScheme) as n1.y_2).q, a0.l_2.x(14.5), null, 0L, 0, 0L,
                            16777212)
                        // The change handler is built only when nothing is stored yet, with no
                        // inputs compared. It therefore keeps the walkName object from the first
                        // pass.
                        var onNameChange = composer.M()
                        val empty = q1.k_2.a
                        if (onNameChange === empty) {
                            onNameChange = ValueChangeAction(walkName, 6)
                            composer.h0(onNameChange)
                        }
                        val onValueChange = onNameChange as (String) -> Unit
                        // The decoration is FieldPlaceholder(colors, walkName, 3), wrapped by
                        // y1.i_2.d with a fixed key. It reads the same state object as the field.
                        val decoration = y1.i_2.d(-1146847133, FieldPlaceholder(colors, walkName, 3), composer)
                        // saveModifier starts as the plain modifier. It gains a click handler
                        // below only on the path where ta.f_2.a0 returns false.
                        var saveModifier: c2.r_2 = modifier
                        h1.l_2.a(name, onValueChange, fieldModifier, false, textStyle, null, null, true, 0, 0, null, null, null, null, decoration,
                            composer, 100663344, 196608, 32472)
                        a1.c_2.b(androidx.compose.foundation.layout.c_2.n(10f), composer)
                        // saveBackground is built from saveModifier before any click handler is
                        // added, so it carries none. The click, when present, is joined afterwards
                        // through saveBackground.c(saveModifier).
                        val saveBackground = androidx.compose.foundation.a_2.b(jb.b_2.m(androidx.compose.foundation.layout.c_2.f(saveModifier,
                            fieldHeight), shape), (composer.l(colorScheme) as n1.y_2).o, rectangle)
                        // Save is only clickable once a name has been typed
                        if (ta.f_2.a0(walkName.value as String)) {
                            // On this path no composer.M() read is made for onSave. The X values
                            // differ between the two paths.
                            composer.X(-1650688658)
                            composer.q(false)
                        } else {
                            composer.X(-1650686537)
                            // onSave is built once, as StateClickAction(walkName, 28), with no
                            // inputs compared. Later passes reuse the stored object.
                            var onSave = composer.M()
                            if (onSave === empty) {
                                onSave = StateClickAction(walkName, 28)
                                composer.h0(onSave)
                            }
                            saveModifier = androidx.compose.foundation.a_2.e(saveModifier, null, onSave as () -> Unit, 7)
                            composer.q(false)
                        }
                        val saveButton = androidx.compose.foundation.layout.b_2.h(saveBackground.c(saveModifier), 20f, 0.0f, 2)
                        val boxPolicy = a1.o_2.d(c2.c_2.e, false)
                        val boxHash = composer.P
                        val boxLocals = composer.n()
                        val boxModifier = c2.a_2.c(saveButton, composer)
                        composer.a0()
                        if (composer.O) {
                            composer.m(constructor)
                        } else {
                            composer.k0()
                        }
                        q1.b_2.u(boxPolicy, setMeasurePolicy, composer)
                        q1.b_2.u(boxLocals, setLocals, composer)
                        if (composer.O || composer.M() != boxHash) {
                            t0.g0_2.h(boxHash, composer, boxHash, setHash)
                        }
                        q1.b_2.u(boxModifier, setModifier, composer)
                        val onPrimary = (composer.l(colorScheme) as n1.y_2).n
                        // The label uses alpha 0.4f when ta.f_2.a0 is true and 1.0f otherwise.
                        // This is the same test that withholds the click handler, so the faded
                        // label and the missing click always go together.
                        n1.w4_2.b("Save", null, j2.q_2.b(if (ta.f_2.a0(walkName.value as String)) 0.4f else 1.0f, onPrimary),
                            a0.l_2.x(14.5), p3.k_2.f, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199686, 0,
                            131026)
                        // The first q(true) closes the Save box, the second closes the row, and
                        // the q(false) then closes X(-939833753).
                        composer.q(true)
                        composer.q(true)
                        composer.q(false)
                    } else {
                        // Short-trail path: only the message is drawn, and X(-937588051) is closed
                        // by the q(false) that follows.
                        composer.X(-937588051)
                        CircleScreens.SecondaryText("This trail is too short to save. Walk a little further next time and at least two crumbs will drop.",
                            muted, composer, 0)
                        composer.q(false)
                    }
                    composer.q(true)
                } else {
                    composer.S()
                }
                Unit
            }

            // Variant 5 delegates to the invite sheet, which expects onClose, a nullable
            // CircleInvite and a Context as captured values.
            5 -> renderInviteSheet(receiver, composerArg, changedArg)
            // Variant 6 delegates to the place card, which expects the add-zone callback, a
            // LearnedPlace and AppColors as captured values.
            6 -> renderPlaceCard(receiver, composerArg, changedArg)
            else -> {
                // Placeholder branch, reached by variant 7 from the secondary constructor or any
                // other unmatched variant. It expects receiver to be a two-argument function,
                // which is drawn inside a box over an optional placeholder text.
                val text = captured1 as String
                val colors = captured3 as AppColors
                val placeholder = captured2 as String
                val inner = receiver as (Any?, Any?) -> Any?
                val composer = composerArg as q1.n_2
                val changed = changedArg as Int
                // When bits 6 of changed are zero, dirty gains 4 if composer.j(inner) returns
                // true, or 2 otherwise. For example, changed 0 with j true gives dirty 4, and with
                // j false gives dirty 2. When bits 6 are already set, changed is used unchanged,
                // so changed 18 keeps dirty 18.
                val dirty = if ((changed and 6) == 0) changed or (if (composer.j(inner)) 4 else 2) else changed
                // The second argument is false only when dirty and 0x13 equals 18. Dirty 18 gives
                // 18, so the argument is false. Dirty 4 gives 4 and dirty 2 gives 2, so the
                // argument is true.
                if (composer.P(dirty and 1, (dirty and 0x13) != 18)) {
                    val boxPolicy = a1.o_2.d(c2.c_2.d, false)
                    val boxHash = composer.P
                    val boxLocals = composer.n()
                    val boxModifier = c2.a_2.c(c2.o_2.a, composer)
                    val constructor = a3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.m(constructor)
                    } else {
                        composer.k0()
                    }
                    q1.b_2.u(boxPolicy, a3.i_2.e, composer)
                    q1.b_2.u(boxLocals, a3.i_2.d, composer)
                    val setHash = a3.i_2.f
                    if (composer.O || composer.M() != boxHash) {
                        t0.g0_2.h(boxHash, composer, boxHash, setHash)
                    }
                    q1.b_2.u(boxModifier, a3.i_2.c, composer)
                    // Placeholder shows only while the field is empty
                    if (text.length == 0) {
                        // While text is empty, the placeholder string is drawn in colors.muted at
                        // a size of 14.5 before inner. Both paths open an X that the following
                        // q(false) closes.
                        composer.X(844050227)
                        val hintSize = a0.l_2.x(14.5)
                        n1.w4_2.b(placeholder, null, colors.muted, hintSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0,
                            131058)
                    } else {
                        composer.X(824335343)
                    }
                    composer.q(false)
                    // inner is handed on with dirty masked by 0xe together with composer. For
                    // example, dirty 4 passes 4, and dirty 18 passes 2.
                    androidx.camera.core.impl.e_2.w(dirty and 0xe, inner, composer, true)
                } else {
                    // Runs when the composer.P test fails; neither the placeholder nor inner is
                    // emitted on that pass.
                    composer.S()
                }
                Unit
            }
        }
    }
}
