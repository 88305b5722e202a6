package com.mivaro.service.ebuy.service.user;

/**
 * Told the outcome of a login the screen asked for: 1 logged in, 3 not completed.
 */
public interface LoginListener {
    /**
     * result is 1 on login and 3 when the user did not finish; no other values are listed.
     */
    void onLoginResult(int result);
}
