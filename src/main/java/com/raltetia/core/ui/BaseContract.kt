/*
 * Defines the closed set of UI events that the screen layer can report, nested as a sealed
 * interface inside BaseContract so that a `when` over Event can be checked for exhaustiveness by
 * the compiler. Events that carry no data are singleton objects and compare by identity. Events
 * that carry data are plain classes with hand-written equals, hashCode and toString, so two
 * instances with equal fields count as the same event, as with a data class. Consumers can
 * therefore dedupe or compare events by value, apart from the field choices noted on each class.
 */
package com.raltetia.core.ui

interface BaseContract {
    sealed interface Event {
        class OfferVisibilityChanged(
            val offerId: Int,
            val visible: Boolean,
        ) : Event {
            /**
             * Equal only to another OfferVisibilityChanged with the same id and flag; a subclass
             * of another Event type never matches because of the safe cast.
             */
            override fun equals(other: Any?) =
                this === other ||
                    (other as? OfferVisibilityChanged)?.run {
                        offerId == this@OfferVisibilityChanged.offerId &&
                            visible == this@OfferVisibilityChanged.visible
                    } ?: false

            /**
             * Folds the flag in as 1 or 0, e.g. offerId 5 and visible true give 5 * 31 + 1 = 156.
             */
            override fun hashCode(): Int {
                var result = offerId
                result = 31 * result + (if (visible) 1 else 0)
                return result
            }

            override fun toString(): String = "OfferVisibilityChanged(offerId=$offerId, visible=$visible)"
        }

        /**
         * Objects have a single instance, so equality here is identity and needs no override.
         */
        object FirstUserInteraction : Event

        object LayoutLoaded : Event

        object LayoutUnLoaded : Event

        object FirstOfferLoaded : Event

        object NoMoreOffers : Event

        class UiException(
            val throwable: Throwable,
        ) : Event {
            /**
             * Equality defers to the throwable's own equals; Throwable inherits identity equality
             * from Object, so two separately created exceptions with the same message are not
             * equal unless their class overrides it.
             */
            override fun equals(other: Any?) = this === other || (other as? UiException)?.run { throwable == this@UiException.throwable } ?: false

            override fun hashCode(): Int = throwable.hashCode()

            override fun toString(): String = "UiException(throwable=$throwable)"
        }

        class LoadLayoutExperience(
            val currentLocation: String,
            val isDarkModeEnabled: Boolean,
        ) : Event {
            override fun equals(other: Any?) =
                this === other ||
                    (other as? LoadLayoutExperience)?.run {
                        currentLocation == this@LoadLayoutExperience.currentLocation &&
                            isDarkModeEnabled == this@LoadLayoutExperience.isDarkModeEnabled
                    } ?: false

            /**
             * Starts from the location string's hash and mixes in the dark-mode flag with the
             * usual 31 multiplier.
             */
            override fun hashCode(): Int {
                var result = currentLocation.hashCode()
                result = 31 * result + (if (isDarkModeEnabled) 1 else 0)
                return result
            }

            override fun toString(): String = "LoadLayoutExperience(currentLocation=$currentLocation, isDarkModeEnabled=$isDarkModeEnabled)"
        }

        class LoadSavedLayout(
            val isDarkModeEnabled: Boolean,
        ) : Event {
            override fun equals(other: Any?) = this === other || (other as? LoadSavedLayout)?.run { isDarkModeEnabled == this@LoadSavedLayout.isDarkModeEnabled } ?: false

            /**
             * Only two hash values are possible, matching the two possible values of the single
             * boolean field.
             */
            override fun hashCode(): Int = if (isDarkModeEnabled) 1 else 0

            override fun toString(): String = "LoadSavedLayout(isDarkModeEnabled=$isDarkModeEnabled)"
        }

        class OfferLoaded(
            val offerId: Int,
            val viewableItems: Int,
        ) : Event {
            override fun equals(other: Any?) =
                this === other ||
                    (other as? OfferLoaded)?.run {
                        offerId == this@OfferLoaded.offerId &&
                            viewableItems == this@OfferLoaded.viewableItems
                    } ?: false

            /**
             * Combines both ints, e.g. offerId 3 and viewableItems 2 give 3 * 31 + 2 = 95; the
             * multiplication may overflow and wrap, which hashCode tolerates.
             */
            override fun hashCode(): Int {
                var result = offerId
                result = 31 * result + viewableItems
                return result
            }

            override fun toString(): String = "OfferLoaded(offerId=$offerId, viewableItems=$viewableItems)"
        }

        /**
         * viewableItems defaults to 1. Although its fields match OfferLoaded, an instance never
         * equals an OfferLoaded because equals casts to this exact class.
         */
        class NextOfferLoaded(
            val offerId: Int,
            val viewableItems: Int = 1,
        ) : Event {
            override fun equals(other: Any?) =
                this === other ||
                    (other as? NextOfferLoaded)?.run {
                        offerId == this@NextOfferLoaded.offerId &&
                            viewableItems == this@NextOfferLoaded.viewableItems
                    } ?: false

            override fun hashCode(): Int {
                var result = offerId
                result = 31 * result + viewableItems
                return result
            }

            override fun toString(): String = "NextOfferLoaded(offerId=$offerId, viewableItems=$viewableItems)"
        }

        class NavigateToNextOffers(
            val breakpointIndex: Int?,
        ) : Event {
            override fun equals(other: Any?) = this === other || (other as? NavigateToNextOffers)?.run { breakpointIndex == this@NavigateToNextOffers.breakpointIndex } ?: false

            /**
             * A null index hashes to 0, the same as index 0, but equals still tells null and 0
             * apart.
             */
            override fun hashCode(): Int = breakpointIndex?.hashCode() ?: 0

            override fun toString(): String = "NavigateToNextOffers(breakpointIndex=$breakpointIndex)"
        }

        class NavigateToPreviousOffers(
            val breakpointIndex: Int?,
        ) : Event {
            override fun equals(other: Any?) = this === other || (other as? NavigateToPreviousOffers)?.run { breakpointIndex == this@NavigateToPreviousOffers.breakpointIndex } ?: false

            override fun hashCode(): Int = breakpointIndex?.hashCode() ?: 0

            override fun toString(): String = "NavigateToPreviousOffers(breakpointIndex=$breakpointIndex)"
        }

        class CaptureAttributes(
            val attributes: Map<String, String>,
        ) : Event {
            /**
             * Map equality compares entries by content, so maps built in different orders with the
             * same pairs make equal events.
             */
            override fun equals(other: Any?) = this === other || (other as? CaptureAttributes)?.run { attributes == this@CaptureAttributes.attributes } ?: false

            override fun hashCode(): Int = attributes.hashCode()

            override fun toString(): String = "CaptureAttributes(attributes=$attributes)"
        }

        class ResponseButtonSelected(
            val response: ResponseOptionProvider,
            val linkTarget: LinkTarget,
            val moveToNextOffer: Boolean = false,
        ) : Event {
            /**
             * Builds a new event with any subset of fields replaced. The response and linkTarget
             * objects are passed through as they are, not cloned.
             */
            fun copy(
                response: ResponseOptionProvider = this.response,
                linkTarget: LinkTarget = this.linkTarget,
                moveToNextOffer: Boolean = this.moveToNextOffer,
            ): ResponseButtonSelected = ResponseButtonSelected(response, linkTarget, moveToNextOffer)

            /**
             * response is compared with equals, but linkTarget uses ===, so two events are equal
             * only when they hold the very same LinkTarget instance.
             */
            override fun equals(other: Any?) =
                this === other ||
                    (other as? ResponseButtonSelected)?.run {
                        response == this@ResponseButtonSelected.response &&
                            linkTarget === this@ResponseButtonSelected.linkTarget &&
                            moveToNextOffer == this@ResponseButtonSelected.moveToNextOffer
                    } ?: false

            /**
             * Uses all three fields, e.g. hashes r and t with flag true give (r * 31 + t) * 31 +
             * 1.
             */
            override fun hashCode(): Int {
                var result = response.hashCode()
                result = 31 * result + linkTarget.hashCode()
                result = 31 * result + (if (moveToNextOffer) 1 else 0)
                return result
            }

            override fun toString(): String =
                "ResponseButtonSelected(response=$response, linkTarget=$linkTarget, moveToNextOffer=$moveToNextOffer)"
        }

        class UrlSelection(
            val url: String,
            val linkTarget: LinkTarget,
            val moveToNextOffer: Boolean = false,
        ) : Event {
            override fun equals(other: Any?) =
                this === other ||
                    (other as? UrlSelection)?.run {
                        url == this@UrlSelection.url &&
                            linkTarget == this@UrlSelection.linkTarget &&
                            moveToNextOffer == this@UrlSelection.moveToNextOffer
                    } ?: false

            /**
             * moveToNextOffer is left out of the hash, so events that differ only in that flag
             * share a hash code. This stays consistent with equals, which still separates them.
             */
            override fun hashCode(): Int {
                var result = url.hashCode()
                result = 31 * result + linkTarget.hashCode()
                return result
            }

            /**
             * The printed form shows only url and linkTarget, so logs do not show the
             * moveToNextOffer flag.
             */
            override fun toString(): String = "UrlSelection(url=$url, linkTarget=$linkTarget)"
        }

        class UrlOpenedSuccessfully(
            val moveToNextOffer: Boolean = false,
        ) : Event {
            override fun equals(other: Any?) = this === other || (other as? UrlOpenedSuccessfully)?.run { moveToNextOffer == this@UrlOpenedSuccessfully.moveToNextOffer } ?: false

            /**
             * Hash is 1 or 0 from the single flag; the same scheme is used by CustomTabClosed, but
             * the two never compare equal because each equals casts to its own class.
             */
            override fun hashCode(): Int = if (moveToNextOffer) 1 else 0

            override fun toString(): String = "UrlOpenedSuccessfully(moveToNextOffer=$moveToNextOffer)"
        }

        class UrlError(
            val throwable: Throwable,
        ) : Event {
            /**
             * Like UiException, equality relies on the wrapped throwable's equals rather than on
             * its message or type.
             */
            override fun equals(other: Any?) = this === other || (other as? UrlError)?.run { throwable == this@UrlError.throwable } ?: false

            override fun hashCode(): Int = throwable.hashCode()

            override fun toString(): String = "UrlError(throwable=$throwable)"
        }

        class CustomTabClosed(
            val moveToNextOffer: Boolean = false,
        ) : Event {
            override fun equals(other: Any?) = this === other || (other as? CustomTabClosed)?.run { moveToNextOffer == this@CustomTabClosed.moveToNextOffer } ?: false

            override fun hashCode(): Int = if (moveToNextOffer) 1 else 0

            override fun toString(): String = "CustomTabClosed(moveToNextOffer=$moveToNextOffer)"
        }

        /**
         * Carries no data; each use refers to the one shared instance, as does CloseSelection
         * below.
         */
        object DismissSelection : Event

        object CloseSelection : Event
    }
}
