/*
 * Lays out one fixed-height ImageView per album image in a vertical container and lets Picasso
 * fill each one. If the profile has no images, it shows the empty-state text instead.
 */
package com.ralneza.winmatrimony;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralneza.winmatrimony.model.ProfilesModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/** Shows the album images of the profile in the "Imges" extra, under its "Name" and "MatrimonyID". */
public class GalleryActivity extends AppCompatActivity {

    TextView tv_name, tv_no_images;
    LinearLayout layout_images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        tv_name = findViewById(R.id.text_name);
        tv_no_images = findViewById(R.id.text_no_images);
        layout_images = findViewById(R.id.layout_images);

        ProfilesModel profilesModel = (ProfilesModel) getIntent().getSerializableExtra("Imges");
        tv_name.setText(getIntent().getStringExtra("Name") + " - " + getIntent().getStringExtra("MatrimonyID"));

        List<GalleryImages> images = profilesModel.getGalleryImages();
        // A null list and an empty one both count as no images, and returning here leaves the
        // container empty.
        if (images == null || images.isEmpty()) {
            tv_no_images.setVisibility(View.VISIBLE);
            return;
        }
        // This is 300 dp converted to pixels, for example 600 px at density 2.0. fit() needs this
        // fixed size to scale each image into its view.
        int height = (int) (300 * getResources().getDisplayMetrics().density);
        for (GalleryImages image : images) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            // The padding is given in raw pixels, not dp.
            imageView.setPadding(0, 8, 0, 8);
            layout_images.addView(imageView);
            // The placeholder drawable shows until the image loads, and centerInside keeps the
            // whole image visible inside the 300 dp box.
            Picasso.get().load(image.getImage()).fit().centerInside().placeholder(R.drawable.load).into(imageView);
        }
    }

    public void onBackclicked(View view) {
        onBackPressed();
    }
}
