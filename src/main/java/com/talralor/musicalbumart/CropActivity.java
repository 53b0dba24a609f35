/*
 * Lets the user pick a crop ratio over a square preview of an image or a solid color, then passes
 * the chosen rectangle to EditActivity. onCreate reads the path from the intent, builds a
 * screen-width square preview with the image centered in it, and sets the crop to the image
 * bounds; for a URI the preview arrives later through a Glide callback. Taps on the ratio list
 * call applyCropRatio, which draws translucent bands on a copy of the preview and rewrites the
 * shared crop fields. The gallery button sends the path and whatever the crop fields hold at that
 * moment.
 */
package com.talralor.musicalbumart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.talralor.musicalbumart.adapter.ScratchListAdapter;
import com.talralor.musicalbumart.config.AppSettings;
import com.talralor.musicalbumart.custom.RecyclerTouchListener;
import com.talralor.musicalbumart.model.ListItem;

import java.util.ArrayList;

public class CropActivity extends AppCompatActivity {

    ImageView imageView;
    TextView galleryButton;
    String imagePath;
    /**
     * Square preview with the image centered on it; stays null until the image is ready.
     */
    Bitmap croppedBitmap;

    /**
     * Display width in pixels, the side of the square preview and the unit of every crop value.
     */
    int screenSize;

    /**
     * Orientation of the bands: 1 puts them left and right, 0 top and bottom. Starts at 1 and only
     * the Rotate entry toggles it.
     */
    int rotated = 1;
    /**
     * Last ratio picked, default 1:1; the Rotate entry reads it to rebuild the margin, so a ratio
     * choice carries over when rotating.
     */
    int aspectWidth = 1, aspectHeight = 1;

    private RecyclerView recyclerView;
    private ScratchListAdapter adapter;
    private ArrayList<ListItem> items = new ArrayList<>();

    /**
     * imageOffset is where the scaled image sits inside the preview, with only one axis ever set,
     * and bitmapWidth/Height is its scaled size; the crop fields hold the rectangle handed to
     * EditActivity and are reset to the image bounds on load.
     */
    int imageOffsetX = 0, cropX = 0, bitmapWidth = 0, cropWidth = 0;
    int imageOffsetY = 0, cropY = 0, bitmapHeight = 0, cropHeight = 0;


    /**
     *  Creates a square bitmap of the given size filled with the given color
     */
    private Bitmap createColorBitmap(String bgcolor, float size) {
        // The float size is truncated by the cast while drawRect uses it unrounded;
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        Bitmap newBitmap = Bitmap.createBitmap((int)size, (int)size, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);

        Paint p = new Paint();
        p.setColor(Color.parseColor(bgcolor));

        newCanvas.drawRect(0, 0, size, size, p);

        return newBitmap;
    }


    /**
     * Redraws the preview from croppedBitmap each time, so earlier overlay bands never pile up.
     * Position 0 flips the orientation and the others pick a ratio, in the order populateRatioList
     * adds them. Until croppedBitmap is set it does nothing, and crop values are in the
     * screenSize square preview, not source pixels.
     */
    private void applyCropRatio(int pos) {
        if (croppedBitmap == null) return;
        Bitmap newBitmap = Bitmap.createBitmap(croppedBitmap.getWidth(), croppedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);

        newCanvas.drawBitmap(croppedBitmap, 0, 0, null);

        Paint p = new Paint();
        // Translucent dark paint for the bands that mark the area cut off.
        p.setColor(Color.parseColor("#77000000"));

        /* Rotate cropping ratio */
        if (pos == 0) {
            // Flips between the two orientations; only 0 and 1 are ever assigned.
            if (rotated == 0) rotated = 1;
            else if (rotated == 1) rotated = 0;

            float w = screenSize, h = screenSize;
            int vertical = screenSize, horizontal = screenSize;

            // Margin comes from the current ratio, e.g. screenSize 1080 at 16:9 gives clearSize =
            // 608, so the margin is 472 and each band is 236 px.
            int clearSize = Math.round((float) screenSize * aspectHeight / aspectWidth);
            // Both margins get the same value; each orientation uses only one of them.
            vertical = vertical - clearSize;
            horizontal = horizontal - clearSize;

            // Top and bottom bands, each half the margin.
            if (rotated == 0) {
                newCanvas.drawRect(0, 0, w, vertical / 2, p);
                newCanvas.drawRect(0, h - vertical/2, w, h, p);
                // If the image starts above the lower edge of the top band, the crop is clamped to
                // the clear strip; otherwise the image already fits inside it and the crop keeps
                // the image bounds. Example: 1080 px screen, 16:9, image 1080x720 with
                // imageOffsetY 180: 180 < 236, so cropY = 236 and cropHeight = 608, with cropX 0
                // and cropWidth 1080.
                if (imageOffsetY < vertical / 2) {
                    cropX = imageOffsetX;
                    cropY = vertical / 2;
                    cropWidth = bitmapWidth;
                    cropHeight = screenSize - vertical;
                }
                else {
                    cropX = imageOffsetX;
                    cropY = imageOffsetY;
                    cropWidth = bitmapWidth;
                    cropHeight = bitmapHeight;
                }
            }
            else {
                // Left and right bands, with the same clamp test run on the X axis.
                newCanvas.drawRect(0, 0, horizontal / 2, h, p);
                newCanvas.drawRect(w - horizontal/2, 0, w, h, p);
                if (imageOffsetX < horizontal / 2) {
                    cropX = horizontal / 2;
                    cropY = imageOffsetY;
                    cropWidth = screenSize - horizontal;
                    cropHeight = bitmapHeight;
                }
                else {
                    cropX = imageOffsetX;
                    cropY = imageOffsetY;
                    cropWidth = bitmapWidth;
                    cropHeight = bitmapHeight;
                }
            }
        }

        // Each ratio sets the margin as screenSize minus the short side of that ratio, and stores
        // the ratio for a later Rotate. Example: 1080 at 4:3 gives round(810), a margin of 270 and
        // bands of 135 px.
        if (pos >= 1) {
            float w = screenSize, h = screenSize;
            int vertical = screenSize, horizontal = screenSize;

            if (pos == 1) {
                // 1:1 gives a margin of 0, so the bands are empty and, for any non-negative
                // offset, the crop keeps the image bounds.
                horizontal = screenSize - Math.round(screenSize * 1f/1f);
                aspectWidth = 1; aspectHeight = 1;
            }
            if (pos == 2) {
                horizontal = screenSize - Math.round(screenSize * 3f/4f);
                aspectWidth = 4; aspectHeight = 3;
            }
            if (pos == 3) {
                horizontal = screenSize - Math.round(screenSize * 2f/3f);
                aspectWidth = 3; aspectHeight = 2;
            }

            if (pos == 4) {
                horizontal = screenSize - Math.round(screenSize * 9f/16f);
                aspectWidth = 16; aspectHeight = 9;
            }
            if (pos == 5) {
                horizontal = screenSize - Math.round(screenSize * 10f/17f);
                aspectWidth = 17; aspectHeight = 10;
            }
            if (pos == 6) {
                horizontal = screenSize - Math.round(screenSize * 10f/27f);
                aspectWidth = 27; aspectHeight = 10;
            }
            if (pos == 7) {
                horizontal = screenSize - Math.round(screenSize * 10f/19f);
                aspectWidth = 19; aspectHeight = 10;
            }

            // The same margin is used for both orientations
            vertical = horizontal;

            // Same crop rules as the rotation branch above, using the margin just chosen.
            if (rotated == 0) {
                newCanvas.drawRect(0, 0, w, vertical / 2, p);
                newCanvas.drawRect(0, h - vertical/2, w, h, p);

                if (imageOffsetY < vertical / 2) {
                    cropX = imageOffsetX;
                    cropY = vertical / 2;
                    cropWidth = bitmapWidth;
                    cropHeight = screenSize - vertical;
                }
                else {
                    cropX = imageOffsetX;
                    cropY = imageOffsetY;
                    cropWidth = bitmapWidth;
                    cropHeight = bitmapHeight;
                }
            }
            else {
                newCanvas.drawRect(0, 0, horizontal / 2, h, p);
                newCanvas.drawRect(w - horizontal/2, 0, w, h, p);

                if (imageOffsetX < horizontal / 2) {
                    cropX = horizontal / 2;
                    cropY = imageOffsetY;
                    cropWidth = screenSize - horizontal;
                    cropHeight = bitmapHeight;
                }
                else {
                    cropX = imageOffsetX;
                    cropY = imageOffsetY;
                    cropWidth = bitmapWidth;
                    cropHeight = bitmapHeight;
                }
            }
        }

        // Only the banded copy is shown; croppedBitmap itself is never drawn on.
        imageView.setImageBitmap(newBitmap);
    }


    // Load Ads
    private void loadAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_unit_id));

        // Request ads
        AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    /**
     * Labels must stay in the order applyCropRatio expects: index 0 rotates and 1 to 7 map to its
     * ratio cases. Clearing first keeps a second call from doubling the list, and the adapter must
     * already exist because it is notified at the end.
     */
    private void populateRatioList() {
        items.clear();

        items.add(new ListItem("Rotate", "", ""));
        items.add(new ListItem("1:1", "", ""));
        items.add(new ListItem("4:3", "", ""));
        items.add(new ListItem("3:2", "", ""));

        items.add(new ListItem("16:9", "", ""));
        items.add(new ListItem("17:10", "", ""));
        items.add(new ListItem("27:10", "", ""));
        items.add(new ListItem("19:10", "", ""));

        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // Hides the status bar for the whole activity.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The intent, and so its extras, stays the same when the screen is recreated.
        Bundle extras = getIntent().getExtras();
        // With no extras imagePath stays null, no preview is built, and ratio taps do nothing
        // since croppedBitmap stays null.
        if(extras == null) {
            imagePath = null;
        } else {
            imagePath = extras.getString("STRING_I_NEED");
        }

        imageView = (ImageView) findViewById(R.id.iv_image);
        galleryButton = (TextView) findViewById(R.id.iv_gallery);

        // Sends the crop as it stands when tapped: the image bounds after loading, zeros before a
        // URI image arrives, or the last ratio's rectangle. The keys x, y, xo and yo carry left,
        // top, width and height.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CropActivity.this, EditActivity.class);
                i.putExtra("STRING_I_NEED", imagePath);

                i.putExtra("x", cropX);
                i.putExtra("y", cropY);
                i.putExtra("xo", cropWidth);
                i.putExtra("yo", cropHeight);

                Log.d("pesan", "x=" + cropX + ",y=" + cropY + ",xo=" + cropWidth + ",yo=" + cropHeight);

                startActivity(i);
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Only the width is read; the preview is a width-by-width square whatever the screen
        // height.
        final int width = size.x;
        screenSize = width;

        if (imagePath != null) {

            // If path is a color hex then we will create color picture
            if (imagePath.contains("#FF")) {
                // Strips the asset prefix so only the color string reaches parseColor.
                String coverColor = imagePath.replace("file:///android_asset/", "");
                // This bitmap is exactly width square, so both size checks below fail and it is
                // drawn at 0,0 with zero offsets.
                Bitmap b = createColorBitmap(coverColor, width);
                bitmapWidth = b.getWidth(); bitmapHeight = b.getHeight();

                // The local name hides the field, hence the CropActivity.this assignments below.
                Bitmap croppedBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(croppedBitmap);

                // Check the smallest portion
                if (width != b.getWidth()) {
                    // A narrower image is centered horizontally; only if the width matches is a
                    // shorter one centered vertically.
                    imageOffsetX = (width - b.getWidth()) / 2;
                    newCanvas.drawBitmap(b, (width - b.getWidth()) / 2, 0, null);
                } else if (width != b.getHeight()) {
                    imageOffsetY = (width - b.getHeight()) / 2;
                    newCanvas.drawBitmap(b, 0,(width - b.getHeight()) / 2, null);
                } else {
                    newCanvas.drawBitmap(b, 0, 0, null);
                }
                CropActivity.this.croppedBitmap = croppedBitmap;
                imageView.setImageBitmap(CropActivity.this.croppedBitmap);
                // The crop starts as the whole image within the preview.
                CropActivity.this.cropX = imageOffsetX; CropActivity.this.cropY = imageOffsetY;
                cropWidth = bitmapWidth;
                cropHeight = bitmapHeight;
            }

            // Path is an image uri
            else {
                Uri mImageUri = Uri.parse(imagePath);
                if (mImageUri != null) {
                    // Glide loads asynchronously and scales the image with fitCenter to fit a
                    // width-by-width box; until onResourceReady runs, croppedBitmap is null and
                    // the crop fields stay at zero.
                    Glide.with(this)
                            .load(mImageUri)
                            .asBitmap()
                            .override(width, width)
                            .fitCenter()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap b, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                    bitmapWidth = b.getWidth(); bitmapHeight = b.getHeight();

                                    Bitmap croppedBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                                    Canvas newCanvas = new Canvas(croppedBitmap);

                                    // Check the smallest portion
                                    if (width != b.getWidth()) {
                                        imageOffsetX = (width - b.getWidth()) / 2;
                                        newCanvas.drawBitmap(b, (width - b.getWidth()) / 2, 0, null);
                                    } else if (width != b.getHeight()) {
                                        imageOffsetY = (width - b.getHeight()) / 2;
                                        newCanvas.drawBitmap(b, 0,(width - b.getHeight()) / 2, null);
                                    } else {
                                        newCanvas.drawBitmap(b, 0, 0, null);
                                    }
                                    // Publishing the preview here is what lets applyCropRatio
                                    // start working.
                                    CropActivity.this.croppedBitmap = croppedBitmap;
                                    imageView.setImageBitmap(CropActivity.this.croppedBitmap);
                                    CropActivity.this.cropX = imageOffsetX; CropActivity.this.cropY = imageOffsetY;
                                    cropWidth = bitmapWidth;
                                    cropHeight = bitmapHeight;
                                }
                            });
                }
            }
        }


        // Horizontal strip of ratio choices.
        recyclerView = (RecyclerView) findViewById(R.id.rv_effect2);
        adapter = new ScratchListAdapter(CropActivity.this, items);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        Log.d("pesan", "overlay");

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this,
                recyclerView, new RecyclerTouchListener.ClickCallback() {
            @Override
            public void onClick(View view, int position) {
                // The position is the index into items, matched against applyCropRatio's cases.
                applyCropRatio(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Runs only after the adapter is created, since it notifies the adapter.
        populateRatioList();

        // Ads load last, only when the settings flag allows them.
        if (!AppSettings.adsDisabled) loadAds();
    }
}
