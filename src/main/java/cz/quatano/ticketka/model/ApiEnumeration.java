/*
 * Gson model of the enumeration response, with arrays of products, cards and categories. iconPath
 * and largeIconPath have no @Expose; the enumeration loader fills them with paths of image files
 * it stored or found.
 */
package cz.quatano.ticketka.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiEnumeration {

    @Expose
    @SerializedName("Products")
    public Product[] products;
    @Expose
    @SerializedName("Cards")
    public Card[] cards;
    @Expose
    @SerializedName("Categories")
    public Category[] categories;

    /**
     * Linear search by id that returns the first match, or null if none; categories must be
     * non-null.
     */
    public Category getCategory(int categoryId) {
        for (Category category : categories) {
            if (category.id == categoryId) {
                return category;
            }
        }
        return null;
    }

    public static class Product {

        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        public String icon;
        public String iconPath;
        @Expose
        public int[] categories;
    }

    /**
     * regex is mapped from the JSON key SNregex rather than from its field name.
     */
    public static class Card {

        @Expose
        public String name;
        @Expose
        public String largeIcon;
        public String largeIconPath;
        @Expose
        public boolean searchDisabled;
        @Expose
        @SerializedName("SNregex")
        public String regex;
    }

    public static class Category {

        @Expose
        public int id;
        @Expose
        public String name;
        @Expose
        public boolean food;
    }

}
