/*
 * Serves GET /disconnect. It reads the session id, VRF, router address and client MAC from the
 * claims of the token parameter and asks PcrfService to disconnect that account. The interceptor
 * has already validated the token before this runs, and here it is parsed again to get the claims.
 * Failures surface as CyberixException, which the exception advice turns into a JSON body with
 * success set to false.
 */
package org.cyberix.disconnect.controller;

import io.jsonwebtoken.Claims;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cyberix.disconnect.exception.CyberixException;
import org.cyberix.disconnect.service.JwtService;
import org.cyberix.disconnect.service.PcrfService;
import org.json.JSONObject;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DisconnectController {

    private static final Logger logger = LogManager.getFormatterLogger(DisconnectController.class);

    private final PcrfService pcrfService;
    private final JwtService jwtService;

    public DisconnectController(PcrfService pcrfService, JwtService jwtService) {
        this.pcrfService = pcrfService;
        this.jwtService = jwtService;
    }

    @RequestMapping(value = "/disconnect", method = RequestMethod.GET, produces = "application/json")
    public JSONObject disconnect(@RequestParam("token") String token) throws CyberixException {
        Claims claims = jwtService.getClaims(token);

        String sessionId = JwtService.getString(claims, "sessionId");
        String vrf = JwtService.getString(claims, "vrf");
        String routerIp = JwtService.getString(claims, "nasIp");
        String mac = JwtService.getString(claims, "clientMac");

        // Only the MAC is required; the session id, vrf and nasIp values are passed to PCRF
        // unchecked.
        if (mac == null) {
            throw new CyberixException("JWT does not contain mac");
        }

        try {
            // Any exception from the PCRF call is wrapped so that the message names the session
            // being disconnected.
            pcrfService.disconnectAccount(sessionId, vrf, routerIp, false, mac);
        } catch (Exception e) {
            String error = String.format("Failed to disconnect session (sessionId: %s, vrf: %s routerIp: %s, MAC: %s)",
                    sessionId, vrf, routerIp, mac);
            // The cause is kept in the wrapped exception, so the advice's error log still shows
            // the original stack trace.
            throw CyberixException.withCauseMessage(error, e);
        }

        logger.debug("Disconnected user with MAC: " + mac);
        // The converter writes this as {"success":true} followed by a newline.
        return new JSONObject().put("success", true);
    }
}
