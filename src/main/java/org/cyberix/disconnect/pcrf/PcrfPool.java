/*
 * A commons-pool of PcrfClient objects built by PcrfClientFactory and sized by the pcrf.pool
 * section, which the conversion service parses from HOCON text into Config.
 */
package org.cyberix.disconnect.pcrf;

import com.typesafe.config.Config;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PcrfPool extends GenericObjectPool<PcrfClient> {

    public PcrfPool(PcrfClientFactory factory, @Value("${pcrf.pool}") Config config) {
        super(factory, new PoolConfig(config));
    }
}
