package co.ixleza.sdk

import android.util.Log
import org.json.JSONObject
import java.util.concurrent.ExecutorService

data class PhoneNumber(val number: String)

internal data class TextOptInEvent(
    val firstSeen: String,
    val lastSeen: String,
    val phoneNumber: PhoneNumber,
    val tosAndPolicyVersion: String?,
)

internal object JsonSerializer {
    fun toJSON(event: TextOptInEvent): JSONObject =
        JSONObject()
            .put("type", "text_opt_in")
            .put("first_seen", event.firstSeen)
            .put("last_seen", event.lastSeen)
            .put("phone", event.phoneNumber.number)
            .put("tos_version", event.tosAndPolicyVersion ?: JSONObject.NULL)
}

internal interface TextOptInSender {
    var backoff: Backoff

    fun sendTextOptIn(infoService: OptInTarget, phoneNumber: PhoneNumber, tosAndPolicyVersion: String?)

    fun retrySend(infoService: OptInTarget)
}

/**
 * Retries on the executor: waits, asks shouldRetry, runs the attempt; stops on success, on an error
 * (handed to onError) or after MAX_ATTEMPTS. The wait starts at initialDelayMs and grows by factor up
 * to maxDelayMs. onDone runs once at the end.
 */
internal class Backoff(
    private val initialDelayMs: Int,
    private val maxDelayMs: Int,
    private val factor: Double,
    private val executor: ExecutorService,
) {
    fun retry(
        shouldRetry: () -> Boolean,
        attempt: () -> Boolean,
        onError: (Throwable) -> Unit,
        onDone: () -> Unit,
    ) {
        executor.execute {
            var delayMs = initialDelayMs.toDouble()
            try {
                for (n in 1..MAX_ATTEMPTS) {
                    Thread.sleep(delayMs.toLong())
                    if (!shouldRetry() || attempt()) break
                    delayMs = minOf(delayMs * factor, maxDelayMs.toDouble())
                }
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            } catch (t: Throwable) {
                onError(t)
            }
            onDone()
        }
    }

    companion object {
        const val MAX_ATTEMPTS = 5
    }
}

/**
 * A retry is still wanted while the token is set and no newer sender has taken over.
 */
internal class RetryCallback(
    private val sender: TextOptInSender,
    private val token: String,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val current = RetryingTextOptInSender.instance
        return token.isNotEmpty() && (current == null || current === sender)
    }
}

/**
 * One attempt: re-sends the opt-in confirmation with the service's token.
 */
internal class SendCallback(
    private val service: InfoService,
    private val sender: TextOptInSender,
) : () -> Boolean {
    override fun invoke(): Boolean =
        service.send(JSONObject().put("type", "text_opt_in_retry").put("token", service.token).toString())
}

internal object ErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.w("Ixleza", "text opt-in retry failed", error)
    }
}
