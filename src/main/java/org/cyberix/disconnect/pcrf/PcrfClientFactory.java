/*
 * Creates the PCRF clients held in PcrfPool. The http URL is built once from host and port at
 * startup, and each new ApiClient gets that base path plus the connect and read timeouts.
 * validateObject runs when a client is returned, because PoolConfig enables testOnReturn, and the
 * pool drops any client whose settings no longer match. If the URL cannot be formed, the factory
 * still starts, but every create() fails.
 */
package org.cyberix.disconnect.pcrf;

import java.net.MalformedURLException;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cyberix.softwlc.pcrf.client.tools.ApiClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PcrfClientFactory extends BasePooledObjectFactory<PcrfClient> {

    private static final Logger logger = LogManager.getFormatterLogger(PcrfClientFactory.class);

    /**
     * This field is null after a malformed URL, and create() checks for that.
     */
    private volatile URL pcrfUrl;
    private final int connectionTimeout;
    private final int socketReadTimeout;

    public PcrfClientFactory(@Value("${pcrf.host}") String host, @Value("${pcrf.port}") int port,
                             @Value("${pcrf.connectionTimeout}") Duration connectionTimeout,
                             @Value("${pcrf.socketReadTimeout}") Duration socketReadTimeout) {
        // Only whole seconds are kept because getSeconds drops the fraction, so 1500 ms becomes 1
        // and 500 ms becomes 0.
        this.connectionTimeout = (int) connectionTimeout.getSeconds();
        this.socketReadTimeout = (int) socketReadTimeout.getSeconds();

        logger.trace("Initializing PCRF client factory");
        try {
            this.pcrfUrl = new URL("http", host, port, "");
        } catch (MalformedURLException e) {
            logger.error("Unable to initialize PCRF client", e);
            this.pcrfUrl = null;
        }
    }

    @Override
    public PcrfClient create() throws Exception {
        if (pcrfUrl == null) {
            // The pool passes this exception on to the caller that tried to borrow a client.
            throw new IllegalAccessException("PCRF client is unavailable");
        }

        ApiClient apiClient = new ApiClient();
        apiClient.setBasePath(pcrfUrl.toString());
        apiClient.getHttpClient().setConnectTimeout(connectionTimeout, TimeUnit.SECONDS);
        apiClient.getHttpClient().setReadTimeout(socketReadTimeout, TimeUnit.SECONDS);
        return new PcrfClient(apiClient);
    }

    @Override
    public PooledObject<PcrfClient> wrap(PcrfClient client) {
        // The default wrapper records borrow and return times, which passivateObject reads.
        return new DefaultPooledObject<>(client);
    }

    @Override
    public void passivateObject(PooledObject<PcrfClient> pooledObject) {
        // This is called during return, so the value is the time since the client was borrowed.
        long activeTimeMillis = pooledObject.getActiveTimeMillis();
        logger.trace("PCRF client released after being used for %d ms", activeTimeMillis);
    }

    @Override
    public boolean validateObject(PooledObject<PcrfClient> pooledObject) {
        PcrfClient pcrfClient = pooledObject.getObject();
        ApiClient apiClient = pcrfClient.getApiClient();

        // The HTTP client reports its timeouts in milliseconds while the fields hold seconds, so a
        // 5 s timeout is expected to read 5000.
        return apiClient.getBasePath().equals(pcrfUrl.toString()) &&
                apiClient.getHttpClient().getConnectTimeout() == connectionTimeout * 1000 &&
                apiClient.getHttpClient().getReadTimeout() == socketReadTimeout * 1000;
    }
}
