/*
 * Disconnects a subscriber session through the PCRF RADIUS API using a client borrowed from a
 * shared pool. Each call borrows a client, sends the disconnect request, logs and validates the
 * reply, and then hands the client back. A failed borrow is logged and rethrown as a wrapping
 * Exception before any request is sent.
 */
package org.cyberix.disconnect.service;

import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cyberix.disconnect.pcrf.PcrfClient;
import org.cyberix.disconnect.pcrf.PcrfPool;
import org.cyberix.softwlc.pcrf.client.api.RadiusApi;
import org.cyberix.softwlc.pcrf.client.errors.PcrfReplyValidator;
import org.cyberix.softwlc.pcrf.client.model.SessionDisconnectReply;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PcrfService {
    private static final Logger logger = LogManager.getFormatterLogger(PcrfService.class);

    private final PcrfPool pcrfPool;

    @Autowired
    public PcrfService(PcrfPool pcrfPool) {
        this.pcrfPool = pcrfPool;
    }

    public void disconnectAccount(
            String sessionId, String vrf, String routerIp,
            boolean currentOnly, String mac
    ) throws Exception {
        // The borrow happens outside the try block, so a failed borrow has nothing to return to
        // the pool.
        PcrfClient pcrfClient = getPcrfClient();

        try {
            RadiusApi radiusApi = pcrfClient.getRadiusApi();
            // The API takes routerIp before vrf, which is the reverse of this method's parameter
            // order.
            SessionDisconnectReply reply = radiusApi.disconnectAccount(
                sessionId, routerIp, vrf, currentOnly,null, null, mac,true);
            logger.debug("PCRF reply: " + reply);
            PcrfReplyValidator.validate(reply, Locale.getDefault());
        } finally {
            // Returning the client in finally keeps the pool from leaking clients when the call or
            // the validation throws.
            pcrfPool.returnObject(pcrfClient);
        }
    }

    @NotNull
    private PcrfClient getPcrfClient() throws Exception {
        try {
            return pcrfPool.borrowObject();
        } catch (Exception e) {
            logger.error("Failed to get pcrf client", e);
            // The original failure is kept as the cause, so callers can still inspect the pool's
            // exception.
            throw new Exception(e);
        }
    }
}
