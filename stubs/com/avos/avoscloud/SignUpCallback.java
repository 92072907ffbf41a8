/*
 * Stand-in for LeanCloud's SignUpCallback (com.avos.avoscloud): told the result, on the main thread.
 */
package com.avos.avoscloud;

public abstract class SignUpCallback {
    public abstract void done(AVException e);
}
