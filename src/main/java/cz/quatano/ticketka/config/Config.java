/*
 * Holds the shared Retrofit RestAdapter log level, set to log nothing.
 */
package cz.quatano.ticketka.config;

import retrofit.RestAdapter;

public abstract class Config
{
    public static final RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
}
