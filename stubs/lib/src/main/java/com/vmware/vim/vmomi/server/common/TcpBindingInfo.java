/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server.common;

import java.net.InetAddress;

public interface TcpBindingInfo extends BindingInfo {
   InetAddress getPeerAddress();

   int getPeerPort();
}
