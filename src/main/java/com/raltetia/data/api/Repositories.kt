/*
 * Declares the suspend contracts of the data layer: the SDK's init call, font download, event and
 * diagnostic posting, and the time-on-site and viewed signals. It also declares the composition
 * local through which composables reach a DataProvider.
 */
package com.raltetia.data.api

import androidx.compose.runtime.compositionLocalOf
import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.diagnostic.SeverityModel
import com.raltetia.core.model.event.EventNameValueModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.model.init.FontItemModel
import com.raltetia.core.model.init.InitResponseModel

/**
 * Reading this local with no provider above it in the composition runs the default lambda, which
 * throws IllegalStateException.
 */
val localDataProvider = compositionLocalOf<DataProvider> { error("No DataProvider provided") }

interface RoktInitRepository {
    suspend fun init(): InitResponseModel
}

interface RoktFontRepository {
    /** Downloads the fonts that are not on the device yet; returns font name to file name. */
    suspend fun downloadFonts(fonts: List<FontItemModel>): Map<String, String>
}

interface RoktEventRepository {
    /**
     * Only the event type, session, parent guid and token are required; the rest default to null,
     * or to an empty attribute list.
     */
    suspend fun postEvent(
        eventType: EventTypeModel,
        sessionId: String,
        parentGuid: String,
        token: String,
        instanceGuid: String? = null,
        pageInstanceGuid: String? = null,
        objectData: String? = null,
        metadata: List<EventNameValueModel>? = null,
        attributes: List<EventNameValueModel> = emptyList(),
    )
}

interface RoktDiagnosticRepository {
    suspend fun postDiagnostics(
        type: DiagnosticErrorTypeModel,
        error: String,
        severity: SeverityModel,
        sessionId: String? = null,
    )
}

interface RoktSignalTimeOnSiteRepository {
    /**
     * A start and its end are matched by instanceGuid, the only key that recordTimeOnSiteEndTime
     * receives.
     */
    suspend fun recordTimeOnSiteStartTime(
        sessionId: String,
        instanceGuid: String,
        token: String,
        pageInstanceGuid: String,
        parentGuid: String?,
        objectData: String?,
        isExternal: Boolean,
    )

    suspend fun recordTimeOnSiteEndTime(instanceGuid: String, isBackground: Boolean)
}

interface RoktSignalViewedRepository {
    /**
     * Callers pass every visibility change; the implementation decides which ones are reported.
     */
    suspend fun reportComponentVisibility(
        visible: Boolean,
        sessionId: String,
        instanceGuid: String,
        token: String,
        pageInstanceGuid: String,
    )
}
