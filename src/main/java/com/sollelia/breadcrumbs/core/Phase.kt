package com.sollelia.breadcrumbs.core

/** Where a trail run stands: home set, recording crumbs, returning along them, arrived. */
enum class Phase { HOME, RECORDING, RETURNING, SUCCESS }
