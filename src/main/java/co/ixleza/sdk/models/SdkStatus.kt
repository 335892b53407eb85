/*
 * Maps each SDK status to a fixed set of permission answers through the StatusPermissions
 * interface, so callers ask the current status what it allows rather than switching on it. Each
 * constant overrides all four methods with constant results. Only INITIAL permits the preverified
 * list, only ACTIVE permits the database, and both permit running postman.
 */
package co.ixleza.sdk.models

import co.ixleza.sdk.StatusPermissions

internal enum class SdkStatus : StatusPermissions {

    /**
     * Before the website ID status is known, events may go to the preverified list but not to the
     * database.
     */
    INITIAL {
        override fun title(): String = "Initial state when website ID status is not yet known"

        override fun allowsRunningPostman(): Boolean = true

        override fun allowsToSaveEventsToDatabase(): Boolean = false

        override fun allowsToSaveEventsToPreverifiedList(): Boolean = true
    },

    UNDEFINED {
        override fun title(): String = "Undefined"

        override fun allowsRunningPostman(): Boolean = false

        override fun allowsToSaveEventsToDatabase(): Boolean = false

        override fun allowsToSaveEventsToPreverifiedList(): Boolean = false
    },

    /**
     * Once active, events are saved to the database directly and the preverified list is no longer
     * used.
     */
    ACTIVE {
        override fun title(): String = "Active, events tracking is enabled"

        override fun allowsRunningPostman(): Boolean = true

        override fun allowsToSaveEventsToDatabase(): Boolean = true

        override fun allowsToSaveEventsToPreverifiedList(): Boolean = false
    },

    /**
     * INACTIVE and UNDEFINED deny all three permissions.
     */
    INACTIVE {
        override fun title(): String = "Inactive, events tracking is disabled"

        override fun allowsRunningPostman(): Boolean = false

        override fun allowsToSaveEventsToDatabase(): Boolean = false

        override fun allowsToSaveEventsToPreverifiedList(): Boolean = false
    }
}
