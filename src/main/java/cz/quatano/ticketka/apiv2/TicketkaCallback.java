package cz.quatano.ticketka.apiv2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes the body of a successful response to onSuccess, everything else to onError.
 */
public abstract class TicketkaCallback<DATA> implements Callback<DATA> {
    @Override
    public final void onResponse(Call<DATA> call, Response<DATA> response) {
        // Any non-2xx status and any network failure both end in onError, with no details passed
        // on. onSuccess may receive a null body, e.g. for a 204.
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onError();
        }
    }

    @Override
    public final void onFailure(Call<DATA> call, Throwable t) {
        onError();
    }

    public abstract void onSuccess(DATA body);

    public abstract void onError();
}
