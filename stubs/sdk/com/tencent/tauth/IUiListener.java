/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth), which no Maven registry serves. QQ sign-in
 * and share need the QQ app and the QQ servers, so this plain stand-in only lets the code run:
 * login and share report an error to the listener, as when the QQ app is not installed.
 */
package com.tencent.tauth;

/**
 * Result of a QQ login or share.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    /**
     * Implemented by some screens and not by others, hence a default.
     */
    default void onWarning(int code) {
    }
}
