/*
 * Builds every SDK dependency eagerly in its constructor and hands out the same instances through
 * the AppProvider and SdkProvider getters, so all view models share one network client, one set of
 * repositories, one config and one application state. Requests go through a single OkHttp client
 * with a header interceptor and a 30-second call timeout, wrapped by one network service. The data
 * repositories do their work on the IO dispatcher, and the signal repositories wrap the event
 * repository.
 */
package com.raltetia.roktsdk.internal.di.singleton

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.raltetia.api.MarketingEntry
import com.raltetia.core.compose.FeatureEntry
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.core.utilities.FontFamilyStore
import com.raltetia.core.utilities.RoktLifeCycleObserver
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.data.api.RoktFontRepository
import com.raltetia.data.api.RoktInitRepository
import com.raltetia.data.api.RoktLayoutRepository
import com.raltetia.data.api.RoktSignalTimeOnSiteRepository
import com.raltetia.data.api.RoktSignalViewedRepository
import com.raltetia.data.impl.repository.RoktDiagnosticRepositoryImpl
import com.raltetia.data.impl.repository.RoktEventRepositoryImpl
import com.raltetia.data.impl.repository.RoktFontRepositoryImpl
import com.raltetia.data.impl.repository.RoktInitRepositoryImpl
import com.raltetia.data.impl.repository.RoktLayoutRepositoryImpl
import com.raltetia.data.impl.repository.RoktSignalTimeOnSiteRepositoryImpl
import com.raltetia.data.impl.repository.RoktSignalViewedRepositoryImpl
import com.raltetia.data.impl.repository.mapper.DomainMapper
import com.raltetia.data.impl.repository.mapper.RoktDataBindingImpl
import com.raltetia.marketing.impl.MarketingEntryImpl
import com.raltetia.network.api.RoktNetworkService
import com.raltetia.roktsdk.ActivityLifeCycleObserver
import com.raltetia.roktsdk.ApplicationStateRepository
import com.raltetia.roktsdk.DeviceConfigurationProvider
import com.raltetia.roktsdk.InitRequestHandler
import com.raltetia.roktsdk.di.SdkProvider
import com.raltetia.roktsdk.di.application.AppProvider
import com.raltetia.roktsdk.internal.util.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The SDK's object graph, built once by Rokt.init from the AppModule. */
class AppComponent(private val module: AppModule) : AppProvider, SdkProvider {
    private val mapper = DomainMapper(RoktDataBindingImpl())
    /**
     * callTimeout bounds the whole call, including redirects and reading the body, at
     * CLIENT_TIMEOUT_SECONDS.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(RequestHeaderInterceptor(Logger(), module))
        .callTimeout(CLIENT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()
    /**
     * baseUrl is a getter that reads the preferences, so the service keeps the value from
     * construction while getBaseUrl reads it again on each call.
     */
    private val service = RoktNetworkService(module.baseUrl, client)
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * SupervisorJob keeps one failed child, such as the init request or an effect collector, from
     * cancelling the other coroutines in this scope.
     */
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val layoutRepository = RoktLayoutRepositoryImpl(service, mapper, ioDispatcher)
    private val eventRepository = RoktEventRepositoryImpl(service, mapper, ioDispatcher)
    private val diagnosticRepository = RoktDiagnosticRepositoryImpl(service, mapper, ioDispatcher)
    private val initRepository = RoktInitRepositoryImpl(service, mapper, ioDispatcher)
    private val fontRepository = RoktFontRepositoryImpl(module.appConfig.application, service, ioDispatcher)
    private val viewedRepository = RoktSignalViewedRepositoryImpl(eventRepository)
    private val timeOnSiteRepository = RoktSignalTimeOnSiteRepositoryImpl(eventRepository)
    /**
     * Observes the process lifecycle, not a single activity's.
     */
    private val lifeCycleObserver = RoktLifeCycleObserver(ProcessLifecycleOwner.get().lifecycle)
    private val sdkConfig = RoktSdkConfig()
    private val deviceConfiguration = DeviceConfigurationProvider(module.appConfig.application)
    private val applicationState = ApplicationStateRepository()
    /**
     * Starts empty; the init handler receives this same store.
     */
    private val fontFamilyStore = FontFamilyStore(emptyMap())
    /**
     * OneByOne looks MarketingEntry up by class here and fails composition if it is missing.
     */
    private val features: Map<Class<out FeatureEntry>, FeatureEntry> = mapOf(MarketingEntry::class.java to MarketingEntryImpl())

    /**
     * Public properties, not overrides, read by init when it fills RoktInternalImplementation's
     * fields.
     */
    val initRequestHandler = InitRequestHandler(initRepository, fontRepository, diagnosticRepository, fontFamilyStore, sdkConfig)
    /**
     * Shares the application state object returned by getApplicationStateRepository.
     */
    val activityLifeCycleObserver = ActivityLifeCycleObserver(applicationState)

    override fun getContext(): Context = module.appConfig.application
    override fun getBaseUrl(): String = module.baseUrl
    /**
     * The header value is the tag id passed to init.
     */
    override fun getHeader(): String = module.appConfig.roktTagId
    override fun getFontMap(): Map<String, String> = emptyMap()
    override fun getFeatures(): Map<Class<out FeatureEntry>, FeatureEntry> = features
    override fun getApplicationScope(): CoroutineScope = applicationScope
    override fun getCoroutineIODispatcher(): CoroutineDispatcher = ioDispatcher
    /**
     * Dispatchers.Main itself, the same dispatcher the application scope runs on.
     */
    override fun getCoroutineMainDispatcher(): CoroutineDispatcher = Dispatchers.Main
    override fun getLayoutRepository(): RoktLayoutRepository = layoutRepository
    override fun getFontRepository(): RoktFontRepository = fontRepository
    override fun getInitRepository(): RoktInitRepository = initRepository
    override fun getEventRepository(): RoktEventRepository = eventRepository
    override fun getDiagnosticRepository(): RoktDiagnosticRepository = diagnosticRepository
    override fun getRoktSignalViewedRepository(): RoktSignalViewedRepository = viewedRepository
    override fun getRoktSignalTimeOnSiteRepository(): RoktSignalTimeOnSiteRepository = timeOnSiteRepository
    override fun getRoktLifeCycleObserver(): RoktLifeCycleObserver = lifeCycleObserver
    override fun getRoktSdkConfig(): RoktSdkConfig = sdkConfig
    override fun getDeviceConfigurationProvider(): DeviceConfigurationProvider = deviceConfiguration
    override fun getApplicationStateRepository(): ApplicationStateRepository = applicationState
    override fun getFontFamilyStore(): FontFamilyStore = fontFamilyStore

    private companion object {
        const val CLIENT_TIMEOUT_SECONDS = 30L
    }
}
