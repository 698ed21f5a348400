/*
 * Fetches the enumeration of products, cards and categories through the caching API service, then
 * reconciles their images with local storage. processHeaders reads the response headers and
 * records whether the body came from cache. loadApiResponse reads that flag after the base load
 * returns. On a fresh response it decodes each inline icon string, saves it as a file and clears
 * the string. On a cached response it only points each item at the file saved earlier.
 * processHeaders must therefore run before the flag is checked, or the response is handled as
 * fresh.
 */
package cz.quatano.ticketka.loader;

import android.content.Context;
import android.text.TextUtils;

import cz.quatano.ticketka.api.ApiResponse;
import cz.quatano.ticketka.api.TicketkaApiService;
import cz.quatano.ticketka.api.TicketkaServiceHelper;
import cz.quatano.ticketka.loader.base.BaseTicketkaApiServiceLoader;
import cz.quatano.ticketka.model.ApiEnumeration;
import cz.quatano.ticketka.util.ImageURIUtil;
import cz.quatano.ticketka.util.Utils;

import java.util.List;

import retrofit.client.Header;
import retrofit.client.Response;

public class GETEnumerationLoader extends BaseTicketkaApiServiceLoader
{
	/**
	 * Stays false unless a cache header says otherwise, so the default is to decode and save
	 * images again.
	 */
	private boolean responseFromCache = false;

	//______________________________________________________________________________________________
	// Override
	//______________________________________________________________________________________________

	@Override
	public final Object loadInBackground()
	{
		// Returning loadApiResponse makes the loader's result include the image handling done
		// there.
		return loadApiResponse();
	}

	@Override
	public final Response callService(Object service)
	{
		return ((TicketkaApiService) service).getEnumeration();
	}

	@Override
	public final void processHeaders(List headers)
	{
		Header cacheHeader = null;
		// Takes the first header whose name matches OkHttp-Response-Source regardless of case;
		// headers with a null name are passed over.
		for (Object item : headers)
		{
			Header header = (Header) item;
			if (header.getName() != null && header.getName().equalsIgnoreCase("OkHttp-Response-Source"))
			{
				cacheHeader = header;
				break;
			}
		}
		// A missing or empty header gives no way to tell the source, so the response counts as
		// fresh.
		if (cacheHeader == null || TextUtils.isEmpty(cacheHeader.getValue()))
		{
			this.responseFromCache = false;
		}
		else
		{
			this.responseFromCache = Utils.isResponseFromCache(cacheHeader.getValue());
		}
	}

	/** In this method we:
	 * 		1) call super. If the {@link ApiResponse} is null return null, if {@link ApiResponse#response}
	 * 		   is null return the response as it is.
	 * 		2) If the response was not taken from cache, save images of {@link ApiEnumeration.Product}
	 * 		   and {@link ApiEnumeration.Card} to file system.
	 * 		3) Otherwise set paths to the images already stored in file system.
	 * @return Processed response
	 */
	@Override public final ApiResponse<ApiEnumeration> loadApiResponse()
	{
		// A null response or a null body is returned untouched, so callers must still check both.
		ApiResponse<ApiEnumeration> response = super.loadApiResponse();
		if (response == null)
		{
			return null;
		}
		ApiEnumeration enumeration = response.response;
		if (enumeration == null)
		{
			return response;
		}
		// Images are decoded and saved only for fresh bodies; a cached body is matched to the
		// files by the same names used when saving.
		if (!this.responseFromCache)
		{
			//Load images of Products and Cards to file system
			ImageURIUtil.prepareImageStorage();
			// The null check sits in the loop condition, so a missing products array simply skips
			// the loop.
			for (int i = 0; enumeration.products != null && i < enumeration.products.length; i++)
			{
				ApiEnumeration.Product product = enumeration.products[i];
				if (!TextUtils.isEmpty(product.icon))
				{
					// Product images are stored under the product id, which is also the key used
					// in the cached branch.
					product.iconPath = ImageURIUtil.saveImage(product.id, ImageURIUtil
							.decodeImage(product.icon));
					// Clearing the encoded text once the file is written drops the inline image
					// data from the object.
					product.icon = null;
				}
			}
			for (int i = 0; enumeration.cards != null && i < enumeration.cards.length; i++)
			{
				ApiEnumeration.Card card = enumeration.cards[i];
				if (!TextUtils.isEmpty(card.largeIcon))
				{
					// Card images are named by array position, e.g. the third card is stored as
					// card_large_image_2, so the cached branch finds the right file only if the
					// card order is the same.
					card.largeIconPath = ImageURIUtil.saveImage(
							cardLargeImageName(i), ImageURIUtil
									.decodeImage(card.largeIcon));
					card.largeIcon = null;
				}
			}
		}
		else
		{
			//get images of Products and Cards from file system
			for (int i = 0; enumeration.products != null && i < enumeration.products.length; i++)
			{
				ApiEnumeration.Product product = enumeration.products[i];
				// The path is set for every product, whether or not it had an icon when the data
				// was fresh.
				product.iconPath = ImageURIUtil.getImagePath(product.id);
			}
			for (int i = 0; enumeration.cards != null && i < enumeration.cards.length; i++)
			{
				ApiEnumeration.Card card = enumeration.cards[i];
				card.largeIconPath = ImageURIUtil.getImagePath(
						cardLargeImageName(i));
			}
		}
		return response;
	}

	@Override public final TicketkaApiService getApiService()
	{
		// Both service hooks return the caching service, which is how a response can come from
		// cache and take the file-path branch.
		return TicketkaServiceHelper.getCachingApiService();
	}

	@Override public final Object createService()
	{
		return TicketkaServiceHelper.getCachingApiService();
	}

	//______________________________________________________________________________________________
	// Constructor + Setup
	//______________________________________________________________________________________________

	public GETEnumerationLoader(Context context)
	{
		super(context);
	}

	//______________________________________________________________________________________________
	// Static
	//______________________________________________________________________________________________

	private static String cardLargeImageName(int index)
	{
		// Builds the shared file name for a card's large image, e.g. index 0 gives
		// card_large_image_0.
		return "card_large_image_" + index;
	}
}
