/*
 * Sets up Spring MVC for the service so that every handled request first passes the JWT
 * interceptor and JSONObject return values are written as JSON by the custom converter. A static
 * conversion service lets property text become Duration or Config values. Extending
 * WebMvcConfigurationSupport takes MVC setup over from Boot's auto-configuration, and the two
 * overrides add to this support class's defaults.
 */
package org.cyberix.disconnect;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.util.List;

import org.cyberix.disconnect.converter.JsonObjectMessageConverter;
import org.cyberix.disconnect.interceptor.HttpJwtInterceptor;
import org.springframework.boot.convert.ApplicationConversionService;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.convert.ConversionService;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;

@Configuration
public class ApplicationConfiguration extends WebMvcConfigurationSupport {

    private final HttpJwtInterceptor httpJwtInterceptor;

    public ApplicationConfiguration(HttpJwtInterceptor httpJwtInterceptor) {
        this.httpJwtInterceptor = httpJwtInterceptor;
    }

    /**
     * Boot's conversions (such as Duration) and HOCON text to Config, for {@code @Value("${pcrf.pool}")}.
     */
    @Bean
    public static ConversionService conversionService() {
        // The method is static, so Spring can call it without constructing this configuration
        // class and its interceptor dependency.
        ApplicationConversionService conversionService = new ApplicationConversionService();
        // ConfigFactory.parseString reads the whole property value as HOCON, so a malformed
        // pcrf.pool value fails when it is converted.
        conversionService.addConverter(String.class, Config.class, ConfigFactory::parseString);
        return conversionService;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(httpJwtInterceptor);
    }

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        // The converter goes at the end of the default list, after the built-in converters.
        converters.add(new JsonObjectMessageConverter());
    }
}
