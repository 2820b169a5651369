/*
 * Describes one storage entry (a pool, volume, filesystem, folder, file or snapshot) built from a
 * DOM element whose Name, Type, Shared and Status attributes it reads. The constructor derives the
 * pool name from the first segment of Name and maps the Type string to a ZfsType, with pool status
 * read only for pools. updateType later re-reads type, share flag and status from a fresh element
 * while keeping the names.
 */
package unnamed;

import org.w3c.dom.Element;

public class ZfsInfo {
   private String name;
   private String poolName;
   private String zfsName;
   private ZfsType type;
   private PoolStat stat;
   private Element elZfs;
   /**
    * Starts empty and changes only through setFolderPath; getPath returns it.
    */
   private String folderPath = "";
   private boolean isShare = false;
   
   public ZfsInfo(String str, Element el) {
      name = str;
      elZfs = el;
      zfsName = elZfs.getAttribute("Name");
      // Splitting on runs of slashes makes the first segment the pool, for example "tank//data/x"
      // gives "tank".
      String dirArr[] = zfsName.split("/+");
      poolName = dirArr[0];
      String type = elZfs.getAttribute("Type");
      if (elZfs.getAttribute("Shared").equals("Yes"))
         isShare = true;

      if (type.equals("volume")) {
         this.type = ZfsType.VOLUME;
      } else if (type.equals("filesystem")) {
         this.type = ZfsType.FILESYSTEM;
      } else if (type.equals("dir")) {
         this.type = ZfsType.FOLDER;
      } else if (type.equals("file")) {
         this.type = ZfsType.FILE;
      } else if (type.equals("snapshot")) {
         this.type = ZfsType.SNAPSHOT;
      } else {  /* pool */
         // DOM returns an empty string for a missing attribute, so an element without Type lands
         // here as a pool.
         this.type = ZfsType.POOL;
         // Status is matched ignoring case; any other value leaves stat unchanged, null for a new
         // object.
         if (elZfs.getAttribute("Status").equalsIgnoreCase("Online"))
            stat = PoolStat.ONLINE;
         else if (elZfs.getAttribute("Status").equalsIgnoreCase("Failed"))
            stat = PoolStat.FAILED;
         else if (elZfs.getAttribute("Status").equalsIgnoreCase("Degrade"))
            stat = PoolStat.DEGRADE;
      }
   }
   
   /**
    * Returns the display name passed to the constructor, not the Name attribute.
    */
   public String toString() {
      return name;
   }
   
   public String getName() {
      return name;
   }
   
   public void setPoolName(String str) {
      poolName = str;
   }
   
   public String getPoolName() {
      return poolName;
   }
   
   public void setZfsName(String str) {
      zfsName = str;
   }

   public boolean isShare() {
      return isShare;
   }

   public void setFolderPath(String str) {
      folderPath = str;
   }
   
   public String getPath() {
      return folderPath;
   }
   
   
   public String getZfsName() {
      return zfsName;
   }
   
   public ZfsType getType() {
      return type;
   }
   
   public PoolStat getStat() {
      return stat;
   }
   
   public Element getZfsElement() {
      return elZfs;
   }
   
   /**
    * Keeps name, zfsName and poolName; only the element, type, share flag and pool status are
    * refreshed.
    */
   public void updateType(Element el) {
      if (el == null) return;
      
      elZfs = el;
      String type = elZfs.getAttribute("Type");
      // Setting the flag both ways lets a refresh turn sharing off.
      if (el.getAttribute("Shared").equals("Yes"))
         isShare = true;
      else
         isShare = false;

      if (type.equals("volume")) {
         this.type = ZfsType.VOLUME;
      } else if (type.equals("filesystem")) {
         this.type = ZfsType.FILESYSTEM;
      } else if (type.equals("dir")) {
         this.type = ZfsType.FOLDER;
      } else if (type.equals("file")) {
         this.type = ZfsType.FILE;
      } else if (type.equals("snapshot")) {
         this.type = ZfsType.SNAPSHOT;
      } else {  /* pool */
         this.type = ZfsType.POOL;
         // An unmatched status keeps the previous stat instead of clearing it.
         if (elZfs.getAttribute("Status").equalsIgnoreCase("Online"))
            stat = PoolStat.ONLINE;
         else if (elZfs.getAttribute("Status").equalsIgnoreCase("Failed"))
            stat = PoolStat.FAILED;
         else if (elZfs.getAttribute("Status").equalsIgnoreCase("Degrade"))
            stat = PoolStat.DEGRADE;
      }
   }
}
