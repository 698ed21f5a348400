/*
 * Shows up to three product images on one pager page. The file names arrive through the arguments.
 * onViewCreated looks for each name in the app's private image directory and loads the file with
 * Glide when it exists, or a placeholder drawable when it does not.
 */
package cz.quatano.ticketka.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestBuilder;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.fragment.base.BaseFragment;
import cz.quatano.ticketka.ui.image.GlideApp;
import cz.quatano.ticketka.ui.image.GlideRequests;

import java.io.File;

public class ProductsPagerFragment extends BaseFragment {

   /**
    * The names travel under "ARG_PRODUCTS", which onCreate reads back.
    */
   public static ProductsPagerFragment newInstance(String[] productFileNames) {
      // onCreate reads the names back from these arguments.
      Bundle args = new Bundle();
      args.putStringArray("ARG_PRODUCTS", productFileNames);
      ProductsPagerFragment fragment = new ProductsPagerFragment();
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * The loop in onViewCreated indexes these by name position, so the array of names may hold at
    * most three entries.
    */
   @BindViews({R.id.img_ticket1, R.id.img_ticket2, R.id.img_ticket3})
   ImageView[] images;


   public String[] productFileNames;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Without arguments productFileNames stays null, and onViewCreated needs it set before
      // reading its length.
      if (getArguments() != null) {
         productFileNames = getArguments().getStringArray("ARG_PRODUCTS");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_products_pager, container, false);
      ButterKnife.bind(this, view);
      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // Image views past the last name are not touched and keep the visibility set by the layout.
      for (int i = 0; i < productFileNames.length; i++) {
         String productFileName = productFileNames[i];

         ContextWrapper cw = new ContextWrapper(
                 App.instance.getBaseContext());

         // getDir creates the directory when it is missing and returns a folder private to the
         // app.
         File directory = cw.getDir("ticketkaImageDir", Context.MODE_PRIVATE);
         File file = new File(directory, productFileName);

         String imagePath = null;

         // A name with no matching file still makes its image view visible, but it shows the
         // placeholder.
         if (file.exists()) {
            imagePath = file.getAbsolutePath();
         }

         ImageView imageView = images[i];
         imageView.setVisibility(View.VISIBLE);
         if (imagePath != null) {
            GlideRequests requests = GlideApp.with(this);
            RequestBuilder builder = requests.asDrawable();
            builder.load(new File(imagePath));
            builder.into(images[i]);
         } else {
            GlideApp.with(this)
                    .load(R.drawable.product_placeholder)
                    .into(images[i]);
         }
      }
   }

   /**
    * This page sets up no action bar of its own.
    */
   @Override
   public void setupActionBar(ActionBar actionBar, Toolbar toolbar) {
      // Ignore
   }
}
