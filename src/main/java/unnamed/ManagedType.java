/*
 * Two kinds of managed target, SAN and UNIFIED, carrying no data.
 */
package unnamed;


enum ManagedType
{
	SAN,
	UNIFIED;
}
