/*
 * Carries a map search filter for one card, made of a search name, a card number and an icon path,
 * and passes it between Android components as a Parcel. Both Parcel methods use the order
 * searchCardName, path, cardNumber, which differs from the constructor's argument order. Equality
 * and hashing use only the name and the path, so combinations that differ only in card number
 * count as equal.
 */
package cz.quatano.ticketka.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Basic POJO object specifies card combination of filters for the app map search
 */
public class SearchCombinationVO implements Parcelable
{
    public final String searchCardName;
    public final String path;
    public final String cardNumber;

    public SearchCombinationVO(String searchCardName, String cardNumber, String path)
    {
        this.searchCardName = searchCardName;
        this.cardNumber = cardNumber;
        this.path = path;
    }

    public SearchCombinationVO(Parcel in)
    {
        searchCardName = in.readString();
        path = in.readString();
        cardNumber = in.readString();
    }

    public static final Creator<SearchCombinationVO> CREATOR = new Creator<SearchCombinationVO>() {
        @Override
        public SearchCombinationVO createFromParcel(Parcel in)
        {
            return new SearchCombinationVO(in);
        }

        @Override
        public SearchCombinationVO[] newArray(int size)
        {
            return new SearchCombinationVO[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(searchCardName);
        dest.writeString(path);
        dest.writeString(cardNumber);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        SearchCombinationVO that = (SearchCombinationVO)o;

        return (searchCardName.equals(that.searchCardName)) && (path.equals(that.path));
    }

    @Override
    public int hashCode()
    {
        int hash = searchCardName.hashCode();
        // Multiplies by 31 twice, so a name hash h and a path hash p give 961 * h + p, and int
        // overflow wraps around.
        hash = 31 * hash * 31;
        return hash + path.hashCode();
    }
}
