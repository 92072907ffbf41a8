/*
 * Stand-in for LeanCloud's CountCallback (com.avos.avoscloud): told how many objects a query
 * matched, on the main thread.
 */
package com.avos.avoscloud;

public abstract class CountCallback {
    public abstract void done(int count, AVException e);
}
