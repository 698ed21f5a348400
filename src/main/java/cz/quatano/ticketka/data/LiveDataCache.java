/*
 * Memberless generic marker type; code casts it to SimpleMemCache for storage.
 */
package cz.quatano.ticketka.data;

public interface LiveDataCache<DATA>
{
}
