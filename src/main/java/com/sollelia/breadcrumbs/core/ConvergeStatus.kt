package com.sollelia.breadcrumbs.core

/** The stage of a meet-up session between two people. */
enum class ConvergeStatus { IDLE, REQUESTED, ACCEPTED, ACTIVE, MET, EXPIRED, CANCELLED }
