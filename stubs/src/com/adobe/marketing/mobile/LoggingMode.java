// Stand-in for Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile.LoggingMode), which no registry serves.
package com.adobe.marketing.mobile;

public enum LoggingMode {
    ERROR, WARNING, DEBUG, VERBOSE
}
