package com.dynatrace.agent.userinteraction.handler

/**
 * Common type of the touch and gesture handlers.
 */
interface UserInteractionHandler
