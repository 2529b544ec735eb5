/*
 * Holds the settings for an SDK client connection as a mutable bean that starts with Java defaults
 * (zero, false, null) and is filled in through setters. Each setter checks its own argument with
 * Spring's Assert, which throws IllegalArgumentException with the given message and leaves the
 * field unchanged. Three getters instead check their value against the request timeout each time
 * they are read. That lets the setters run in any order, but the request timeout must be set
 * before those getters are used. toString reports a subset of the fields for logging.
 */
package com.vmware.vsandp.dps.rm;

import com.vmware.vim.vmomi.client.http.ThumbprintVerifier;

import java.util.concurrent.Executor;

import org.springframework.util.Assert;

/**
 * Specification for SDK client configuration parameter.
 */
public class ClientSpec {

    /**
     * Stays null until setVerifier is called; the setter refuses null, so null here means it was
     * never set.
     */
    private ThumbprintVerifier verifier;

    /**
     * Zero is accepted, and toString labels zero as the VLSI default pool size.
     */
    private int nioPoolSize;

    /**
     * Null until set; setConnThreadPool refuses null.
     */
    private Executor connThreadPool;

    private long propertyCollectorPollFrequencyMs;

    /**
     * Kept in seconds while the request timeout is in milliseconds; the getter multiplies by 1000
     * before comparing the two.
     */
    private int propertyCollectorWaitTimeoutSec;

    private int propertyCollectorSavedUpdateMaximumAgeSec;

    /**
     * Must be strictly positive when set, unlike the other counts, yet reads as 0 if the setter is
     * never called.
     */
    private int propertyCollectorMaxLogLines;

    private int syncReqThrottleLimit;

    private int asyncReqThrottleLimit;

    private int promoteReqThrottleLimit;
    
    /**
     * Written through setMaximumRequestRetries but read through getMaxRequestRetries, so the two
     * accessor names differ.
     */
    private int maxRequestRetries;

    private int maxAuthenticationRequestRetries;

    /**
     * Read back only when it is larger than requestTimeoutMs; see its getter.
     */
    private int requestRetryTimeoutMs;

    private int requestRetryDelayMs;

    private int connectTimeoutMs;

    private int requestTimeoutMs;

    /**
     * The one numeric setting whose setter has no range check, so any long, negative included, is
     * stored as given.
     */
    private long requestGuaranteeTimeoutMs;

    /**
     * Explicitly zero, the same as the field default; zero is also the smallest value its setter
     * accepts.
     */
    private int toleranceToSkipLoginMs = 0;

    /**
     * A long, while requestTimeoutMs is an int; the getter widens the int for the comparison.
     */
    private long loginDeadlockTimeoutMs;

    /**
     * The setter demands at least 60 seconds, but the field reads 0 if the setter is never called.
     */
    private int samlTokenLifetimeSec;

    private boolean loginWaitsForOutstandingRequests;

    private boolean failFastNotification = false;
    
    public ClientSpec() {
        
    }

    public void setVerifier(final ThumbprintVerifier verifier) {
        Assert.notNull(verifier, "Thumbprint verifier cannot be null");

        this.verifier = verifier;
    }

    public ThumbprintVerifier getVerifier() {
        return this.verifier;
    }
    
    public void setNioPoolSize(int nioPoolSize) {
        Assert.isTrue(nioPoolSize >= 0, "NIO pool size cannot be negative");
        
        this.nioPoolSize = nioPoolSize;
    }
    
    public int getNioPoolSize() {
        return this.nioPoolSize;
    }

    public void setConnThreadPool(Executor connThreadPool) {
        Assert.notNull(connThreadPool, "Threadpool cannot be null");

        this.connThreadPool = connThreadPool;
    }

    public Executor getConnThreadPool() {
        return this.connThreadPool;
    }

    public void setPropertyCollectorPollFrequencyMs(long frequencyMs) {
        Assert.isTrue(frequencyMs >= 0L, "PC poll frequency cannot be negative");

        this.propertyCollectorPollFrequencyMs = frequencyMs;
    }

    public long getPropertyCollectorPollFrequencyMs() {
        return this.propertyCollectorPollFrequencyMs;
    }

    public void setPropertyCollectorWaitTimeoutSec(int timeoutSec) {
        Assert.isTrue(timeoutSec >= 0, "PC WFU timeout cannot be negative");

        this.propertyCollectorWaitTimeoutSec = timeoutSec;
    }

    /**
     * Checks on every read that the wait timeout, converted to milliseconds, is strictly below the
     * request timeout, and throws IllegalArgumentException otherwise. For example, 60 seconds
     * against a 60000 ms request timeout gives 60000 < 60000, which fails, while 61000 ms passes.
     * With the request timeout still at its default 0, a wait timeout of 0 also fails because 0 <
     * 0 is false.
     */
    public int getPropertyCollectorWaitTimeoutSec() {
        // The request timeout should be > than the wait for updates timeout
        Assert.isTrue(propertyCollectorWaitTimeoutSec * 1000 < requestTimeoutMs,
                "Request timeout must be greater than the PC's WFU's timeout");

        return this.propertyCollectorWaitTimeoutSec;
    }

    public void setPropertyCollectorMaxSavedUpdateAgeSec(int ageSec) {
        Assert.isTrue(ageSec >= 0, "PC aging of updates cannot be negative");
        
        this.propertyCollectorSavedUpdateMaximumAgeSec = ageSec;
    }
    
    public int getPropertyCollectorMaxSavedUpdateAgeSec() {
        return this.propertyCollectorSavedUpdateMaximumAgeSec;
    }
    
    public void setPropertyCollectorMaxLogLines(int maxLogLines) {
        Assert.isTrue(maxLogLines > 0, "PC maximum log lines must be positive");
        
        this.propertyCollectorMaxLogLines = maxLogLines;
    }
    
    public int getPropertyCollectorMaxLogLines() {
        return this.propertyCollectorMaxLogLines;
    }
    
    public void setMaximumRequestRetries(int maxRequestRetries) {
        Assert.isTrue(maxRequestRetries >= 0, "Maximum request retries cannot be negative");
        
        this.maxRequestRetries = maxRequestRetries;
    }
    
    public int getMaxRequestRetries() {
        return this.maxRequestRetries;
    }

    public void setMaxAuthenticationRequestRetries(int maxAuthRequestRetries) {
        Assert.isTrue(maxAuthRequestRetries >= 0, 
                "Maximum authentication request retries cannot be negative");
        
        this.maxAuthenticationRequestRetries = maxAuthRequestRetries;
    }
    
    public int getMaxAuthenticationRequestRetries() {
        return this.maxAuthenticationRequestRetries;
    }

    public void setRequestRetryTimeoutMs(int requestRetryTimeoutMs) {
        Assert.isTrue(requestRetryTimeoutMs >= 0, "Request retry timeout cannot be negative");

        this.requestRetryTimeoutMs = requestRetryTimeoutMs;
    }

    /**
     * Throws unless the overall retry timeout is strictly greater than one request's timeout; the
     * check is made on read, so the setters' order does not matter. For example, with
     * requestTimeoutMs at 30000, a retry timeout of 30000 fails and 30001 passes.
     */
    public int getRequestRetryTimeoutMs() {
        // The overall request retry timeout should be > than the request timeout
        Assert.isTrue(requestRetryTimeoutMs > requestTimeoutMs,
                "Overall request retry timeout must be greater than the request timeout");

        return this.requestRetryTimeoutMs;
    }

    public void setRequestRetryDelayMs(int requestRetryDelayMs) {
        Assert.isTrue(requestRetryDelayMs >= 0, "Request retry delay cannot be negative");

        this.requestRetryDelayMs = requestRetryDelayMs;
    }

    public int getRequestRetryDelayMs() {
        return this.requestRetryDelayMs;
    }

    public void setSyncReqThrottleLimit(int limit) {
        Assert.isTrue(limit >= 0, "Sync request throttle limit cannot be negative");
        
        this.syncReqThrottleLimit = limit;
    }
    
    public int getSyncReqThrottleLimit() {
        return this.syncReqThrottleLimit;
    }

    public void setAsyncReqThrottleLimit(int limit) {
        Assert.isTrue(limit >= 0, "Async request throttle limit cannot be negative");
        
        this.asyncReqThrottleLimit = limit;
    }
    
    public int getAsyncReqThrottleLimit() {
        return this.asyncReqThrottleLimit;
    }

    public void setPromoteReqThrottleLimit(int limit) {
        Assert.isTrue(limit >= 0, "Promote request throttle limit cannot be negative");
        
        this.promoteReqThrottleLimit = limit;
    }
    
    public int getPromoteReqThrottleLimit() {
        return this.promoteReqThrottleLimit;
    }

    public void setConnectTimeoutMs(int connectTimeoutMs) {
        Assert.isTrue(connectTimeoutMs >= 0, "Connection timeout cannot be negative");

        this.connectTimeoutMs = connectTimeoutMs;
    }

    public int getConnectTimeoutMs() {
        return this.connectTimeoutMs;
    }
    
    /**
     * Changing this after the other values are set can make the wait-timeout, retry-timeout and
     * login-deadlock getters start throwing, because they compare against it on each read.
     */
    public void setRequestTimeoutMs(int requestTimeoutMs) {
        Assert.isTrue(requestTimeoutMs >= 0, "Request timeout cannot be negative");

        this.requestTimeoutMs = requestTimeoutMs;
    }
    
    public int getRequestTimeoutMs() {
        return this.requestTimeoutMs;
    }

    public void setRequestGuaranteeTimeoutMs(long requestGuaranteeTimeoutMs) {
        this.requestGuaranteeTimeoutMs = requestGuaranteeTimeoutMs;
    }

    public long getRequestGuaranteeTimeoutMs() {
        return this.requestGuaranteeTimeoutMs;
    }   

    public void setFailFastNotification(boolean failFastNotification) {
        this.failFastNotification = failFastNotification;
    }

    public boolean getFailFastNotification() {
        return this.failFastNotification;
    }

    public int getToleranceToSkipLoginMs() {
        return toleranceToSkipLoginMs;
    }

    public void setToleranceToSkipLoginMs(int toleranceToSkipLoginMs) {
        Assert.isTrue(toleranceToSkipLoginMs >= 0, "Tolerance to skip login cannot be negative");

        this.toleranceToSkipLoginMs = toleranceToSkipLoginMs;
    }

    /**
     * Same on-read check as the retry timeout: the deadlock timeout must be strictly greater than
     * requestTimeoutMs, so leaving both at 0 fails.
     */
    public long getLoginDeadlockTimeoutMs() {
        // The login request timeout should be > than the request timeout
        Assert.isTrue(loginDeadlockTimeoutMs > requestTimeoutMs,
                "Login deadlock timeout must be greater than the request timeout");

        return this.loginDeadlockTimeoutMs;
    }

    public void setLoginDeadlockTimeoutMs(long loginDeadlockTimeoutMs) {
        Assert.isTrue(loginDeadlockTimeoutMs >= 0, "Login deadlock timeout cannot be negative");

        this.loginDeadlockTimeoutMs = loginDeadlockTimeoutMs;
    }

    public int getSamlTokenLifetimeSec() {
        return this.samlTokenLifetimeSec;
    }

    public void setSamlTokenLifetimeSec(int samlTokenLifetimeSec) {
        // Values under 60 seconds are refused, so 59 throws and 60 is accepted.
        Assert.isTrue(samlTokenLifetimeSec >= 60, "Key token lifetime value is too small");

        this.samlTokenLifetimeSec = samlTokenLifetimeSec;
    }

    public boolean getLoginWaitsForOutstandingRequests() {
        return loginWaitsForOutstandingRequests;
    }

    public void setLoginWaitsForOutstandingRequests(boolean loginWaitsForOutstandingRequests) {
        this.loginWaitsForOutstandingRequests = loginWaitsForOutstandingRequests;
    }

    @Override
    public String toString() {
        // Each append returns this same builder, so reassigning info keeps working on one object
        // throughout.
        StringBuilder info = new StringBuilder();
        info = info.append("verifier: ");
        // When verifier is null the conditional yields a null String, which StringBuilder appends
        // as the text null instead of throwing.
        info = info.append(this.verifier != null ? this.verifier.toString() : null);
        info = info.append(", NIO pool size (0 means VLSI default): ");
        info = info.append(this.nioPoolSize);
        info = info.append(", Property Collector poll frequency (ms): ");
        info = info.append(this.propertyCollectorPollFrequencyMs);
        info = info.append(", max request retries: ");
        info = info.append(this.maxRequestRetries);
        info = info.append(", request retry timeout (ms): ");
        info = info.append(this.requestRetryTimeoutMs);
        info = info.append(", request retry delay (ms): ");
        info = info.append(this.requestRetryDelayMs);
        info = info.append(", sync req throttle limit: ");
        info = info.append(this.syncReqThrottleLimit);
        info = info.append(", async req throttle limit: ");
        info = info.append(this.asyncReqThrottleLimit);
        info = info.append(", promote req throttle limit: ");
        info = info.append(this.promoteReqThrottleLimit);
        info = info.append(", connect timeout (ms): ");
        info = info.append(this.connectTimeoutMs);
        info = info.append(", request timeout (ms): ");
        info = info.append(this.requestTimeoutMs);
        info = info.append(", request guarantee timeout (ms): ");
        info = info.append(this.requestGuaranteeTimeoutMs);
        info = info.append(", fail-fast: ");
        info = info.append(this.failFastNotification);
        info = info.append(", tolerance to skip login (ms): ");
        info = info.append(this.toleranceToSkipLoginMs);
        
        // Fields such as the wait timeout, login deadlock timeout, SAML lifetime and thread pool
        // are not printed, and the fields are read directly, so the checking getters are never
        // triggered from here.
        return info.toString();
    }

}
