package com.sollelia.breadcrumbs

import android.content.Context

/** Opens the place behind a breadcrumbs://place?id= link; the business-entrances work fills it in. */
suspend fun openSavedPlace(activity: Context, placeId: String) {}

/** Opens the guide behind a breadcrumbs://guide?id= link; the business-entrances work fills it in. */
suspend fun openSavedGuide(activity: Context, guideId: String) {}
