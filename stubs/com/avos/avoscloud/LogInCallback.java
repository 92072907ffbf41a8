/*
 * Stand-in for LeanCloud's LogInCallback (com.avos.avoscloud): told the user that logged in, or
 * why not, on the main thread.
 */
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
