/*
 * Turns a javax.naming.ConfigurationException thrown from a controller into a shutdown of the
 * whole process with exit code 78. SpringApplication.exit closes the context first, and
 * System.exit then ends the JVM with the same code.
 */
package org.cyberix.disconnect.controller;

import javax.naming.ConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
public class ConfigurationExceptionController {

    private static final Logger logger = LogManager.getFormatterLogger(ConfigurationExceptionController.class);

    private static final int CONFIGURATION_ERROR = 78;

    private final ApplicationContext applicationContext;

    public ConfigurationExceptionController(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @ExceptionHandler(ConfigurationException.class)
    public void handleConfigurationException() {
        logger.info("Shutting down...");

        // Closes the context and runs its shutdown callbacks; the lambda is the ExitCodeGenerator
        // that supplies the code.
        SpringApplication.exit(applicationContext, () -> CONFIGURATION_ERROR);
        // SpringApplication.exit only returns the exit code, so the JVM still has to be terminated
        // here.
        System.exit(CONFIGURATION_ERROR);
    }
}
