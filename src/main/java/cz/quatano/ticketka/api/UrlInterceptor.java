package cz.quatano.ticketka.api;

/**
 * Returns the given url unmodified.
 */
public class UrlInterceptor {

    /**
     * The single place for rewriting endpoints. ServiceHelper.createService passes every base url
     * through here.
     */
    public static String modifyUrl(String url) {

        return url;
    }
}
