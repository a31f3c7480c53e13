/*
 * Holds the address that OnatHttpConnection opens; set it before sending, because no default is
 * given.
 */
package com.solrinix.tv.eurostar.http;

public class OnatHttpRequest {

    private String requestUrl;

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
