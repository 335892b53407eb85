/*
 * Keeps make-model records in one table keyed by make-model code and stores the whole table as a
 * single object under the "MakeModelDetails" preference key. Every operation starts from
 * getMakeModelHashtable, which loads a fresh table, and each write saves the complete table back,
 * so there is no in-memory copy to keep in step. deleteMakeModelIfNotExist checks stored codes
 * against an incoming list, then hands off to syncMakeModelList, which copies description and make
 * code from a given table into each incoming entry and saves it.
 */
package com.eldetec.main.utils;

import android.text.TextUtils;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class MakeModelDetailsUtil {


    public static void clearMakeModels(){
        PreferenceManager.removeValue("MakeModelDetails");
    }

    /**
     * Never returns null: a missing value and unreadable stored JSON both yield an empty table, so
     * callers can change and save the result directly.
     */
    public static Hashtable<String, MakeModelDetails> getMakeModelHashtable() {
        Hashtable<String, MakeModelDetails> makeModelHashtable;
        try {
            Type type = new TypeToken<Hashtable<String, MakeModelDetails>>() {
            }.getType();
            makeModelHashtable = PreferenceManager.getObject("MakeModelDetails", type);
        } catch (JsonSyntaxException e) {
            // Removing the malformed value means the next read starts from an empty table instead
            // of hitting the same parse error again.
            clearMakeModels();
            makeModelHashtable = null;
        }

        if (makeModelHashtable == null) {
            makeModelHashtable = new Hashtable<>();
        }
        return makeModelHashtable;
    }

    public static List<MakeModelDetails> getMakeModelList() {
        Hashtable<String, MakeModelDetails> makeModelHashtable = getMakeModelHashtable();
        if (!makeModelHashtable.isEmpty()) {
            Collection<MakeModelDetails> makeModels = makeModelHashtable.values();
            ArrayList<MakeModelDetails> makeModelList = new ArrayList<>(makeModels);
            // For example, entries with positions 2, none and 1 come out as 1, then 2, then the
            // one without a position.
            Collections.sort(makeModelList, new Comparator<MakeModelDetails>() {
                @Override
                public int compare(MakeModelDetails lhs, MakeModelDetails rhs) {
                    // Orders by position index; entries without an index go last, and equal
                    // indexes compare as equal.
                    if (lhs.getPositionInd() == null) {
                        return rhs.getPositionInd() == null ? 0 : 1;
                    }
                    if (rhs.getPositionInd() == null) {
                        return -1;
                    }
                    return lhs.getPositionInd().compareTo(rhs.getPositionInd());
                }
            });
            return makeModelList;
        } else return  new ArrayList<>();
    }

    /**
     * Adds or replaces the entry under its code; an entry with an empty code is skipped, yet the
     * table is still saved. The returned list is in table order, not sorted like getMakeModelList.
     */
    public static  List<MakeModelDetails>  addMakeModel(MakeModelDetails makeModelDetails) {
        Hashtable<String, MakeModelDetails> makeModelHashtable = getMakeModelHashtable();
        if (!TextUtils.isEmpty(makeModelDetails.getMakeModelCode())) {
            makeModelHashtable.put(makeModelDetails.getMakeModelCode(), makeModelDetails);
        }
        PreferenceManager.putObject("MakeModelDetails", makeModelHashtable);
        Collection<MakeModelDetails> mm = makeModelHashtable.values();
        List<MakeModelDetails> makeModelList = new ArrayList<>(mm);
        return makeModelList;
    }

    /**
     * An empty key leaves the stored table untouched; otherwise the key is removed if present and
     * the table is rewritten.
     */
    private static  void deleteMakeModel(String key) {
        Hashtable<String, MakeModelDetails> makeModelHashtable = getMakeModelHashtable();
        if (!TextUtils.isEmpty(key)) {
            if (!makeModelHashtable.isEmpty()) {
                makeModelHashtable.remove(key);
            }
            PreferenceManager.putObject("MakeModelDetails", makeModelHashtable);
        }

    }

    public static void deleteMakeModelIfNotExist(Hashtable<String, MakeModelDetails> makeModelHashtable, List<MakeModelDetails> mMakeModelList){
        if (!makeModelHashtable.isEmpty()) {
            Enumeration<String> keys = makeModelHashtable.keys();
            String key;
            while (keys.hasMoreElements()) {

                key = keys.nextElement();
                boolean isMakeModelExist = false;
                // A key counts as present when any entry in the incoming list has the same
                // make-model code.
                for (MakeModelDetails makeModelDetails : mMakeModelList) {
                    if (key.equals(makeModelDetails.getMakeModelCode())) {
                        isMakeModelExist = true;
                    }
                }

                if (!isMakeModelExist) {
                    deleteMakeModel(key);
                }

            }

        }

        // Runs even when the given table is empty, but syncMakeModelList then adds nothing.
        syncMakeModelList(mMakeModelList, makeModelHashtable);
    }

    private static void syncMakeModelList(List<MakeModelDetails> mMakeModelList, Hashtable<String, MakeModelDetails> makeModelHashtable) {
        if (!UIUtil.isEmptyList(mMakeModelList)) {
            if (makeModelHashtable != null && !makeModelHashtable.isEmpty()) {
                for (MakeModelDetails makeModelDetails : mMakeModelList) {
                    // Entries without a code are skipped; an entry whose code is absent from the
                    // table is still saved with its own description and make code.
                    if (!TextUtils.isEmpty(makeModelDetails.getMakeModelCode())) {
                        MakeModelDetails makeModelDetails1 = makeModelHashtable.get(makeModelDetails.getMakeModelCode());
                        if (makeModelDetails1 != null) {
                            String description = makeModelDetails1.getMakeModelDescription();
                            String makeCode = makeModelDetails1.getMakeCode();
                            makeModelDetails.setMakeModelDescription(description);
                            makeModelDetails.setMakeCode(makeCode);
                        }
                        // Each call reloads and rewrites the whole stored table, so saving n
                        // entries costs n full read-write cycles.
                        addMakeModel(makeModelDetails);
                    }
                }

            }
        }
    }
}
