/* Stand-in helper: a property collector over a stand-in server's in-memory model (management server, host daemons). */
package dps.standins;

import com.vmware.vim.binding.vmodl.DynamicProperty;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.TypeName;
import com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound;
import com.vmware.vim.binding.vmodl.query.InvalidCollectorVersion;
import com.vmware.vim.binding.vmodl.query.PropertyCollector;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.Change;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.FilterSpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.FilterUpdate;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.MissingObject;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.ObjectContent;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.ObjectSpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.ObjectUpdate;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.PropertySpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.RetrieveResult;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.SelectionSpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.TraversalSpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.UpdateSet;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.WaitOptions;
import com.vmware.vim.vmomi.server.AdapterServer;
import com.vmware.vim.vmomi.server.ServerFuture;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Serves PropertyCollector over an ObjectModel: createFilter (object specs, traversal specs inline or by name,
 * skip), waitForUpdatesEx with versions per session (first call: every object enters; later calls: what changed
 * since the version given, as modify, enter or leave; waits up to maxWaitSeconds, then answers null),
 * retrievePropertiesEx and Filter.destroy. Filters belong to the caller's session.
 */
public final class PropertyCollectorStandIn {
   private final ObjectModel model;
   private final AdapterServer server;
   private final String path;
   private final Consumer<ServerFuture<?>> guard;
   private final ManagedObjectReference ref;
   private final Map<String, SessionState> sessions = new HashMap<>();
   private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread thread = new Thread(r, "property-collector-timer");
      thread.setDaemon(true);
      return thread;
   });
   private int filterCount;

   /** What a filter reported at one version: object -> property -> serialized value; and the missing objects. */
   private static final class View {
      final Map<ManagedObjectReference, Map<String, byte[]>> objects = new LinkedHashMap<>();
      final Set<ManagedObjectReference> missing = new LinkedHashSet<>();
   }

   private static final class Filter {
      final ManagedObjectReference ref;
      final FilterSpec spec;
      final Map<Integer, View> views = new HashMap<>();

      Filter(ManagedObjectReference ref, FilterSpec spec) {
         this.ref = ref;
         this.spec = spec;
      }
   }

   private static final class Waiter {
      final Integer base;
      final ServerFuture<Object> future;

      Waiter(Integer base, ServerFuture<Object> future) {
         this.base = base;
         this.future = future;
      }
   }

   private static final class SessionState {
      int latest;
      final Map<String, Filter> filters = new LinkedHashMap<>();
      final List<Waiter> waiters = new ArrayList<>();
   }

   /** Serves the collector under moId on that path of the server; the guard runs on every call. */
   public PropertyCollectorStandIn(ObjectModel model, AdapterServer server, String path, String moId,
         Consumer<ServerFuture<?>> guard) {
      this.model = model;
      this.server = server;
      this.path = path;
      this.guard = guard;
      this.ref = ServedObject.ref(PropertyCollector.class, moId);
      // Only createFilter, waitForUpdatesEx and retrievePropertiesEx get operations here, so
      // through ServedObject any other collector method, such as cancelWaitForUpdates,
      // checkForUpdates or continueRetrievePropertiesEx, answers NotImplemented, while the real
      // collector serves them; the partialUpdates argument of createFilter and the options
      // argument of retrievePropertiesEx are never read.
      new ServedObject(model, ref, guard)
            .on("createFilter", (args, f) -> f.set(createFilter(sessionId(f), (FilterSpec) args[0])))
            .on("waitForUpdatesEx", (args, f) -> waitForUpdates(sessionId(f), (String) args[0],
                  (WaitOptions) args[1], f))
            .on("retrievePropertiesEx", (args, f) -> f.set(retrieve((FilterSpec[]) args[0])))
            .serve(server, path, PropertyCollector.class);
      model.onChange(this::recheck);
   }

   public ManagedObjectReference ref() {
      return ref;
   }

   /** Drops the filters and waiting calls of a session that ended. */
   public void sessionClosed(String sessionId) {
      SessionState state;
      synchronized (model) {
         state = sessions.remove(sessionId);
      }
      if (state != null) {
         state.filters.values().forEach(f -> server.removeManagedObject(path, f.ref.getValue()));
         state.waiters.forEach(w -> w.future.set(null));
      }
   }

   private static String sessionId(ServerFuture<?> future) {
      return future.getActivation().getSession().getId();
   }

   private ManagedObjectReference createFilter(String sessionId, FilterSpec spec) {
      Filter filter;
      synchronized (model) {
         filter = new Filter(ServedObject.ref(PropertyCollector.Filter.class, "filter-" + ++filterCount), spec);
         sessions.computeIfAbsent(sessionId, id -> new SessionState()).filters.put(filter.ref.getValue(), filter);
      }
      new ServedObject(model, filter.ref, guard).on("destroy", (args, f) -> {
         synchronized (model) {
            SessionState state = sessions.get(sessionId);
            if (state != null) {
               state.filters.remove(filter.ref.getValue());
            }
         }
         server.removeManagedObject(path, filter.ref.getValue());
         f.set(null);
      }).serve(server, path, PropertyCollector.Filter.class);
      recheck();
      return filter.ref;
   }

   private void waitForUpdates(String sessionId, String version, WaitOptions options, ServerFuture<Object> future) {
      UpdateSet answer;
      synchronized (model) {
         SessionState state = sessions.computeIfAbsent(sessionId, id -> new SessionState());
         Integer base = version == null || version.isEmpty() ? null : knownVersion(state, version);
         answer = updates(state, base);
         // Only maxWaitSeconds of the wait options is read; maxObjectUpdates is ignored, so an
         // answer is never split and truncated is always false, whereas the real collector can cut
         // an update set at that limit and report the rest on the next call.
         Integer wait = options == null ? null : options.maxWaitSeconds;
         if (answer == null && (wait == null || wait > 0)) {
            Waiter waiter = new Waiter(base, future);
            state.waiters.add(waiter);
            if (wait != null) {
               timer.schedule(() -> expire(state, waiter), wait, TimeUnit.SECONDS);
            }
            return;
         }
      }
      future.set(answer);
   }

   private static Integer knownVersion(SessionState state, String version) {
      try {
         int v = Integer.parseInt(version);
         if (v == state.latest || state.filters.values().stream().anyMatch(f -> f.views.containsKey(v))) {
            return v;
         }
      } catch (NumberFormatException e) {
         // not one of ours
      }
      InvalidCollectorVersion fault = new InvalidCollectorVersion();
      fault.setMessage("Unknown version " + version);
      throw fault;
   }

   private void expire(SessionState state, Waiter waiter) {
      boolean waiting;
      synchronized (model) {
         waiting = state.waiters.remove(waiter);
      }
      if (waiting) {
         waiter.future.set(null);
      }
   }

   /** Answers the waiting calls that now have something to report. */
   private void recheck() {
      Map<Waiter, UpdateSet> ready = new LinkedHashMap<>();
      synchronized (model) {
         for (SessionState state : sessions.values()) {
            for (Waiter waiter : new ArrayList<>(state.waiters)) {
               UpdateSet set = updates(state, waiter.base);
               if (set != null) {
                  state.waiters.remove(waiter);
                  ready.put(waiter, set);
               }
            }
         }
      }
      ready.forEach((waiter, set) -> waiter.future.set(set));
   }

   /** The changes of the session's filters since version base (null: from nothing), or null if none. */
   private UpdateSet updates(SessionState state, Integer base) {
      List<FilterUpdate> filterUpdates = new ArrayList<>();
      Map<Filter, View> now = new LinkedHashMap<>();
      for (Filter filter : state.filters.values()) {
         View old = base == null ? new View() : filter.views.getOrDefault(base, new View());
         Map<ManagedObjectReference, Map<String, Object>> values = new LinkedHashMap<>();
         View current = collect(filter.spec, values);
         now.put(filter, current);
         FilterUpdate update = diff(filter.ref, old, current, values);
         if (update != null) {
            filterUpdates.add(update);
         }
      }
      if (filterUpdates.isEmpty() && base != null) {
         return null;
      }
      int version = ++state.latest;
      now.forEach((filter, view) -> {
         filter.views.keySet().removeIf(v -> base == null || v < base);
         filter.views.put(version, view);
      });
      UpdateSet set = new UpdateSet();
      set.version = String.valueOf(version);
      set.filterSet = filterUpdates.toArray(new FilterUpdate[0]);
      set.truncated = false;
      return set;
   }

   private static FilterUpdate diff(ManagedObjectReference filterRef, View old, View current,
         Map<ManagedObjectReference, Map<String, Object>> values) {
      List<ObjectUpdate> objectUpdates = new ArrayList<>();
      current.objects.forEach((obj, props) -> {
         Map<String, byte[]> before = old.objects.get(obj);
         List<Change> changes = new ArrayList<>();
         Set<String> names = new LinkedHashSet<>(props.keySet());
         if (before != null) {
            names.addAll(before.keySet());
         }
         for (String name : names) {
            if (before == null || !Arrays.equals(before.get(name), props.get(name))) {
               Change change = new Change();
               change.name = name;
               change.op = Change.Op.assign;
               change.val = values.get(obj).get(name);
               changes.add(change);
            }
         }
         if (before == null || !changes.isEmpty()) {
            objectUpdates.add(objectUpdate(before == null ? ObjectUpdate.Kind.enter : ObjectUpdate.Kind.modify, obj,
                  changes.toArray(new Change[0])));
         }
      });
      old.objects.keySet().stream().filter(obj -> !current.objects.containsKey(obj))
            .forEach(obj -> objectUpdates.add(objectUpdate(ObjectUpdate.Kind.leave, obj, null)));
      List<MissingObject> missing = new ArrayList<>();
      for (ManagedObjectReference obj : current.missing) {
         if (!old.missing.contains(obj)) {
            MissingObject m = new MissingObject();
            m.obj = obj;
            m.fault = new ManagedObjectNotFound(obj);
            missing.add(m);
         }
      }
      if (objectUpdates.isEmpty() && missing.isEmpty()) {
         return null;
      }
      FilterUpdate update = new FilterUpdate();
      update.filter = filterRef;
      update.objectSet = objectUpdates.toArray(new ObjectUpdate[0]);
      update.missingSet = missing.toArray(new MissingObject[0]);
      return update;
   }

   private static ObjectUpdate objectUpdate(ObjectUpdate.Kind kind, ManagedObjectReference obj, Change[] changes) {
      ObjectUpdate update = new ObjectUpdate();
      update.kind = kind;
      update.obj = obj;
      update.changeSet = changes;
      return update;
   }

   private RetrieveResult retrieve(FilterSpec[] specSet) {
      List<ObjectContent> contents = new ArrayList<>();
      synchronized (model) {
         for (FilterSpec spec : specSet) {
            for (ObjectSpec objectSpec : spec.objectSet) {
               if (!model.exists(objectSpec.obj)) {
                  ManagedObjectNotFound fault = new ManagedObjectNotFound(objectSpec.obj);
                  fault.setMessage("No object " + objectSpec.obj);
                  throw fault;
               }
            }
            Map<ManagedObjectReference, Map<String, Object>> values = new LinkedHashMap<>();
            collect(spec, values);
            values.forEach((obj, props) -> {
               ObjectContent content = new ObjectContent();
               content.obj = obj;
               List<DynamicProperty> propSet = new ArrayList<>();
               props.forEach((name, val) -> propSet.add(new DynamicProperty(name, val)));
               content.propSet = propSet.toArray(new DynamicProperty[0]);
               contents.add(content);
            });
         }
      }
      // Every matching object comes back in this one result with no token, whatever maxObjects
      // asks, while the real collector can page a large result and hand out a token for
      // continueRetrievePropertiesEx.
      RetrieveResult result = new RetrieveResult();
      result.objects = contents.toArray(new ObjectContent[0]);
      return result;
   }

   /** Walks the spec over the model: the objects reported and their requested set properties. */
   private View collect(FilterSpec spec, Map<ManagedObjectReference, Map<String, Object>> values) {
      View view = new View();
      Map<String, TraversalSpec> named = new HashMap<>();
      for (ObjectSpec objectSpec : spec.objectSet) {
         gatherNamed(objectSpec.selectSet, named);
      }
      Map<ManagedObjectReference, Boolean> reached = new LinkedHashMap<>();
      Set<String> seen = new HashSet<>();
      for (ObjectSpec objectSpec : spec.objectSet) {
         if (model.exists(objectSpec.obj)) {
            visit(objectSpec.obj, !Boolean.TRUE.equals(objectSpec.skip), objectSpec.selectSet, named, reached, seen);
         } else {
            view.missing.add(objectSpec.obj);
         }
      }
      reached.forEach((obj, report) -> {
         Set<String> paths = report ? paths(spec.propSet, obj) : null;
         if (paths == null) {
            return;
         }
         Map<String, Object> props = new LinkedHashMap<>();
         Map<String, byte[]> bytes = new LinkedHashMap<>();
         for (String p : paths) {
            Object val = model.get(obj, p);
            if (val != null) {
               props.put(p, val);
               bytes.put(p, serialize(val));
            }
         }
         values.put(obj, props);
         view.objects.put(obj, bytes);
      });
      return view;
   }

   private static void gatherNamed(SelectionSpec[] selectSet, Map<String, TraversalSpec> named) {
      if (selectSet == null) {
         return;
      }
      for (SelectionSpec s : selectSet) {
         if (s instanceof TraversalSpec && !named.containsValue(s)) {
            if (s.name != null) {
               named.put(s.name, (TraversalSpec) s);
            }
            gatherNamed(((TraversalSpec) s).selectSet, named);
         }
      }
   }

   private void visit(ManagedObjectReference obj, boolean report, SelectionSpec[] selectSet,
         Map<String, TraversalSpec> named, Map<ManagedObjectReference, Boolean> reached, Set<String> seen) {
      reached.merge(obj, report, Boolean::logicalOr);
      if (selectSet == null) {
         return;
      }
      for (SelectionSpec s : selectSet) {
         TraversalSpec t = s instanceof TraversalSpec ? (TraversalSpec) s : named.get(s.name);
         if (t == null || !isA(obj, t.type) || !seen.add(obj + "|" + System.identityHashCode(t))) {
            continue;
         }
         Object next = model.get(obj, t.path);
         Object[] children = next instanceof Object[] ? (Object[]) next : new Object[] {next};
         for (Object child : children) {
            if (child instanceof ManagedObjectReference && model.exists((ManagedObjectReference) child)) {
               visit((ManagedObjectReference) child, !Boolean.TRUE.equals(t.skip), t.selectSet, named, reached, seen);
            }
         }
      }
   }

   /** The paths the property specs ask of this object, or null when no spec is for its type. */
   private Set<String> paths(PropertySpec[] propSet, ManagedObjectReference obj) {
      Set<String> paths = null;
      for (PropertySpec p : propSet) {
         if (isA(obj, p.type)) {
            paths = paths == null ? new LinkedHashSet<>() : paths;
            if (Boolean.TRUE.equals(p.all)) {
               paths.addAll(model.propertyNames(obj));
            } else if (p.pathSet != null) {
               paths.addAll(Arrays.asList(p.pathSet));
            }
         }
      }
      return paths;
   }

   /** Whether the object is of that type or a subtype of it. */
   private boolean isA(ManagedObjectReference obj, TypeName type) {
      if (type == null) {
         return false;
      }
      Class<?> k = bindingClass(type.getName());
      return k != null ? k.isAssignableFrom(model.typeOf(obj)) : type.toString().equals(obj.getType());
   }

   private static Class<?> bindingClass(String javaName) {
      String name = javaName;
      while (name != null) {
         try {
            return Class.forName(name, false, PropertyCollectorStandIn.class.getClassLoader());
         } catch (ClassNotFoundException e) {
            int dot = name.lastIndexOf('.');
            name = dot < 0 ? null : name.substring(0, dot) + "$" + name.substring(dot + 1);
         }
      }
      return null;
   }

   private static byte[] serialize(Object value) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
         out.writeObject(value);
      } catch (IOException e) {
         throw new IllegalStateException("Cannot serialize " + value, e);
      }
      return bytes.toByteArray();
   }
}
