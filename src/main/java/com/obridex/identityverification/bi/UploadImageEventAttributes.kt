/*
 * Attributes of an image-upload BI event, which Gson writes under the annotated snake_case keys,
 * with the three timings stored as strings.
 */
package com.obridex.identityverification.bi

import com.google.gson.annotations.SerializedName

data class UploadImageEventAttributes(
    @SerializedName("process_result")
    val processResult: UploadImageStatus,
    @SerializedName("image_type")
    val imageType: PageViewStep,
    @SerializedName("request_total_time_ms")
    val requestTotalTimeMS: String,
    @SerializedName("request_processing_time_ms")
    val requestProcessingTimeMS: String,
    @SerializedName("request_build_time_ms")
    val requestBuildTimeMS: String
)
