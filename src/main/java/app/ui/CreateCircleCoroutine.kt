package app.ui

import kotlinx.coroutines.tasks.await

/** Writes the circle doc and makes the caller its owner, then syncs. */
class CreateCircleCoroutine(
    private val name: String,
    private val circleId: String,
) {

    suspend fun invokeSuspend() {
        // Fails with no write if the backend cannot give an owner uid.
        val ownerUid = BreadcrumbsBackend.signIn(CircleStore.appCtx, name.trim()) ?: error("No owner uid for the circle")
        // Failures while writing the circle go on to the caller.
        run {
            BreadcrumbsBackend.db().collection("circles").document(circleId)
                .set(
                    mapOf(
                        "name" to CircleStore.circleState.value.circleName,
                        "ownerUid" to ownerUid,
                        "createdAt" to CircleStore.nowSeconds(),
                        "memberCount" to 1,
                    )
                ).await()
            BreadcrumbsBackend.db().collection("circles").document(circleId)
                .collection("members").document(ownerUid)
                .set(
                    mapOf(
                        "role" to "owner",
                        "addedAt" to CircleStore.nowSeconds(),
                        "addedBy" to ownerUid,
                    )
                ).await()
            // The uid is set only after both writes succeed, and sync starts after that.
            CircleStore.ownerUid = ownerUid
            CircleStore.startSync()
        }
    }
}
