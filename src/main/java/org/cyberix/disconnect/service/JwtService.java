/*
 * Verifies RSA-signed JWTs against a public key read from a PEM file when the bean is built. The
 * resulting parser is kept in a field and reused by getClaims. validate wraps getClaims, turning
 * any parse or signature failure into false, and then checks the expiry claim against the current
 * time.
 */
package org.cyberix.disconnect.service;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.Jwts;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.PublicKey;
import java.time.Instant;
import java.util.Date;

import javax.naming.ConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cyberix.disconnect.utils.PemUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class JwtService {
  private static final Logger logger = LogManager.getFormatterLogger(JwtService.class);
  private JwtParser parser;

  private static final String ALGORITHM = "RSA";

  /**
   * Only a missing key file is logged and turned into a ConfigurationException; other IOExceptions
   * from reading the PEM propagate unchanged.
   */
  public JwtService(@Value("${validation.public_key}") String publicKeyPath)
      throws IOException, ConfigurationException {
    try {
      PublicKey publicKey = PemUtils.readPublicKeyFromFile(publicKeyPath, ALGORITHM);
      parser = Jwts.parser().verifyWith(publicKey).build();
    } catch (FileNotFoundException e) {
      logger.error(e.getMessage());
      throw new ConfigurationException();
    }
  }

  public boolean validate(String token) {
    Claims claims;
    try {
      claims = getClaims(token);
    } catch (Exception e) {
      logger.error("Error happened during JWT parsing: ", e);
      return false;
    }
    Date expiration = claims.getExpiration();

    // The comparison is strict, so a token whose expiry equals the current instant counts as
    // invalid.
    return Instant.now().isBefore(expiration.toInstant());
  }

  public Claims getClaims(String token) {
    return parser.parseSignedClaims(token).getPayload();
  }

  /**
   * Returns null when the claim is absent, and throws ClassCastException when the claim holds a
   * non-string value.
   */
  public static String getString(Claims claims, String name) {
    return (String) claims.get(name);
  }
}
