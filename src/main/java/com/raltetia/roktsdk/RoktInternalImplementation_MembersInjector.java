/*
 * Fills the dependency fields of an existing RoktInternalImplementation as a Dagger
 * MembersInjector. Eleven Provider objects are handed in once, through the constructor or the
 * create factory, and kept for the injector's lifetime. Each injectMembers call takes one value
 * from every provider and passes it to the matching static inject method, which writes it straight
 * into the instance's field. The static methods can also be called alone to set a single field.
 * Nothing is checked on the way, so the instance ends up holding exactly what the providers
 * returned.
 */
package com.raltetia.roktsdk;

import com.raltetia.core.models.RoktSdkConfig;
import com.raltetia.data.api.RoktDiagnosticRepository;
import com.raltetia.data.api.RoktEventRepository;
import com.raltetia.data.api.RoktLayoutRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

/**
 * The only state is the final provider fields, so one injector can serve any number of instances;
 * what repeated calls hand out depends on the providers alone.
 */
public final class RoktInternalImplementation_MembersInjector implements MembersInjector<RoktInternalImplementation> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<RoktLayoutRepository> roktLayoutRepositoryProvider;

  private final Provider<InitRequestHandler> initRequestHandlerProvider;

  private final Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider;

  private final Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  private final Provider<RoktEventRepository> roktEventRepositoryProvider;

  private final Provider<RoktDiagnosticRepository> roktDiagnosticRepositoryProvider;

  /**
   * Both dispatcher providers have the type Provider<CoroutineDispatcher>, so only argument
   * position tells main from IO; swapping them in a constructor or create call still compiles and
   * leaves mainDispatcher holding the IO dispatcher and the other way round.
   */
  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<RoktSdkConfig> roktSdkConfigProvider;

  /**
   * Despite the name, this is a Provider<DeviceConfigurationProvider>; its get() returns the
   * DeviceConfigurationProvider itself.
   */
  private final Provider<DeviceConfigurationProvider> deviceConfigurationProvider;

  /**
   * Only stores the providers and calls no get(), so no dependency is obtained until injectMembers
   * runs; a null provider is not rejected here and fails later with a NullPointerException when
   * its get() is called.
   */
  public RoktInternalImplementation_MembersInjector(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<RoktLayoutRepository> roktLayoutRepositoryProvider,
      Provider<InitRequestHandler> initRequestHandlerProvider,
      Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<RoktEventRepository> roktEventRepositoryProvider,
      Provider<RoktDiagnosticRepository> roktDiagnosticRepositoryProvider,
      Provider<CoroutineDispatcher> mainDispatcherProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<RoktSdkConfig> roktSdkConfigProvider,
      Provider<DeviceConfigurationProvider> deviceConfigurationProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.roktLayoutRepositoryProvider = roktLayoutRepositoryProvider;
    this.initRequestHandlerProvider = initRequestHandlerProvider;
    this.activityLifeCycleObserverProvider = activityLifeCycleObserverProvider;
    this.applicationStateRepositoryProvider = applicationStateRepositoryProvider;
    this.roktEventRepositoryProvider = roktEventRepositoryProvider;
    this.roktDiagnosticRepositoryProvider = roktDiagnosticRepositoryProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.roktSdkConfigProvider = roktSdkConfigProvider;
    this.deviceConfigurationProvider = deviceConfigurationProvider;
  }

  /**
   * Static factory that returns the interface type and forwards its arguments to the constructor
   * in the same order.
   */
  public static MembersInjector<RoktInternalImplementation> create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<RoktLayoutRepository> roktLayoutRepositoryProvider,
      Provider<InitRequestHandler> initRequestHandlerProvider,
      Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider,
      Provider<ApplicationStateRepository> applicationStateRepositoryProvider,
      Provider<RoktEventRepository> roktEventRepositoryProvider,
      Provider<RoktDiagnosticRepository> roktDiagnosticRepositoryProvider,
      Provider<CoroutineDispatcher> mainDispatcherProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<RoktSdkConfig> roktSdkConfigProvider,
      Provider<DeviceConfigurationProvider> deviceConfigurationProvider) {
    return new RoktInternalImplementation_MembersInjector(applicationScopeProvider, roktLayoutRepositoryProvider, initRequestHandlerProvider, activityLifeCycleObserverProvider, applicationStateRepositoryProvider, roktEventRepositoryProvider, roktDiagnosticRepositoryProvider, mainDispatcherProvider, ioDispatcherProvider, roktSdkConfigProvider, deviceConfigurationProvider);
  }

  @Override
  public void injectMembers(RoktInternalImplementation instance) {
    // Each get() runs once per call, in the order below, and its result is assigned before the
    // next get(); if a provider throws, fields set earlier stay set and later ones keep their old
    // values. With a null instance the first get() still runs before the assignment throws.
    injectApplicationScope(instance, applicationScopeProvider.get());
    injectRoktLayoutRepository(instance, roktLayoutRepositoryProvider.get());
    injectInitRequestHandler(instance, initRequestHandlerProvider.get());
    injectActivityLifeCycleObserver(instance, activityLifeCycleObserverProvider.get());
    injectApplicationStateRepository(instance, applicationStateRepositoryProvider.get());
    injectRoktEventRepository(instance, roktEventRepositoryProvider.get());
    injectRoktDiagnosticRepository(instance, roktDiagnosticRepositoryProvider.get());
    injectMainDispatcher(instance, mainDispatcherProvider.get());
    injectIoDispatcher(instance, ioDispatcherProvider.get());
    injectRoktSdkConfig(instance, roktSdkConfigProvider.get());
    injectDeviceConfigurationProvider(instance, deviceConfigurationProvider.get());
  }

  public static void injectApplicationScope(RoktInternalImplementation instance,
      CoroutineScope applicationScope) {
    // Assigns the field directly, so this field and the others set below must be visible from this
    // package, not private; renaming or hiding one breaks its setter at compile time.
    instance.applicationScope = applicationScope;
  }

  public static void injectRoktLayoutRepository(RoktInternalImplementation instance,
      RoktLayoutRepository roktLayoutRepository) {
    instance.roktLayoutRepository = roktLayoutRepository;
  }

  public static void injectInitRequestHandler(RoktInternalImplementation instance,
      InitRequestHandler initRequestHandler) {
    instance.initRequestHandler = initRequestHandler;
  }

  public static void injectActivityLifeCycleObserver(RoktInternalImplementation instance,
      ActivityLifeCycleObserver activityLifeCycleObserver) {
    instance.activityLifeCycleObserver = activityLifeCycleObserver;
  }

  public static void injectApplicationStateRepository(RoktInternalImplementation instance,
      ApplicationStateRepository applicationStateRepository) {
    instance.applicationStateRepository = applicationStateRepository;
  }

  public static void injectRoktEventRepository(RoktInternalImplementation instance,
      RoktEventRepository roktEventRepository) {
    instance.roktEventRepository = roktEventRepository;
  }

  public static void injectRoktDiagnosticRepository(RoktInternalImplementation instance,
      RoktDiagnosticRepository roktDiagnosticRepository) {
    instance.roktDiagnosticRepository = roktDiagnosticRepository;
  }

  public static void injectMainDispatcher(RoktInternalImplementation instance,
      CoroutineDispatcher mainDispatcher) {
    instance.mainDispatcher = mainDispatcher;
  }

  public static void injectIoDispatcher(RoktInternalImplementation instance,
      CoroutineDispatcher ioDispatcher) {
    instance.ioDispatcher = ioDispatcher;
  }

  public static void injectRoktSdkConfig(RoktInternalImplementation instance,
      RoktSdkConfig roktSdkConfig) {
    instance.roktSdkConfig = roktSdkConfig;
  }

  public static void injectDeviceConfigurationProvider(RoktInternalImplementation instance,
      DeviceConfigurationProvider deviceConfigurationProvider) {
    // Like every setter here, it assigns without a null check, so a null argument simply clears
    // the field.
    instance.deviceConfigurationProvider = deviceConfigurationProvider;
  }
}
