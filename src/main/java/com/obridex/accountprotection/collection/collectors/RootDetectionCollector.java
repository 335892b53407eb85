/*
 * Gathers signs that the device is rooted or altered and writes them under "rootDetection" in the
 * record passed to collect. Six checks run in a fixed order. Each is gated by its own key in the
 * ignore list and by a non-empty configured list. Installed packages are looked up through the
 * package manager and files through File.exists, while properties and mounts come from the output
 * of the getprop and mount commands run by runCommand. Every check hands its findings to report,
 * which writes into the shared results object that collect creates first.
 */
package com.obridex.accountprotection.collection.collectors;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obridex.accountprotection.collection.collector.PayloadBase;
import com.obridex.accountprotection.collection.configuration.ConfigurationManager;
import com.obridex.accountprotection.collection.core.Collector.CollectorCallback;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RootDetectionCollector extends PayloadBase {
    private static final String TAG = "com.obridex.accountprotection.collection.c.b";

    private final Context context;

    /**
     * Created anew by each non-skipped collect call; report writes into it, so the checks must run
     * only after it is set.
     */
    private JsonRecord results;

    private ConfigurationManager config;

    public RootDetectionCollector(Context context) {
        super();
        this.context = context;

        // Looked up once here; the checks read their lists through it on each call rather than
        // keeping copies.
        config = ConfigurationManager.getInstance(context);
    }

    @Override
    public boolean collect(JsonRecord record, CollectorCallback callback) {
        // check if this collector should be performed
        boolean skipCollection = isInSkipList("rootDetection");

        // perform collection
        if (!skipCollection) {
            // Attached to the record before any check runs so findings land there; when the whole
            // collector is skipped, the record gets no rootDetection key.
            results = new JsonRecord();
            record.put("rootDetection", results);

            checkRootApps();
            checkDangerousApps();
            checkRootCloakingApps();
            checkRootFiles();
            checkDangerousProperties();
            checkWritablePaths();
        }

        // True is returned whether anything was collected or skipped, and the callback is not
        // invoked.
        return true;
    }

    private boolean isInSkipList(String key) {
        // A null ignore list means nothing is skipped; matching is exact element equality, e.g.
        // "rootFiles".
        return config.getSdkDeviceDataCollectionIgnoreList() != null && config.getSdkDeviceDataCollectionIgnoreList().contains(key);
    }

    @Override
    public String toString() {
        return "b";
    }

    @Override
    public String getId() {
        return "root_detection";
    }

    // Check for files related to rooting/hacking.
    private void checkRootFiles() {
        if (!isInSkipList("rootFiles") && config.getSuPathsList() != null && !config.getSuPathsList().isEmpty()) {
            List<String> foundPaths = new ArrayList();

            for (String path : config.getSuPathsList()) {
                try {
                    // Any exception here is swallowed and the path counts as not found.
                    if (new File(path).exists()) {
                        foundPaths.add(path);
                    }
                } catch (Exception ignored) {
                }
            }

            report("rootFiles", foundPaths);
        }
    }

    // check installed applications related to rooting/hacking.
    private void checkRootApps() {
        if (!isInSkipList("rootApps") && config.getRootAppsListDetection() != null && !config.getRootAppsListDetection().isEmpty()) {
            report("rootApps", findInstalledPackages(config.getRootAppsListDetection()));
        }
    }

    // attempt to detect if apps with dangerous capabilities are installed
    private void checkDangerousApps() {
        if (!isInSkipList("dangerousApps") && config.getDangerousAppsList() != null && !config.getDangerousAppsList().isEmpty()) {
            report("dangerousApps", findInstalledPackages(config.getDangerousAppsList()));
        }
    }

    // attempt to detect if apps with root cloaking capabilities are installed
    private void checkRootCloakingApps() {
        if (!isInSkipList("rootCloakingApps") && config.getRootCloakAppsList() != null && !config.getRootCloakAppsList().isEmpty()) {
            report("rootCloakingApps", findInstalledPackages(config.getRootCloakAppsList()));
        }
    }

    // attempt to find App installed based on a List of packages
    private ArrayList<String> findInstalledPackages(List<String> installedPackages) {
        PackageManager pm = context.getPackageManager();
        ArrayList<String> packagesFound = new ArrayList<String>();

        // With no package manager an empty list comes back, and report then writes nothing.
        if (pm != null) {
            for (String pkg : installedPackages) {
                try {
                    // A missing package throws NameNotFoundException, so reaching the next line
                    // means the lookup succeeded; names listed twice are reported twice.
                    pm.getPackageInfo(pkg, 0);
                    packagesFound.add(pkg);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        return packagesFound;
    }

    // attempt to detect dangerous properties of the system that would indicate the device is rooted or in dev mode
    private void checkDangerousProperties() {
        if (!isInSkipList("dangerousProperties") && config.getDangerousPropertiesList() != null && !config.getDangerousPropertiesList().isEmpty()) {

            List<String> output = runCommand("getprop");
            // A failed command (null) or empty output leaves the key unreported.
            if (output != null && !output.isEmpty()) {
                List<String> specificPropertiesFound = new ArrayList();

                for (String line : output) {
                    for (String properties : config.getDangerousPropertiesList().keySet()) {
                        // Both tests are substring matches on the whole line: an entry
                        // ro.debuggable mapped to 1 matches "[ro.debuggable]: [1]", but so would
                        // any line holding the key and a 1 anywhere. A line matching several
                        // entries is added once per entry.
                        if (line.contains(properties) && line.contains(config.getDangerousPropertiesList().get(properties))) {
                            specificPropertiesFound.add(line);
                        }
                    }
                }

                report("dangerousProperties", specificPropertiesFound);
            }
        }
    }

    // attempt to detect paths that should not be writable that are
    private void checkWritablePaths() {
        if (!isInSkipList("writablePaths") && config.getReadOnlyPathsList() != null && !config.getReadOnlyPathsList().isEmpty()) {

            // Each mount line is split on single spaces, with index 1 taken as the mount point and
            // index 3 as the comma-separated options. For example, "/dev/block/dm-0 /system ext4
            // rw,seclabel 0 0" gives "/system" with flags ["rw", "seclabel"]. Lines of the form
            // "device on path type fs (options)" take index 2 and index 5 without parentheses.
            List<String> output = runCommand("mount");
            if (output != null && !output.isEmpty()) {

                List<String> pathsFound = new ArrayList();

                for (String line : output) {
                    String[] args = line.split(" ");
                    // Consecutive spaces yield empty fields that shift these indexes.
                    if (args.length < 4) {
                        TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, String.format("Could not parse %s", line), null);
                        continue;
                    }

                    String mountPoint = args[1];
                    String options = args[3];
                    if (args.length >= 6 && args[1].equals("on") && args[3].equals("type")) {
                        mountPoint = args[2];
                        options = args[5].replace("(", "").replace(")", "");
                    }

                    for (String path : config.getReadOnlyPathsList()) {
                        // Case is ignored; a path found on several rw mount lines, or listed
                        // twice, is added more than once.
                        if (mountPoint.equalsIgnoreCase(path)) {
                            String[] flags = options.split(",");
                            for (String flag : flags) {
                                if (flag.equalsIgnoreCase("rw")) {
                                    pathsFound.add(path);
                                    // Leaves only the flag loop, so a repeated rw flag on one line
                                    // still adds the path once.
                                    break;
                                }
                            }
                        }
                    }
                }

                report("writablePaths", pathsFound);
            }
        }
    }

    private void report(String key, List<String> data) {
        // Empty findings are dropped, so a key exists only when something was found.
        if (!data.isEmpty()) {
            results.putList(key, data);
        }
    }

    public List<String> runCommand(String command) {
        Process p;
        try {
            // A process that cannot be started yields null, which callers treat like no output.
            p = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));

        String output = "";
        List<String> data = new ArrayList();

        try {
            // Only standard output is read, up to end of stream; a read error discards lines
            // already read and yields null.
            while ((output = reader.readLine()) != null) {
                data.add(output);
            }
        } catch (IOException ex) {
            data = null;
        } finally {
            try {
                reader.close();
            } catch (IOException ex) {
            }
        }
        // Destroyed once its output is drained, without waiting for an exit code.
        p.destroy();
        return data;
    }
}
