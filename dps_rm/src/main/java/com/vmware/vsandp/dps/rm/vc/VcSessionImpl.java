/*
 * Implements a session against a vim ServiceInstance: the constructor builds one domain object per
 * area of the API, each holding this session and its exec context. All remote work starts from a
 * single cached ServiceInstanceContent future, from which the property collector, root folder,
 * about info and session manager references are mapped. Login picks a credentials or token flow by
 * the authentication type, and logout stops property collector monitoring before calling
 * SessionManager.logout. The protected overrides are hooks for SessionBase: they classify errors
 * as needing login or as server down, perform the login, and recreate property collector filters
 * once a new session exists.
 */
package com.vmware.vsandp.dps.rm.vc;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vim.binding.vim.AboutInfo;
import com.vmware.vim.binding.vim.ServiceInstance;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vim.UserSession;
import com.vmware.vim.binding.vim.fault.NotAuthenticated;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.client.common.UnexpectedStatusCodeException;
import com.vmware.vim.vmomi.core.RequestContext;
import com.vmware.vim.vmomi.core.Stub;
import com.vmware.vim.vmomi.core.impl.RequestContextImpl;
import com.vmware.vim.vmomi.core.security.impl.SignInfoImpl;
import com.vmware.vsandp.dps.LogOpIdHelper;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.AsyncTaskInfoProviderImpl;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.CredentialsAuthentication;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.PcDomain;
import com.vmware.vsandp.dps.rm.PcDomainImpl;
import com.vmware.vsandp.dps.rm.SessionBase;
import com.vmware.vsandp.dps.rm.SignInfoSpec;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.rm.TaskInfoProvider;
import com.vmware.vsandp.dps.rm.TaskManagerDomain;
import com.vmware.vsandp.dps.rm.TaskMonitor;
import com.vmware.vsandp.dps.rm.TokenBasedAuthenticationProvider;
import com.vmware.vsandp.dps.rm.pcm.AsyncPropertyCollectorManager;
import com.vmware.vsandp.dps.rm.pcm.PropertyCollectorManager;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

/**
 * Also serves as the PcDomainImpl.PropertyCollectorProvider; the constructor hands itself to
 * PcDomainImpl in two argument positions, and getPropertyCollectorRef supplies the reference from
 * the cached content.
 */
public class VcSessionImpl extends SessionBase implements VcSession, PcDomainImpl.PropertyCollectorProvider {

    private static final Logger logger = LoggerFactory.getLogger(VcSessionImpl.class);

    /**
     * Built once from the moId given to the constructor and used only as the target of the
     * getContent call.
     */
    private final ManagedObjectReference serviceInstanceRef;
    /**
     * Null until the first content fetch; afterwards it holds the in-flight or completed future so
     * callers share it, and it is set back to null when that fetch fails.
     */
    private AtomicReference<Future<ServiceInstanceContent>> serviceContent = new AtomicReference<>();

    // Domains
    private final FolderDomain folderDomain;
    private final ManagedEntityDomain managedEntityDomain;
    private final TaskManagerDomain taskDomain;
    private final EventDomain eventDomain;
    private final VmDomain vmDomain;
    private final DatacenterDomain datacenterDomain;
    private final DatastoreDomain datastoreDomain;
    private final ClusterComputeResourceDomain clusterComputeResourceDomain;
    private final ExtensionDomain extensionDomain;
    private final HostDomain hostDomain;
    private final PcDomain pcDomain;
    private final AuthorizationManagerDomain authDomain;

    private final PropertyCollectorManager pcm;
    private final TaskMonitor taskMonitor;
    private final ServerInventoryProvider serverInventoryProvider;
    /**
     * Passed to every remote call this class makes itself: the content fetch, both login flows and
     * logout.
     */
    private final CancellationHandler noOpCancellationHandler = new NoOpCancellationHandlerImpl();

    /**
     * Order matters here: pcDomain must exist before the property collector manager is built from
     * it, and taskDomain and pcm must both exist before the task info provider. Each domain
     * receives this session while the constructor is still running.
     */
    VcSessionImpl(Authentication authentication, VcClient vcClient, String serviceInstanceMoId,
                  ExecContext execContext) {
        super(authentication, vcClient, execContext);

        this.serviceInstanceRef = VmodlUtils.createReference(ServiceInstance.class, serviceInstanceMoId);
        this.folderDomain = new FolderDomainImpl(this, this.getExecContext());
        this.managedEntityDomain = new ManagedEntityDomainImpl(this, this.getExecContext());
        this.taskDomain = new TaskDomainImpl(this, this.getExecContext());
        this.eventDomain = new EventDomainImpl(this, this.getExecContext());
        this.vmDomain = new VmDomainImpl(this, this.getExecContext());
        this.datacenterDomain = new DatacenterDomainImpl(this, this.getExecContext());
        this.datastoreDomain = new DatastoreDomainImpl(this, this.getExecContext());
        this.clusterComputeResourceDomain =
                new ClusterComputeResourceDomainImpl(this, this.getExecContext());
        this.extensionDomain = new ExtensionDomainImpl(this, this.getExecContext());
        this.hostDomain = new HostDomainImpl(this, this.getExecContext());
        this.authDomain = new AuthorizationManagerDomainImpl(this, this.getExecContext());

        this.pcDomain = new PcDomainImpl(this, this, this.getExecContext());
        // All four property collector settings come from the client spec: poll frequency in
        // milliseconds, wait timeout and maximum saved update age in seconds, and a cap on logged
        // lines.
        this.pcm = new AsyncPropertyCollectorManager(this.pcDomain,
                vcClient.getClientSpec().getPropertyCollectorPollFrequencyMs(),
                vcClient.getClientSpec().getPropertyCollectorWaitTimeoutSec(),
                vcClient.getClientSpec().getPropertyCollectorMaxSavedUpdateAgeSec(),
                vcClient.getClientSpec().getPropertyCollectorMaxLogLines(),
                this.getExecContext());

        // Task state is read through taskDomain together with the property collector manager, and
        // TaskMonitor is layered on top of that provider.
        TaskInfoProvider taskInfoProvider =
                new AsyncTaskInfoProviderImpl(this.taskDomain, this.pcm, this.getExecContext());
        this.taskMonitor = new TaskMonitor(taskInfoProvider);
        this.serverInventoryProvider = new ServerInventoryProviderImpl(this, this.getExecContext());
        // Logging this calls toString, which needs only the client that super has already stored.
        logger.info("Created VC session using authentication [{}], client [{}], session [{}]",
                authentication, vcClient, this);
    }

    @Override
    public VcClient getClient() {
        // The constructor accepts only a VcClient, so the cast holds as long as the base class
        // returns the client handed to it.
        return (VcClient) super.getClient();
    }

    @Override
    public Future<AboutInfo> getAboutInfo() {
        // Maps the shared content future, so once content is cached no further remote call is
        // made.
        return getServiceInstanceContent().map(new Mapper<ServiceInstanceContent, AboutInfo>() {
            @Override
            public AboutInfo apply(ServiceInstanceContent content) {
                return content.getAbout();
            }
        }, this.getExecContext().getDispatcher());
    }

    @Override
    public FolderDomain getFolderDomain() {
        return this.folderDomain;
    }

    @Override
    public ManagedEntityDomain getManagedEntityDomain() {
        return this.managedEntityDomain;
    }

    @Override
    public TaskManagerDomain getTaskDomain() {
        return this.taskDomain;
    }

    @Override
    public EventDomain getEventDomain() {
        return this.eventDomain;
    }

    @Override
    public TaskMonitor getTaskMonitor() {
        return this.taskMonitor;
    }

    @Override
    public ServerInventoryProvider getServerInventoryProvider() {
        return this.serverInventoryProvider;
    }

    @Override
    public VmDomain getVmDomain() {
        return this.vmDomain;
    }

    @Override
    public DatacenterDomain getDcDomain() {
        return this.datacenterDomain;
    }

    @Override
    public DatastoreDomain getDsDomain() {
        return this.datastoreDomain;
    }

    @Override
    public ClusterComputeResourceDomain getClusterComputeResourceDomain() {
        return this.clusterComputeResourceDomain;
    }

    @Override
    public ExtensionDomain getExtensionDomain() {
        return this.extensionDomain;
    }

    @Override
    public HostDomain getHostDomain() {
        return this.hostDomain;
    }

    @Override
    public AuthorizationManagerDomain getAuthorizationManagerDomain() {
        return this.authDomain;
    }

    @Override
    public PcDomain getPcDomain() {
        return this.pcDomain;
    }

    @Override
    public PropertyCollectorManager getPcManager() {
        return this.pcm;
    }

    /**
     * Each of these accessors maps over the same cached content future. Only the first call, or
     * the first after a failed fetch, triggers a remote getContent.
     */
    @Override
    public Future<ManagedObjectReference> getPropertyCollectorRef() {

        // Delegates to getServiceInstanceContent and only extracts a field, so a failure of the
        // content fetch surfaces as a failure of this future.
        return this.getServiceInstanceContent().map(
            new Mapper<ServiceInstanceContent, ManagedObjectReference>() {
                @Override
                public ManagedObjectReference apply(ServiceInstanceContent content) {
                    return content.getPropertyCollector();
                }
            }, this.getExecContext().getDispatcher()
        );
    }

    @Override
    public Future<ManagedObjectReference> getRootFolder() {

        return this.getServiceInstanceContent().map(
            new Mapper<ServiceInstanceContent, ManagedObjectReference>() {
                @Override
                public ManagedObjectReference apply(ServiceInstanceContent content) {
                    return content.getRootFolder();
                }
            }, this.getExecContext().getDispatcher()
        );
    }

    @Override
    public Future<UserSession> login() {
        Future<UserSession> loginOp = null;
        // Credentials are checked first, so an authentication object that is of both types logs in
        // with credentials.
        if (getAuthentication() instanceof CredentialsAuthentication) {
            loginOp = logInWithCredentials();
        } else if (getAuthentication() instanceof TokenBasedAuthenticationProvider) {
            loginOp = loginUsingToken();
        }

        // A null here means neither type matched; the method returns a failed future carrying
        // IllegalArgumentException rather than throwing to the caller.
        if (loginOp != null) {
            return loginOp;
        } else {
            logger.error("Unimplemented authentication type [{}], session [{}]", getAuthentication(), this);
            return Futures.failed(new IllegalArgumentException(
                "Unimplemented authentication type: " + getAuthentication()));
        }
    }

    @Override
    public String toString() {
        return String.format("host [%s] %s", getClient().getUri().getHost(), super.toString());
    }

    /**
     * Chain: content future, then session manager reference, then a login call through
     * makeCallForLogin, inside which the sign info spec is awaited before loginByToken is sent.
     * Each step runs on the exec context dispatcher, and a failure at any step fails the returned
     * future.
     */
    private Future<UserSession> loginUsingToken() {

        final TokenBasedAuthenticationProvider authCtx = (TokenBasedAuthenticationProvider) getAuthentication();
        return getSessionManagerRef().flatMap(
            new Mapper<ManagedObjectReference, Future<UserSession>>() {

                @Override
                public Future<UserSession> apply(ManagedObjectReference sessionManagerRef) {
                    return makeCallForLogin(SessionManager.class, sessionManagerRef,
                        new StubCaller<SessionManager, UserSession>() {
                            @Override
                            public Future<UserSession> callStub(SessionManager stub) {
                                return authCtx.getSignInfoSpec().flatMap(
                                    new Mapper<SignInfoSpec, Future<UserSession>>() {
                                        @Override
                                        public Future<UserSession> apply(SignInfoSpec signInfoSpec) {
                                            AkkaClientFuture<UserSession> op = new AkkaClientFutureImpl<>();
                                            // Reuses the request context already on the stub, if
                                            // any, so earlier entries are kept; a fresh
                                            // RequestContextImpl is used otherwise. The later cast
                                            // to RequestContextImpl expects any existing context
                                            // to be of that class.
                                            Object o = ((Stub) stub)._getRequestContext();
                                            if (o == null) {
                                                o = new RequestContextImpl();
                                            }
                                            // The current log operation ID is carried to the
                                            // server under the key "operationID" only when it is
                                            // present and non-empty.
                                            String opId = LogOpIdHelper.getLogOpid();
                                            if (opId != null && !opId.isEmpty()) {
                                                ((RequestContext) o).put("operationID", opId);
                                            }
                                            ((RequestContextImpl) o).setSignInfo(
                                                new SignInfoImpl(signInfoSpec.getSignerPrivateKey(),
                                                    signInfoSpec.getSamlToken()));
                                            ((Stub) stub)._setRequestContext((RequestContext) o);
                                            // The locale argument is passed as null.
                                            stub.loginByToken(null, op);
                                            return op.getAkkaFuture();
                                        }
                                    }, getExecContext().getDispatcher());

                            }
                        }, noOpCancellationHandler);
                }
            }, this.getExecContext().getDispatcher());
    }

    /**
     * Same chain as the token flow up to the stub, then a single login call with user name,
     * password and locale taken from the credentials object.
     */
    private Future<UserSession> logInWithCredentials() {

        final CredentialsAuthentication credentials = (CredentialsAuthentication) getAuthentication();
        logger.info("Attempting login with [{}], session [{}]", credentials, this);
        return getSessionManagerRef().flatMap(
            new Mapper<ManagedObjectReference, Future<UserSession>>() {

                @Override
                public Future<UserSession> apply(ManagedObjectReference sessionManagerRef) {
                    return makeCallForLogin(SessionManager.class, sessionManagerRef,
                        new StubCaller<SessionManager, UserSession>() {
                            @Override
                            public Future<UserSession> callStub(SessionManager stub) {
                                AkkaClientFuture<UserSession> op = new AkkaClientFutureImpl<>();
                                stub.login(credentials.getUserName(), credentials.getPassword(),
                                        credentials.getLocale(), op);
                                return op.getAkkaFuture();
                            }
                        }, noOpCancellationHandler);
                }
            }, this.getExecContext().getDispatcher());
    }

    @Override
    protected Future<Void> logoutVmomiSession() {
        // Monitoring is stopped before the logout request is even sent, so the property collector
        // manager stops working with this session first.
        this.pcm.stopMonitoring();
        return this.getSessionManagerRef().flatMap(
            new Mapper<ManagedObjectReference, Future<Void>>() {
                @Override
                public Future<Void> apply(ManagedObjectReference sessionManagerRef) {
                    // Unlike the content fetch and both login flows, logout goes through makeCall
                    // rather than makeCallForLogin.
                    return makeCall(SessionManager.class, sessionManagerRef,
                        new StubCaller<SessionManager, Void>() {
                            @Override
                            public Future<Void> callStub(SessionManager stub) {
                                AkkaClientFuture<Void> op = new AkkaClientFutureImpl<>();
                                stub.logout(op);
                                // The recovery only changes the outcome for NotAuthenticated.
                                return op.getAkkaFuture().recover(new Recover<Void>() {
                                    @Override
                                    public Void recover(Throwable logoutError) throws Throwable {
                                        // A NotAuthenticated error means the server no longer
                                        // holds the session, so logout counts as done and yields
                                        // null; any other error is rethrown and fails the future.
                                        if (logoutError instanceof NotAuthenticated) {
                                            logger.warn("Ignoring logout error, session [{}]",
                                                VcSessionImpl.this, logoutError);
                                            return null;
                                        }
                                        throw logoutError;
                                    }
                                }, getExecContext().getDispatcher());
                            }
                        }, noOpCancellationHandler);
                }
            }, this.getExecContext().getDispatcher());
    }

    /**
     * Fetches the ServiceInstanceContent once and caches the future for the life of the session.
     * Callers that chain map or flatMap onto it share one remote call. A failed future is dropped
     * from the cache, so a later call fetches the content again.
     */
    Future<ServiceInstanceContent> getServiceInstanceContent() {
        // Fast path: any cached future, finished or still pending, is returned without a new
        // remote call.
        Future<ServiceInstanceContent> serviceContentOp = this.serviceContent.get();
        if (serviceContentOp != null) {
            return serviceContentOp;
        }
        // Two threads that both miss the cache can each issue a getContent call here; the
        // compare-and-set below decides whose future is kept.
        serviceContentOp = makeCallForLogin(ServiceInstance.class, VcSessionImpl.this.serviceInstanceRef,
            new StubCaller<ServiceInstance, ServiceInstanceContent>() {
                @Override
                public Future<ServiceInstanceContent> callStub(ServiceInstance stub) {
                    AkkaClientFuture<ServiceInstanceContent> serviceInstanceContentOp = new AkkaClientFutureImpl<>();
                    stub.getContent(serviceInstanceContentOp);
                    return serviceInstanceContentOp.getAkkaFuture();
                }
        }, this.noOpCancellationHandler);
        // When this thread loses the race it returns the stored future instead of its own. If the
        // stored one was already cleared after a failure, it returns its own future, which is then
        // left uncached.
        if (!this.serviceContent.compareAndSet(null, serviceContentOp)) {
            Future<ServiceInstanceContent> storedOp = this.serviceContent.get();
            if (storedOp != null) {
                serviceContentOp = storedOp;
            }
        } else {
            // Only the future that won the cache registers the cleanup. compareAndSet(cachedOp,
            // null) clears the slot only while it still holds this exact future, so a newer fetch
            // is never removed. Trace: first fetch fails, the slot becomes null, and the next
            // caller starts a new getContent.
            final Future<ServiceInstanceContent> cachedOp = serviceContentOp;
            cachedOp.onComplete(new OnCompleteWithCheck<ServiceInstanceContent>() {
                @Override
                public void onCompleteWithCheck(Throwable error, ServiceInstanceContent unused) {
                    if (error != null) {
                        VcSessionImpl.this.serviceContent.compareAndSet(cachedOp, null);
                    }
                }
            }, this.getExecContext().getDispatcher());
        }
        return serviceContentOp;
    }

    private Future<ManagedObjectReference> getSessionManagerRef() {

        return this.getServiceInstanceContent().map(
            new Mapper<ServiceInstanceContent, ManagedObjectReference>() {
                @Override
                public ManagedObjectReference apply(ServiceInstanceContent content) {
                    return content.getSessionManager();
                }
            }, this.getExecContext().getDispatcher()
        );
    }

    @Override
    protected boolean isLoginNeeded(Throwable error) {
        // Only NotAuthenticated counts as needing a new login; other errors are left to the
        // remaining hooks.
        return error instanceof NotAuthenticated;
    }

    @Override
    protected Future<Void> performLogin() {
        // Runs the same type-based login as login() and discards the UserSession, keeping only
        // success or failure.
        return this.login().map(new Mapper<UserSession, Void>() {
            @Override
            public Void apply(UserSession unused) {
                return null;
            }
        }, this.getExecContext().getDispatcher());
    }

    @Override
    protected void performPostLoginOperations() {
        logger.info("New session has been created for session [{}], recreating all Property Collector filters",
                this);
        // Filters are recreated for the new session. The method returns nothing, so an error here
        // is only logged and never reaches the code that triggered the login.
        this.pcm.recreateFiltersForNewSession()
                .onComplete(new OnCompleteWithCheck<Void>() {
                    @Override
                    public void onCompleteWithCheck(Throwable error, Void unused) {
                        if (error != null) {
                            logger.error("Unable to recreate Property Collector filters for session [{}]",
                                    VcSessionImpl.this, error);
                        } else {
                            logger.info("Successfully recreated Property Collector filters for session [{}]",
                                    VcSessionImpl.this);
                        }
                    }
                },  this.getExecContext().getDispatcher());
    }

    @Override
    protected boolean recoverFromLoginError(Throwable error) throws Throwable {
        logger.error("Failure on VMOMI session login, delaying retry, auth [{}], session [{}]",
                getAuthentication(), this, error);
        // Returns true for every login error after logging it, so the error itself never changes
        // the outcome.
        return true;
    }

    @Override
    protected boolean isServerDownError(Throwable error) {
        // Only an UnexpectedStatusCodeException with HTTP status 503 counts as server down; for
        // example a 500 or 401 status returns false.
        return error instanceof UnexpectedStatusCodeException &&
            ((UnexpectedStatusCodeException) error).getStatusCode() == 503;
    }

    @Override
    protected boolean waitForOutstandingCallsToCompleteBeforeLogin() {
        logger.debug("Waiting for outstanding requests to complete before login is enabled");
        // Always true, so SessionBase is told to let outstanding calls finish before logging in
        // again.
        return true;
    }
}
