/*
 * Starts the whole Spring Boot application on a random port and drives its GET /disconnect
 * endpoint over real HTTP, with RSA tokens signed here. The static properties hook runs before the
 * context starts. It makes the key pair, writes the public half to a temporary PEM file, starts
 * the mock server and points validation.public_key and pcrf.port at them, so keyPair and pcrf are
 * shared by all tests. Each PCRF reply must be enqueued before the call that consumes it.
 */
package org.cyberix.disconnect;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import io.jsonwebtoken.Jwts;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.time.Instant;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.naming.ConfigurationException;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The service on its shipped settings, with a key pair made here and MockWebServer playing the PCRF.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DisconnectApplicationTests {

    private static final MockWebServer pcrf = new MockWebServer();
    /**
     * These are the claims a valid token carries. The MAC is sent as clientMac but reaches the
     * PCRF as the mac query parameter.
     */
    private static final Map<String, Object> SESSION = Map.of("sessionId", "s-1", "vrf", "guest",
            "nasIp", "192.0.2.1", "clientMac", "AA:BB:CC:DD:EE:FF");

    private static KeyPair keyPair;

    @LocalServerPort
    private int port;

    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) throws Exception {
        // The tests sign with the private half, and the service verifies with the public half
        // written below.
        keyPair = newKeyPair();
        Path publicKey = Files.createTempFile("public", ".pem");
        publicKey.toFile().deleteOnExit();
        // The MIME encoder splits the Base64 into 76-character lines, giving the usual PEM layout.
        Files.writeString(publicKey, "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(keyPair.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n");
        // The server is started before pcrf.port is registered, because getPort needs a running
        // server.
        pcrf.start();
        registry.add("validation.public_key", publicKey::toString);
        registry.add("pcrf.port", pcrf::getPort);
    }

    @Test
    void disconnectsTheSessionOfAValidToken() throws Exception {
        pcrf.enqueue(new MockResponse().setBody("{\"success\":true,\"message\":\"done\"}"));

        JSONObject answer = disconnect(token(keyPair.getPrivate(), SESSION, 60));

        assertThat(answer.getBoolean("success")).isTrue();
        // The recorded path holds only path and query, so a dummy host is prefixed to let HttpUrl
        // parse the parameters.
        HttpUrl request = HttpUrl.parse("http://pcrf" + pcrf.takeRequest().getPath());
        assertThat(request.queryParameter("sessionId")).isEqualTo("s-1");
        assertThat(request.queryParameter("nasIp")).isEqualTo("192.0.2.1");
        assertThat(request.queryParameter("vrf")).isEqualTo("guest");
        assertThat(request.queryParameter("mac")).isEqualTo("AA:BB:CC:DD:EE:FF");
    }

    @Test
    void answersEachFailureWithItsReason() throws Exception {
        Map<String, Object> withoutMac = new HashMap<>(SESSION);
        withoutMac.remove("clientMac");

        // Each case fails differently: no token at all, a key the service never saw, an expiry 60
        // seconds in the past, and no clientMac claim.
        assertFailure(disconnect(null), "Missing token.");
        assertFailure(disconnect(token(newKeyPair().getPrivate(), SESSION, 60)), "Token is invalid.");
        assertFailure(disconnect(token(keyPair.getPrivate(), SESSION, -60)), "Token is invalid.");
        assertFailure(disconnect(token(keyPair.getPrivate(), withoutMac, 60)), "JWT does not contain mac");

        pcrf.enqueue(new MockResponse().setBody("{\"success\":false,\"message\":\"no route\"}"));
        // The expected reason ignores the PCRF's own message ("no route") and reports the session
        // fields instead.
        assertFailure(disconnect(token(keyPair.getPrivate(), SESSION, 60)),
                "Failed to disconnect session (sessionId: s-1, vrf: guest routerIp: 192.0.2.1, MAC: AA:BB:CC:DD:EE:FF)");
        // This drains the recorded request so that it does not remain in the shared server's queue
        // for another test's takeRequest.
        pcrf.takeRequest();
    }

    @Test
    void missingPublicKeyStopsTheStart() {
        // A second application gets a nonexistent key path and port 0. Its startup failure must
        // have ConfigurationException at the bottom of the cause chain.
        Exception failure = assertThrows(Exception.class, () -> SpringApplication.run(DisconnectApplication.class,
                "--validation.public_key=missing.pem", "--server.port=0"));

        assertThat(failure).hasRootCauseInstanceOf(ConfigurationException.class);
    }

    private static void assertFailure(JSONObject answer, String reason) {
        assertThat(answer.getBoolean("success")).isFalse();
        assertThat(answer.getString("fail")).isEqualTo(reason);
    }

    private JSONObject disconnect(String token) throws Exception {
        // The token needs no URL encoding, because a compact JWS uses only Base64url characters
        // and dots.
        URI uri = URI.create("http://localhost:" + port + "/disconnect" + (token == null ? "" : "?token=" + token));
        HttpResponse<String> response = HttpClient.newHttpClient()
                .send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
        // Failures and successes alike are read from the JSON body. The HTTP status is not
        // checked.
        return new JSONObject(response.body());
    }

    private static String token(PrivateKey key, Map<String, Object> claims, long expiresInSeconds) {
        // A negative expiresInSeconds gives a token that is already expired. signWith chooses
        // RS256 for a 2048-bit RSA key.
        return Jwts.builder().claims(claims).expiration(Date.from(Instant.now().plusSeconds(expiresInSeconds)))
                .signWith(key).compact();
    }

    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 2048 bits is the smallest RSA key that jjwt accepts for signing.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }
}
