/*
 * Callback that is handed the new Session after a successful Facebook login.
 */
package com.lorvonia.lorvonia.interfaces;

import com.lorvonia.lorvonia.managers.session.Session;

public interface IFacebookLoginListener {
    void onSuccessfulFacebookLogin(Session newSession);
}
