/*
 * Collects the three ticket image views by id into the fragment's images array, in layout order.
 * Missing views or wrong types throw during lookup, and unbinding is a no-op.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

import java.util.Arrays;

public class ProductsPagerFragment_ViewBinding implements Unbinder {
   public ProductsPagerFragment_ViewBinding(ProductsPagerFragment fragment, View view) {
      int count = 0;
      ImageView[] images = new ImageView[3];
      count = 0;
      images[count++] = Utils.castView(Utils.findRequiredView(view, R.id.img_ticket1, "field 'images'"), R.id.img_ticket1, "field 'images'", ImageView.class);
      images[count++] = Utils.castView(Utils.findRequiredView(view, R.id.img_ticket2, "field 'images'"), R.id.img_ticket2, "field 'images'", ImageView.class);
      images[count++] = Utils.castView(Utils.findRequiredView(view, R.id.img_ticket3, "field 'images'"), R.id.img_ticket3, "field 'images'", ImageView.class);
      // Compacts out null entries; since every lookup is required and throws instead of returning
      // null, the count stays three and the array is assigned unchanged.
      count = 0;
      for (ImageView image : images) {
         if (image != null) images[count++] = image;
      }
      fragment.images = (ImageView[])(count != images.length ? Arrays.copyOf(images, count) : images);
   }

    /**
     * Unbinding does nothing, so the fragment keeps its image references afterwards.
     */
    @Override
    public void unbind() {
    }
}
