/*
 * Replacement for the PCRF client library's ApiClient (the library is not served by any registry):
 * the PCRF base address and the OkHttp client that the requests go through.
 */
package org.cyberix.softwlc.pcrf.client.tools;

import com.squareup.okhttp.OkHttpClient;

public class ApiClient {

    private final OkHttpClient httpClient = new OkHttpClient();
    private String basePath;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
