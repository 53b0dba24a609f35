/*
 * Shows the top-level grid: a header row, a "Color" entry, and one thumbnail for each folder under
 * the Texture assets directory. Tapping an entry opens Main2Activity with that folder's path in
 * the STRING_I_NEED extra, while a picture chosen in the gallery goes to CropActivity as a URI
 * string. loadTextures rebuilds the shared items list in place and notifies the adapter, so
 * onCreate must create the adapter before calling it.
 */
package com.talralor.musicalbumart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talralor.musicalbumart.application.LogoApplication;
import com.talralor.musicalbumart.adapter.HomeGridAdapter;
import com.talralor.musicalbumart.custom.RecyclerTouchListener;
import com.talralor.musicalbumart.config.AppSettings;
import com.talralor.musicalbumart.model.ImageItem;
import com.talralor.musicalbumart.model.TextureItem;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private HomeGridAdapter adapter;
    TextView galleryView;
    /**
     * Request code for the gallery chooser, checked in onActivityResult.
     */
    int pickRequestCode = 11;
    /**
     * The tap handler opens Main2Activity while mode is 1.
     */
    int mode = 1;

    /**
     * Shared with HomeGridAdapter by reference; index 0 is the "image" header string after
     * loadTextures, so taps there do nothing.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private int prompt = 0;
    SharedPreferences prefs;

    private void loadTextures() {
        // Two columns: view type 1 items take the whole row and view type 2 items take one cell.
        GridLayoutManager layoutmanager = new GridLayoutManager(getApplicationContext(), 2);
        layoutmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutmanager);
        items.clear();
        items.add("image");
        // Its name "Color" becomes "Texture/Color" in the tap handler, the exact path
        // Main2Activity checks to show colour swatches instead of files.
        items.add(new TextureItem("Color", "Color"));

        String[] asetFilename = {};
        try {
            // If listing fails the array stays empty and only the header and the Color entry are
            // shown.
            asetFilename = getAssets().list("Texture");
        } catch (IOException e) {

        }

        if (asetFilename.length > 0) {
            for (int i=0; i < asetFilename.length; i++) {
                String nama = "Texture/"+asetFilename[i];
                // Each folder's thumbnail is the file named after the folder with "_0.jpg" inside
                // it, e.g. a folder "Wood" gives "Texture/Wood/Wood_0.jpg"; its name is the folder
                // name, which the tap handler turns back into the folder path.
                items.add(new TextureItem(nama+"/"+asetFilename[i]+"_0.jpg", asetFilename[i]));
                Log.d("pesan", i + ", nama=" + nama);
            }
        }

        adapter.notifyDataSetChanged();
    }

    public boolean hasStoragePermission() {
        boolean neededPermissionGranted = false;
        // Below API 23 permissions are granted at install time, so true is returned without a
        // runtime check.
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

        // A gallery pick is sent to CropActivity as a URI string.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && null != data) {
            Log.d("pesan", "isi="+data.getData());
            Intent intent = new Intent(MainActivity.this, CropActivity.class);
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
        galleryView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Select Picture"), pickRequestCode);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_custom);
        adapter = new HomeGridAdapter(this, items);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickCallback() {

            @Override
            public void onClick(View view, final int position) {
                // The position check skips negative positions such as a touch that hit no item.
                if (items != null && items.size() > 0 && position >= 0) {
                    if (position == 0) {
                        Log.d("pesan", "pos=");
                    }
                    else {
                        Log.d("pesan", "pos=");
                    }

                    if (mode == 1) {
                        if (position != 0) {
                            // Casting assumes every non-header entry is a TextureItem, which holds
                            // for the list loadTextures builds.
                            String texturePick = "Texture/"+((TextureItem)items.get(position)).getName();
                            Intent intent = new Intent(MainActivity.this, Main2Activity.class);
                            intent.putExtra("STRING_I_NEED", texturePick);
                            startActivity(intent);
                        }
                    } else
                    if (mode == 2) {
                        if (position != 0) {
                            String texturePick = "file:///android_asset/"+((ImageItem)items.get(position)).getPath();
                            if ((position >= 6 && !AppSettings.unlocked)) {
                                if (position >= 6 && position < 12
                                        && ((LogoApplication) getApplicationContext()).getCredits() == 0) {
                                    Intent intent = new Intent(MainActivity.this, CropActivity.class);
                                    intent.putExtra("STRING_I_NEED", texturePick);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(MainActivity.this, CropActivity.class);
                                    intent.putExtra("STRING_I_NEED", texturePick);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(MainActivity.this, CropActivity.class);
                                intent.putExtra("STRING_I_NEED", texturePick);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Runs after the adapter and touch listener are set up, since it notifies the adapter and
        // its span lookup reads from it.
        loadTextures();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);

        if (hasStoragePermission()) {
            Log.d("pesan", "mulai=");
        } else {
            // Request code 1 asks for write access to external storage when it is not yet granted.
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            // Permission is not granted
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
