package com.obridex.accountprotection.collection.dynamic;

import android.content.Context;

import com.obridex.accountprotection.collection.collector.PayloadBase;
import com.obridex.accountprotection.collection.configuration.ConfigurationManager;
import com.obridex.accountprotection.collection.core.Collector.CollectorCallback;
import com.obridex.accountprotection.collection.core.CollectionResults;
import com.obridex.accountprotection.collection.core.ResultListener;
import com.obridex.accountprotection.collection.datamanagement.DataManager;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.util.ArrayList;

public class DynamicCollectionManager implements ResultListener, ConfigurationManager.ChangeListener {
    private CollectorGroup collectorGroup;

    private Context appContext;

    private Boolean stopped = false;



    /**
     * Created on first use. The context from the first call is the one used, and later contexts
     * are ignored.
     */
    private static DynamicCollectionManager instance;

    /**
     * Returns the singleton instance of the TS Dynamic Collection Manager
     * @return a non-null singleton instance of the {@code DynamicCollectionManager}
     */
    public static DynamicCollectionManager getInstance(Context context) {
        if(instance == null) {
            instance = new DynamicCollectionManager(context);
        }

        return instance;
    }

    /**
     * Creates a new DynamicCollectionManager
     */
    private DynamicCollectionManager(Context context) {
        // CollectorGroup receives the context as passed, while appContext holds the application
        // context.
        collectorGroup = new CollectorGroup(context);
        this.appContext = context.getApplicationContext();
    }

    /**
     * Disables this dynamic collection manager from reacting to configuration changes
     */
    public void disable() {
        stopped = true;
    }

    /**
     * Starts the {@code DynamicCollectionManager}
     */
    public void start(ResultListener listener) {
        // Every collected record goes straight to DataManager for local storage.
        CollectorCallback localCallback = new CollectorCallback() {
            @Override
            public void onCollected(PayloadBase.JsonRecord result) {
                storeData(result);
            }
        };
        // Start collection
        collectorGroup.collect(null, localCallback);
    }

    @Override
    public void onResults(CollectionResults results) {

    }

    @Override
    public void onNoChanges() {

    }

    @Override
    public void onChanged(ArrayList<ConfigurationManager.ConfigurationKey> incoming) {
        TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "Received config changes callback.");
        // After disable(), configuration changes are logged but otherwise ignored.
        if(stopped) {
            return;
        }
        // Only SDKEnabled or ignore-list changes trigger a restart. Other keys leave collection
        // running as it is.
        if (incoming.contains(ConfigurationManager.ConfigurationKey.SDKEnabled) ||
                        incoming.contains(ConfigurationManager.ConfigurationKey.DeviceEventDataCollectionIgnoreList)) {

            // Stopping all the DynamicCollectors on configuration change
            collectorGroup.stopCollecting();

            TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "DynamicCollectionManager stopped");
            // Collectors are always stopped first and restarted only if the SDK is still enabled,
            // so disabling the SDK leaves them stopped.
            if (ConfigurationManager.getInstance(appContext).isSdkEnabled()) {
                // restarting the dynamic collection with the new configurations
                TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "starting DynamicCollectionManager collectors");
                start(this);
            }
        }
    }

    /**
     * Locally stores the data gathered
     * @param result The result of the data collection
     */
    public void storeData(PayloadBase.JsonRecord result) {
        DataManager dataManager = DataManager.getInstance(appContext);

        dataManager.store(result);
    }

    /**
     * Stops collectors from collecting information
     */
    public void stopCollectors() {
        collectorGroup.stopCollectors();
    }
}
