package com.vmware.vsandp.dps.rm.pbm;

import com.vmware.vim.binding.pbm.AboutInfo;
import com.vmware.vsandp.dps.rm.Session;

import scala.concurrent.Future;

/**
 * An instance provides a PBM session.
 */
public interface PbmSession extends Session {

   /**
    * Returns the service's {@linkplain AboutInfo}.
    *
    * @return an instance of {@linkplain AboutInfo}
    */
   Future<AboutInfo> getAboutInfo();

   /**
    * Returns domain associated with profile management.
    *
    * @return the profile domain of this session
    */
   PbmProfileDomain getPbmProfileDomain();

}
