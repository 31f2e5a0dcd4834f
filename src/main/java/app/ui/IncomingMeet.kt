/*
 * Holds the session id and the sharer's uid and display name for a meet request.
 */
package app.ui

data class IncomingMeet(val sessionId: String, val sharerUid: String, val sharerName: String)
