/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth), which no Maven registry serves. QQ sign-in
 * and share need the QQ app and the QQ servers, so this plain stand-in only lets the code run:
 * login and share report an error to the listener, as when the QQ app is not installed.
 */
package com.tencent.tauth;

/**
 * Error reported to an IUiListener.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
