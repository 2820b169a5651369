/*
 * Supplies a fixed set of English UI strings, such as the program name, menu labels and discovery
 * messages, as a ListResourceBundle looked up by key. ManyFindMsg holds a {0} placeholder for a
 * count.
 */
package unnamed;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle{
   static final Object[][] contents = new String[][]
         {
            { "ProgName", "QCentral"},
            { "Logo", "/images/logo.png"},
            { "Rescan", "Rescan"},
            { "About", "About"},
            { "Exit", "Exit"},
            { "IP", "IP address"},
            { "SysName", "System name"},
            { "ModelName", "Model name"},
            { "SoftwareVer", "Software ver."},
            { "MacAddr", "MAC address"},
            { "ExitConfirmMsg", "Do you want to exit the program?"},
            { "AboutTitle", "About QCentral"},
            { "Ready", "Ready"},
            { "DiscoverMsg", "Discovering ..."},
            { "NoneFindMsg", "No RAID subsystem found"},
            { "OneFindMsg", "1 RAID subsystem found"},
            { "ManyFindMsg", "{0} RAID subsystems found"},
            { "OK","OK" },
            { "Yes","Yes" },
            { "No","No" },
         };

   /**
    * Returns the shared static contents array itself on every call; ListResourceBundle reads its
    * key/value pairs from it.
    */
   public Object[][] getContents() {
        return contents;
    }
}
