/*
 * No separator is added, so the prefix must end with its own: ("img_", 3) gives img_3.png.
 */
package naming;

/**
 * Names the image file of an indexed item, for example card_large_image_3.png.
 */
public final class IndexedName {
    public static String of(String prefix, int index) {
        return prefix + index + ".png";
    }
}
