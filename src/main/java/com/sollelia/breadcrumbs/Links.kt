package com.sollelia.breadcrumbs

import android.content.Context
import app.ui.MerchantPublisher
import app.ui.guideToEntrance

/** Opens the place behind a breadcrumbs://place?id= link: its entrances to pick from, or the not-found card. */
suspend fun openSavedPlace(context: Context, placeId: String) {
    val place = MerchantPublisher.fetchMerchant(context, placeId)
    // The missing id is set only when the fetch finds nothing; a found place clears it.
    MerchantPublisher.missingId.value = if (place == null) placeId else null
    MerchantPublisher.openedPlace.value = place
}

/** Opens the guide behind a breadcrumbs://guide?id= link: guidance along the place's first entrance starts at once. */
suspend fun openSavedGuide(context: Context, guideId: String) {
    openSavedPlace(context, guideId)
    val place = MerchantPublisher.openedPlace.value ?: return
    // The place needs at least one entrance, because first() throws on an empty list.
    guideToEntrance(place, place.entrances.first(), context) { MerchantPublisher.openedPlace.value = null }
}
