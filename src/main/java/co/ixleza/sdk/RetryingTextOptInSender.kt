/*
 * Sends a text opt-in event through an InfoService, then starts retries through a Backoff that
 * runs on a single-thread scheduled executor. The event carries the first-seen and last-seen
 * timestamps, the phone number and the optional terms version, serialized to JSON text. Retries
 * start only when the service has a non-empty token.
 */
package co.ixleza.sdk

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class RetryingTextOptInSender(
    private val locator: ServiceLocator,
    private var timerExecutor: ExecutorService = Executors.newSingleThreadScheduledExecutor()
) : TextOptInSender {

    companion object {
        internal var instance: RetryingTextOptInSender? = null
    }

    override var backoff: Backoff = Backoff(100000, 200000, 1.5, timerExecutor)

    override fun sendTextOptIn(
        infoService: OptInTarget,
        phoneNumber: PhoneNumber,
        tosAndPolicyVersion: String?
    ) {
        // The cast throws ClassCastException when the target is not an InfoService.
        val service = infoService as InfoService
        // A missing first-seen or last-seen entry becomes the text "null", because toString is
        // called on the nullable timestamp.
        val firstSeen = service.getFirstSeen()?.timestamp.toString()
        val lastSeen = service.getLastSeen()?.timestamp.toString()
        service.send(
            JsonSerializer.toJSON(
                TextOptInEvent(
                    firstSeen, lastSeen, phoneNumber, tosAndPolicyVersion
                )
            ).toString()
        )
        retrySend(service)
    }

    override fun retrySend(infoService: OptInTarget) {
        val service = infoService as InfoService
        val token = service.token
        // With an empty token, no retry is scheduled.
        if (token != "") {
            backoff.retry(
                RetryCallback(this, token),
                SendCallback(service, this),
                ErrorHandler,
                NoOpCallback
            )
        }
    }
}
