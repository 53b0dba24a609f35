/*
 * Robolectric tests of the home grid. The first test takes the launcher activity from the
 * package's launch intent and waits until the header and first folder tile show pictures. It then
 * checks the item count, column count, labels and tile widths against the asset folder list, and
 * writes a PNG of the window. The second test binds one cell twice while Glide is paused. It
 * checks that a picture arriving for the earlier binding does not replace what the later binding
 * shows.
 */
package com.talralor.musicalbumart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Android starts the launcher activity, which shows the header, the "Color" tile and one tile
 * per texture folder in two columns. Also the README's start: a picture of the screen.
 */
public class HomeScreenTest extends AppTest {

    @Test
    public void launcherShowsTheHomeGrid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the test follows whichever activity is
        // marked as launcher instead of naming one.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName yields Class<?>, so the cast to an Activity class is unchecked.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity home = start(type, launch);
        RecyclerView grid = home.findViewById(R.id.recycler_custom);
        // folders[0] must be the label at position 2, since the grid lists the header, then the
        // Color tile, then the folders in this order.
        String[] folders = context.getAssets().list("Texture");
        // Waiting for both drawables makes the measurements and the screenshot below run on a grid
        // whose pictures are loaded.
        idleUntil(() -> bitmapOrDrawable(grid, 0) && bitmapOrDrawable(grid, 2));

        // The two extra items are the header and the Color tile; with three folders, for example,
        // the count must be 5.
        assertEquals(2 + folders.length, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Color", label(grid, 1));
        assertEquals(folders[0], label(grid, 2));
        // the header spans both columns, each tile one
        int tile = grid.findViewHolderForAdapterPosition(2).itemView.getWidth();
        assertTrue(tile <= grid.getWidth() / 2);
        // A header spanning both columns is about two tiles wide, so more than one and a half
        // tiles separates it from a header in one column without fixing exact pixels.
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.getWidth() > tile * 3 / 2);

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so drawing into it captures the whole window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the test run's working directory, and the target folder must
        // exist for the stream to open.
        File out = new File("target/home.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Home screen: " + out.getAbsolutePath() + " " + Arrays.toString(folders));
    }

    /**
     * False while no holder is laid out for the position or its image view has no drawable yet.
     */
    private static boolean bitmapOrDrawable(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return holder != null && ((ImageView) holder.itemView.findViewById(R.id.image)).getDrawable() != null;
    }

    private static String label(RecyclerView grid, int position) {
        // The position must already be laid out, since a missing holder is dereferenced.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.label)).getText().toString();
    }

    @Test
    public void aTilePictureThatComesAfterItsCellWasReusedIsDropped() {
        MainActivity home = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView grid = home.findViewById(R.id.recycler_custom);
        idleUntil(() -> bitmapOrDrawable(grid, 2));
        // Position 1 is the Color tile; this holder is rebound by hand below.
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(1);
        // the cell asks for the Paper picture, then shows "Color" before the picture comes
        Glide.with(home).pauseRequests();
        grid.getAdapter().bindViewHolder(cell, 2);
        grid.getAdapter().bindViewHolder(cell, 1);
        Glide.with(home).resumeRequests();
        // After resuming, the pending request gets time to complete.
        idle(50);
        Bitmap swatch = bitmapOf(cell.itemView.findViewById(R.id.image));
        // A 200 px wide swatch with the Color tile's expected colour at its centre shows the late
        // Paper picture was dropped.
        assertEquals(200, swatch.getWidth());
        assertEquals(Color.parseColor("#D1C4E9"), swatch.getPixel(100, 100));
    }
}
