/*
 * Maps the HOCON keys waitTimeout, max and min onto pool limits; a missing key makes the Config
 * getter throw when the pool is built.
 */
package org.cyberix.disconnect.pcrf;

import com.typesafe.config.Config;

import java.util.concurrent.TimeUnit;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class PoolConfig extends GenericObjectPoolConfig {

    public PoolConfig(Config config) {
        // waitTimeout takes a HOCON duration, so "2s" becomes 2000 ms.
        long maxWaitMillis = config.getDuration("waitTimeout", TimeUnit.MILLISECONDS);
        int maxPoolSize = config.getInt("max");
        int minIdle = config.getInt("min");

        setJmxEnabled(false);
        // Makes the pool run the factory's validateObject each time a client is returned.
        setTestOnReturn(true);
        setMinIdle(minIdle);
        setMaxTotal(maxPoolSize);
        setMaxWaitMillis(maxWaitMillis);
    }
}
