/*
 * Three pool status constants: ONLINE, DEGRADE and FAILED.
 */
package unnamed;

enum PoolStat {

	ONLINE, DEGRADE, FAILED

}
