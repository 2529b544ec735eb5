/* Stand-in helper: the tasks of a stand-in server (management server, host daemons), kept in its in-memory model. */
package dps.standins;

import com.vmware.vim.binding.vim.Task;
import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.RequestCanceled;
import com.vmware.vim.vmomi.server.AdapterServer;
import com.vmware.vim.vmomi.server.ServerFuture;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Task objects whose property {@code info} (a TaskInfo) the property collector reports: queued or running, then
 * success with a result or error with a fault. Served methods: info, cancel (error RequestCanceled),
 * UpdateProgress, setState.
 */
public final class Tasks {
   /** The time a task of run() stays queued, then running, so that callers see it go through these states. */
   private static final long STEP_MS = 100;

   private final ObjectModel model;
   private final AdapterServer server;
   private final String path;
   private final Consumer<ServerFuture<?>> guard;
   private final List<ManagedObjectReference> all = new ArrayList<>();
   private final ExecutorService worker = Executors.newCachedThreadPool(r -> {
      Thread thread = new Thread(r, "stand-in-task");
      thread.setDaemon(true);
      return thread;
   });
   private int count;

   public Tasks(ObjectModel model, AdapterServer server, String path, Consumer<ServerFuture<?>> guard) {
      this.model = model;
      this.server = server;
      this.path = path;
      this.guard = guard;
   }

   /** A new queued task with that description id. */
   public ManagedObjectReference create(String descriptionId) {
      ManagedObjectReference ref;
      synchronized (this) {
         ref = ServedObject.ref(Task.class, "task-" + ++count);
         all.add(ref);
      }
      TaskInfo info = new TaskInfo();
      info.task = ref;
      info.descriptionId = descriptionId;
      info.state = TaskInfo.State.queued;
      model.add(ref, Task.class, "info", info);
      new ServedObject(model, ref, guard)
            .on("cancel", (args, f) -> {
               RequestCanceled fault = new RequestCanceled();
               fault.setMessage("The task was canceled");
               finish(ref, TaskInfo.State.error, null, fault);
               f.set(null);
            })
            .on("UpdateProgress", (args, f) -> {
               // Any state and any percentage are accepted, whereas vSphere UpdateProgress faults
               // unless the task is running and the value lies in 0 to 100.
               update(ref, i -> i.progress = (Integer) args[0]);
               f.set(null);
            })
            .on("setState", (args, f) -> {
               TaskInfo.State state = (TaskInfo.State) args[0];
               if (state == TaskInfo.State.success || state == TaskInfo.State.error) {
                  finish(ref, state, args[1], (Exception) args[2]);
               } else {
                  update(ref, i -> i.state = state);
               }
               f.set(null);
            })
            .serve(server, path, Task.class);
      return ref;
   }

   /** Runs the work as a new task: queued, then running, then success with its result or error with its fault. */
   public ManagedObjectReference run(String descriptionId, Callable<Object> work) {
      ManagedObjectReference ref = create(descriptionId);
      worker.execute(() -> {
         try {
            Thread.sleep(STEP_MS);
            if (info(ref).state != TaskInfo.State.queued) {
               return;
            }
            update(ref, i -> i.state = TaskInfo.State.running);
            Thread.sleep(STEP_MS);
            finish(ref, TaskInfo.State.success, work.call(), null);
         } catch (Exception e) {
            finish(ref, TaskInfo.State.error, null, e);
         }
      });
      return ref;
   }

   public synchronized List<ManagedObjectReference> all() {
      return new ArrayList<>(all);
   }

   public TaskInfo info(ManagedObjectReference task) {
      return (TaskInfo) model.get(task, "info");
   }

   /** Ends the task unless it has ended already (e.g. canceled). */
   public void finish(ManagedObjectReference task, TaskInfo.State state, Object result, Exception fault) {
      model.edit(() -> {
         TaskInfo info = info(task);
         if (info.state == TaskInfo.State.success || info.state == TaskInfo.State.error) {
            return;
         }
         update(task, i -> {
            i.state = state;
            i.result = state == TaskInfo.State.success ? result : null;
            i.error = state == TaskInfo.State.error ? fault : null;
            i.progress = state == TaskInfo.State.success ? Integer.valueOf(100) : i.progress;
         });
      });
   }

   /** Replaces info by an edited copy, so that what was sent before stays as it was. */
   private void update(ManagedObjectReference task, Consumer<TaskInfo> change) {
      model.edit(() -> {
         TaskInfo old = info(task);
         TaskInfo info = new TaskInfo();
         info.task = old.task;
         info.descriptionId = old.descriptionId;
         info.state = old.state;
         info.progress = old.progress;
         info.result = old.result;
         info.error = old.error;
         change.accept(info);
         model.set(task, "info", info);
      });
   }
}
