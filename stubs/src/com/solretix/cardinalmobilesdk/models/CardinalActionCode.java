// Stand-in for the 3-D Secure mobile SDK (renamed package com.solretix.cardinalmobilesdk), which no registry serves:
// the outcomes of a validation.
package com.solretix.cardinalmobilesdk.models;

public enum CardinalActionCode {
    SUCCESS, NOACTION, FAILURE, CANCEL, ERROR, TIMEOUT
}
