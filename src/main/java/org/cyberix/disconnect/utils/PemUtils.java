/*
 * Loads a public key from a PEM text file: reads it whole as UTF-8, strips the BEGIN and END
 * PUBLIC KEY lines, Base64-decodes the rest and has a KeyFactory for the given algorithm build the
 * key from those X.509 bytes.
 */
package org.cyberix.disconnect.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.apache.commons.io.IOUtils;

public class PemUtils {

    /**
     * Reads a PEM public key (X.509 SubjectPublicKeyInfo); a missing file throws FileNotFoundException.
     */
    public static PublicKey readPublicKeyFromFile(String path, String algorithm) throws IOException {
        String pem;
        try (InputStream input = new FileInputStream(path)) {
            pem = IOUtils.toString(input, StandardCharsets.UTF_8);
        }
        String base64 = pem.replaceAll("-----(BEGIN|END) PUBLIC KEY-----", "");
        // The MIME decoder skips the line breaks left between and around the Base64 lines, which
        // the basic decoder would reject.
        byte[] encoded = Base64.getMimeDecoder().decode(base64);
        try {
            return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
        } catch (GeneralSecurityException e) {
            // An unknown algorithm and malformed key bytes both end here, so callers handle a
            // single checked exception type.
            throw new IOException("Invalid public key in " + path, e);
        }
    }
}
