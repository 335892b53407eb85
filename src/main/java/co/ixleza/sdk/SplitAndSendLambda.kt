/*
 * Splits pending events into urgent and background lists so that the urgent ones are sent first.
 * When there are urgent events, they are sent alone, and the background list and onDone are handed
 * to both the success and the failure callbacks. When there are only background events, they are
 * sent directly with onDone. With no events, onDone runs at once.
 */
package co.ixleza.sdk

internal class SplitAndSendLambda(

    private val sender: EventSender,
    private val onDone: () -> Unit

) : (List<PendingEvent>) -> Unit {

    fun sendPending(pending: List<PendingEvent>) {
        var urgent = ArrayList<PendingEvent>()
        val background = ArrayList<PendingEvent>()

        for (event in pending) {
            if (event.isUrgent) {
                urgent.add(event)
            } else {
                background.add(event)
            }
        }

        if (urgent.isNotEmpty()) {
            sender.sendWithCallbacks(
                urgent,
                SendRemainder(sender, background, onDone),
                SendFailure(sender, urgent, background, onDone)
            )
        } else if (background.isNotEmpty()) {
            sender.send(background, onDone)
        } else {
            onDone()
        }
    }

    /**
     * Lets this object be passed wherever a function over a list of pending events is expected.
     */
    override fun invoke(pending: List<PendingEvent>) {
        sendPending(pending)
    }
}
