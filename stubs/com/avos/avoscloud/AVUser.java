/*
 * Stand-in for LeanCloud's sign-in (com.avos.avoscloud): users are AVObjects of class _User in
 * the in-memory store. Sign-up refuses a taken name, log-in an unknown name or a wrong password,
 * and both make the user current.
 */
package com.avos.avoscloud;

public class AVUser extends AVObject {
    /**
     * Kept only in memory; the real SDK also stores the current user on the device, so it survives
     * a restart.
     */
    private static AVUser currentUser;

    public AVUser() {
        super("_User");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getUsername() {
        return getString("username");
    }

    public static AVUser getCurrentUser() {
        return currentUser;
    }

    public static void logOut() {
        currentUser = null;
    }

    private static AVUser find(String username) {
        synchronized (STORE) {
            for (AVObject user : table("_User")) {
                if (user.get("username").equals(username)) {
                    return (AVUser) user;
                }
            }
        }
        return null;
    }

    public void signUpInBackground(final SignUpCallback callback) {
        if (find(getUsername()) != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.done(new AVException("用户名已被注册"));
                }
            });
            return;
        }
        // Made current before the save completes, whereas the real SDK does so once sign-up
        // succeeds.
        currentUser = this;
        saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                callback.done(e);
            }
        });
    }

    public static void logInInBackground(String username, String password, final LogInCallback<AVUser> callback) {
        final AVUser user = find(username);
        final AVException error = user == null ? new AVException("用户不存在")
                : user.get("password").equals(password) ? null : new AVException("用户名和密码不匹配");
        if (error == null) {
            currentUser = user;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(error == null ? user : null, error);
            }
        });
    }
}
