// Stand-in for the AMap SDK's AMapException: an error with a code, 0 meaning no error.
package com.amap.api.services.core;

public class AMapException extends Exception {
    private final int errorCode;

    public AMapException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
