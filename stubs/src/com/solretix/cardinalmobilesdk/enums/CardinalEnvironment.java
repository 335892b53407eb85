// Stand-in for the 3-D Secure mobile SDK (renamed package com.solretix.cardinalmobilesdk), which no registry serves.
package com.solretix.cardinalmobilesdk.enums;

public enum CardinalEnvironment {
    STAGING, PRODUCTION
}
