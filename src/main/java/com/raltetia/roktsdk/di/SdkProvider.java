/*
 * Declares what a dependency container must expose for the SDK: Android context, base URL and
 * header strings, a font map, a feature map, coroutine scope and dispatchers, the data
 * repositories and a lifecycle observer, on top of what DataProvider and CommonProvider require.
 * Implementations decide how each value is built and whether it is shared.
 */
package com.raltetia.roktsdk.di;

import android.content.Context;

import com.raltetia.core.compose.FeatureEntry;
import com.raltetia.core.di.CommonProvider;
import com.raltetia.core.utilities.RoktLifeCycleObserver;
import com.raltetia.data.api.DataProvider;
import com.raltetia.data.api.RoktDiagnosticRepository;
import com.raltetia.data.api.RoktEventRepository;
import com.raltetia.data.api.RoktFontRepository;
import com.raltetia.data.api.RoktInitRepository;
import com.raltetia.data.api.RoktLayoutRepository;
import com.raltetia.data.api.RoktSignalTimeOnSiteRepository;
import com.raltetia.data.api.RoktSignalViewedRepository;

import java.util.Map;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public interface SdkProvider extends DataProvider, CommonProvider {
    Context getContext();
    String getBaseUrl();
    String getHeader();
    Map<String, String> getFontMap();
    /**
     * Keys are FeatureEntry subclasses; the type does not force each value to be an instance of
     * its key class, so callers that cast by key rely on the implementation keeping them matched.
     */
    Map<Class<? extends FeatureEntry>, FeatureEntry> getFeatures();
    CoroutineScope getApplicationScope();
    CoroutineDispatcher getCoroutineIODispatcher();
    CoroutineDispatcher getCoroutineMainDispatcher();
    RoktLayoutRepository getLayoutRepository();
    RoktFontRepository getFontRepository();
    RoktInitRepository getInitRepository();
    RoktEventRepository getEventRepository();
    RoktDiagnosticRepository getDiagnosticRepository();
    RoktSignalViewedRepository getRoktSignalViewedRepository();
    RoktSignalTimeOnSiteRepository getRoktSignalTimeOnSiteRepository();
    RoktLifeCycleObserver getRoktLifeCycleObserver();
}
