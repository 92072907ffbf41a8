/*
 * Stand-in for LeanCloud's error (com.avos.avoscloud): the store's message.
 */
package com.avos.avoscloud;

public class AVException extends Exception {

    public AVException(String message) {
        super(message);
    }
}
