// Stand-in for the PerimeterX (HUMAN) mobile SDK (com.perimeterx.mobile_sdk.main.PXStorageMethod), which no registry serves.
package com.perimeterx.mobile_sdk.main;

public enum PXStorageMethod {
    SHARED_PREFERENCES, DATA_STORE
}
