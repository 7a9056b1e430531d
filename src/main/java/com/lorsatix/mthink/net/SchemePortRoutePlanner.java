package com.lorsatix.mthink.net;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.protocol.HttpContext;

/**
 * Sends a request whose URL names no port to the default port of its scheme in the registry
 * (the https port from the settings), as the platform's HTTP client does. HttpClient 4.5 would
 * otherwise fix such a route at 80 or 443.
 */
class SchemePortRoutePlanner extends DefaultHttpRoutePlanner {

    SchemePortRoutePlanner(SchemeRegistry registry) {
        super(registry);
    }

    @Override
    public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException {
        if (target != null && target.getPort() < 0) {
            target = new HttpHost(target.getHostName(), schemeRegistry.getScheme(target).getDefaultPort(), target.getSchemeName());
        }
        return super.determineRoute(target, request, context);
    }
}
