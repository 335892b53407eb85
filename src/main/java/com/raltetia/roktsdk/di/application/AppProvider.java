/*
 * Declares the accessors of an application-level container: the same context, strings, font map,
 * coroutine and repository members that SdkProvider lists, apart from its feature map, plus four
 * more at the end. AppProvider does not extend SdkProvider, so the two shared lists have to be
 * kept in step by hand.
 */
package com.raltetia.roktsdk.di.application;

import android.content.Context;

import com.raltetia.core.di.CommonProvider;
import com.raltetia.core.models.RoktSdkConfig;
import com.raltetia.core.utilities.FontFamilyStore;
import com.raltetia.core.utilities.RoktLifeCycleObserver;
import com.raltetia.data.api.DataProvider;
import com.raltetia.data.api.RoktDiagnosticRepository;
import com.raltetia.data.api.RoktEventRepository;
import com.raltetia.data.api.RoktFontRepository;
import com.raltetia.data.api.RoktInitRepository;
import com.raltetia.data.api.RoktLayoutRepository;
import com.raltetia.data.api.RoktSignalTimeOnSiteRepository;
import com.raltetia.data.api.RoktSignalViewedRepository;
import com.raltetia.roktsdk.ApplicationStateRepository;
import com.raltetia.roktsdk.DeviceConfigurationProvider;

import java.util.Map;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public interface AppProvider extends DataProvider, CommonProvider {
    Context getContext();
    String getBaseUrl();
    String getHeader();
    Map<String, String> getFontMap();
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

    /**
     * RoktSdkConfig, DeviceConfigurationProvider and ApplicationStateRepository are three of the
     * types the RoktInternalImplementation injector takes providers for; FontFamilyStore appears
     * in neither SdkProvider nor that injector.
     */
    RoktSdkConfig getRoktSdkConfig();
    DeviceConfigurationProvider getDeviceConfigurationProvider();
    ApplicationStateRepository getApplicationStateRepository();
    FontFamilyStore getFontFamilyStore();
}
