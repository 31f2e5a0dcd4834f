/*
 * Three button styles; declaration order fixes ordinals 0, 1 and 2.
 */
package app.ui;

public enum ButtonStyle {
    PRIMARY,
    SECONDARY,
    DANGER
}
