/*
 * Holds one promo action as Gson maps it from JSON: a link, an image carried as a Base64 string,
 * and text and title fields, each in two variants.
 */
package cz.quatano.ticketka.model.apiv2;

import com.google.gson.annotations.SerializedName;

/**
 * DTO for the server API v2, promo action
 */
public class PromoAction
{
    @SerializedName("actionLink")
    public String actionLink;

    @SerializedName("imageBase64")
    public String imageBase64;

    @SerializedName("text")
    public String text;

    @SerializedName("textEn")
    public String textEn;

    @SerializedName("title")
    public String title;

    @SerializedName("titleEn")
    public String titleEn;
}
