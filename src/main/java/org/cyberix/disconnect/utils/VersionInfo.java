/*
 * Resolves the application version once per instance. It prefers the jar manifest's implementation
 * version, then the IMPLEMENTATION_VERSION environment variable, and otherwise falls back to
 * "UNKNOWN".
 */
package org.cyberix.disconnect.utils;

import java.util.Optional;

public class VersionInfo {
    private static final String DOCKER_VERSION = "IMPLEMENTATION_VERSION";
    private static final String UNKNOWN = "UNKNOWN";

    /**
     * Версия jar.
     */
    private final String version = Optional.ofNullable(getClass().getPackage().getImplementationVersion())
            .orElseGet(() -> Optional.ofNullable(System.getenv(DOCKER_VERSION))
                    .orElse(UNKNOWN));

    public String getVersion() {
        return version;
    }
}
