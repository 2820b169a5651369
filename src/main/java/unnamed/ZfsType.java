/*
 * Kinds of entry that ZfsInfo sorts each element into.
 */
package unnamed;

enum ZfsType {
   POOL,
   SHARE,
   VOLUME,
   FILESYSTEM,
   FOLDER,
   FILE,
   SNAPSHOT
}
