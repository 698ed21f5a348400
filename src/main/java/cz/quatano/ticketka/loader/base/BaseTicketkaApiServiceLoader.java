/*
 * Fixes the REST loader's service type to TicketkaApiService and takes the instance from the
 * shared ApiServiceFactory, so subclasses only implement callApi.
 */
package cz.quatano.ticketka.loader.base;

import android.content.Context;

import cz.quatano.ticketka.api.ApiServiceFactory;
import cz.quatano.ticketka.api.TicketkaApiService;

public abstract class BaseTicketkaApiServiceLoader<D> extends BaseRestLoader<D, TicketkaApiService> {

	public BaseTicketkaApiServiceLoader(Context context) {
		super(context);
	}

	@Override
	public final TicketkaApiService getService() {
		return ApiServiceFactory.apiserviceFactory.getApiService();
	}

}
