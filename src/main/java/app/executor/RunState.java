/*
 * Lifecycle states that SequentialExecutor and its drain task move through.
 */
package app.executor;

public enum RunState {
    IDLE,
    QUEUING,
    QUEUED,
    RUNNING
}
