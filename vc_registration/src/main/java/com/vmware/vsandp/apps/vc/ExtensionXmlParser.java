/*
 * Turns an already parsed descriptor into a new Extension in one pass, with no validation. Only
 * the key, server and privilege entries are set, so the caller must fill in any other Extension
 * fields.
 */
package com.vmware.vsandp.apps.vc;

import com.vmware.vim.binding.vim.Extension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the extension descriptor: the root element's key attribute, its server elements (type
 * and url attributes) and its privilege elements (id attribute).
 */
public class ExtensionXmlParser {

   public static Extension parse(Document extDocument) {
      Element root = extDocument.getDocumentElement();
      Extension extension = new Extension();
      extension.setKey(root.getAttribute("key"));

      // getElementsByTagName matches descendants at any depth, in document order, so nested server
      // elements count too. With no server elements, the extension gets an empty array rather than
      // null; the same holds for privileges.
      NodeList servers = root.getElementsByTagName("server");
      Extension.ServerInfo[] serverInfos = new Extension.ServerInfo[servers.getLength()];
      for (int i = 0; i < serverInfos.length; i++) {
         Element server = (Element) servers.item(i);
         serverInfos[i] = new Extension.ServerInfo();
         serverInfos[i].setType(server.getAttribute("type"));
         serverInfos[i].setUrl(server.getAttribute("url"));
      }
      extension.setServer(serverInfos);

      NodeList privileges = root.getElementsByTagName("privilege");
      Extension.PrivilegeInfo[] privilegeInfos = new Extension.PrivilegeInfo[privileges.getLength()];
      for (int i = 0; i < privilegeInfos.length; i++) {
         privilegeInfos[i] = new Extension.PrivilegeInfo();
         privilegeInfos[i].setPrivID(((Element) privileges.item(i)).getAttribute("id"));
      }
      extension.setPrivilegeList(privilegeInfos);
      return extension;
   }
}
