/*
 * Keeps one shared instance that owns the device-info and root-detection collectors and runs them
 * together into a single "device" event, then hands the results to DataManager. A run starts from
 * onCollectorsRequested or restartCollection, or from onChanged when the SDK-enabled flag or the
 * collection ignore list changes. Config-triggered runs are skipped when the SDK is disabled, when
 * an earlier flush returned true, or when the last run is more recent than the connection timeout.
 * The start time of the last run is kept in shared preferences under "sendTimeKey".
 */
package com.obridex.accountprotection.collection;

import android.content.Context;

import com.obridex.accountprotection.collection.collector.CollectorTask;
import com.obridex.accountprotection.collection.collector.PayloadBase;
import com.obridex.accountprotection.collection.configuration.ConfigurationManager;
import com.obridex.accountprotection.collection.core.SynchronizedCollectionResults;
import com.obridex.accountprotection.collection.core.CollectionResults;
import com.obridex.accountprotection.collection.core.Collector;
import com.obridex.accountprotection.collection.core.ResultListener;
import com.obridex.accountprotection.collection.datamanagement.DataManager;
import com.obridex.accountprotection.collection.collectors.DeviceInfoCollector;
import com.obridex.accountprotection.collection.collectors.RootDetectionCollector;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;
import com.ts.coresdk.TSSharedPreferencesSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the device data collectors and passes their results to the data manager.
 */
public class CollectionManager implements ResultListener, ConfigurationManager.ChangeListener {
    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static CollectionManager instance;
    private Context context;
    private Map<String, Collector> collectors = new HashMap<>();
    private List results = Collections.synchronizedList(new ArrayList());
    /**
     * Cleared once flushResults returns true, which stops runs started through startIfEnabled;
     * restartCollection does not check it.
     */
    private boolean enabled = true;

    /**
     * Non-null only while a run is in progress, so onChanged can cancel it; the completion
     * callback resets it.
     */
    private CollectorTask collectionTask;

    private CollectionManager(Context context) {
        this.context = context.getApplicationContext();
        Collector deviceInfoCollector = new DeviceInfoCollector(context);
        Collector rootDetectionCollector = new RootDetectionCollector(context);

        // Collectors are keyed by getId, so two collectors with the same id would leave only the
        // last one in the map.
        collectors.put(deviceInfoCollector.getId(), deviceInfoCollector);
        collectors.put(rootDetectionCollector.getId(), rootDetectionCollector);
    }

    public static CollectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new CollectionManager(context);
        }
        return instance;
    }

    public void onCollectorsRequested(ResultListener listener) {
        runCollectors();
    }

    /**
     * Restarts collectors.
     */
    public void restartCollection() {
        runCollectors();
    }

    /**
     * Runs all collectors into a single "device" record and passes the results to {@link #onResults}.
     */
    private void runCollectors() {
        // The time is stored before collection starts, so the timeout check in onChanged measures
        // from the start of the last run.
        saveSendTime();
        final SynchronizedCollectionResults resultCollection = new SynchronizedCollectionResults();
        // Every collector writes its fields into this one record, which is added to the results
        // before any collector runs.
        final PayloadBase.JsonRecord deviceFingerprint = new PayloadBase.JsonRecord();

        resultCollection.addResult(
                new PayloadBase.EventPayload("device", System.currentTimeMillis(), deviceFingerprint)
        );

        if (!collectors.isEmpty()) {
            collectionTask = new CollectorTask(context, new CollectorTask.TaskCallback() {
                @Override
                public void onComplete() {
                    // CollectorTask calls this without passing its success flag, so a run whose
                    // collectors did not all finish in time is flushed like a complete one.
                    CollectionManager.this.onResults(resultCollection);
                    collectionTask = null;
                }
            }, deviceFingerprint);
            List<Collector> list = new ArrayList<>(collectors.values());
            // Collectors are submitted in HashMap order, so their start order is not defined.
            collectionTask.execute(list.toArray(new Collector[list.size()]));
        } else {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "No collectors to run!", null);
            // With no collectors, an empty result set is flushed, without the device event built
            // above.
            onResults(new SynchronizedCollectionResults());
        }
    }

    @Override
    public void onChanged(ArrayList<ConfigurationManager.ConfigurationKey> changedKeys) {
        TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Received config changes callback.");

        // Changes to any other configuration key are ignored.
        if (changedKeys.contains(ConfigurationManager.ConfigurationKey.SDKEnabled) ||
                changedKeys.contains(ConfigurationManager.ConfigurationKey.SdkDeviceDataCollectionIgnoreList)) {
            TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "SDK enables state changed or SdkDeviceDataCollectionIgnoreList changed.");
            if (collectionTask != null) {
                // A running task is cancelled whether or not a new run follows, so disabling the
                // SDK also stops collection in progress.
                collectionTask.cancel();
                TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "StaticCollectionManager collectors stopped");
            }
            if (ConfigurationManager.getInstance(context).isSdkEnabled()) {
                Long connectionTimeout = ConfigurationManager.getInstance(context).getConnectionTimeout();
                // A null timeout means no minimum spacing between runs is enforced.
                if (connectionTimeout == null) {
                    startIfEnabled();
                } else {
                    Long lastSend = getSendTime();
                    // -1 means no run has been recorded; for example, with a 60000 ms timeout and
                    // a run 45000 ms ago, 45000 > 60000 fails and the run is skipped.
                    if (lastSend == -1 || System.currentTimeMillis() - lastSend > connectionTimeout) {
                        startIfEnabled();
                    } else {
                        TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Not enough time passed since last time data was collected", null);
                    }
                }
            }
        }
    }

    private void startIfEnabled() {
        if (enabled) {
            TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Starting StaticCollectionManager collectors");
            onCollectorsRequested(this);
        }
    }

    @Override
    public void onResults(CollectionResults results) {
        // A true return from flushResults turns off later config-triggered runs.
        enabled = !DataManager.getInstance(context).flushResults(results);
    }

    @Override
    public void onNoChanges() {

    }

    public void saveSendTime() {
        TSSharedPreferencesSDK.INSTANCE.putLong(context, TSModuleInfoRiskIDImp.INSTANCE.subSystemName(), "sendTimeKey", System.currentTimeMillis());
    }

    public Long getSendTime() {
        // Returns -1 when no run time has been stored yet.
        return TSSharedPreferencesSDK.INSTANCE.getLong(context, TSModuleInfoRiskIDImp.INSTANCE.subSystemName(), "sendTimeKey", -1L);
    }
}
