/*
 * Authenticates a MOB user by logging in through the autowired session manager on the request's
 * own session, blocking for up to three minutes on the result. On success the session's auth data
 * is handed to the future; on any failure or timeout null is handed over instead.
 */
package com.vmware.vsandp.dpsServer.impl;

import com.vmware.vim.vmomi.server.mob.Authenticator;
import com.vmware.vsandp.dps.auth.SessionManagerImpl;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import scala.concurrent.Await;
import scala.concurrent.duration.Duration;

/**
 * Mock authenticator for the MOB. It logs the user in through the DPS
 * session manager and lets the user into the MOB.
 *
 */
public class MockAuthenticator implements Authenticator {

    @Autowired
    SessionManagerImpl dpsSessionManager;

    private static final int WAIT_LOGIN_OP_DURATION_MIN = 3;
    private static Logger logger = LoggerFactory.getLogger(MockAuthenticator.class);

    @Override
    public void authenticate(String username, String password, Future future) {
        logger.info("Authenticating MOB session");
        try {
            Duration duration = Duration.create(WAIT_LOGIN_OP_DURATION_MIN, TimeUnit.MINUTES);
            // Await.result throws if the login future fails or does not finish within the
            // duration, which sends control to the catch below.
            Await.result(dpsSessionManager.login(username, password, "en", future.getSession()), duration);
            logger.info("DPS session is successfully authenticated");
            future.setSessionAuthData(future.getSession().getAuthData());
        } catch (Throwable e) {
            logger.error("Unable to authenticate MOB session.", e);
            future.setSessionAuthData(null);
        }
    }
}
