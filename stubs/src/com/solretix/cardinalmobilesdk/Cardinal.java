// Stand-in for the 3-D Secure mobile SDK's entry point (renamed package com.solretix.cardinalmobilesdk), which no
// registry serves. It talks JSON over HTTP to the 3-D Secure service of the configured environment: init posts the
// merchant's JWT to <base>/v1/init and reports the consumer session id, cca_continue posts the transaction and its
// payload to <base>/v1/continue and reports the action code and the server JWT. It shows no challenge screen. The base
// URL is the app's setting: the preference "base_url.<ENVIRONMENT>" of the preferences file "cardinal_mobile_sdk", else
// the string resource "cardinal_base_url_<environment>". Calls run on a background thread, callbacks come from it.
package com.solretix.cardinalmobilesdk;

import android.app.Activity;
import android.content.Context;

import com.solretix.cardinalmobilesdk.enums.CardinalEnvironment;
import com.solretix.cardinalmobilesdk.models.CardinalActionCode;
import com.solretix.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.solretix.cardinalmobilesdk.models.ValidateResponse;
import com.solretix.cardinalmobilesdk.services.CardinalInitService;
import com.solretix.cardinalmobilesdk.services.CardinalValidateReceiver;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All work runs on one single-thread executor, so an init and a later cca_continue run in the
 * order called, and the continue sends the session id that init stored, or a JSON null if none was
 * stored. Any failure inside a call, from a missing base URL to an unreadable response, reaches
 * the callback as an ERROR response carrying the exception's message and no server JWT.
 */
public final class Cardinal {
    public static final String PREFERENCES = "cardinal_mobile_sdk";
    private static final Cardinal INSTANCE = new Cardinal();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context context;
    private CardinalEnvironment environment = CardinalEnvironment.PRODUCTION;
    private volatile String consumerSessionId;

    private Cardinal() {
    }

    public static Cardinal getInstance() {
        return INSTANCE;
    }

    public void configure(Context context, CardinalConfigurationParameters parameters) {
        this.context = context.getApplicationContext();
        this.environment = parameters.getEnvironment();
    }

    public void init(String serverJwt, CardinalInitService service) {
        if (context == null) {
            throw new IllegalStateException("Cardinal.configure must be called before init");
        }
        executor.execute(() -> {
            try {
                JSONObject answer = post("/v1/init", new JSONObject().put("jwt", serverJwt));
                if (answer.has("consumerSessionId")) {
                    consumerSessionId = answer.getString("consumerSessionId");
                    service.onSetupCompleted(consumerSessionId);
                } else {
                    service.onValidated(new ValidateResponse(CardinalActionCode.ERROR, answer.optString("errorDescription")), null);
                }
            } catch (Exception e) {
                service.onValidated(new ValidateResponse(CardinalActionCode.ERROR, String.valueOf(e.getMessage())), null);
            }
        });
    }

    public void cca_continue(String transactionId, String payload, Activity activity, CardinalValidateReceiver receiver) {
        if (context == null) {
            throw new IllegalStateException("Cardinal.configure must be called before cca_continue");
        }
        executor.execute(() -> {
            try {
                JSONObject answer = post("/v1/continue", new JSONObject()
                        .put("consumerSessionId", consumerSessionId == null ? JSONObject.NULL : consumerSessionId)
                        .put("transactionId", transactionId)
                        .put("payload", payload));
                // An actionCode that is not one of the six enum names makes valueOf throw, so the
                // receiver gets ERROR with that exception's message instead of the server's code.
                CardinalActionCode code = CardinalActionCode.valueOf(answer.getString("actionCode"));
                receiver.onValidated(activity, new ValidateResponse(code, answer.optString("errorDescription")),
                        answer.optString("serverJwt", null));
            } catch (Exception e) {
                receiver.onValidated(activity, new ValidateResponse(CardinalActionCode.ERROR, String.valueOf(e.getMessage())), null);
            }
        });
    }

    private String baseUrl() {
        String url = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString("base_url." + environment.name(), null);
        if (url == null) {
            int id = context.getResources().getIdentifier(
                    "cardinal_base_url_" + environment.name().toLowerCase(), "string", context.getPackageName());
            url = id == 0 ? null : context.getString(id);
        }
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("No 3-D Secure service configured for " + environment);
        }
        return url;
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
