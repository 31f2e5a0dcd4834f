/*
 * Holds one static StateHolder, made once by StateHolders.create(null) when the class loads and
 * shared by every caller.
 */
package app.ui;

import flow.StateHolder;
import flow.StateHolders;

public abstract class AppScopes {
    public static final StateHolder scope = StateHolders.create(null);
}
