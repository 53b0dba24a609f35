/*
 * Shows one texture folder as a three-column grid and, on a tap, draws the picked colour or image
 * into a square bitmap as wide as the screen, then opens EditActivity with the rectangle the
 * picture fills inside that square. onCreate reads the folder from the STRING_I_NEED extra and
 * fills the grid through loadImages. A tap runs loadImage, which sets bitmap and the crop fields,
 * and then openEditor, which sends them. A colour is drawn at once; an image loads through Glide,
 * so its intent waits in editIntent until the load callback starts it.
 */
package com.talralor.musicalbumart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talralor.musicalbumart.adapter.HomeGridAdapter;
import com.talralor.musicalbumart.application.LogoApplication;
import com.talralor.musicalbumart.config.AppSettings;
import com.talralor.musicalbumart.custom.RecyclerTouchListener;
import com.talralor.musicalbumart.model.ImageItem;

import java.io.IOException;
import java.util.ArrayList;

public class Main2Activity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private HomeGridAdapter adapter;
    TextView galleryView;
    /**
     * Request code for the gallery chooser, matched again in onActivityResult to tell a picked
     * picture from other results.
     */
    int pickRequestCode = 11;
    /**
     * Display width in pixels, set in onCreate; it is the side of every square bitmap loadImage
     * builds, so it must be set before any tap reaches loadImage.
     */
    int screenWidth;
    /**
     * The tap handler opens the editor only in mode 2; onCreate sets mode 2 before the grid is
     * filled.
     */
    int mode = 1;

    String imagePath;
    /**
     * Shared with HomeGridAdapter by reference, so loadImages edits it in place and then notifies
     * the adapter. After loadImages, index 0 is always the "image" header string, which is why
     * taps on position 0 are ignored.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private int prompt = 0;
    SharedPreferences prefs;
    /**
     * offsetX/offsetY are where loadImage drew the picture inside the square;
     * cropX/cropY/cropWidth/cropHeight copy that position and the picture's size and are what
     * openEditor sends as x, y, xo and yo.
     */
    int offsetX = 0;
    int cropX = 0;
    int imageWidth = 0;
    int cropWidth = 0;
    int offsetY = 0;
    int cropY = 0;
    int imageHeight = 0;
    int cropHeight = 0;
    Bitmap bitmap;
    /**
     * The editor intent of the last tap, waiting in openEditor until loadImage has set its crop.
     */
    Intent editIntent;

    /**
     * Returns a size x size bitmap filled with one colour; size is truncated to int for the bitmap
     * but used as a float for the rectangle. For example "#FFFAFAFA" with size 1080 gives a 1080 x
     * 1080 bitmap. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    private Bitmap createColorBitmap(String color, float size) {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap((int)size, (int)size, conf); // this creates a MUTABLE bitmap
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(color));
        canvas.drawRect(0, 0, size, size, paint);
        return bmp;
    }

    private void loadImages(String folder) {
        // Three columns: items of view type 0 take one cell and items of view type 1 take the
        // whole row of three.
        GridLayoutManager layoutmanager = new GridLayoutManager(getApplicationContext(), 3);
        layoutmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 3;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutmanager);
        // Rebuilding from scratch with the header first keeps position 0 as the header, which the
        // tap handler relies on.
        items.clear();
        items.add("image");

        Log.d("pesan", "Color="+folder);
        // Exact match with the path MainActivity sends for its "Color" entry; that folder is not
        // read from assets, and the colour strings are added instead.
        if (folder.equals("Texture/Color")) {
            Log.d("pesan", "Color");
            addColorSwatches();
        }
        else {
            String[] asetFilename = {};
            try {
                // If listing fails the array stays empty, so the grid shows only the header.
                asetFilename = getAssets().list(folder);
            } catch (IOException e) {

            }

            if (asetFilename.length > 0) {
                for (int i=0; i < asetFilename.length; i++) {
                    String nama = folder+"/"+asetFilename[i];
                    items.add(new ImageItem(nama, "Image#"+i));
                    Log.d("pesan", i + ", nama=" + nama);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Each swatch stores an ARGB hex string as its path with an empty title. The "#FF" at the
     * start of each string is what loadImage checks to draw a colour instead of loading an image.
     */
    private void addColorSwatches() {
        items.add(new ImageItem("#FFFAFAFA", ""));
        items.add(new ImageItem("#FFF5F5F5", ""));
        items.add(new ImageItem("#FFEEEEEE", ""));
        items.add(new ImageItem("#FFE0E0E0", ""));
        items.add(new ImageItem("#FFBDBDBD", ""));
        items.add(new ImageItem("#FF9E9E9E", ""));
        items.add(new ImageItem("#FF757575", ""));
        items.add(new ImageItem("#FF616161", ""));
        items.add(new ImageItem("#FF424242", ""));
        items.add(new ImageItem("#FF212121", ""));
        items.add(new ImageItem("#FFFF8A80", ""));
        items.add(new ImageItem("#FFFF5252", ""));
        items.add(new ImageItem("#FFFF1744", ""));
        items.add(new ImageItem("#FFd50000", ""));
        items.add(new ImageItem("#FFFF80AB", ""));
        items.add(new ImageItem("#FFFF4081", ""));
        items.add(new ImageItem("#FFF50057", ""));
        items.add(new ImageItem("#FFC51162", ""));
        items.add(new ImageItem("#FFEA80FC", ""));
        items.add(new ImageItem("#FFE040FB", ""));
        items.add(new ImageItem("#FFD500F9", ""));
        items.add(new ImageItem("#FFAA00FF", ""));
        items.add(new ImageItem("#FFB388FF", ""));
        items.add(new ImageItem("#FF7C4DFF", ""));
        items.add(new ImageItem("#FF651FFF", ""));
        items.add(new ImageItem("#FF6200EA", ""));
        items.add(new ImageItem("#FF8C9EFF", ""));
        items.add(new ImageItem("#FF536DFE", ""));
        items.add(new ImageItem("#FF3D5AFE", ""));
        items.add(new ImageItem("#FF304FFE", ""));
        items.add(new ImageItem("#FF82B1FF", ""));
        items.add(new ImageItem("#FF448AFF", ""));
        items.add(new ImageItem("#FF2979FF", ""));
        items.add(new ImageItem("#FF2962FF", ""));
        items.add(new ImageItem("#FF80D8FF", ""));
        items.add(new ImageItem("#FF40C4FF", ""));
        items.add(new ImageItem("#FF00B0FF", ""));
        items.add(new ImageItem("#FF0091EA", ""));
        items.add(new ImageItem("#FF84FFFF", ""));
        items.add(new ImageItem("#FF18FFFF", ""));
        items.add(new ImageItem("#FF00E5FF", ""));
        items.add(new ImageItem("#FF00B8D4", ""));
        items.add(new ImageItem("#FFA7FFEB", ""));
        items.add(new ImageItem("#FF64FFDA", ""));
        items.add(new ImageItem("#FF1DE9B6", ""));
        items.add(new ImageItem("#FF00BFA5", ""));
        items.add(new ImageItem("#FFB9F6CA", ""));
        items.add(new ImageItem("#FF69F0AE", ""));
        items.add(new ImageItem("#FF00E676", ""));
        items.add(new ImageItem("#FF00C853", ""));
        items.add(new ImageItem("#FFCCFF90", ""));
        items.add(new ImageItem("#FFB2FF59", ""));
        items.add(new ImageItem("#FF76FF03", ""));
        items.add(new ImageItem("#FF64DD17", ""));
        items.add(new ImageItem("#FFF4FF81", ""));
        items.add(new ImageItem("#FFEEFF41", ""));
        items.add(new ImageItem("#FFC6FF00", ""));
        items.add(new ImageItem("#FFAEEA00", ""));
        items.add(new ImageItem("#FFFFFF8D", ""));
        items.add(new ImageItem("#FFFFFF00", ""));
        items.add(new ImageItem("#FFFFEA00", ""));
        items.add(new ImageItem("#FFFFD600", ""));
        items.add(new ImageItem("#FFFFE57F", ""));
        items.add(new ImageItem("#FFFFD740", ""));
        items.add(new ImageItem("#FFFFC400", ""));
        items.add(new ImageItem("#FFFFAB00", ""));
        items.add(new ImageItem("#FFFFD180", ""));
        items.add(new ImageItem("#FFFFAB40", ""));
        items.add(new ImageItem("#FFFF9100", ""));
        items.add(new ImageItem("#FFFF6D00", ""));
        items.add(new ImageItem("#FFFF9E80", ""));
        items.add(new ImageItem("#FFFF6E40", ""));
        items.add(new ImageItem("#FFFF3D00", ""));
        items.add(new ImageItem("#FFDD2C00", ""));
    }

    /**
     * Builds a screenWidth x screenWidth bitmap with the chosen colour or image centred on it. It
     * also records the crop rectangle (cropX, cropY, cropWidth, cropHeight) that openEditor
     * sends to EditActivity.
     */
    public void loadImage(String strpath) {

        imagePath = strpath;
        // No offset, picture or waiting editor yet: the picture is set once its crop is known.
        offsetX = 0;
        offsetY = 0;
        bitmap = null;
        editIntent = null;
        if (imagePath != null) {
            if (imagePath.contains("#FF")) {
                // Removing the asset prefix the tap handler added gives back the hex string. The
                // colour bitmap is already screenWidth square, so both size checks below match,
                // the picture is drawn at 0,0, and the crop becomes the full square, e.g. 0, 0,
                // 1080, 1080 on a 1080-pixel-wide screen.
                Bitmap bmpCalling = createColorBitmap(imagePath.replace("file:///android_asset/", ""), screenWidth);
                imageWidth = bmpCalling.getWidth();
                imageHeight = bmpCalling.getHeight();

                // Center the image on a square canvas of screen width
                Bitmap myBitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(myBitmap);
                // Only one axis is centred per call. For example, with screenWidth 1080 and width
                // 720, offsetX becomes (1080 - 720) / 2 = 180; the other offset stays 0.
                if (screenWidth != bmpCalling.getWidth()) {
                    offsetX = (screenWidth - bmpCalling.getWidth())/2;
                    canvas.drawBitmap(bmpCalling, (screenWidth - bmpCalling.getWidth()) / 2, 0, null);
                }
                else {
                    if (screenWidth != bmpCalling.getHeight()) {
                        offsetY = (screenWidth - bmpCalling.getHeight())/2;
                        canvas.drawBitmap(bmpCalling, 0, (screenWidth - bmpCalling.getHeight()) / 2, null);
                    }
                    else {
                        canvas.drawBitmap(bmpCalling, 0, 0, null);
                    }
                }
                bitmap = myBitmap;

                // Because bitmap is set before this method returns, the openEditor call that
                // follows in the tap handler starts the editor at once for a colour.
                cropX = offsetX;
                cropY = offsetY;
                cropWidth = imageWidth;
                cropHeight = imageHeight;
            }
            else {
                // Anything without "#FF" is treated as a URI, such as an asset path from the grid.
                Uri imgUri = Uri.parse(imagePath);
                Log.d("pesan", "newString2=" + imgUri);

                if (imgUri != null) {
                    // Until the load finishes the crop size is the full square, but openEditor
                    // sends nothing while bitmap is null, so only the callback's values reach
                    // EditActivity.
                    cropWidth = screenWidth;
                    cropHeight = screenWidth;

                    // override plus fitCenter makes Glide scale the image to fit inside a
                    // screenWidth square while keeping its aspect ratio, so one side usually
                    // equals screenWidth. For example a 2000 x 1000 image on a 1080-wide screen
                    // arrives as 1080 x 540, the width check fails, offsetY becomes (1080 - 540) /
                    // 2 = 270, and the crop is 0, 270, 1080, 540.
                    Glide.with(this)
                            .load(imgUri) // loading a bitmap
                            .asBitmap()
                            .override(screenWidth, screenWidth)
                            .fitCenter()
                            .into( new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                    // The callback fills the same fields the colour branch fills,
                                    // in the same order, then sets bitmap so openEditor can
                                    // proceed.
                                    imageWidth = resource.getWidth();
                                    imageHeight = resource.getHeight();

                                    Bitmap myBitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(myBitmap);
                                    if (screenWidth != resource.getWidth()) {
                                        offsetX = (screenWidth - resource.getWidth()) / 2;
                                        canvas.drawBitmap(resource, (screenWidth - resource.getWidth()) / 2, 0, null);
                                    } else {
                                        if (screenWidth != resource.getHeight()) {
                                            offsetY = (screenWidth - resource.getHeight()) / 2;
                                            canvas.drawBitmap(resource, 0, (screenWidth - resource.getHeight()) / 2, null);
                                        } else {
                                            canvas.drawBitmap(resource, 0, 0, null);
                                        }
                                    }
                                    bitmap = myBitmap;
                                    cropX = offsetX;
                                    cropY = offsetY;
                                    cropWidth = imageWidth;
                                    cropHeight = imageHeight;
                                    // Starts the editor only if a tap has already left its intent
                                    // in editIntent; if editIntent is null nothing is started.
                                    openEditor(editIntent);
                                }
                            } );
                }
            }
        }
    }

    /**
     * Starts the editor with the crop of the last pick once loadImage has set it: a colour's at
     * once, an image's when it has loaded.
     */
    private void openEditor(Intent intent) {
        // Storing the intent first lets an image load that finishes later find it; if bitmap is
        // still null the call only waits here.
        editIntent = intent;
        if (editIntent != null && bitmap != null) {
            editIntent.putExtra("x", cropX);
            editIntent.putExtra("y", cropY);
            editIntent.putExtra("xo", cropWidth);
            editIntent.putExtra("yo", cropHeight);
            startActivity(editIntent);
            // Cleared after starting so a later call with the same stored intent cannot start the
            // editor a second time.
            editIntent = null;
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so the runtime check is skipped and
     * true is returned.
     */
    public boolean hasStoragePermission() {
        boolean neededPermissionGranted = false;
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            neededPermissionGranted = true;
        }

        return neededPermissionGranted;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 10001 only refreshes the grid from the current items list.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }

        // A picture chosen in the gallery goes straight to EditActivity as a URI string, without
        // the crop extras that openEditor adds.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && null != data) {
            Log.d("pesan", "isi="+data.getData());
            Intent intent = new Intent(Main2Activity.this, EditActivity.class);
            intent.putExtra("STRING_I_NEED", data.getData().toString());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs = getSharedPreferences("com.talralor.musicalbumart", Context.MODE_PRIVATE);
        prompt = prefs.getInt("com.talralor.musicalbumart.prompt", 0);
        galleryView = (TextView) findViewById(R.id.iv_gallery);

        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Taken from the display size once; every square bitmap and the crop values depend on it.
        screenWidth = outSize.x;

        // Opens the system chooser for any image type; the result comes back through
        // onActivityResult with pickRequestCode.
        galleryView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Select Picture"), pickRequestCode);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_custom);
        // The adapter is created before loadImages runs, because loadImages reads adapter through
        // the span lookup and notifies it.
        adapter = new HomeGridAdapter(this, items);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickCallback() {

            @Override
            public void onClick(View view, final int position) {
                if (items != null && items.size() > 0) {
                    if (position == 0) {
                        Log.d("pesan", "pos=");
                    }
                    else {
                        Log.d("pesan", "pos=");
                    }

                    // In mode 1 a tap on an item only switches to mode 2; the editor opens on a
                    // later tap.
                    if (mode == 1) {
                        if (position != 0) {
                            mode = 2;
                        }
                    }
                    else
                    if (mode == 2) {
                        if (position != 0) {
                            // Casting assumes every non-header entry is an ImageItem, which is
                            // true of both lists loadImages builds.
                            String texturePick = "file:///android_asset/"+((ImageItem)items.get(position)).getPath();
                            // Every branch below runs the same sequence: loadImage, build the
                            // EditActivity intent, then openEditor.
                            if ((position >= 6 && !AppSettings.unlocked)) {
                                if (position >= 6 && position < 12
                                        && ((LogoApplication) getApplicationContext()).getCredits() == 0) {
                                    // loadImage must run before openEditor because it resets
                                    // editIntent to null; the other order would discard the intent
                                    // just stored.
                                    loadImage(texturePick);
                                    Intent intent = new Intent(Main2Activity.this, EditActivity.class);
                                    intent.putExtra("STRING_I_NEED", texturePick);
                                    openEditor(intent);
                                } else {
                                    loadImage(texturePick);
                                    Intent intent = new Intent(Main2Activity.this, EditActivity.class);
                                    intent.putExtra("STRING_I_NEED", texturePick);
                                    openEditor(intent);
                                }
                            } else {
                                loadImage(texturePick);
                                Intent intent = new Intent(Main2Activity.this, EditActivity.class);
                                intent.putExtra("STRING_I_NEED", texturePick);
                                Log.d("pesan", "x1="+cropX+",y1="+cropY+",x2="+cropWidth+",y2="+cropHeight);
                                openEditor(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // The intent, and so its extra, stays the same when the screen is recreated.
        String str = "";
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            str= null;
        } else {
            str= extras.getString("STRING_I_NEED");
        }

        // Set before loadImages so the first tap on an item already opens the editor; the gallery
        // button is hidden on this screen.
        mode = 2;
        galleryView.setVisibility(View.INVISIBLE);
        loadImages(str);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);

        if (hasStoragePermission()) {
            Log.d("pesan", "mulai=");
        } else {
            // Request code 1 asks for write access to external storage when hasStoragePermission
            // reports it is missing.
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            // Permission is not granted
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
