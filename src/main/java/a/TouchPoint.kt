package a

/** A recorded touch: its position and its time in milliseconds since the session start. */
data class TouchPoint(@JvmField val x: Int, @JvmField val y: Int, @JvmField val time: Int)
