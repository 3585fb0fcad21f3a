/*
 * Replacement for the PCRF client library's RadiusApi: asks the PCRF server to disconnect a session,
 * as GET {basePath}/radius/disconnect with the given arguments as query parameters.
 */
package org.cyberix.softwlc.pcrf.client.api;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.cyberix.softwlc.pcrf.client.model.SessionDisconnectReply;
import org.cyberix.softwlc.pcrf.client.tools.ApiClient;
import org.json.JSONObject;

public class RadiusApi {

    private final ApiClient apiClient;

    public RadiusApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public SessionDisconnectReply disconnectAccount(String sessionId, String nasIp, String vrf, Boolean currentOnly,
                                                    String login, String ip, String mac, Boolean force)
            throws IOException {
        HttpUrl.Builder url = HttpUrl.parse(apiClient.getBasePath() + "/radius/disconnect").newBuilder();
        Object[] params = {"sessionId", sessionId, "nasIp", nasIp, "vrf", vrf, "currentOnly", currentOnly,
                "login", login, "ip", ip, "mac", mac, "force", force};
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                url.addQueryParameter((String) params[i], params[i + 1].toString());
            }
        }

        Request request = new Request.Builder().url(url.build()).get().build();
        Response response = apiClient.getHttpClient().newCall(request).execute();
        String body = response.body().string();
        if (!response.isSuccessful()) {
            throw new IOException("PCRF answered HTTP " + response.code() + ": " + body);
        }
        JSONObject json = new JSONObject(body);
        return new SessionDisconnectReply(json.getBoolean("success"), json.optString("message", null));
    }
}
