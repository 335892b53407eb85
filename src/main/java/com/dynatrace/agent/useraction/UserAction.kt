package com.dynatrace.agent.useraction

/**
 * Handle returned for an API-created user action.
 */
class UserAction
