/* Stand-in for the per-host data-protection daemon (DPD): its session manager, login by the host's shared secret. */
package dps.standins;

import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.server.ManagedObjectBase;
import com.vmware.vim.vmomi.server.ServerFuture;
import com.vmware.vim.vmomi.server.session.Session;
import com.vmware.vim.vmomi.server.session.SessionAuthData;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.AlreadyLoggedIn;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.InvalidLogin;
import com.vmware.vim.vsandp.binding.vim.vsandp.host.SessionManager;

/** Login with the host's "secret" of the inventory (the one the management server hands out). */
final class DpdSessionManager extends ManagedObjectBase implements SessionManager {
   private final DpdStandIn dpd;

   DpdSessionManager(DpdStandIn dpd) {
      super("vsan-dp-session-manager", dpd.server);
      this.dpd = dpd;
   }

   @Override
   public void userLoginByVpSecret(String secret, String locale, Future<Void> future) {
      Session session = ((ServerFuture<Void>) future).getActivation().getSession();
      if (session.getAuthData() != null) {
         future.setException(new AlreadyLoggedIn());
      } else if (!dpd.host.path("secret").asText().equals(secret)) {
         future.setException(new InvalidLogin());
      } else {
         session.setAuthData(new SessionAuthData() {
            @Override
            public String getUser() {
               return "vpxd-extension";
            }

            @Override
            public void sessionClosed() {
               dpd.propertyCollector.sessionClosed(session.getId());
            }
         });
         future.set();
      }
   }

   @Override
   public void userLogout(Future<Void> future) {
      ((ServerFuture<Void>) future).getActivation().getSession().closeSession();
      future.set();
   }
}
