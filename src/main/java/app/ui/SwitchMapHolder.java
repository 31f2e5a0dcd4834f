/*
 * Builds, once when the class loads, two tables from enum ordinals to case numbers: Phase HOME,
 * RECORDING, RETURNING and SUCCESS get 1 to 4, and ManeuverType STRAIGHT through ARRIVE get 1 to 9
 * in the listed order. Each table is sized to its enum's values(), so constants not listed keep 0.
 */
package app.ui;

import com.sollelia.breadcrumbs.core.ManeuverType;
import com.sollelia.breadcrumbs.core.Phase;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$com$sollelia$breadcrumbs$core$Phase;
    public static final int[] $SwitchMap$com$sollelia$breadcrumbs$core$ManeuverType;

    static {
        int[] phaseMap = new int[Phase.values().length];
        // Each assignment sits in its own try, so a constant missing at run time raises
        // NoSuchFieldError, which is caught and leaves only that slot at 0 while the rest are
        // still filled.
        try {
            phaseMap[Phase.HOME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[Phase.RECORDING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[Phase.RETURNING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[Phase.SUCCESS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sollelia$breadcrumbs$core$Phase = phaseMap;
        // For example, LEFT's slot holds 3 and ARRIVE's holds 9, whatever their ordinals are.
        int[] maneuverMap = new int[ManeuverType.values().length];
        try {
            maneuverMap[ManeuverType.STRAIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            maneuverMap[ManeuverType.SLIGHT_LEFT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            maneuverMap[ManeuverType.LEFT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            maneuverMap[ManeuverType.SHARP_LEFT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            maneuverMap[ManeuverType.SLIGHT_RIGHT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            maneuverMap[ManeuverType.RIGHT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            maneuverMap[ManeuverType.SHARP_RIGHT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            maneuverMap[ManeuverType.UTURN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            maneuverMap[ManeuverType.ARRIVE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sollelia$breadcrumbs$core$ManeuverType = maneuverMap;
    }
}
