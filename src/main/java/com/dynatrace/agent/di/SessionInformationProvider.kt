package com.dynatrace.agent.di

/**
 * eventReporting is false when the data collection level is OFF.
 */
data class SessionInfo(val eventReporting: Boolean)

fun interface SessionInformationProvider {
    fun collectSessionInfo(): SessionInfo
}
