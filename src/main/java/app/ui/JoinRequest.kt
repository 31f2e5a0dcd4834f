package app.ui

/**
 * A member's request to join, carrying the requester's id and display name.
 */
data class JoinRequest(
    val id: String,
    val requesterUid: String,
    val requesterName: String,
)

/** Callers name the request's document id `requestId`. */
val JoinRequest.requestId: String get() = id
