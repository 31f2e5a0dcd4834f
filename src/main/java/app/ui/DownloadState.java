/*
 * Four download states; declaration order fixes ordinal() and values() order.
 */
package app.ui;

public enum DownloadState {
    READY,
    NEEDS_ENABLE,
    DOWNLOADING,
    UNSUPPORTED
}
