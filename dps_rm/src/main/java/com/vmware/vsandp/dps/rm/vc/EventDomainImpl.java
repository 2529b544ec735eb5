/*
 * Posts, reads and queries vCenter events through the EventManager. Each operation first gets the
 * EventManager reference from the service instance content, then calls the EventManager stub
 * through VcSession.makeCall with one shared no-op cancellation handler. Posting turns a DpEvent
 * into an ExtendedEvent. Its type id comes from the event's VMODL class name and its data from the
 * event's key-value pairs. Its user is the argument or else the session's authentication identity,
 * and its entity is the argument or else the root folder.
 */
package com.vmware.vsandp.dps.rm.vc;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;

import com.vmware.vim.binding.vim.KeyValue;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vim.event.Event;
import com.vmware.vim.binding.vim.event.EventFilterSpec;
import com.vmware.vim.binding.vim.event.EventManager;
import com.vmware.vim.binding.vim.event.ExtendedEvent;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.DpEvent;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.CredentialsAuthentication;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.rm.TokenBasedAuthenticationProvider;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

public class EventDomainImpl implements EventDomain {
    private static final Logger logger = LoggerFactory.getLogger(EventDomainImpl.class);

    private final ExecContext execContext;
    private final VcSession vcSession;
    /**
     * One handler is shared by every EventManager call, because the EventDomain methods take no
     * cancellation parameter to pass through.
     */
    private final CancellationHandler noOpCancellationHandler =
            new NoOpCancellationHandlerImpl();

    EventDomainImpl(VcSession vcSession, ExecContext execContext) {
        this.vcSession = vcSession;
        this.execContext = execContext;

        logger.info("Created event domain [{}] for VC session [{}]", this, vcSession);
    }

    /**
     * Casts the session to VcSessionImpl to reach the service instance content, so this needs the
     * session to be that class; any other VcSession type throws ClassCastException. The content is
     * requested again on each call, with nothing cached in this class.
     */
    private Future<ManagedObjectReference> getEventManager() {
        Future<ServiceInstanceContent> sicOp
                = ((VcSessionImpl) vcSession).getServiceInstanceContent();

        return sicOp.map(new Mapper<ServiceInstanceContent, ManagedObjectReference>() {
            @Override
            public ManagedObjectReference apply(ServiceInstanceContent content) {
                return content.getEventManager();
            }
        }, execContext.getDispatcher());
    }

    @Override
    public Future<Void> post(final DpEvent event, final ManagedObjectReference entityRef,
            final TaskInfo taskInfo, String userNameTmp) {
        // Spring's Assert throws IllegalArgumentException right away, before any future exists, so
        // a null event comes out of post as an exception rather than a failed future.
        Assert.notNull(event, "Event must not be null.");
        // The type id joins the base resource prefix and the VMODL name of the event's runtime
        // class, so each event subclass gets its own id.
        final String eventId = VmodlUtils.getBaseResourceIdPrefix() +
                VmodlUtils.getVmodlName(event.getClass());

        String userName = userNameTmp;
        // A null or empty name falls back to the session's identity: the user name for credentials
        // authentication, the solution user id for token-based authentication.
        if (userName == null || userName.isEmpty()) {
            Authentication authentication = vcSession.getAuthentication();
            if (authentication instanceof CredentialsAuthentication) {
                userName = ((CredentialsAuthentication) authentication).getUserName();
            } else if (authentication instanceof TokenBasedAuthenticationProvider) {
                userName = ((TokenBasedAuthenticationProvider) authentication).getSolutionUserId();
            } else {
                // Any other authentication type makes Spring's Assert throw
                // IllegalArgumentException, so post fails before anything is sent.
                Assert.isTrue(false, "Unexpected authentication strategy used.");
            }
        }
        final String eventUserName = userName;

        List<KeyValue> eventData = VmodlUtils.vmodlDataToKeyValues(event);

        List<ExtendedEvent.Pair> pairs =
                new ArrayList<ExtendedEvent.Pair>(eventData.size());
        // Each key-value pair of the event becomes one ExtendedEvent.Pair, in the same order.
        for (KeyValue keyValue : eventData) {
            pairs.add(new ExtendedEvent.Pair(keyValue.getKey(), keyValue.getValue()));
        }

        final ExtendedEvent extendedEvent = new ExtendedEvent();
        extendedEvent.setEventTypeId(eventId);
        // Key and chain id are fixed at 0 and the message is empty for every event posted here.
        extendedEvent.setKey(0);
        extendedEvent.setChainId(0);
        extendedEvent.setUserName(eventUserName);
        extendedEvent.setMessage("");
        // With no pairs, data is left unset rather than set to an empty array.
        if (pairs.size() > 0) {
            extendedEvent.setData(pairs.toArray(new ExtendedEvent.Pair[pairs.size()]));
        }

        // A null entityRef posts against the root folder; otherwise the given reference is wrapped
        // in an already completed future, so both cases chain the same way.
        Future<ManagedObjectReference> fMoRef = (entityRef == null)
                ? vcSession.getRootFolder()
                : Futures.successful(entityRef);

        return fMoRef.flatMap(new Mapper<ManagedObjectReference, Future<ManagedObjectReference>>() {
            @Override
            public Future<ManagedObjectReference> apply(ManagedObjectReference moRef) {
                // extendedEvent is changed inside this continuation and read again in the stub
                // call, so the stages share it; the managed object is always set before the post
                // is sent.
                extendedEvent.setManagedObject(moRef);

                return getEventManager();
            }
        }, execContext.getDispatcher()).flatMap(new Mapper<ManagedObjectReference, Future<Void>>() {
                    @Override
                    public Future<Void> apply(ManagedObjectReference eventManagerRef) {
                        // A null EventManager reference is raised as an IllegalStateException, which
                        // fails the future.
                        if (eventManagerRef == null) {
                            String msg = "Unable to acquire event manager reference.";
                            logger.error("Unable to acquire event manager reference.");
                            throw new IllegalStateException(msg);
                        }

                        return vcSession.makeCall(EventManager.class, eventManagerRef,
                                new StubCaller<EventManager, Void>() {
                                    @Override
                                    public Future<Void> callStub(EventManager stub) {
                                                AkkaClientFuture<Void> fPostEvent = new AkkaClientFutureImpl<Void>();
                                                // The creation time is taken just before the stub
                                                // call, after the entity and EventManager lookups,
                                                // not when post was called.
                                                extendedEvent.setCreatedTime(Calendar.getInstance());
                                                logger.debug("Posting to task [{}] an extended event: {}",
                                                        taskInfo, extendedEvent);
                                                // taskInfo is passed to the stub unchanged; the Void
                                                // future returned below completes or fails together
                                                // with fPostEvent.
                                                stub.postEvent(extendedEvent, taskInfo, fPostEvent);

                                                return fPostEvent.getAkkaFuture();
                                    }
                                }, noOpCancellationHandler);
                                    }
                }, execContext.getDispatcher());
    }

    @Override
    public Future<Event> latestEvent() {
        // Gets the EventManager reference, then reads its latest event through the stub.
        return  getEventManager().flatMap(
                new Mapper<ManagedObjectReference, Future<Event>>() {
                    @Override
                    public Future<Event> apply(ManagedObjectReference eventManagerRef) {
                        return vcSession.makeCall(EventManager.class, eventManagerRef,
                                new StubCaller<EventManager, Event>() {
                            @Override
                            public Future<Event> callStub(EventManager stub) {

                                AkkaClientFuture<Event> fLatestEvent = new AkkaClientFutureImpl<>();

                                stub.getLatestEvent(fLatestEvent);

                                return fLatestEvent.getAkkaFuture();
                            }
                        }, noOpCancellationHandler);
                    }
                }, execContext.getDispatcher());
    }

    @Override
    public Future<Event[]> queryEvents(final EventFilterSpec filterSpec) {
        return getEventManager().flatMap(
                new Mapper<ManagedObjectReference, Future<Event[]>>() {
                    @Override
                    public Future<Event[]> apply(ManagedObjectReference eventManagerRef) {
                        return vcSession.makeCall(EventManager.class, eventManagerRef,
                                new StubCaller<EventManager, Event[]>() {
                                    @Override
                                    public Future<Event[]> callStub(EventManager stub) {

                                        AkkaClientFuture<Event[]> events =
                                                new AkkaClientFutureImpl<>();

                                        // The filter spec is passed as given; the EventManager
                                        // decides which events match.
                                        stub.QueryEvent(filterSpec, events);

                                        return events.getAkkaFuture();
                                    }
                                }, noOpCancellationHandler);
                    }
                }, execContext.getDispatcher());
    }
}
