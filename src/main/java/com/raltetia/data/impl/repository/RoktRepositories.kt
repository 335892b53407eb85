/*
 * Implements the repositories over RoktNetworkService. The network-backed ones convert between
 * network and domain models with DomainMapper and move the blocking service call onto
 * ioDispatcher. The two signal repositories send their results through
 * RoktEventRepository.postEvent. Three classes keep in-memory state: the last experience, open
 * visits keyed by instanceGuid, and the set of instanceGuids already reported as viewed. Two call
 * orders matter. getSavedPlacement emits only after a collected getExperience has stored a model.
 * recordTimeOnSiteEndTime posts only if a start was recorded for the same instanceGuid.
 */
package com.raltetia.data.impl.repository

import android.content.Context
import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.diagnostic.DiagnosticRequestModel
import com.raltetia.core.model.diagnostic.SeverityModel
import com.raltetia.core.model.event.EventNameValueModel
import com.raltetia.core.model.event.EventRequestModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.model.init.FontItemModel
import com.raltetia.core.model.init.InitResponseModel
import com.raltetia.core.model.layout.ExperienceModel
import com.raltetia.core.utilities.Utils
import com.raltetia.core.utilities.getFilePrivate
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.data.api.RoktFontRepository
import com.raltetia.data.api.RoktInitRepository
import com.raltetia.data.api.RoktLayoutRepository
import com.raltetia.data.api.RoktSignalTimeOnSiteRepository
import com.raltetia.data.api.RoktSignalViewedRepository
import com.raltetia.data.impl.repository.mapper.DomainMapper
import com.raltetia.network.api.RoktNetworkService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.withContext
import java.util.Date

class RoktInitRepositoryImpl(
    private val service: RoktNetworkService,
    private val mapper: DomainMapper,
    private val ioDispatcher: CoroutineDispatcher,
) : RoktInitRepository {
    /**
     * Exceptions from the service, such as an IOException on a non-2xx status or a decoding
     * failure, reach the caller unchanged.
     */
    override suspend fun init(): InitResponseModel = withContext(ioDispatcher) { mapper.getInitModel(service.init()) }
}

class RoktFontRepositoryImpl(
    private val context: Context,
    private val service: RoktNetworkService,
    private val ioDispatcher: CoroutineDispatcher,
) : RoktFontRepository {
    override suspend fun downloadFonts(fonts: List<FontItemModel>): Map<String, String> = withContext(ioDispatcher) {
        // If two items share a fontName, the later one's entry wins in the returned map. The file
        // check then stops the second from being downloaded.
        fonts.associate { font ->
            val file = context.getFilePrivate(font.fontName)
            // A file already on disk is kept and not fetched again, even if its URL differs. A
            // failed download throws and ends the whole call, but files written before it stay on
            // disk.
            if (!file.exists()) file.writeBytes(service.download(font.fontUrl))
            // file.name is the bare file name, without its directory.
            font.fontName to file.name
        }
    }
}

/** Keeps the last experience so that the modal screen and the offer screens can read it back. */
class RoktLayoutRepositoryImpl(
    private val service: RoktNetworkService,
    private val mapper: DomainMapper,
    private val ioDispatcher: CoroutineDispatcher,
) : RoktLayoutRepository {
    /**
     * Starts as null, then holds the latest model that getExperience produced.
     */
    private val saved = MutableStateFlow<ExperienceModel?>(null)

    /**
     * The flow is cold, so nothing is requested until it is collected, and each collection sends a
     * new request. It emits at most one model. If neither mapper yields one, it completes without
     * emitting and leaves saved unchanged.
     */
    override fun getExperience(viewName: String, attributes: Map<String, String>, colorMode: String): Flow<ExperienceModel> =
        flow {
            val response = service.getExperience(viewName, attributes, colorMode)
            // The layout model is tried first; the placements model is used only when it gives
            // null.
            val model = mapper.getLayoutModel(response) ?: mapper.getPlacementsModel(response)
            if (model != null) {
                // The model is stored before it is emitted, so by the time a collector receives
                // it, getSavedPlacement can already return it.
                saved.value = model
                emit(model)
            }
        }.flowOn(ioDispatcher)

    /**
     * Emits the stored model and completes. If nothing is stored yet, it suspends until
     * getExperience stores one, and it never sees later updates.
     */
    override fun getSavedPlacement(): Flow<ExperienceModel> = saved.filterNotNull().take(1)
}

class RoktEventRepositoryImpl(
    private val service: RoktNetworkService,
    private val mapper: DomainMapper,
    private val ioDispatcher: CoroutineDispatcher,
) : RoktEventRepository {
    override suspend fun postEvent(
        eventType: EventTypeModel,
        sessionId: String,
        parentGuid: String,
        token: String,
        instanceGuid: String?,
        pageInstanceGuid: String?,
        objectData: String?,
        metadata: List<EventNameValueModel>?,
        attributes: List<EventNameValueModel>,
    ) {
        // With metadata null, two entries are sent: captureMethod=ClientProvided and the current
        // time formatted by Utils.roktDateFormat. An empty list sends no metadata at all.
        val request = EventRequestModel(
            sessionId = sessionId,
            eventType = eventType,
            parentGuid = parentGuid,
            token = token,
            pageInstanceGuid = pageInstanceGuid,
            instanceGuid = instanceGuid,
            objectData = objectData,
            attributes = attributes,
            metadata = metadata ?: listOf(EventNameValueModel("captureMethod", "ClientProvided"), EventNameValueModel("clientTimeStamp", Utils.roktDateFormat.format(Date()))),
        )
        // Only the network call runs on ioDispatcher. Each call sends one event, wrapped in a
        // single-element list.
        withContext(ioDispatcher) { service.postEvents(listOf(mapper.getNetworkEventRequest(request))) }
    }
}

class RoktDiagnosticRepositoryImpl(
    private val service: RoktNetworkService,
    private val mapper: DomainMapper,
    private val ioDispatcher: CoroutineDispatcher,
) : RoktDiagnosticRepository {
    override suspend fun postDiagnostics(type: DiagnosticErrorTypeModel, error: String, severity: SeverityModel, sessionId: String?) {
        // The error text travels as stackTrace. additionalInformation holds sessionId only when
        // one is given, and is empty otherwise.
        val request = DiagnosticRequestModel(
            code = type.code,
            stackTrace = error,
            severity = severity,
            additionalInformation = sessionId?.let { mapOf("sessionId" to it) } ?: emptyMap(),
        )
        withContext(ioDispatcher) { service.postDiagnostics(mapper.getNetworkDiagnosticRequest(request)) }
    }
}

/** Times the visit of a response URL and reports it as SignalTimeOnSite when the visit ends. */
class RoktSignalTimeOnSiteRepositoryImpl(
    private val eventRepository: RoktEventRepository,
) : RoktSignalTimeOnSiteRepository {
    /**
     * start holds the wall-clock milliseconds at which the visit began.
     */
    private class Visit(val sessionId: String, val token: String, val pageInstanceGuid: String, val objectData: String?, val start: Long)

    /**
     * Every access to this map is made under synchronized(visits), because starts and ends may
     * arrive from different threads.
     */
    private val visits = mutableMapOf<String, Visit>()

    override suspend fun recordTimeOnSiteStartTime(
        sessionId: String,
        instanceGuid: String,
        token: String,
        pageInstanceGuid: String,
        parentGuid: String?,
        objectData: String?,
        isExternal: Boolean,
    ) {
        /**
         * A second start for the same instanceGuid replaces the first one and so restarts its
         * clock.
         */
        synchronized(visits) { visits[instanceGuid] = Visit(sessionId, token, pageInstanceGuid, objectData, System.currentTimeMillis()) }
    }

    override suspend fun recordTimeOnSiteEndTime(instanceGuid: String, isBackground: Boolean) {
        // The visit is read and removed in one locked step, so two end calls for one guid post at
        // most one event. An end call with no recorded start returns without posting.
        val visit = synchronized(visits) { visits.remove(instanceGuid) } ?: return
        // instanceGuid is sent as the parent guid. timeOnSite is the elapsed time in milliseconds,
        // for example a start at 1000 and an end at 4500 give "3500".
        eventRepository.postEvent(
            EventTypeModel.SignalTimeOnSite,
            visit.sessionId,
            instanceGuid,
            visit.token,
            pageInstanceGuid = visit.pageInstanceGuid,
            objectData = visit.objectData,
            attributes = listOf(EventNameValueModel("timeOnSite", (System.currentTimeMillis() - visit.start).toString())),
        )
    }
}

/** Sends SignalViewed once per creative, the first time it becomes visible. */
class RoktSignalViewedRepositoryImpl(
    private val eventRepository: RoktEventRepository,
) : RoktSignalViewedRepository {
    /**
     * Guids are never removed, so each one is reported at most once for the life of this instance.
     */
    private val viewed = mutableSetOf<String>()

    override suspend fun reportComponentVisibility(
        visible: Boolean,
        sessionId: String,
        instanceGuid: String,
        token: String,
        pageInstanceGuid: String,
    ) {
        // The visibility check comes first, so a hidden report never uses up the guid's single
        // report. Set.add returns false for a guid already present. The guid is marked before the
        // post, so a post that throws is not retried.
        if (!visible || !synchronized(viewed) { viewed.add(instanceGuid) }) return
        // No metadata is passed, so the event carries the default captureMethod and
        // clientTimeStamp entries.
        eventRepository.postEvent(EventTypeModel.SignalViewed, sessionId, instanceGuid, token, pageInstanceGuid = pageInstanceGuid)
    }
}
