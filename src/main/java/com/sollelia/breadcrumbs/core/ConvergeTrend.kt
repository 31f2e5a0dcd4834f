package com.sollelia.breadcrumbs.core

/** Whether two people meeting up are getting closer, farther apart, or neither. */
enum class ConvergeTrend { CLOSER, FARTHER, STEADY }
