/*
 * Gson-mapped tree for a JSON object whose root key "serviceData" holds two lists: environment
 * entries, each with a URL, and service entries, each with a name, a key and a checked flag.
 * Callers go through getServiceData() and then the list getters. Gson leaves a field null when its
 * key is absent from the JSON, so any of these getters can return null.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Mock-mode settings (mockdata/ServiceData.json): the environments the app can point at and the
 * services that can be mocked one by one.
 */
public class ServiceData {

    @SerializedName("serviceData")
    private Data serviceData;

    public Data getServiceData() {
        return serviceData;
    }

    public static class Data {
        @SerializedName("environmentList")
        private List<EnvironmentList> environmentList;
        @SerializedName("serviceList")
        private List<ServiceList> serviceList;

        public List<EnvironmentList> getEnvironmentList() {
            return environmentList;
        }

        public List<ServiceList> getServiceList() {
            return serviceList;
        }
    }

    public static class EnvironmentList {
        @SerializedName("environmentUrl")
        private String environmentUrl;

        public String getEnvironmentUrl() {
            return environmentUrl;
        }
    }

    public static class ServiceList {
        @SerializedName("service")
        private String service;
        @SerializedName("serviceKey")
        private String serviceKey;
        /**
         * A primitive, so an entry without a "checked" key reads as false.
         */
        @SerializedName("checked")
        private boolean checked;

        public String getService() {
            return service;
        }

        public String getServiceKey() {
            return serviceKey;
        }

        public boolean getChecked() {
            return checked;
        }

        /**
         * The only setter in the tree; it lets a screen change a service's flag after parsing, and
         * the change stays in this object.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
