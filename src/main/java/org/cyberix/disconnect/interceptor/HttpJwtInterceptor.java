/*
 * Rejects a request before its handler runs unless it carries a token parameter that JwtService
 * accepts. The interceptor is registered for all paths in ApplicationConfiguration. It throws
 * rather than returning false, so the failure goes through the exception resolvers and comes back
 * as the JSON failure body.
 */
package org.cyberix.disconnect.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cyberix.disconnect.exception.CyberixException;
import org.cyberix.disconnect.service.JwtService;
import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

@Component
public class HttpJwtInterceptor implements HandlerInterceptor {

    private final JwtService jwtService;

    public HttpJwtInterceptor(JwtService jwtService) {
        this.jwtService = jwtService;
    }

    @Override
    public boolean preHandle(@NotNull HttpServletRequest request, @NotNull HttpServletResponse response,
                             @NotNull Object handler) throws Exception {
        verifyToken(request);
        // The method only reaches this line when verification passed, so it never returns false.
        return true;
    }

    private void verifyToken(HttpServletRequest request) throws Exception {
        // getParameter reads the query string or a form body; an empty value is not null and is
        // passed on to validate.
        String token = request.getParameter("token");
        if (token != null) {
            if (!jwtService.validate(token)) {
                throw new CyberixException("Token is invalid.");
            }
        } else {
            throw new CyberixException("Missing token.");
        }
    }
}
