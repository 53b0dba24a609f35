/*
 * Drives the screens from the home grid. A home tile starts Main2Activity with an asset folder
 * path in the STRING_I_NEED extra. A tap in that grid starts EditActivity once the picture loads,
 * with crop bounds in the x, y, xo and yo extras. The gallery button sends a chooser wrapping a
 * GET_CONTENT pick. A picked photo then goes to CropActivity from home and to EditActivity from a
 * folder screen. The storage permission is requested only while it is not granted. picked and
 * assertCrop are package-visible so other tests can reuse them.
 */
package com.talralor.musicalbumart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * From the home grid to a folder or the colours, from there to the editor, the gallery pick,
 * and the storage permission.
 */
public class NavigationTest extends AppTest {

    private static MainActivity home() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler_custom);
    }

    @Test
    public void aFolderTileOpensItsImagesAndTheColourTileItsSwatches() throws Exception {
        MainActivity home = home();
        // Row 2 is the first folder tile, which the extra below shows to be Paper.
        tapRow(grid(home), 2);
        Main2Activity folder = next(home, Main2Activity.class);
        String[] images = folder.getAssets().list("Texture/Paper");
        assertEquals("Texture/Paper", folder.getIntent().getStringExtra("STRING_I_NEED"));
        // The folder grid has one item ahead of the images, so row 1 holds the first image (Wood_0
        // below).
        assertEquals(1 + images.length, grid(folder).getAdapter().getItemCount());
        // Folder grids use three columns, where the home grid uses two.
        assertEquals(3, ((GridLayoutManager) grid(folder).getLayoutManager()).getSpanCount());

        // The home activity is still running, so tapping it again opens a second Main2Activity.
        tapRow(grid(home), 1);
        Main2Activity colours = next(home, Main2Activity.class);
        assertEquals("Texture/Color", colours.getIntent().getStringExtra("STRING_I_NEED"));
        assertEquals(1 + 74, grid(colours).getAdapter().getItemCount());

        // recreated, as after a rotation, the screen lists the same folder again
        assertEquals(1 + images.length, grid(recreated(Main2Activity.class, folder.getIntent())).getAdapter().getItemCount());
    }

    @Test
    public void aPickedTextureOrSwatchOpensTheEditorWithItsCrop() {
        MainActivity home = home();
        // Row 3 is the folder after Paper, here Wood.
        tapRow(grid(home), 3);
        Main2Activity folder = next(home, Main2Activity.class);
        tapRow(grid(folder), 1);
        Intent edit = picked(folder);
        // Square crops are as wide as the screen, so the expected side is the display width in
        // pixels.
        int side = folder.getResources().getDisplayMetrics().widthPixels;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("file:///android_asset/Texture/Wood/Wood_0.jpg", edit.getStringExtra("STRING_I_NEED"));
        assertCrop(edit, 0, 0, side, side);

        tapRow(grid(home), 1);
        Main2Activity colours = next(home, Main2Activity.class);
        // Swatches use the same asset URI prefix with the colour string where a file path would
        // be.
        tapRow(grid(colours), 12);
        edit = picked(colours);
        assertEquals("file:///android_asset/#FFFF5252", edit.getStringExtra("STRING_I_NEED"));
        assertCrop(edit, 0, 0, side, side);

        // a 300x200 texture fits the square as 1233x822, centred 205 px down: that is its crop
        tapRow(grid(home), 2);
        Main2Activity paper = next(home, Main2Activity.class);
        tapRow(grid(paper), 3);
        edit = picked(paper);
        assertEquals("file:///android_asset/Texture/Paper/Paper_2.jpg", edit.getStringExtra("STRING_I_NEED"));
        // With side 1233, the 300x200 texture becomes 822 high (1233*200/300), and (1233-822)/2 =
        // 205.5 is truncated to 205.
        assertCrop(edit, 0, 205, side, 822);
    }

    /** The editor intent that a tap in the grid sends, once the picture it asks for is loaded. */
    static Intent picked(Main2Activity grid) {
        // The tap starts the editor only after its picture loads, so the test waits until such a
        // start is recorded.
        idleUntil(() -> asked(grid, EditActivity.class));
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // the next start.
        return shadowOf(grid).getNextStartedActivity();
    }

    static void assertCrop(Intent intent, int x, int y, int width, int height) {
        // A default of -1 makes a missing extra fail instead of matching an expected 0.
        assertEquals(x, intent.getIntExtra("x", -1));
        assertEquals(y, intent.getIntExtra("y", -1));
        assertEquals(width, intent.getIntExtra("xo", -1));
        assertEquals(height, intent.getIntExtra("yo", -1));
    }

    @Test
    public void aPickedPhotoGoesToTheCropScreenAndACancelledPickNowhere() {
        // The permission is granted before the screen starts, so it begins with storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = home();
        home.findViewById(R.id.iv_gallery).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The pick itself travels inside the chooser as its EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(home).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // A cancelled pick starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        // An OK result carries the photo's content URI on to CropActivity, under the same extra
        // key used for asset paths and colours.
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.toString(), crop.getStringExtra("STRING_I_NEED"));

        // The folder screen is started directly with its extra instead of through a home tap.
        Main2Activity folder = start(Main2Activity.class,
                new Intent(home, Main2Activity.class).putExtra("STRING_I_NEED", "Texture/Wood"));
        folder.findViewById(R.id.iv_gallery).performClick();
        chooser = shadowOf(folder).getNextStartedActivity();
        shadowOf(folder).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        // From a folder screen, a picked photo goes straight to the editor and skips the crop
        // screen.
        Intent edit = shadowOf(folder).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.toString(), edit.getStringExtra("STRING_I_NEED"));
    }

    @Test
    public void bothGridsAskForStorageOnlyWithoutIt() {
        MainActivity home = home();
        // Without the grant, each grid's last permission request names write storage first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        Main2Activity folder = start(Main2Activity.class,
                new Intent(home, Main2Activity.class).putExtra("STRING_I_NEED", "Texture/Wood"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(folder).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each home() call starts a fresh activity, so this one sees the grant made just before.
        assertTrue(home().hasStoragePermission());
        // A screen that already has the permission makes no request, so the shadow records none.
        assertNull(shadowOf(home()).getLastRequestedPermission());
    }
}
