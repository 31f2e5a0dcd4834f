/*
 * Two-variant callback that renders text through w4_2.b when composer.P permits it and otherwise
 * calls composer.S. Variant 0 builds a sentence asking whether to let someone into the circle
 * called name. Any other variant shows name alone at font size l_2.y(11).
 */
package app.ui;

import a0.l_2;
import la.e_2;
import n1.w4_2;
import q1.n_2;
import x9.p_2;

public final class JoinPromptContent implements e_2 {
    public final String name;
    public final int variant;

    public JoinPromptContent(String name, int variant) {
        this.variant = variant;
        this.name = name;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                n_2 composer = (n_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                // composer.P gets the low bit of the changed value and a flag that is false only
                // when the low two bits equal 2. For example, 2 gives (0, false) and 3 gives (1,
                // true).
                if (composer.P(intValue & 1, (intValue & 3) != 2)) {
                    w4_2.b(androidx.camera.core.impl.e_2.n("Let them into ", this.name, "? They'll see what the circle shares. You can remove them anytime."), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                } else {
                    composer.S();
                }
                return p_2.a;
            }
            default: {
                n_2 composer = (n_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                if (composer.P(intValue & 1, (intValue & 3) != 2)) {
                    long fontSize = l_2.y(11);
                    // Differs from variant 0 in the font-size argument and in the two int flags
                    // passed with it (3072 and 131062).
                    w4_2.b(this.name, null, 0L, fontSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131062);
                } else {
                    composer.S();
                }
                return p_2.a;
            }
        }
    }
}
