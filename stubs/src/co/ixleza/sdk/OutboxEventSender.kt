// Stand-in for the analytics collector server that co.ixleza.sdk's EventSender delivers to (not part of
// this build): the outbox keeps what would be sent, in order, and reports each send as delivered.
package co.ixleza.sdk

/**
 * The SDK's outbox: the events are kept here in the order they were sent.
 */
internal class OutboxEventSender : EventSender {
    val sent = ArrayList<PendingEvent>()

    override fun sendWithCallbacks(events: List<PendingEvent>, onSuccess: () -> Unit, onFailure: () -> Unit) {
        synchronized(sent) { sent.addAll(events) }
        onSuccess()
    }

    override fun send(events: List<PendingEvent>, onDone: () -> Unit) {
        synchronized(sent) { sent.addAll(events) }
        onDone()
    }
}
