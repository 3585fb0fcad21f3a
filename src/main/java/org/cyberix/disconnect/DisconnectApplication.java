/*
 * Boots the Spring context and then logs the service version.
 */
package org.cyberix.disconnect;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cyberix.disconnect.utils.VersionInfo;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class DisconnectApplication {

    private static final Logger logger = LogManager.getFormatterLogger(DisconnectApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(DisconnectApplication.class, args);
        // This line runs only after run() returns with the context started, and logging it at
        // error level keeps it under strict level settings.
        logger.error("Starting Cyberix disconnect service. Version: " + new VersionInfo().getVersion());
    }
}
