/*
 * Holds a user name, password and optional locale, fixed at construction, for credential-based
 * login. StringUtils.isNotBlank rejects null, empty and whitespace-only values, and a rejected
 * argument makes Spring's Assert throw IllegalArgumentException.
 */
package com.vmware.vsandp.dps.rm;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.Assert;

/**
 * Credential authentication for SDK connections.
 */
public class CredentialsAuthentication implements Authentication {

    private final String userName;

    private final String password;

    private final String locale;

    /**
     * Package-private, like the two-argument form, so instances can be created only from within
     * this package.
     */
    CredentialsAuthentication(String userName, String password, String locale) {
        Assert.isTrue(StringUtils.isNotBlank(userName), "User name must be specified");
        Assert.isTrue(StringUtils.isNotBlank(password), "User password must be specified");
        Assert.isTrue(StringUtils.isNotBlank(locale), "User locale must be specified");

        this.userName = userName;
        this.password = password;
        this.locale = locale;
    }

    /**
     * Leaves the locale null, so callers of getLocale must allow for null.
     */
    CredentialsAuthentication(String userName, String password) {
        Assert.isTrue(StringUtils.isNotBlank(userName), "User name must be specified");
        Assert.isTrue(StringUtils.isNotBlank(password), "User password must be specified");
        this.userName = userName;
        this.password = password;
        this.locale = null;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getPassword() {
        return this.password;
    }

    public String getLocale() {
        return this.locale;
    }

    /**
     * Prints only the user name, keeping the password out of logs; being final, subclasses cannot
     * change this.
     */
    @Override
    public final String toString() {
        StringBuilder info = new StringBuilder();
        info = info.append("userName: ");
        info = info.append(this.userName);
        return info.toString();
    }
}
