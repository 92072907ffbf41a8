/*
 * Stand-in for LeanCloud's DeleteCallback (com.avos.avoscloud): told the result, on the main thread.
 */
package com.avos.avoscloud;

public abstract class DeleteCallback {
    public abstract void done(AVException e);
}
