package com.obridex.identityverification.ui.smartui.models

/**
 * Equality also depends on the class, so Custom("image_missing") is not equal to ImageMissing even
 * though their keys match. Compare key when the kind of reason should not matter.
 */
internal sealed class SmartUIRecaptureReason {

	/**
	 * The fixed keys are all distinct, and the key is what gets matched against the customizable
	 * settings.
	 */
	abstract val key: String

	/**
	 * Document is damaged.
	 */
	object DocDamaged: SmartUIRecaptureReason() {
		override val key: String = "document_damaged"
	}
	/**
	 * Document is expired.
	 */
	object DocExpired: SmartUIRecaptureReason() {
		override val key: String = "document_expired"
	}
	/**
	 * Document is not supported.
	 */
	object DocNotSupported: SmartUIRecaptureReason() {
		override val key: String = "document_not_supported"
	}
	/**
	 * Image is missing.
	 */
	object ImageMissing: SmartUIRecaptureReason() {
		override val key: String = "image_missing"
	}
	/**
	 * Image has poor quality.
	 */
	object PoorImageQuality: SmartUIRecaptureReason() {
		override val key: String = "poor_image_quality"
	}

	/**
	 * Custom reason returned back from the server.
	 * Note: the SDK will display default values if the reason that SDK received do not match the default keys from the
	 * smart UI customizable settings.
	 */
	data class Custom(override val key: String) : SmartUIRecaptureReason()
}
