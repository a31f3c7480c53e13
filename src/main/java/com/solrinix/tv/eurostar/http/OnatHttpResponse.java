package com.solrinix.tv.eurostar.http;

public class OnatHttpResponse {

    private final byte[] responseData;
    private final Exception responseError;

    OnatHttpResponse(byte[] responseData, Exception responseError) {
        this.responseData = responseData;
        this.responseError = responseError;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    /**
     * Null on success; else the I/O error or the status that isn't 2xx.
     */
    public Exception getResponseError() {
        return responseError;
    }
}
