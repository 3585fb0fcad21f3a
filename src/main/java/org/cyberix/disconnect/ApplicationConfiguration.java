package org.cyberix.disconnect;

import java.util.List;

import org.cyberix.disconnect.converter.JsonObjectMessageConverter;
import org.cyberix.disconnect.interceptor.HttpJwtInterceptor;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;

@Configuration
public class ApplicationConfiguration extends WebMvcConfigurationSupport {

    private final HttpJwtInterceptor httpJwtInterceptor;

    public ApplicationConfiguration(HttpJwtInterceptor httpJwtInterceptor) {
        this.httpJwtInterceptor = httpJwtInterceptor;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(httpJwtInterceptor);
    }

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        converters.add(new JsonObjectMessageConverter());
    }
}
