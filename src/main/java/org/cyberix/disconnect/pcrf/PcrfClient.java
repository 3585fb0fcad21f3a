package org.cyberix.disconnect.pcrf;

import org.cyberix.softwlc.pcrf.client.api.RadiusApi;
import org.cyberix.softwlc.pcrf.client.tools.ApiClient;

/**
 * Pairs one ApiClient with the RadiusApi built on it, and the pool factory validates clients by
 * reading this ApiClient's settings.
 */
public class PcrfClient {

    private final ApiClient apiClient;
    private final RadiusApi radiusApi;

    public PcrfClient(ApiClient apiClient) {
        this.apiClient = apiClient;
        // RadiusApi is built on this same ApiClient, so the ApiClient's base path and timeouts
        // apply to every call it makes.
        this.radiusApi = new RadiusApi(apiClient);
    }

    public RadiusApi getRadiusApi() {
        return radiusApi;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }
}
