// Stand-in for the 3-D Secure mobile SDK (renamed package com.solretix.cardinalmobilesdk), which no registry serves:
// the outcome of Cardinal.init, a consumer session id or a failed validation.
package com.solretix.cardinalmobilesdk.services;

import com.solretix.cardinalmobilesdk.models.ValidateResponse;

public interface CardinalInitService {
    void onSetupCompleted(String consumerSessionId);

    void onValidated(ValidateResponse validateResponse, String serverJwt);
}
