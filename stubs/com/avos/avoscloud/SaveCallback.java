/*
 * Stand-in for LeanCloud's SaveCallback (com.avos.avoscloud): told the result, on the main thread.
 */
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
