package co.ixleza.sdk

/**
 * A tracked event waiting to be sent; urgent ones (conversions) go out before the rest.
 */
internal data class PendingEvent(
    val name: String,
    val params: Map<String, String>,
    val isUrgent: Boolean,
)

internal interface EventSender {
    fun sendWithCallbacks(events: List<PendingEvent>, onSuccess: () -> Unit, onFailure: () -> Unit)

    fun send(events: List<PendingEvent>, onDone: () -> Unit)
}

/**
 * After the urgent events went out: sends the background ones, or finishes.
 */
internal class SendRemainder(
    private val sender: EventSender,
    private val background: List<PendingEvent>,
    private val onDone: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (background.isNotEmpty()) sender.send(background, onDone) else onDone()
    }
}

/**
 * The urgent send failed: the urgent events go out again with the background ones, in one plain send.
 */
internal class SendFailure(
    private val sender: EventSender,
    private val urgent: List<PendingEvent>,
    private val background: List<PendingEvent>,
    private val onDone: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        sender.send(urgent + background, onDone)
    }
}
