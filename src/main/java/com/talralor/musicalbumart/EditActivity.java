/*
 * Edits an album cover: a square background is built from a color string or image URI in the
 * launching Intent, cropped by the rectangle in the extras, and the user stacks draggable text and
 * sticker views on canvasFrame, restyles them through GPUImage, then the canvas is captured at
 * 1400x1400 for ShareActivity. Every tool acts on the target chosen by selectedImageIndex and
 * selectedTextIndex, where -1 in both means the background. Image effects re-render from
 * currentBitmap, which clicks and taps refresh first. One shared slider is read through
 * effectMode, and one selector frame follows the selected view.
 */
package com.talralor.musicalbumart;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talralor.musicalbumart.adapter.ColorListAdapter;
import com.talralor.musicalbumart.adapter.FilterListAdapter;
import com.talralor.musicalbumart.adapter.FontListAdapter;
import com.talralor.musicalbumart.adapter.LogoListAdapter;
import com.talralor.musicalbumart.adapter.OverlayListAdapter;
import com.talralor.musicalbumart.application.LogoApplication;
import com.talralor.musicalbumart.config.AppSettings;
import com.talralor.musicalbumart.custom.CustomFrame;
import com.talralor.musicalbumart.custom.RecyclerTouchListener;
import com.talralor.musicalbumart.filter.BlendFilter;
import com.talralor.musicalbumart.model.Item;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.j;

public class EditActivity extends AppCompatActivity {

    /**
     * These three bound and centre the sharpness slider (effectMode 6). View rotation uses a fixed
     * 0..360 scale.
     */
    private float neutralSharpness = 0.0f;
    private float maxSharpness = 4.0f;
    private float minSharpness = -4.0f;
    /**
     * The vignette start is mapped from the slider over minVignette..maxVignette, 0.3..0.75.
     * Because neutralVignette equals maxVignette, slider 100 gives 0.75 and the vignette filter is
     * left out of the group. Slider 0 gives a start of 0.3 against the fixed end of 0.75.
     */
    private float neutralVignette = 0.75f;
    private float maxVignette = 0.75f;
    private float minVignette = 0.3f;
    /**
     * Text size in pixels, taken when a drag on the scale handle starts with a text selected. Each
     * move sets the size to this value plus 0.2 times the change in the finger's distance from the
     * text's centre.
     */
    private double textStartSize = 0;

    /**
     * True while the global-layout listener sees the root view shrunk by more than 200 dp. While
     * it is set, a tap on the empty canvas keeps the selection, the selector's close icon removes
     * nothing, and selectTextAt refuses to start another edit. The listener's closing branch
     * commits or discards the open text box and then clears this flag.
     */
    boolean keyboardOpen = false;

    /**
     * Sticker views in the order showImage added them, indexed by selectedImageIndex. Removing an
     * entry shifts every later sticker down one, so the index has to be reset afterwards, as the
     * close icon does.
     */
    ArrayList<ImageView> imageViews = new ArrayList<>();

    /**
     * Committed text views in creation order, indexed by selectedTextIndex. Re-editing a text
     * removes it here and appends a fresh view when the edit is committed, so an edited text moves
     * to the end of the list and to the top of canvasFrame's drawing order.
     */
    ArrayList<TextView> textViews = new ArrayList<>();

    /**
     * Shows the cropped base picture. Filters, overlays, tone changes and a palette color land
     * here only when neither a sticker nor a text is selected.
     */
    ImageView backgroundImage;
    /**
     * Parent of every text and sticker view. Touch handlers convert raw screen coordinates into
     * its space with getAbsoluteLeft and getAbsoluteTop, and the Next button captures it as the
     * finished cover.
     */
    CustomFrame canvasFrame = null;
    /**
     * Animated watermark shown while editing; its caption alternates between two texts on each
     * slow animation cycle.
     */
    TextView watermarkText;
    /**
     * Static watermark placed at the same spot as watermarkText, made visible only just before the
     * canvas is captured.
     */
    TextView watermarkText2;
    /**
     * All three animators target watermarkText. The slow and fast ones form the repeating loop,
     * and watermarkAnimatorEnd is started only after Next has captured the canvas.
     */
    ObjectAnimator watermarkAnimator;
    ObjectAnimator watermarkAnimatorFast;
    ObjectAnimator watermarkAnimatorEnd;
    /**
     * Set near the end of onCreate. It inflates the text and image item layouts, but only inside
     * callbacks that run after onCreate has returned.
     */
    LayoutInflater inflater;
    /**
     * Shows the keyboard for the two text boxes and hides it when a text is committed; hiding it
     * drives the keyboard-closed branch of the global-layout listener.
     */
    InputMethodManager inputMethodManager;

    private RecyclerView filterRecycler;
    private FilterListAdapter filterAdapter;
    private RecyclerView fontRecycler;
    private FontListAdapter fontAdapter;
    private RecyclerView logoRecycler;
    private LogoListAdapter logoAdapter;
    private RecyclerView overlayRecycler;
    private OverlayListAdapter overlayAdapter;
    private RecyclerView colorRecycler;
    private ColorListAdapter colorAdapter;

    /**
     * Palette built by loadColors. Each Item's name holds the color string that the click handler
     * parses with Color.parseColor; its other fields are empty.
     */
    private ArrayList<Item> colorList = new ArrayList<>();
    private int selectedIndex = 0;


    boolean touchLocked = false;
    /**
     * editText takes a brand new text. editText2 re-edits an existing text that selectTextAt
     * lifted off the canvas, carrying over its size, color, typeface and rotation.
     */
    EditText editText = null;
    EditText editText2 = null;


    /**
     * Filter choices. Index 0 is Original with an empty path; later entries hold an asset path
     * under Filters and a preview bitmap. applyFilter looks entries up by the clicked or
     * remembered position.
     */
    private ArrayList<Item> filterList = new ArrayList<>();

    /**
     * The single selection box. Its position is the selected view's position minus 10 dp, and its
     * inner selectorLayout is sized to the view. It is hidden by moving it to 5000,5000 rather
     * than by changing its visibility.
     */
    FrameLayout selectorFrame = null;


    private ArrayList<Item> fontList = new ArrayList<>();


    View inflatedView;
    /**
     * Distance from the finger to the dragged view's top-left, taken on ACTION_DOWN so the view
     * keeps its grip point. Example: a touch at 120,80 on a view at 100,50 stores 20,30; moving
     * the finger to 200,200 then places the view at 180,170.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    // Start angle while rotating, start distance while scaling
    private double rotateStartAngle;
    private double touchStartX;
    private double touchStartY;
    /**
     * Sticker width and height when the scale drag starts; each move adds the same distance change
     * to both.
     */
    private double startWidth;
    private double startHeight;

    /**
     * Display width in pixels. It is the side of the square work bitmap the background is centred
     * in, the bound Glide scales images to fit, and the basis for the watermark position.
     */
    int screenWidth;
    ImageView imageView = null;
    /**
     * Index of the selected text in textViews, or -1. Handlers that select a text set
     * selectedImageIndex to -1, and the reverse also holds. With both at -1, effects go to
     * backgroundImage.
     */
    private int selectedTextIndex = -1;
    private int selectedImageIndex = -1;

    // -3=sticker opacity, -2=overlay, -1=filter, 0=brightness, 1=contrast, 2=saturation,
    // 3/4/5=rotation x/y/z, 6=sharpness, 7=vignette
    private int effectMode = -1;

    /**
     * Tone settings are shared by every target rather than stored per view, so the slider opens at
     * the last value used on any picture. 0, 1, 1, 0 and 0.75 are the values each mapping treats
     * as neutral.
     */
    private float brightness = 0f;
    private float contrast = 1.0f;
    private float saturation = 1.0f;
    private float sharpness = 0.0f;
    private float vignette = 0.75f;

    LinearLayout addTextLayout = null;
    LinearLayout backToolLayout = null;
    LinearLayout colorChangeLayout = null;
    LinearLayout colorTextLayout = null;
    LinearLayout controlLayout = null;
    LinearLayout editTextLayout = null;
    LinearLayout editTextLayout2 = null;
    LinearLayout filterLayout = null;
    LinearLayout fontChangeLayout = null;
    LinearLayout fontTextLayout = null;
    LinearLayout adLayout = null;
    LinearLayout logoToolLayout = null;
    LinearLayout opacityChangeLayout = null;
    LinearLayout opacityTextLayout = null;
    LinearLayout overlayToolLayout = null;
    LinearLayout rotateToolLayout = null;
    LinearLayout rotateToolLayout2 = null;
    LinearLayout selectorLayout = null;
    LinearLayout textToolLayout = null;

    /**
     * Value of the STRING_I_NEED extra. A string containing #FF is treated as a color after the
     * asset URI prefix is stripped; anything else is parsed as an image URI.
     */
    String inputData = null;
    Uri inputUri = null;

    private ArrayList<Item> overlayList = new ArrayList<>();
    int selectedOverlayIndex = 0;

    /**
     * Alpha values 0..255. textAlpha is the text opacity restored when the opacity panel closes.
     * imageAlpha is the last sticker opacity set, and it is also the alpha of palette tints on
     * stickers.
     */
    private int textAlpha;
    private int imageAlpha;
    /**
     * Text length when the keyboard listener last resized the selector. The listener resizes again
     * only when the visible box's length differs from this value.
     */
    int lastTextLength = 0;

    /**
     * 0 while the sticker list shows one cover per pack, 1 while it shows the stickers inside the
     * chosen pack. The logo click handler, the sticker tool and onBackPressed switch it.
     */
    private int stickerMode = 0;
    private ArrayList<Item> logoList = new ArrayList<>();
    private int selectedLogoPosition = -1;

    ImageView logoToolIcon = null;
    ImageView backToolIcon = null;
    ImageView colorToolIcon = null;
    ImageView filterToolIcon = null;
    ImageView overlayToolIcon = null;
    ImageView rotateToolIcon = null;
    ImageView textToolIcon = null;
    TextView centerAlignText = null;
    ImageView colorCloseIcon = null;
    ImageView colorDoneIcon = null;
    ImageView fontCloseIcon = null;
    ImageView fontDoneIcon = null;
    TextView doneText = null;
    TextView leftAlignText = null;
    ImageView opacityCloseIcon = null;
    ImageView opacityDoneIcon = null;
    TextView rightAlignText = null;
    ImageView selectorRotateIcon = null;
    ImageView selectorScaleIcon = null;
    ImageView selectorCloseIcon = null;
    TextView backButton;
    TextView nextButton;

    /**
     * The cropped background as first built. No code draws into it, and the canvas tap, the close
     * icon and Next point currentBitmap back at it.
     */
    Bitmap originalBitmap;
    /**
     * Source that every sticker or background effect is rendered from, so moving a slider replaces
     * the previous result instead of stacking on it. Tool and panel clicks reload it from the
     * selected sticker's displayed bitmap, and a tap on the empty canvas resets it to
     * originalBitmap.
     */
    Bitmap currentBitmap;
    /**
     * 144 px square preview. The background's version feeds the filter thumbnails built by
     * loadFilters.
     */
    Bitmap thumbnailBitmap;
    /**
     * Icon beside the effect slider that shows which effectMode the slider currently drives.
     */
    ImageView indicatorImage;

    /**
     * Opacity panel slider. Its progress goes straight into an alpha value, which is why callers
     * set it to 255 for fully opaque.
     */
    SeekBar textAlphaSeekBar;
    /**
     * Shared effect slider. Every effectMode reads its progress as a percentage out of 100.
     */
    SeekBar effectSeekBar;

    LinearLayout brightnessLayout;
    LinearLayout contrastLayout;
    LinearLayout saturationLayout;
    LinearLayout rotateXLayout;
    LinearLayout rotateYLayout;
    LinearLayout rotateZLayout;
    LinearLayout sharpnessLayout;
    LinearLayout vignetteLayout;

    /**
     * Crop rectangle inside the screenWidth square, taken from the x, y, xo and yo extras. The URI
     * path replaces offsetX or offsetY when the loaded image leaves a margin on that axis.
     */
    int offsetX = 0;
    int cropWidth = 0;
    int offsetY = 0;
    int cropHeight = 0;

    /**
     * Typeface restored when the font panel is closed without keeping a choice. It is captured
     * each time the panel opens on a selected text.
     */
    private Typeface defaultTypeface;
    /**
     * Text color restored when the color panel closes. It is captured when the panel opens on a
     * text and committed by the done icon.
     */
    private int textColor;

    /**
     * Converts density-independent pixels with the display metrics. At density 2.0, 10 dp is 20
     * px, which is the padding the selector keeps around the selected view on each side.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Opens an asset by path through AssetManager and decodes it. With scaling on, inSampleSize 5
     * asks the decoder for a subsampled image; this is used for the lookup tables behind the small
     * filter previews. Full-size decoding is used when a filter or overlay is applied to a real
     * picture. An IOException is caught, and the stream is closed after decoding.
     */
    public static Bitmap loadAssetBitmap(Context context, String path, boolean scaling) {
        Bitmap bitmap = null;
        AssetManager am = context.getAssets();
        BitmapFactory.Options options=new BitmapFactory.Options();
        if (scaling) {
            options.inSampleSize = 5;
        }
        try {
            InputStream inputStream = am.open(path);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
        }

        Log.d("pesan", "x=" + bitmap.getWidth() + ",y=" + bitmap.getHeight());

        return bitmap;
    }

    /**
     * Fills a size by size square with one color. The size is truncated to int for the bitmap but
     * drawn with the float value, and Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse.
     */
    private Bitmap createColorBitmap(String color, float size) {
        Bitmap bitmap = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(color));
        canvas.drawRect(0, 0, size, size, paint);
        return bitmap;
    }

    /**
     * Adds a sticker centred on the text box's centre with the box's rotation, selects it, and
     * installs its drag and select touch handling. Each side is capped at half the canvas width
     * with the aspect ratio kept, height first, then width. Example: a canvas width of 1080 gives
     * a cap of 540, so an 800x1200 bitmap becomes 360x540 in the first step and passes the second.
     * When scaling happens, the scaled bitmap replaces currentBitmap, so later effects on this
     * sticker render at its displayed size.
     */
    private void showImage(Bitmap resizedBitmap) {
        inflatedView = inflater.inflate(R.layout.image_layout, canvasFrame, false);
        ImageView imageView = (ImageView) inflatedView.findViewById(R.id.image);

        if (resizedBitmap.getHeight() > canvasFrame.getWidth() * 0.5) {
            double ratio = canvasFrame.getWidth() * 0.5;
            resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, (int) (ratio * resizedBitmap.getWidth() / resizedBitmap.getHeight()), (int) ratio, false);
            currentBitmap = resizedBitmap;
        }
        // Checked after the height step, so a wide image that only exceeds the cap in width is
        // scaled here. For 1200x400 with a cap of 540 it becomes 540x180.
        if (resizedBitmap.getWidth() > canvasFrame.getWidth() * 0.5) {
            double ratio = canvasFrame.getWidth() * 0.5;
            resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, (int) ratio, (int) (ratio * resizedBitmap.getHeight() / resizedBitmap.getWidth()), false);
            currentBitmap = resizedBitmap;
        }

        if (resizedBitmap != null) {
            imageView.setImageBitmap(resizedBitmap);
        }

        // Positions use the bitmap's own size, so the sticker's centre lands on the centre of
        // editTextLayout, the text entry box, whether or not that box is showing.
        imageView.setX(editTextLayout.getX() + editTextLayout.getWidth() / 2 - resizedBitmap.getWidth() / 2);
        imageView.setY(editTextLayout.getY() + editTextLayout.getHeight() / 2 - resizedBitmap.getHeight() / 2);
        canvasFrame.addView(imageView);

        selectorFrame.setVisibility(View.VISIBLE);

        // The selector gets 10 dp of padding on each side and is offset by the same 10 dp, so it
        // frames the sticker exactly.
        ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
        params.width = resizedBitmap.getWidth() + (int) dpToPx(this, 10) * 2;
        params.height = resizedBitmap.getHeight() + (int) dpToPx(this, 10) * 2;
        selectorLayout.setLayoutParams(params);
        selectorFrame.setX(editTextLayout.getX() + editTextLayout.getWidth() / 2 - resizedBitmap.getWidth() / 2 - dpToPx(this, 10));
        selectorFrame.setY(editTextLayout.getY() + editTextLayout.getHeight() / 2 - resizedBitmap.getHeight() / 2 - dpToPx(this, 10));
        selectorFrame.setRotation(editTextLayout.getRotation());
        imageView.setRotation(editTextLayout.getRotation());

        // Appended last, so the sticker is drawn on top and becomes the selected one. The text
        // selection is cleared so the tools act on the sticker.
        imageViews.add(imageView);
        selectedImageIndex = imageViews.size() - 1;
        selectedTextIndex = -1;

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touch coordinates converted into canvasFrame's space, the same space as the
                // sticker's getX and getY.
                int x = (int) event.getRawX() - getAbsoluteLeft(canvasFrame);
                int y = (int) event.getRawY() - getAbsoluteTop(canvasFrame);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragOffsetX = x - (int) view.getX();
                        dragOffsetY = y - (int) view.getY();
                        // On touch the selector is resized to the view's own size, without the
                        // padding showImage adds, and moved to the view's position minus 10 dp.
                        ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                        params.width = view.getWidth();
                        params.height = view.getHeight();
                        selectorLayout.setLayoutParams(params);

                        selectorFrame.setX(view.getX() - dpToPx(EditActivity.this, 10));
                        selectorFrame.setY(view.getY() - dpToPx(EditActivity.this, 10));
                        selectorFrame.setRotation(view.getRotation());
                        // Remembers the previous selection so that a switch to another sticker can
                        // be told apart from a second touch on the same one.
                        int indexValue = selectedImageIndex;
                        for (int k = 0; k < imageViews.size(); k++) {
                            if (view == imageViews.get(k)) {
                                Log.d("pesan", "sama=" + k);
                                selectedImageIndex = k;
                                selectedTextIndex = -1;
                            }
                        }
                        // Touching a different sticker only reloads currentBitmap from its
                        // displayed bitmap, resets the opacity slider, and then breaks. The first
                        // touch therefore selects the sticker, and a later touch opens the tools.
                        if (selectedImageIndex != -1) {
                            if (indexValue != selectedImageIndex) {
                                currentBitmap = ((BitmapDrawable) imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                                textAlphaSeekBar.setProgress(255);
                                break;
                            }

                        }
                        // An unchanged selection falls through to show the image tools
                    case MotionEvent.ACTION_UP:
                        // Opens the color panel and the effect slider in sticker-opacity mode.
                        // effectMode is set before setProgress(100), so the progress change is
                        // read as opacity and redraws currentBitmap fully opaque when the slider
                        // was elsewhere.
                        if (selectedImageIndex != -1) {
                            fontChangeLayout.setVisibility(View.GONE);
                            textToolLayout.setVisibility(View.GONE);
                            filterLayout.setVisibility(View.GONE);
                            colorChangeLayout.setVisibility(View.VISIBLE);
                            opacityChangeLayout.setVisibility(View.GONE);
                            overlayToolLayout.setVisibility(View.GONE);
                            backToolLayout.setVisibility(View.GONE);
                            logoToolLayout.setVisibility(View.GONE);
                            rotateToolLayout.setVisibility(View.GONE);
                            rotateToolLayout2.setVisibility(View.VISIBLE);
                            effectMode = -3;
                            effectSeekBar.setProgress(100);
                        }
                        break;
                    // Dragging keeps the grip offset from ACTION_DOWN and moves the selector along
                    // with the same 10 dp margin.
                    case MotionEvent.ACTION_MOVE:
                        if (selectedImageIndex != -1) {
                            view.setX(x - dragOffsetX);
                            view.setY(y - dragOffsetY);
                            selectorFrame.setX(x - dragOffsetX - dpToPx(EditActivity.this, 10));
                            selectorFrame.setY(y - dragOffsetY - dpToPx(EditActivity.this, 10));
                        }
                        break;
                }


                // Consuming every event keeps the gesture with this sticker. canvasFrame's
                // listener, which clears the selection, therefore does not see touches that start
                // on a sticker.
                return true;
            }
        });

    }

    /**
     * Loads a sticker asynchronously through Glide, scaled by fitCenter to fit a size by size box.
     * When it arrives, it becomes currentBitmap, and 50 ms later a main-thread Handler replaces
     * thumbnailBitmap with a 144 px centre crop of it and hands it to showImage.
     */
    private void loadImageUri(Uri inputUri, int size) {
        Glide.with(this).load(inputUri).asBitmap().override(size, size).fitCenter().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                currentBitmap = resource;
                textAlphaSeekBar.setProgress(255);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        thumbnailBitmap = resizeCenterCrop(currentBitmap, 144, 144);

                        showImage(currentBitmap);
                    }
                }, 50);
            }
        });
    }

    private void loadStickers(String name) {
        logoList.clear();
        long startTime = System.currentTimeMillis();
        String[] imageList = new String[0];
        String packFolder = "sticker/" + name;
        try {
            imageList = getAssets().list(packFolder);
        } catch (IOException e) {
        }

        Log.d("pesan", "pangil=" + name);
        Log.d("pesan", "time=" + (System.currentTimeMillis() - startTime));

        // A missing folder leaves logoList empty, because the default array is empty.
        if (imageList.length > 0) {

            for (int i = 0; i < imageList.length; i++) {
                String source = "file:///android_asset/" + packFolder + "/" + imageList[i];
                String itemName = "Pack" + i;
                logoList.add(new Item(itemName, source, ""));
                Log.d("pesan", i + ",name=" + itemName);
            }
            Log.d("pesan", "Jumlah=" + logoList.size() + ",time=" + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Sums getLeft up the parent chain until the parent is the root view, giving the view's left
     * edge in root coordinates from layout positions only. Translations set with setX on ancestors
     * are not included. Example: a canvas at left 16 inside a container at left 0, whose parent is
     * the root, returns 16.
     */
    private int getAbsoluteLeft(View myView) {
        if ((myView.getParent() == myView.getRootView()))
            return myView.getLeft();
        else
            return myView.getLeft() + getAbsoluteLeft((View) myView.getParent());
    }

    /**
     * Same walk as getAbsoluteLeft, for the top edge. Touch handlers subtract it from getRawY to
     * work in canvasFrame's space.
     */
    private int getAbsoluteTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getAbsoluteTop((View) myView.getParent());
    }

    /**
     * Turns the committed text at index k back into an edit. editText2 takes the text's content,
     * gravity, size, color, typeface and rotation, is centred on it and gets the keyboard; then
     * the TextView is removed from canvasFrame and from textViews. Later, the keyboard-closed
     * branch of the layout listener or the Done button builds a new TextView from editText2.
     * Nothing happens while the keyboard is already open or when k is -1.
     */
    private void selectTextAt(int k) {
        if (!keyboardOpen) {
            if (k != -1) {
                fontChangeLayout.setVisibility(View.INVISIBLE);
                fontChangeLayout.setVisibility(View.INVISIBLE);
                editText2.requestFocus();

                editText2.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(editText2, InputMethodManager.SHOW_FORCED);


                editTextLayout2.setVisibility(View.VISIBLE);

                controlLayout.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.INVISIBLE);
                selectorFrame.setVisibility(View.VISIBLE);
                editText2.setText(textViews.get(k).getText());
                editText2.setGravity(textViews.get(k).getGravity());

                // Centres editTextLayout2 using editText2's current width, which was measured
                // before the new text was laid out.
                editTextLayout2.setX(textViews.get(k).getX() + textViews.get(k).getWidth() / 2 - editText2.getWidth() / 2);
                editTextLayout2.setY(textViews.get(k).getY() + textViews.get(k).getHeight() / 2 - editText2.getHeight() / 2);
                editTextLayout2.setRotation(textViews.get(k).getRotation());
                editText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViews.get(k).getTextSize());
                editText2.setTextColor(textViews.get(k).getTextColors());
                editText2.setTypeface(textViews.get(k).getTypeface());

                // The selector takes the old text's size and rotation so it frames the area being
                // edited.
                ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                params.width = textViews.get(k).getWidth();
                params.height = textViews.get(k).getHeight();
                selectorLayout.setLayoutParams(params);

                selectorFrame.setX(textViews.get(k).getX() - dpToPx(EditActivity.this, 10));
                selectorFrame.setY(textViews.get(k).getY() - dpToPx(EditActivity.this, 10));
                selectorFrame.setRotation(textViews.get(k).getRotation());

                Log.d("pesan", "isi=" + textViews.get(k).getText());

                selectedTextIndex = -1;

                // Removing the view shifts every later index down one. selectedTextIndex is left
                // at -1 so no tool acts on the removed view.
                canvasFrame.removeView(textViews.get(k));
                textViews.remove(k);
                selectedTextIndex = -1;
            }
        }
    }

    /**
     * Applies the filter at index k to the current target. A lookup filter runs over currentBitmap
     * with an intensity of slider progress / 100, so 60 gives 0.6. The result then goes through
     * BlendFilter with the unfiltered input as its second bitmap. The output replaces the selected
     * sticker's image, or the background when nothing is selected; with a text selected nothing is
     * shown. runOnUiThread keeps the GPUImage work on the main thread.
     */
    private void applyFilter(final int k) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long waktu = System.currentTimeMillis();
                GPUImage mGPUImage = new GPUImage(EditActivity.this);
                GPUImageLookupFilter filter = new GPUImageLookupFilter(effectSeekBar.getProgress() / 100.0f);
                String filterPath = filterList.get(k).getPath();
                Log.d("pesan", "isis=" + filterPath);
                // A length over 10 separates real entries, whose paths are Filters/ plus a file
                // name (eight characters plus at least three), from Original's empty path. The
                // else branch shows currentBitmap unchanged, which undoes an earlier filter.
                if (filterPath.length() > 10) {


                    Bitmap inputBitmap = Bitmap.createBitmap(currentBitmap);
                    // Decoded at full size each time, unlike the subsampled tables used for the
                    // previews.
                    Bitmap lookupTable = loadAssetBitmap(EditActivity.this, filterPath, false);
                    filter.setBitmap(lookupTable);
                    mGPUImage.setFilter(filter);
                    Bitmap b = mGPUImage.getBitmapWithFilterApplied(inputBitmap);
                    BlendFilter blendFilter = new BlendFilter();
                    blendFilter.setBitmap(inputBitmap);
                    mGPUImage.setFilter(blendFilter);
                    b = mGPUImage.getBitmapWithFilterApplied(b);

                    Log.d("pesan", "waktu2=" + (System.currentTimeMillis() - waktu));

                    // Target rule shared with the overlay and tone paths: the selected sticker
                    // first, and the background only when no text is selected either.
                    if (selectedImageIndex != -1) {
                        imageViews.get(selectedImageIndex).setImageBitmap(b);
                    } else if (selectedImageIndex == -1 && selectedTextIndex == -1) {
                        backgroundImage.setImageBitmap(b);
                    }
                } else {
                    if (selectedImageIndex != -1) {
                        imageViews.get(selectedImageIndex).setImageBitmap(currentBitmap);
                    } else if (selectedImageIndex == -1 && selectedTextIndex == -1) {
                        backgroundImage.setImageBitmap(currentBitmap);
                    }
                }
            }
        });

    }

    /**
     * Returns all five toolbar icons to their idle drawables and the light tint. Each tool click
     * calls this before giving its own icon the highlight drawable and tint.
     */
    private void resetToolIcons() {
        textToolIcon.setImageResource(R.drawable.ic_ic_font_selected);
        filterToolIcon.setImageResource(R.drawable.ic_ic_filter_selected);
        logoToolIcon.setImageResource(R.drawable.ic_ic_sticker_selected);
        overlayToolIcon.setImageResource(R.drawable.ic_ic_overlay_selected);
        rotateToolIcon.setImageResource(R.drawable.ic_ic_setting_selected);

        textToolIcon.setColorFilter(Color.parseColor("#f5f5f5"));
        filterToolIcon.setColorFilter(Color.parseColor("#f5f5f5"));
        logoToolIcon.setColorFilter(Color.parseColor("#f5f5f5"));
        overlayToolIcon.setColorFilter(Color.parseColor("#f5f5f5"));
        rotateToolIcon.setColorFilter(Color.parseColor("#f5f5f5"));
    }

    /**
     * Builds the palette as a new list. It runs before ColorListAdapter is created with colorList,
     * because the adapter keeps the list it was given and a later reassignment would not reach it.
     */
    private void loadColors() {
        colorList = new ArrayList<>();

        // Entries are in display order; the color click uses the clicked position directly as the
        // index into this list.
        colorList.add(new Item("#FFFAFAFA", "", ""));
        colorList.add(new Item("#FFF5F5F5", "", ""));
        colorList.add(new Item("#FFEEEEEE", "", ""));
        colorList.add(new Item("#FFE0E0E0", "", ""));
        colorList.add(new Item("#FFBDBDBD", "", ""));
        colorList.add(new Item("#FF9E9E9E", "", ""));
        colorList.add(new Item("#FF757575", "", ""));
        colorList.add(new Item("#FF616161", "", ""));
        colorList.add(new Item("#FF424242", "", ""));
        colorList.add(new Item("#FF212121", "", ""));

        colorList.add(new Item("#FFFF8A80", "", ""));
        colorList.add(new Item("#FFFF5252", "", ""));
        colorList.add(new Item("#FFFF1744", "", ""));
        colorList.add(new Item("#FFd50000", "", ""));
        colorList.add(new Item("#FFFF80AB", "", ""));
        colorList.add(new Item("#FFFF4081", "", ""));
        colorList.add(new Item("#FFF50057", "", ""));
        colorList.add(new Item("#FFC51162", "", ""));
        colorList.add(new Item("#FFEA80FC", "", ""));
        colorList.add(new Item("#FFE040FB", "", ""));
        colorList.add(new Item("#FFD500F9", "", ""));
        colorList.add(new Item("#FFAA00FF", "", ""));
        colorList.add(new Item("#FFB388FF", "", ""));
        colorList.add(new Item("#FF7C4DFF", "", ""));
        colorList.add(new Item("#FF651FFF", "", ""));
        colorList.add(new Item("#FF6200EA", "", ""));
        colorList.add(new Item("#FF8C9EFF", "", ""));
        colorList.add(new Item("#FF536DFE", "", ""));
        colorList.add(new Item("#FF3D5AFE", "", ""));
        colorList.add(new Item("#FF304FFE", "", ""));
        colorList.add(new Item("#FF82B1FF", "", ""));
        colorList.add(new Item("#FF448AFF", "", ""));
        colorList.add(new Item("#FF2979FF", "", ""));
        colorList.add(new Item("#FF2962FF", "", ""));
        colorList.add(new Item("#FF80D8FF", "", ""));
        colorList.add(new Item("#FF40C4FF", "", ""));
        colorList.add(new Item("#FF00B0FF", "", ""));
        colorList.add(new Item("#FF0091EA", "", ""));
        colorList.add(new Item("#FF84FFFF", "", ""));
        colorList.add(new Item("#FF18FFFF", "", ""));
        colorList.add(new Item("#FF00E5FF", "", ""));
        colorList.add(new Item("#FF00B8D4", "", ""));
        colorList.add(new Item("#FFA7FFEB", "", ""));
        colorList.add(new Item("#FF64FFDA", "", ""));
        colorList.add(new Item("#FF1DE9B6", "", ""));
        colorList.add(new Item("#FF00BFA5", "", ""));
        colorList.add(new Item("#FFB9F6CA", "", ""));
        colorList.add(new Item("#FF69F0AE", "", ""));
        colorList.add(new Item("#FF00E676", "", ""));
        colorList.add(new Item("#FF00C853", "", ""));
        colorList.add(new Item("#FFCCFF90", "", ""));
        colorList.add(new Item("#FFB2FF59", "", ""));
        colorList.add(new Item("#FF76FF03", "", ""));
        colorList.add(new Item("#FF64DD17", "", ""));
        colorList.add(new Item("#FFF4FF81", "", ""));
        colorList.add(new Item("#FFEEFF41", "", ""));
        colorList.add(new Item("#FFC6FF00", "", ""));
        colorList.add(new Item("#FFAEEA00", "", ""));
        colorList.add(new Item("#FFFFFF8D", "", ""));
        colorList.add(new Item("#FFFFFF00", "", ""));
        colorList.add(new Item("#FFFFEA00", "", ""));
        colorList.add(new Item("#FFFFD600", "", ""));
        colorList.add(new Item("#FFFFE57F", "", ""));
        colorList.add(new Item("#FFFFD740", "", ""));
        colorList.add(new Item("#FFFFC400", "", ""));
        colorList.add(new Item("#FFFFAB00", "", ""));
        colorList.add(new Item("#FFFFD180", "", ""));
        colorList.add(new Item("#FFFFAB40", "", ""));
        colorList.add(new Item("#FFFF9100", "", ""));
        colorList.add(new Item("#FFFF6D00", "", ""));
        colorList.add(new Item("#FFFF9E80", "", ""));
        colorList.add(new Item("#FFFF6E40", "", ""));
        colorList.add(new Item("#FFFF3D00", "", ""));
        colorList.add(new Item("#FFDD2C00", "", ""));

    }

    /**
     * Builds filterList from thumbnailBitmap, so it must run after the thumbnail exists; the load
     * runnables in onCreate call it and then notify filterAdapter. Item 0 is Original, showing the
     * plain thumbnail. Each file in the Filters asset folder adds an item whose preview is the
     * thumbnail run through the lookup filter at its default intensity and then through
     * BlendFilter with the thumbnail as the second bitmap. The list is appended to, not cleared.
     */
    private void loadFilters() {
        String source = "";
        Item item = new Item("Original", source, "");
        item.setBitmap(thumbnailBitmap);
        filterList.add(item);

        String[] imageList = new String[0];
        try {
            imageList = getAssets().list("Filters");
        } catch (IOException e) {
        }

        // An error leaves the default empty array, which fails this check.
        if (imageList.length > 0) {
            // One GPUImage and one lookup filter serve every preview. The lookup filter is set
            // again each round because the blend pass replaced it.
            GPUImage mGPUImage = new GPUImage(this);
            GPUImageLookupFilter filter = new GPUImageLookupFilter();
            for (int i = 0; i < imageList.length; i++) {
                Bitmap b;
                String name = "Filter " + (i + 1);
                Log.d("pesan", "filter =" + imageList[i]);
                String filterPath = "Filters/" + imageList[i];

                // A subsampled table is enough for a 144 px preview.
                Bitmap lookupTable = loadAssetBitmap(this, filterPath, true);
                filter.setBitmap(lookupTable);
                mGPUImage.setFilter(filter);
                b = mGPUImage.getBitmapWithFilterApplied(thumbnailBitmap);
                Bitmap inputBitmap = Bitmap.createBitmap(thumbnailBitmap);
                BlendFilter blendFilter = new BlendFilter();
                blendFilter.setBitmap(inputBitmap);
                mGPUImage.setFilter(blendFilter);
                b = mGPUImage.getBitmapWithFilterApplied(b);


                // The path is stored without a URI prefix because applyFilter opens it through
                // AssetManager. The visible name is Filter 1, Filter 2 and so on.
                item = new Item(name, filterPath, "");
                item.setBitmap(b);
                filterList.add(item);
            }
        }
    }

    /**
     * Fills logoList in place with one entry per sticker pack. Each subfolder of the sticker asset
     * folder becomes an item named after the folder, with its first listed file as the cover URI.
     * A click on a pack passes that name to loadStickers.
     */
    private void loadLogos() {
        logoList.clear();
        long startTime = System.currentTimeMillis();
        String[] imageList = new String[0];
        String packFolder = "sticker";
        try {
            imageList = getAssets().list(packFolder);
        } catch (IOException e) {
        }

        Log.d("pesan", "time=" + (System.currentTimeMillis() - startTime));

        if (imageList.length > 0) {

            int k = 0;
            for (int i = 0; i < imageList.length; i++) {
                String[] subList = new String[0];
                try {
                    subList = getAssets().list(packFolder + "/" + imageList[i]);
                } catch (IOException e) {
                }
                k += 1;
                // Empty folders are left out of the pack list.
                if (subList.length > 0) {
                    // Only the first entry of the subfolder listing is used, so the cover is
                    // whichever file AssetManager lists first.
                    String source = "file:///android_asset/" + packFolder + "/" + imageList[i] + "/" + subList[0];
                    Log.d("pesan", i + ",name=" + source);

                    logoList.add(new Item(imageList[i], source, ""));
                }
            }


            Log.d("pesan", "Jumlah=" + logoList.size() + ",time=" + (System.currentTimeMillis() - startTime));

        }
    }

    private void loadOverlays() {
        overlayList.add(new Item("No Overlay", "", ""));

        String[] imageList = new String[0];
        try {
            imageList = getAssets().list("flares");
        } catch (IOException e) {
        }
        if (imageList.length > 0) {

            for (int i = 0; i < imageList.length; i++) {


                String source = "file:///android_asset/flares/" + imageList[i];
                String name = "Leak " + (i + 1);
                overlayList.add(new Item(name, source, ""));
            }
        }
        overlayAdapter.notifyDataSetChanged();


    }

    /**
     * Adds one item per file in the font asset folder. The display name drops .otf and turns
     * hyphens and underscores into spaces, so My-Font_Bold.otf shows as My Font Bold. The path
     * keeps the file name, which the font click prefixes with font/. It notifies fontAdapter, so
     * it must run after that adapter exists.
     */
    private void loadFonts() {
        String[] imageList = new String[0];
        try {
            imageList = getAssets().list("font");
        } catch (IOException e) {
        }
        if (imageList.length > 0) {

            for (int i = 0; i < imageList.length; i++) {

                String source = imageList[i];
                fontList.add(new Item(imageList[i].replace(".otf", "").replace("-", " ").replace("_", " "), source, ""));

            }
        }
        fontAdapter.notifyDataSetChanged();


    }

    /**
     * Returns the direction of the vector from the target point to the centre point, in degrees
     * from 0 up to but not including 360. It uses atan2 with the y difference first, and adds 360
     * to negative results. The rotate handle passes the finger as the centre and the view's centre
     * as the target. Example: centre 0,100 and target 0,0 give atan2(100, 0) = 90; centre 0,-100
     * gives -90, returned as 270.
     */
    public float angleBetween(double centerX, double centerY, double targetX, double targetY) {
        float angle = (float) Math.toDegrees(Math.atan2(centerY - targetY, centerX - targetX));

        if (angle < 0) {
            angle += 360;
        }

        return angle;
    }


    /**
     * Scales the bitmap to cover newWidth by newHeight, keeping its aspect ratio, and centres it
     * so the overflow is cut off equally on both sides; note the parameter order, height before
     * width. Example: 300x200 to 144x144 gives scales of 0.48 and 0.72, and the larger wins. The
     * image is drawn at 216x144 with left -36, so 36 px are lost on each side. The destination
     * uses the source's bitmap config.
     */
    public Bitmap resizeCenterCrop(Bitmap bitmap, int newHeight, int newWidth) {
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();

        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(bitmap, null, targetRect, null);

        return dest;
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its laid-out size, then scales that to 1400x1400
     * without filtering; a view that is not square is stretched to fit. The capture takes whatever
     * the view currently draws, so the caller hides the selector and switches watermarks first.
     */
    public Bitmap captureView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        view.draw(c);

        b = Bitmap.createScaledBitmap(b, 1400, 1400, false);
        return b;
    }

    /**
     * Sets the fullscreen flag on the decor view and installs a listener that sets it again each
     * time the system clears it.
     */
    public void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Hide the status bar again whenever it comes back
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        });
    }

    /**
     * Re-notifies all four list adapters and sets watermark visibility from
     * AppSettings.removeWatermark: both watermarks are hidden when it is set, otherwise only the
     * animated one shows. It dereferences every adapter, so it is called only at the end of
     * onCreate and after request 10001 returns OK.
     */
    void refreshAdapters(){
        filterAdapter.notifyDataSetChanged();
        fontAdapter.notifyDataSetChanged();
        overlayAdapter.notifyDataSetChanged();
        logoAdapter.notifyDataSetChanged();
        if ( AppSettings.removeWatermark){
            watermarkText.setVisibility(View.INVISIBLE);
            watermarkText2.setVisibility(View.INVISIBLE);
        } else {
            watermarkText2.setVisibility(View.INVISIBLE);
            watermarkText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Request 10001 with RESULT_OK refreshes the lists and the watermark. Request 1 with RESULT_OK
     * reads the result extra for the log, opens the color panel, and with a sticker selected sets
     * textColor to a fixed color. Other codes and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 10001  && resultCode == RESULT_OK ) {
            refreshAdapters();
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Log.d("pesan","hasil="+data.getStringExtra("result"));
                fontChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.VISIBLE);
                opacityChangeLayout.setVisibility(View.GONE);
                if (selectedImageIndex != -1) {
                    textColor = Color.parseColor("#fff5f5f5");
                }
            }

        }
    }

    /**
     * Back first steps out of a sticker pack. While the pack contents show in the visible sticker
     * panel, it reloads the pack list and restores the pack-list settings, 100 and mode 0.
     * Otherwise the activity closes as usual.
     */
    @Override
    public void onBackPressed() {
        if (stickerMode == 1 && logoToolLayout.getVisibility() == View.VISIBLE) {
            Log.d("pesan", "BACK");
            loadLogos();
            logoAdapter.setVisibleCount(100);
            logoAdapter.setMode(0);
            logoAdapter.notifyDataSetChanged();
            stickerMode = 0;
            selectedLogoPosition = -1;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here. Views are looked up, listeners installed and the four adapters created
     * before the method ends. The background work posted from the load branches runs only after
     * onCreate returns, when filterAdapter and the other fields exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_edit);


        Log.d("pesan", "sampai");

        // Only a first launch reads the extras. A recreated activity calls finish(), but onCreate
        // still runs to the end with inputData null, so no background is loaded.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                inputData = null;
            } else {
                // x and y are the crop offsets, and xo and yo the crop width and height, inside
                // the screenWidth square; a missing int extra reads as 0.
                inputData = extras.getString("STRING_I_NEED");
                offsetX = extras.getInt("x");
                offsetY = extras.getInt("y");
                cropWidth = extras.getInt("xo");
                cropHeight = extras.getInt("yo");
            }
        } else {
            finish();
        }


        imageView = (ImageView) findViewById(R.id.image);

        // Only the width is kept; the work bitmap is a square with this side.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        textToolIcon = (ImageView) findViewById(R.id.iv_texttool);
        filterToolIcon = (ImageView) findViewById(R.id.iv_filtertool);
        logoToolIcon = (ImageView) findViewById(R.id.iv_logotool);
        overlayToolIcon = (ImageView) findViewById(R.id.iv_overlaytool);

        backToolIcon = (ImageView) findViewById(R.id.iv_backtool);
        colorToolIcon = (ImageView) findViewById(R.id.iv_colortool);
        rotateToolIcon = (ImageView) findViewById(R.id.iv_rotatetool);
        overlayToolLayout = (LinearLayout) findViewById(R.id.ll_overlaytool);
        backToolLayout = (LinearLayout) findViewById(R.id.ll_backtool);
        logoToolLayout = (LinearLayout) findViewById(R.id.ll_logotool);
        rotateToolLayout = (LinearLayout) findViewById(R.id.ll_rotatetool);
        rotateToolLayout2 = (LinearLayout) findViewById(R.id.ll_rotatetool1);
        textToolLayout = (LinearLayout) findViewById(R.id.ll_text);
        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);
        editTextLayout = (LinearLayout) findViewById(R.id.ll_edittext);
        editText = (EditText) findViewById(R.id.et_edittext);
        editTextLayout2 = (LinearLayout) findViewById(R.id.ll_edittext2);
        editText2 = (EditText) findViewById(R.id.et_edittext2);
        controlLayout = (LinearLayout) findViewById(R.id.ll_contol);
        adLayout = (LinearLayout) findViewById(R.id.ll_iklan);
        doneText = (TextView) findViewById(R.id.tv_done);
        canvasFrame = (CustomFrame) findViewById(R.id.cf_draw);
        selectorFrame = (FrameLayout) findViewById(R.id.fl_selector);
        selectorLayout = (LinearLayout) findViewById(R.id.ll_selector);
        selectorCloseIcon = (ImageView) findViewById(R.id.tv_selectorX);
        selectorScaleIcon = (ImageView) findViewById(R.id.tv_selectorS);
        selectorRotateIcon = (ImageView) findViewById(R.id.tv_selectorR);
        leftAlignText = (TextView) findViewById(R.id.tv_left);
        centerAlignText = (TextView) findViewById(R.id.tv_center);
        rightAlignText = (TextView) findViewById(R.id.tv_right);

        addTextLayout = (LinearLayout) findViewById(R.id.ll_addtext);
        fontTextLayout = (LinearLayout) findViewById(R.id.ll_fonttext);

        colorTextLayout = (LinearLayout) findViewById(R.id.ll_colortext);
        opacityTextLayout = (LinearLayout) findViewById(R.id.ll_opacitytext);
        fontChangeLayout = (LinearLayout) findViewById(R.id.ll_fontchange);
        opacityChangeLayout = (LinearLayout) findViewById(R.id.ll_opacitychange);
        opacityCloseIcon = (ImageView) findViewById(R.id.tv_opacityclose);
        opacityDoneIcon = (ImageView) findViewById(R.id.tv_opacitydone);
        colorChangeLayout = (LinearLayout) findViewById(R.id.ll_colorchange);
        colorCloseIcon = (ImageView) findViewById(R.id.tv_colorclose);
        colorDoneIcon = (ImageView) findViewById(R.id.tv_colordone);
        fontCloseIcon = (ImageView) findViewById(R.id.tv_fontclose);
        fontDoneIcon = (ImageView) findViewById(R.id.tv_fontdone);
        textAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        backButton = (TextView) findViewById(R.id.ib_back);
        nextButton = (TextView) findViewById(R.id.ib_next);
        watermarkText = (TextView)findViewById(R.id.tv_watermark);
        watermarkText2 = (TextView)findViewById(R.id.tv_watermark2);


        backgroundImage = (ImageView) findViewById(R.id.iv_bacground);


        effectSeekBar = (SeekBar) findViewById(R.id.seekBar2);
        indicatorImage = (ImageView) findViewById(R.id.tv_indicator);

        brightnessLayout = (LinearLayout) findViewById(R.id.ll_brightness);
        contrastLayout = (LinearLayout) findViewById(R.id.ll_contrast);
        saturationLayout = (LinearLayout) findViewById(R.id.ll_saturation);
        rotateXLayout = (LinearLayout) findViewById(R.id.ll_rotate_x);
        rotateYLayout = (LinearLayout) findViewById(R.id.ll_rotate_y);
        rotateZLayout = (LinearLayout) findViewById(R.id.ll_rotate_z);
        sharpnessLayout = (LinearLayout) findViewById(R.id.ll_sharpness);
        vignetteLayout = (LinearLayout) findViewById(R.id.ll_vignette);

        // Slider handling is split. onProgressChanged handles sticker opacity (-3) and the three
        // rotations (3 to 5) on every step, including steps caused by setProgress.
        // onStopTrackingTouch runs the GPUImage modes once, when the finger lifts.
        effectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (effectMode == -3) {
                    if (selectedImageIndex != -1) {
                        // Drawn from currentBitmap into a fresh bitmap each time, so opacity
                        // changes never compound. Example: progress 40 gives an alpha of 40 * 255
                        // / 100 = 102 in integer arithmetic.
                        Bitmap bmOut = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmOut);
                        Paint paint = new Paint();
                        paint.setAlpha(progress * 255 / 100);
                        canvas.drawBitmap(currentBitmap, 0, 0, paint);
                        imageViews.get(selectedImageIndex).setImageBitmap(bmOut);
                        // imageAlpha keeps the 0..255 alpha that the opacity panel's slider uses.
                        imageAlpha = progress * 255 / 100;
                    }
                }
                if (effectMode == 3) {

                    // The product and division are int arithmetic before the result becomes a
                    // double, so angles are whole degrees rounded down: progress 33 gives 11880 /
                    // 100 = 118, not 118.8.
                    double rotation = seekBar.getProgress() * 360 / 100;
                    if (selectedImageIndex != -1) {
                        imageViews.get(selectedImageIndex).setRotationX((float) rotation);
                    }
                }
                if (effectMode == 4) {
                    double rotation = seekBar.getProgress() * 360 / 100;
                    if (selectedImageIndex != -1) {
                        imageViews.get(selectedImageIndex).setRotationY((float) rotation);
                    }

                }
                if (effectMode == 5) {
                    double rotation = seekBar.getProgress() * 360 / 100;
                    if (selectedImageIndex != -1) {
                        // Only the in-plane rotation is mirrored on the selector; the X and Y
                        // tilts leave it flat.
                        imageViews.get(selectedImageIndex).setRotation((float) rotation);
                        selectorFrame.setRotation((float) rotation);
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Fires only when the user releases the slider, not for setProgress. Opening a tool
            // and setting the slider therefore never re-renders an image by itself.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (effectMode == -1) {
                    // selectedOverlayIndex also holds the last filter position. effectMode decides
                    // whether it indexes filterList (-1) or overlayList (-2), and 0 means
                    // "Original" or "No Overlay" in either list. Opening either tool resets it.
                    if (selectedOverlayIndex != 0) {
                        applyFilter(selectedOverlayIndex);
                    }

                }
                if (effectMode == -2) {
                    if (selectedOverlayIndex != 0) {
                        // Overlay pass. The overlay asset is decoded at full size and redrawn into
                        // a transparent bitmap with a paint alpha of progress * 255 / 100,
                        // rounded, so 50 gives 128. That bitmap is the texture for the first
                        // filter pass over currentBitmap, and the second pass takes currentBitmap
                        // as its texture.
                        GPUImage mGPUImage = new GPUImage(EditActivity.this);
                        jp.co.cyberagent.android.gpuimage.g filter = new jp.co.cyberagent.android.gpuimage.g();
                        // Paths are stored as asset URIs. Stripping the prefix leaves flares/ plus
                        // the file name, which must be seven characters plus at least four to pass
                        // the length check below.
                        String pos = overlayList.get(selectedOverlayIndex).getPath().replace("file:///android_asset/", "");
                        Log.d("pesan", "pos=" + pos);
                        if (pos.length() > 10) {
                            Bitmap overlayBitmap = loadAssetBitmap(EditActivity.this, pos, false);
                            Bitmap alphaBitmap = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvasMarked = new Canvas(alphaBitmap);
                            Paint p = new Paint();
                            p.setAlpha(Math.round(effectSeekBar.getProgress() * 255f / 100f));
                            canvasMarked.drawBitmap(overlayBitmap, 0f, 0f, p);
                            filter.setBitmap(alphaBitmap);
                            mGPUImage.setFilter(filter);
                            Bitmap inputBitmap = currentBitmap;

                            Bitmap b = mGPUImage.getBitmapWithFilterApplied(inputBitmap);
                            j filter2 = new j();
                            filter2.setBitmap(inputBitmap);
                            mGPUImage.setFilter(filter2);
                            b = mGPUImage.getBitmapWithFilterApplied(b);
                            if (selectedImageIndex != -1) {
                                imageViews.get(selectedImageIndex).setImageBitmap(b);
                            } else if (selectedImageIndex == -1 && selectedTextIndex == -1) {
                                backgroundImage.setImageBitmap(b);
                            }
                        } else {
                            if (selectedImageIndex != -1) {
                                imageViews.get(selectedImageIndex).setImageBitmap(currentBitmap);
                            } else if (selectedImageIndex == -1 && selectedTextIndex == -1) {
                                backgroundImage.setImageBitmap(currentBitmap);
                            }
                        }
                    }
                }
                // Progress to value: brightness = progress / 50 - 1, so 0, 50 and 100 give -1, 0
                // and 1. Contrast = progress / 25, so 25 gives 1 and 100 gives 4. Saturation =
                // progress / 50, so 50 gives 1 and 100 gives 2.
                if (effectMode == 0) {
                    brightness = (seekBar.getProgress() / 50f) - 1.0f;
                }
                if (effectMode == 1) {
                    contrast = seekBar.getProgress() / 25f;
                }
                if (effectMode == 2) {
                    saturation = seekBar.getProgress() / 50f;
                }
                if (effectMode == 6) {
                    // Sharpness spans minSharpness..maxSharpness, -4..4, with 50 as neutral 0.
                    // Example: 75 gives -4 + 75 * 8 / 100 = 2.
                    sharpness = minSharpness + (float) seekBar.getProgress() * (maxSharpness - minSharpness) / 100;
                }
                // Example: progress 50 gives 0.3 + 50 * 0.45 / 100 = 0.525. Progress 100 gives
                // 0.75, the neutral value, which drops the vignette filter.
                if (effectMode == 7) {
                    vignette = minVignette + (float) seekBar.getProgress() * (maxVignette - minVignette) / 100;
                }
                // All five tone values are applied together in one group from currentBitmap, so
                // adjusting one keeps the others and repeated passes do not stack. The result then
                // goes through BlendFilter with currentBitmap as its second bitmap, the same
                // two-pass pattern as applyFilter.
                if (selectedImageIndex != -1) {
                    if (effectMode == 0 || effectMode == 1 || effectMode == 2 || effectMode == 6 || effectMode == 7) {
                        GPUImage mGPUImage = new GPUImage(EditActivity.this);
                        GPUImageFilterGroup filter = new GPUImageFilterGroup();
                        filter.addFilter(new GPUImageBrightnessFilter(brightness));
                        filter.addFilter(new GPUImageContrastFilter(contrast));
                        filter.addFilter(new GPUImageSaturationFilter(saturation));
                        // Vignette and sharpen are added only away from neutral. The vignette is
                        // centred and black, starts at the mapped value and ends at 0.75.
                        if (vignette != neutralVignette) {
                            filter.addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                                    new float[]{0.0f, 0.0f, 0.0f}, vignette, 0.75f));
                        }
                        if (sharpness != neutralSharpness) {

                            filter.addFilter(new GPUImageSharpenFilter(sharpness));
                        }
                        mGPUImage.setFilter(filter);
                        Bitmap b = mGPUImage.getBitmapWithFilterApplied(currentBitmap);
                        BlendFilter blendFilter = new BlendFilter();
                        blendFilter.setBitmap(currentBitmap);
                        mGPUImage.setFilter(blendFilter);
                        b = mGPUImage.getBitmapWithFilterApplied(b);
                        imageViews.get(selectedImageIndex).setImageBitmap(b);
                    }
                } else if (selectedImageIndex == -1 && selectedTextIndex == -1) {
                    // Same pipeline for the background when nothing is selected. With a text
                    // selected, the tone slider changes nothing on screen, though the stored
                    // values still change.
                    if (effectMode == 0 || effectMode == 1 || effectMode == 2 || effectMode == 6 || effectMode == 7) {

                        Bitmap b;
                        GPUImage mGPUImage = new GPUImage(EditActivity.this);
                        GPUImageFilterGroup filter = new GPUImageFilterGroup();
                        filter.addFilter(new GPUImageBrightnessFilter(brightness));
                        filter.addFilter(new GPUImageContrastFilter(contrast));
                        filter.addFilter(new GPUImageSaturationFilter(saturation));
                        if (vignette != neutralVignette) {
                            filter.addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                                    new float[]{0.0f, 0.0f, 0.0f}, vignette, 0.75f));
                        }
                        if (sharpness != neutralSharpness) {
                            filter.addFilter(new GPUImageSharpenFilter(sharpness));
                        }
                        mGPUImage.setFilter(filter);
                        b = mGPUImage.getBitmapWithFilterApplied(currentBitmap);
                        BlendFilter blendFilter = new BlendFilter();
                        blendFilter.setBitmap(currentBitmap);
                        mGPUImage.setFilter(blendFilter);
                        b = mGPUImage.getBitmapWithFilterApplied(b);
                        backgroundImage.setImageBitmap(b);
                    }
                }
            }
        });

        // Each adjustment row sets effectMode before setProgress. The programmatic change fires
        // onProgressChanged, which ignores modes 0, 1, 2, 6 and 7, so the slider moves without
        // re-rendering. In the other order, a previous rotation or opacity mode would apply the
        // new progress to the sticker. Brightness maps back as (brightness + 1) * 50, so 0.2 gives
        // 60.
        brightnessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness));
                effectMode = 0;
                effectSeekBar.setProgress((int) ((brightness + 1.0f) * 50.0f));
            }
        });
        contrastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_contrast));
                effectMode = 1;
                // Inverse of contrast = progress / 25: 1.0 gives 25, truncated by the int cast.
                float seek = 25.0f * contrast;
                Log.d("pesan", "seek=" + seek);
                effectSeekBar.setProgress((int) seek);
            }
        });
        saturationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_saturation));
                effectMode = 2;
                // Inverse of saturation = progress / 50: 1.0 gives 50.
                float seek = 50.0f * saturation;
                Log.d("pesan", "seek=" + seek);
                effectSeekBar.setProgress((int) seek);
            }
        });


        sharpnessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit6));
                effectMode = 6;
                // Inverse of the sharpness mapping, rounded: 2 gives (2 + 4) * 100 / 8 = 75, and
                // the neutral 0 gives 50.
                int seek = Math.round((sharpness - minSharpness) * 100 / (maxSharpness - minSharpness));
                effectSeekBar.setProgress(seek);
            }
        });
        vignetteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_vignette2));
                effectMode = 7;
                // Inverse of the vignette mapping: the neutral 0.75 gives 100, and 0.3 gives 0.
                int seek = Math.round((vignette - minVignette) * 100 / (maxVignette - minVignette));
                effectSeekBar.setProgress(seek);
            }
        });


        rotateXLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_x));
                effectMode = 3;
                if (selectedImageIndex != -1) {
                    // Tilt angle back to progress, truncated: 90 degrees gives 25. Without a
                    // selected sticker the slider keeps its position.
                    effectSeekBar.setProgress((int) (imageViews.get(selectedImageIndex).getRotationX() * 100f / 360f));
                }

            }
        });
        rotateYLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_y));
                effectMode = 4;
                if (selectedImageIndex != -1) {
                    effectSeekBar.setProgress((int) (imageViews.get(selectedImageIndex).getRotationY() * 100f / 360f));
                }
            }
        });
        rotateZLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_z));
                effectMode = 5;
                if (selectedImageIndex != -1) {
                    // Rotation from the rotate handle can be negative or above 360, so it is first
                    // folded into 0..360. -90 becomes 360 - 90 = 270, shown as 75, and 450 becomes
                    // 90, shown as 25.
                    float rotation = imageViews.get(selectedImageIndex).getRotation();
                    Log.d("pesan", "sudut=" + rotation);
                    if (rotation < 0) {
                        rotation = (360f - ((-rotation) % 360f));
                    }
                    if (rotation > 360f) {
                        rotation = rotation % 360f;
                    }

                    rotation = rotation * 100f / 360f;
                    Log.d("pesan", "sudut1=" + rotation);
                    effectSeekBar.setProgress((int) rotation);
                }
            }
        });


        if (inputData != null) {
            // Color path. The color square is already screenWidth on each side, so the centring
            // branches below fall to the plain draw and the extras' offsets stay as given. The
            // crop must fit inside the square: Bitmap.createBitmap throws IllegalArgumentException
            // if offsetX + cropWidth or offsetY + cropHeight exceeds screenWidth, or if either
            // size is 0.
            if (inputData.contains("#FF")) {
                Bitmap mutableBitmap = createColorBitmap(inputData.replace("file:///android_asset/", ""), screenWidth);
                Bitmap newBitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(newBitmap);
                if (screenWidth != mutableBitmap.getWidth()) {
                    offsetX = (screenWidth - mutableBitmap.getWidth()) / 2;
                    canvas.drawBitmap(mutableBitmap, (screenWidth - mutableBitmap.getWidth()) / 2, 0.0f, null);
                } else if (screenWidth != mutableBitmap.getHeight()) {
                    offsetY = (screenWidth - mutableBitmap.getHeight()) / 2;
                    canvas.drawBitmap(mutableBitmap, 0.0f, (screenWidth - mutableBitmap.getHeight()) / 2, null);
                } else {

                    canvas.drawBitmap(mutableBitmap, 0, 0, null);
                }
                // originalBitmap and currentBitmap start as the same crop. Effects replace
                // currentBitmap but never draw into originalBitmap.
                originalBitmap = Bitmap.createBitmap(newBitmap, offsetX, offsetY, cropWidth, cropHeight);
                currentBitmap = Bitmap.createBitmap(newBitmap, offsetX, offsetY, cropWidth, cropHeight);
                // Posted so it runs after onCreate returns, when filterAdapter and the watermark
                // views are ready.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // Thumbnail: the image is divided by its shorter side / 144, rounded down,
                        // and then the centred square is cut. Example: 1080x720 gives 720 / 144 =
                        // 5, so the image becomes 216x144, and the 144 px square starts at x = 108
                        // - 72 = 36.
                        int scaling;
                        if (currentBitmap.getWidth() > currentBitmap.getHeight()) {
                            scaling = currentBitmap.getHeight() / 144;
                        } else {
                            scaling = currentBitmap.getWidth() / 144;
                        }
                        Log.d("pesan", "bagi=" + scaling);
                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(currentBitmap, currentBitmap.getWidth() / scaling, currentBitmap.getHeight() / scaling, false);
                        if (resizedBitmap.getWidth() >= resizedBitmap.getHeight()) {

                            resizedBitmap = Bitmap.createBitmap(
                                    resizedBitmap,
                                    resizedBitmap.getWidth() / 2 - resizedBitmap.getHeight() / 2,
                                    0,
                                    resizedBitmap.getHeight(),
                                    resizedBitmap.getHeight()
                            );

                        } else {

                            resizedBitmap = Bitmap.createBitmap(
                                    resizedBitmap,
                                    0,
                                    resizedBitmap.getHeight() / 2 - resizedBitmap.getWidth() / 2,
                                    resizedBitmap.getWidth(),
                                    resizedBitmap.getWidth()
                            );

                        }
                        // The filter previews need the thumbnail, so loadFilters comes after it.
                        thumbnailBitmap = resizedBitmap;
                        loadFilters();
                        filterAdapter.notifyDataSetChanged();
                        backgroundImage.setImageBitmap(currentBitmap);
                        // Places both watermarks so their bottom-right corner meets the crop's
                        // bottom-right when the crop is centred in the screenWidth square.
                        // Example: screenWidth 1080, cropWidth 1080 and a 300 px wide watermark
                        // give x = 540 + 540 - 300 = 780. watermarkText's size is used for both.
                        if (!AppSettings.removeWatermark){
                            watermarkText2.setVisibility(View.INVISIBLE);
                            watermarkText2.setX((screenWidth / 2) + (cropWidth / 2) - watermarkText.getWidth());
                            watermarkText2.setY((screenWidth / 2) + (cropHeight / 2) - watermarkText.getHeight());
                            watermarkText.setVisibility(View.VISIBLE);
                            watermarkText.setX((screenWidth / 2) + (cropWidth / 2) - watermarkText.getWidth());
                            watermarkText.setY((screenWidth / 2) + (cropHeight / 2) - watermarkText.getHeight());
                        }

                    }
                }, 50);

            } else {
                // URI path. Glide fits the image into a screenWidth square, so normally one side
                // equals screenWidth and the shorter side is centred in the square.
                inputUri = Uri.parse(inputData);
                Log.d("pesan", "newString2=" + inputUri + "," + offsetX + "," + offsetY + "," + cropWidth + "," + cropHeight);
                if (inputData != null) {
                    // Glide decodes in the background and calls onResourceReady on the main thread
                    // with the fitted bitmap.
                    Glide.with(this).load(inputUri).asBitmap().override(screenWidth, screenWidth).fitCenter().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {


                            Bitmap mutableBitmap = resource;
                            Bitmap newBitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);

                            Canvas canvas = new Canvas(newBitmap);
                            // Example: screenWidth 1080 and a 1080x720 result leave the width
                            // check false and set offsetY to (1080 - 720) / 2 = 180, replacing the
                            // y extra. A portrait result sets offsetX the same way.
                            if (screenWidth != mutableBitmap.getWidth()) {
                                offsetX = (screenWidth - mutableBitmap.getWidth()) / 2;
                                canvas.drawBitmap(mutableBitmap, (screenWidth - mutableBitmap.getWidth()) / 2, 0.0f, null);
                            } else if (screenWidth != mutableBitmap.getHeight()) {
                                offsetY = (screenWidth - mutableBitmap.getHeight()) / 2;
                                canvas.drawBitmap(mutableBitmap, 0.0f, (screenWidth - mutableBitmap.getHeight()) / 2, null);
                            } else {
                                canvas.drawBitmap(mutableBitmap, 0, 0, null);
                            }
                            // From here the steps match the color path: the crop, then in a posted
                            // runnable the 144 px thumbnail, filter previews, background and
                            // watermark.
                            originalBitmap = Bitmap.createBitmap(newBitmap, offsetX, offsetY, cropWidth, cropHeight);
                            currentBitmap = Bitmap.createBitmap(newBitmap, offsetX, offsetY, cropWidth, cropHeight);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    int scaling;
                                    if (currentBitmap.getWidth() > currentBitmap.getHeight()) {
                                        scaling = currentBitmap.getHeight() / 144;
                                    } else {
                                        scaling = currentBitmap.getWidth() / 144;
                                    }
                                    Log.d("pesan", "bagi=" + scaling);
                                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(currentBitmap, currentBitmap.getWidth() / scaling, currentBitmap.getHeight() / scaling, false);
                                    if (resizedBitmap.getWidth() >= resizedBitmap.getHeight()) {

                                        resizedBitmap = Bitmap.createBitmap(
                                                resizedBitmap,
                                                resizedBitmap.getWidth() / 2 - resizedBitmap.getHeight() / 2,
                                                0,
                                                resizedBitmap.getHeight(),
                                                resizedBitmap.getHeight()
                                        );

                                    } else {

                                        resizedBitmap = Bitmap.createBitmap(
                                                resizedBitmap,
                                                0,
                                                resizedBitmap.getHeight() / 2 - resizedBitmap.getWidth() / 2,
                                                resizedBitmap.getWidth(),
                                                resizedBitmap.getWidth()
                                        );

                                    }
                                    thumbnailBitmap = resizedBitmap;
                                    loadFilters();
                                    filterAdapter.notifyDataSetChanged();
                                    backgroundImage.setImageBitmap(currentBitmap);
                                    if (!AppSettings.removeWatermark){
                                        watermarkText2.setVisibility(View.INVISIBLE);
                                        watermarkText2.setX((screenWidth / 2) + (cropWidth / 2) - watermarkText.getWidth());
                                        watermarkText2.setY((screenWidth / 2) + (cropHeight / 2) - watermarkText.getHeight());
                                        watermarkText.setVisibility(View.VISIBLE);
                                        watermarkText.setX((screenWidth / 2) + (cropWidth / 2) - watermarkText.getWidth());
                                        watermarkText.setY((screenWidth / 2) + (cropHeight / 2) - watermarkText.getHeight());
                                    }

                                }
                            }, 50);
                        }
                    });
                }
            }
        }
        // The animated watermark starts hidden, while its animator already counts down the start
        // delay. The load runnable shows it unless watermarks are removed.
        watermarkText.setVisibility(View.INVISIBLE);
        watermarkAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(this,
                R.animator.rotate_animation);
        watermarkAnimator.setTarget(watermarkText);
        watermarkAnimator.setDuration(750);
        watermarkAnimator.setStartDelay(5000);
        watermarkAnimator.start();
        watermarkAnimatorFast = (ObjectAnimator) AnimatorInflater.loadAnimator(this,
                R.animator.rotate_animation2);
        watermarkAnimatorFast.setTarget(watermarkText);
        watermarkAnimatorFast.setDuration(250);
        watermarkAnimatorEnd = (ObjectAnimator) AnimatorInflater.loadAnimator(this,
                R.animator.rotate_animation3);
        watermarkAnimatorEnd.setTarget(watermarkText);
        // Both watermarks use the bundled font file from the font assets folder.
        Typeface tf =  Typeface.createFromAsset(getAssets(), "font/BebasNeue-Bold.otf");
        watermarkText.setTypeface(tf);
        watermarkText.setText("Made with Album Art");
        watermarkText2.setTypeface(tf);
        watermarkText2.setText("Made with Album Art");

        // The two animators drive each other. The slow one waits its start delay, runs 750 ms and
        // then starts the fast one. The fast one runs 250 ms and restarts the slow one, which
        // keeps its 5000 ms delay, until onDestroy stops both.
        watermarkAnimatorFast.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }
            @Override
            public void onAnimationEnd(Animator animator) {
                watermarkAnimator.start();
            }
            @Override
            public void onAnimationRepeat(Animator animator) {

            }
            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        watermarkAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }
            @Override
            public void onAnimationEnd(Animator animator) {

                watermarkAnimatorFast.start();
                // Each slow cycle swaps the caption between the two watermark texts; any other
                // text is left alone.
                if (watermarkText.getText().toString().equals("Made with Album Art")){
                    watermarkText.setText("Tap to remove watermark");
                }else if (watermarkText.getText().toString().equals("Tap to remove watermark")){
                    watermarkText.setText("Made with Album Art");
                }
            }
            @Override
            public void onAnimationRepeat(Animator animator) {

            }
            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        watermarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        watermarkText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the selection and parks the selector off-canvas so neither shows in the
                // capture, and points currentBitmap back at originalBitmap.
                selectedTextIndex = -1;
                selectedImageIndex = -1;
                selectorFrame.setX(5000);
                selectorFrame.setY(5000);

                currentBitmap = originalBitmap;
                // The listeners go first, so ending the slow animator does not start the fast one
                // and ending the fast one does not restart the slow one.
                watermarkAnimator.removeAllListeners();
                watermarkAnimatorFast.removeAllListeners();
                watermarkAnimator.setStartDelay(0);
                if (watermarkAnimator.isRunning()) {
                    watermarkAnimator.end();
                    Log.d("pesan","berhenti1");
                }
                if (watermarkAnimatorFast.isRunning()) {
                    watermarkAnimatorFast.end();
                    Log.d("pesan","berhenti2");
                }
                // The animated watermark is reset and hidden, and the static watermarkText2 is
                // shown instead unless watermarks are removed, so the capture shows only the
                // static one.
                watermarkText.setText("Made with Album Art");
                watermarkText.setVisibility(View.INVISIBLE);
                if (!AppSettings.removeWatermark) {
                    watermarkText2.setVisibility(View.VISIBLE);
                }

                Log.d("pesan","water="+AppSettings.removeWatermark+","+watermarkText2.getText()+watermarkText2.getX()+","+watermarkText2.getY());
                ((LogoApplication)EditActivity.this.getApplication()).setAlbumBitmap(captureView(canvasFrame));
                // Once the capture is stored on the Application object, the end animation and the
                // ShareActivity launch follow 100 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        watermarkAnimatorEnd.start();
                        Log.d("pesan","berhenti3");
                        startActivity(new Intent(EditActivity.this, ShareActivity.class));
                    }
                }, 100);
            }
        });
        // Initial values: defaultTypeface comes from the entry box, the text color starts at a
        // fixed value, and text and sticker alpha start fully opaque.
        defaultTypeface = editText.getTypeface();
        textColor = -657931;
        textAlpha = 255;
        imageAlpha = 255;
        // Live opacity. For a text, the RGB of its current default color is kept and the alpha is
        // replaced with the progress. For a sticker, currentBitmap is redrawn at that alpha into a
        // new bitmap, so moving the slider never compounds.
        textAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("pesan", "int=" + progress);
                if (selectedTextIndex != -1) {

                    int color = textViews.get(selectedTextIndex).getTextColors().getDefaultColor();
                    textViews.get(selectedTextIndex).setTextColor(Color.argb(progress, Color.red(color), Color.green(color), Color.blue(color)));

                }
                if (selectedImageIndex != -1) {
                    Bitmap bmOut = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmOut);
                    Paint paint = new Paint();
                    paint.setAlpha(progress);
                    canvas.drawBitmap(currentBitmap, 0, 0, paint);
                    imageViews.get(selectedImageIndex).setImageBitmap(bmOut);
                    imageAlpha = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Sticker tool: shows the pack list. loadLogos refills logoList in place, which the
        // adapter shares, and the adapter is switched back to pack mode.
        logoToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fontChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.VISIBLE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);
                resetToolIcons();
                logoToolIcon.setImageResource(R.drawable.ic_sticker_selected);
                logoToolIcon.setColorFilter(Color.parseColor("#1ed0e0"));

                loadLogos();

                logoAdapter.setVisibleCount(100);
                logoAdapter.setMode(0);
                logoAdapter.notifyDataSetChanged();
                stickerMode = 0;
                selectedLogoPosition = -1;


            }
        });
        // Overlay tool. effectMode -2 makes slider releases re-apply the overlay,
        // selectedOverlayIndex 0 means nothing re-applies until an overlay is picked, and the
        // slider starts at full strength for the next pick. For a sticker, currentBitmap becomes
        // its displayed bitmap, so overlays go on top of earlier edits.
        overlayToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fontChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.VISIBLE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.VISIBLE);
                effectMode = -2;
                selectedOverlayIndex = 0;
                effectSeekBar.setProgress(100);

                indicatorImage.setImageResource(R.drawable.ic_tonality_black_24dp);

                resetToolIcons();
                overlayToolIcon.setImageResource(R.drawable.ic_overlay_selected);
                overlayToolIcon.setColorFilter(Color.parseColor("#1ed0e0"));
                if (selectedImageIndex != -1) {
                    currentBitmap = ((BitmapDrawable) imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                }


            }
        });
        backToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.VISIBLE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);
            }
        });

        colorToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fontChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.VISIBLE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);


            }
        });

        // Adjustment tool: opens on brightness, with effectMode set before the slider so the
        // change triggers nothing. A selected sticker's displayed bitmap becomes the base for tone
        // passes.
        rotateToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fontChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.VISIBLE);
                rotateToolLayout2.setVisibility(View.VISIBLE);
                effectMode = 0;
                effectSeekBar.setProgress((int) ((brightness + 1.0f) * 50.0f));

                indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness));
                resetToolIcons();
                rotateToolIcon.setImageResource(R.drawable.ic_setting_selected);
                rotateToolIcon.setColorFilter(Color.parseColor("#1ed0e0"));
                if (selectedImageIndex != -1) {
                    currentBitmap = ((BitmapDrawable) imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                }
            }
        });
        textToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fontChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);

                resetToolIcons();
                textToolIcon.setImageResource(R.drawable.ic_font_selected);
                textToolIcon.setColorFilter(Color.parseColor("#1ed0e0"));


            }
        });
        // Filter tool: sets effectMode -1, clears selectedOverlayIndex to 0 and puts the slider at
        // full intensity. Filters then apply on top of the selected sticker's displayed bitmap.
        filterToolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.VISIBLE);
                effectMode = -1;
                selectedOverlayIndex = 0;
                effectSeekBar.setProgress(100);


                indicatorImage.setImageResource(R.drawable.ic_tonality_black_24dp);
                if (selectedImageIndex != -1) {
                    currentBitmap = ((BitmapDrawable) imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                }

                resetToolIcons();
                filterToolIcon.setImageResource(R.drawable.ic_filter_selected);
                filterToolIcon.setColorFilter(Color.parseColor("#1ed0e0"));


            }
        });
        // Keeps the typeface already applied by the font list and returns to the text panel.
        fontDoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);


            }
        });

        // Reverts a selected text to the typeface captured when the panel opened. getWidth
        // reflects the new typeface only after a layout pass, so the selector is resized from a
        // runnable posted 50 ms later, which reads selectedTextIndex again when it runs.
        fontCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);
                if (selectedTextIndex != -1) {
                    textViews.get(selectedTextIndex).setTypeface(defaultTypeface);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                            params.width = textViews.get(selectedTextIndex).getWidth();
                            params.height = textViews.get(selectedTextIndex).getHeight();
                            selectorLayout.setLayoutParams(params);

                            selectorFrame.setX(textViews.get(selectedTextIndex).getX() - dpToPx(EditActivity.this, 10));
                            selectorFrame.setY(textViews.get(selectedTextIndex).getY() - dpToPx(EditActivity.this, 10));
                        }
                    }, 50);
                }
            }
        });

        // Reverts the color change. A text gets textColor back, captured when the panel opened. A
        // sticker gets currentBitmap back, which the color tab or the sticker touch stored before
        // any tint.
        colorCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);
                if (selectedTextIndex != -1) {
                    textViews.get(selectedTextIndex).setTextColor(textColor);

                }
                if (selectedImageIndex != -1) {
                    int previousColor = textColor;
                    imageViews.get(selectedImageIndex).setImageBitmap(currentBitmap);
                }

            }
        });
        // Commits the color change: for a text, its current color becomes textColor, the value
        // later reverts return to.
        colorDoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);

                if (selectedTextIndex != -1) {
                    int color = textViews.get(selectedTextIndex).getTextColors().getDefaultColor();
                    textColor = color;
                }
                if (selectedImageIndex != -1) {
                    textColor = Color.parseColor("#fff5f5f5");
                }


            }
        });
        // Reverts opacity. A text is rebuilt from textAlpha and textColor's RGB. A sticker is
        // redrawn fully opaque and the slider set to 255; the slider's listener then redraws it
        // again and records imageAlpha as 255.
        opacityCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);

                if (selectedTextIndex != -1) {
                    textViews.get(selectedTextIndex).setTextColor(Color.argb(textAlpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
                }
                if (selectedImageIndex != -1) {
                    Bitmap bmOut = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmOut);
                    Paint paint = new Paint();
                    paint.setAlpha(255);
                    canvas.drawBitmap(currentBitmap, 0, 0, paint);
                    imageViews.get(selectedImageIndex).setImageBitmap(bmOut);
                    textAlphaSeekBar.setProgress(255);
                }


            }
        });
        // Commits a text's current alpha as textAlpha. Sticker alpha was already stored in
        // imageAlpha while sliding.
        opacityDoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);

                if (selectedTextIndex != -1) {
                    int color = textViews.get(selectedTextIndex).getTextColors().getDefaultColor();
                    textAlpha = Color.alpha(color);
                }


            }
        });

        // Opening the font panel stores the text's typeface so the close icon can restore it.
        fontTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontChangeLayout.setVisibility(View.VISIBLE);
                textToolLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);
                if (selectedTextIndex != -1) {
                    defaultTypeface = textViews.get(selectedTextIndex).getTypeface();
                }


            }
        });
        // Opening the color panel stores the text's color, or for a sticker its displayed bitmap,
        // as the values the close icon restores.
        colorTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.VISIBLE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);
                if (selectedTextIndex != -1) {
                    int color = textViews.get(selectedTextIndex).getTextColors().getDefaultColor();
                    textColor = color;
                    Log.d("pesan", "warna=" + textColor);
                }
                if (selectedImageIndex != -1) {
                    currentBitmap = ((BitmapDrawable) imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                }


            }
        });
        // Opening the opacity panel sets the slider to the selected item's alpha, taken from the
        // text's color or from imageAlpha for a sticker. The slider's listener acts on that change
        // at once.
        opacityTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.VISIBLE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);
                if (selectedTextIndex != -1) {
                    int color = textViews.get(selectedTextIndex).getTextColors().getDefaultColor();
                    textAlpha = Color.alpha(color);
                    textAlphaSeekBar.setProgress(textAlpha);
                }
                if (selectedImageIndex != -1) {
                    textAlphaSeekBar.setProgress(imageAlpha);
                    currentBitmap = ((BitmapDrawable) imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                }


            }
        });

        filterRecycler = (RecyclerView) findViewById(R.id.recycler_view2);

        filterAdapter = new FilterListAdapter(this, filterList);
        filterRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setItemAnimator(new DefaultItemAnimator());
        filterRecycler.setAdapter(filterAdapter);
        // A filter click renders at the effect slider's current intensity and remembers the
        // position, so releasing the slider re-renders the same filter at the new intensity.
        filterRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, filterRecycler, new RecyclerTouchListener.ClickCallback() {
            @Override
            public void onClick(View view, final int position) {
                selectedOverlayIndex = 0;
                Log.d("pesan", "pos=" + position);
                if (position >= 0 || AppSettings.unlockedFilters) {
                    applyFilter(position);
                    selectedOverlayIndex = position;
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        loadColors();
        colorRecycler = (RecyclerView) findViewById(R.id.recycler_view_color);

        colorAdapter = new ColorListAdapter(this, colorList);
        colorRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setItemAnimator(new DefaultItemAnimator());
        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.notifyDataSetChanged();
        // Palette click. A text keeps its alpha and takes the new RGB. For a sticker, a rectangle
        // of the color at imageAlpha is run through BlendFilter with the sticker's displayed
        // bitmap, and the result becomes both its image and currentBitmap, so a second pick builds
        // on the first tint. With nothing selected, the background becomes a solid fill the size
        // of currentBitmap.
        colorRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, colorRecycler, new RecyclerTouchListener.ClickCallback() {
            @Override
            public void onClick(View view, final int index) {
                Log.d("pesan", "pos=" + index);
                if (selectedTextIndex != -1) {
                    int color = textViews.get(selectedTextIndex).getTextColors().getDefaultColor();
                    int alpha = Color.alpha(color);
                    color = Color.parseColor(colorList.get(index).getName());
                    textViews.get(selectedTextIndex).setTextColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));

                    Log.d("pesan", "warna=" + textColor);
                }
                if (selectedImageIndex != -1) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int color = Color.parseColor(colorList.get(index).getName());

                            BitmapDrawable drawable = (BitmapDrawable) imageViews.get(selectedImageIndex).getDrawable();
                            Bitmap bitmap = drawable.getBitmap();
                            long waktu = System.currentTimeMillis();
                            Bitmap colorBitmap;

                            colorBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

                            Canvas canvas = new Canvas(colorBitmap);
                            Paint paint = new Paint();
                            paint.setColor(Color.argb(imageAlpha, Color.red(color), Color.green(color), Color.blue(color)));
                            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
                            GPUImage mGPUImage = new GPUImage(EditActivity.this);
                            BlendFilter blendFilter = new BlendFilter();
                            blendFilter.setBitmap(bitmap);
                            mGPUImage.setFilter(blendFilter);
                            colorBitmap = mGPUImage.getBitmapWithFilterApplied(colorBitmap);
                            Log.d("pesan", "waktu=" + (System.currentTimeMillis() - waktu));
                            imageViews.get(selectedImageIndex).setImageBitmap(colorBitmap);
                            if (selectedImageIndex != -1) {
                                currentBitmap = ((BitmapDrawable) imageViews.get(selectedImageIndex).getDrawable()).getBitmap();
                            }
                        }
                    });

                } else {
                    // Reached only when no sticker is selected. With a text selected, the inner
                    // check fails and the background is left untouched.
                    if (selectedTextIndex == -1 && selectedImageIndex == -1) {
                        int color = Color.parseColor(colorList.get(index).getName());

                        Bitmap colorBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        colorBitmap.eraseColor(color);
                        backgroundImage.setImageBitmap(colorBitmap);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        fontRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        fontAdapter = new FontListAdapter(this, fontList);
        fontRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        fontRecycler.setItemAnimator(new DefaultItemAnimator());
        fontRecycler.setAdapter(fontAdapter);
        // Font click: loads the typeface from font/ plus the stored file name onto the selected
        // text, then resizes the selector 50 ms later, once layout has measured the new width.
        fontRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, fontRecycler, new RecyclerTouchListener.ClickCallback() {
            @Override
            public void onClick(View view, final int k) {
                Log.d("pesan", "pos=" + fontList.get(k).getPath());
                if (k >= 0 || AppSettings.unlockedFonts) {
                    if (selectedTextIndex != -1) {
                        textViews.get(selectedTextIndex).setTypeface(Typeface.createFromAsset(getAssets(), "font/" + fontList.get(k).getPath()));
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                                params.width = textViews.get(selectedTextIndex).getWidth();
                                params.height = textViews.get(selectedTextIndex).getHeight();
                                selectorLayout.setLayoutParams(params);

                                selectorFrame.setX(textViews.get(selectedTextIndex).getX() - dpToPx(EditActivity.this, 10));
                                selectorFrame.setY(textViews.get(selectedTextIndex).getY() - dpToPx(EditActivity.this, 10));

                            }
                        }, 50);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        loadFonts();
        overlayRecycler = (RecyclerView) findViewById(R.id.recycler_overlay);
        overlayAdapter = new OverlayListAdapter(this, overlayList);
        overlayRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        overlayRecycler.setItemAnimator(new DefaultItemAnimator());
        overlayRecycler.setAdapter(overlayAdapter);
        Log.d("pesan", "overlay");
        // Overlay click: the same two-pass render as the slider release, using the clicked
        // position and the slider's current strength. The position is stored after rendering so a
        // later release re-applies it.
        overlayRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, overlayRecycler, new RecyclerTouchListener.ClickCallback() {
            @Override
            public void onClick(View view, final int position) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedOverlayIndex = 0;

                        if (position >= 0 || AppSettings.unlockedOverlays) {
                            GPUImage mGPUImage = new GPUImage(EditActivity.this);
                            jp.co.cyberagent.android.gpuimage.g filter = new jp.co.cyberagent.android.gpuimage.g();
                            String pos = overlayList.get(position).getPath().replace("file:///android_asset/", "");
                            Log.d("pesan", "pos=" + pos);
                            if (pos.length() > 10) {
                                Bitmap overlayBitmap = loadAssetBitmap(EditActivity.this, pos, false);
                                Bitmap alphaBitmap = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvasMarked = new Canvas(alphaBitmap);
                                Paint p = new Paint();
                                p.setAlpha(Math.round(effectSeekBar.getProgress() * 255f / 100f));
                                canvasMarked.drawBitmap(overlayBitmap, 0f, 0f, p);
                                filter.setBitmap(alphaBitmap);
                                mGPUImage.setFilter(filter);
                                Bitmap inputBitmap = currentBitmap;

                                Bitmap b = mGPUImage.getBitmapWithFilterApplied(inputBitmap);
                                j filter2 = new j();
                                filter2.setBitmap(inputBitmap);
                                mGPUImage.setFilter(filter2);
                                b = mGPUImage.getBitmapWithFilterApplied(b);
                                if (selectedImageIndex != -1) {
                                    imageViews.get(selectedImageIndex).setImageBitmap(b);
                                } else if (selectedImageIndex == -1 && selectedTextIndex == -1) {
                                    backgroundImage.setImageBitmap(b);
                                }
                            } else {
                                if (selectedImageIndex != -1) {
                                    imageViews.get(selectedImageIndex).setImageBitmap(currentBitmap);
                                } else if (selectedImageIndex == -1 && selectedTextIndex == -1) {
                                    backgroundImage.setImageBitmap(currentBitmap);
                                }
                            }

                            selectedOverlayIndex = position;
                        }

                    }
                });

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // loadOverlays notifies overlayAdapter, so it comes after that adapter is created.
        // loadLogos fills the list before LogoListAdapter is built on it.
        loadOverlays();
        loadLogos();
        logoRecycler = (RecyclerView) findViewById(R.id.recycler_logo);
        logoAdapter = new LogoListAdapter(this, logoList);
        logoRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        logoRecycler.setItemAnimator(new DefaultItemAnimator());
        logoRecycler.setAdapter(logoAdapter);
        Log.d("pesan", "overlay");

        // Pack-list settings, the same ones the sticker tool and onBackPressed restore; opening a
        // pack switches them to 10 and mode 1.
        logoAdapter.setVisibleCount(100);
        logoAdapter.setMode(0);
        logoAdapter.notifyDataSetChanged();

        logoRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, logoRecycler, new RecyclerTouchListener.ClickCallback() {
            @Override
            public void onClick(View view, final int index) {
                // Inside a pack, a click on an index below the free count, or on any index when
                // logos are unlocked, loads that sticker and opens the color panel with the slider
                // in sticker-opacity mode. This check comes before the pack-opening block, which
                // ends by setting stickerMode to 1, so one click never both opens a pack and adds
                // a sticker.
                if (stickerMode == 1 && (index < logoAdapter.getFreeCount() || AppSettings.unlockedLogos)) {
                    String inputUri = logoList.get(index).getPath();
                    if (inputUri.length() > 10) {
                        // The sticker arrives asynchronously; showImage adds and selects it when
                        // Glide delivers it.
                        loadImageUri(Uri.parse(inputUri), screenWidth);

                        fontChangeLayout.setVisibility(View.GONE);
                        textToolLayout.setVisibility(View.GONE);
                        filterLayout.setVisibility(View.GONE);
                        colorChangeLayout.setVisibility(View.VISIBLE);
                        opacityChangeLayout.setVisibility(View.GONE);
                        overlayToolLayout.setVisibility(View.GONE);
                        backToolLayout.setVisibility(View.GONE);
                        logoToolLayout.setVisibility(View.GONE);
                        rotateToolLayout.setVisibility(View.GONE);
                        rotateToolLayout2.setVisibility(View.VISIBLE);
                        indicatorImage.setImageResource(R.drawable.ic_tonality_black_24dp);
                        effectMode = -3;
                        effectSeekBar.setProgress(100);

                    }
                }
                if (stickerMode == 0) {
                    // Opens the clicked pack. Its folder name drives loadStickers, which replaces
                    // logoList's contents with the pack's files.
                    loadStickers(logoList.get(index).getName());
                    logoAdapter.setVisibleCount(10);
                    logoAdapter.setMode(1);
                    logoAdapter.notifyDataSetChanged();
                    selectedLogoPosition = index;
                    stickerMode = 1;
                }
            }

            @Override
            public void onLongClick(View view, int index) {

            }
        }));

        // Alignment applies to whichever entry box is showing; the gravity is copied to the
        // TextView when the text is committed.
        leftAlignText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("pesan", "kiri");
                if (editTextLayout.getVisibility() == View.VISIBLE) {
                    editText.setGravity(Gravity.LEFT);
                }

                if (editTextLayout2.getVisibility() == View.VISIBLE) {
                    editText2.setGravity(Gravity.LEFT);
                }
            }
        });
        centerAlignText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editTextLayout.getVisibility() == View.VISIBLE) {
                    editText.setGravity(Gravity.CENTER);
                }
                if (editTextLayout2.getVisibility() == View.VISIBLE) {
                    editText2.setGravity(Gravity.CENTER);
                }
            }
        });
        rightAlignText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editTextLayout.getVisibility() == View.VISIBLE) {
                    editText.setGravity(Gravity.RIGHT);
                }
                if (editTextLayout2.getVisibility() == View.VISIBLE) {
                    editText2.setGravity(Gravity.RIGHT);
                }
            }
        });
        // Receives presses that no child view consumed, such as on empty canvas. A press there
        // drops the selection, parks the selector and resets currentBitmap to originalBitmap, so
        // later background effects start from the unedited crop. While the keyboard is open the
        // press is ignored, so the text being edited keeps its frame.
        canvasFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        if (!keyboardOpen) {
                            selectedTextIndex = -1;
                            selectedImageIndex = -1;
                            selectorFrame.setX(5000);
                            selectorFrame.setY(5000);
                            currentBitmap = originalBitmap;

                        }
                        break;

                }
                return true;
            }
        });

        // Deletes the selected text or sticker and parks the selector. Removing an entry shifts
        // later indexes down one, so the index is reset to -1. Nothing is removed while the
        // keyboard is open.
        selectorCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("pesan", "close" + keyboardOpen + "," + +selectedTextIndex);
                if (!keyboardOpen && selectedTextIndex != -1) {
                    selectorFrame.setX(5000);
                    selectorFrame.setY(5000);
                    canvasFrame.removeView(textViews.get(selectedTextIndex));
                    textViews.remove(selectedTextIndex);
                    selectedTextIndex = -1;
                }
                if (!keyboardOpen && selectedImageIndex != -1) {
                    selectorFrame.setX(5000);
                    selectorFrame.setY(5000);
                    canvasFrame.removeView(imageViews.get(selectedImageIndex));
                    imageViews.remove(selectedImageIndex);
                    selectedImageIndex = -1;
                }
                currentBitmap = originalBitmap;
            }
        });
        // Rotates the selected view about its centre. On press, rotateStartAngle is the finger's
        // angle minus the view's rotation; each move sets the rotation to the finger's angle minus
        // that value, so the view turns by as much as the finger. Example: a view at 30 degrees
        // pressed at 10 stores -20; moving to 350 sets 370. Results can therefore pass 360 or go
        // negative.
        selectorRotateIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (selectedImageIndex != -1) {
                    int x = (int) event.getRawX() - getAbsoluteLeft(canvasFrame);
                    int y = (int) event.getRawY() - getAbsoluteTop(canvasFrame);
                    ImageView currentImageView = imageViews.get(selectedImageIndex);
                    float pX = currentImageView.getX() + (currentImageView.getWidth() / 2);
                    float pY = currentImageView.getY() + (currentImageView.getHeight() / 2);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.d("pesan", "r=" + currentImageView.getRotation());
                            rotateStartAngle = -currentImageView.getRotation() + angleBetween(x, y, pX, pY);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            float newAngle = angleBetween(x, y, pX, pY) - (float) rotateStartAngle;
                            currentImageView.setRotation(newAngle);
                            selectorFrame.setRotation(newAngle);
                            break;

                    }
                }

                if (selectedTextIndex != -1) {
                    int x = (int) event.getRawX() - getAbsoluteLeft(canvasFrame);
                    int y = (int) event.getRawY() - getAbsoluteTop(canvasFrame);
                    TextView currentTextView = textViews.get(selectedTextIndex);
                    float pX = currentTextView.getX() + (currentTextView.getWidth() / 2);
                    float pY = currentTextView.getY() + (currentTextView.getHeight() / 2);

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.d("pesan", "r=" + currentTextView.getRotation());
                            rotateStartAngle = -currentTextView.getRotation() + angleBetween(x, y, pX, pY);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            float newAngle = angleBetween(x, y, pX, pY) - (float) rotateStartAngle;

                            currentTextView.setRotation(newAngle);
                            selectorFrame.setRotation(newAngle);
                            break;
                    }
                }


                return true;
            }
        });

        // Resizes the selected view from the finger's distance to the view's centre; the distance
        // at the press is kept in rotateStartAngle.
        selectorScaleIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (selectedImageIndex != -1) {
                    int x = (int) event.getRawX() - getAbsoluteLeft(canvasFrame);
                    int y = (int) event.getRawY() - getAbsoluteTop(canvasFrame);
                    ImageView currentImageView = imageViews.get(selectedImageIndex);

                    // Vector from the view's centre to the finger; its length is the distance
                    // compared against the one taken at the press.
                    float pX = x - (currentImageView.getX() + (currentImageView.getWidth() / 2));
                    float pY = y - (currentImageView.getY() + (currentImageView.getHeight() / 2));

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rotateStartAngle = Math.sqrt(Math.pow(pX, 2) + Math.pow(pY, 2));
                            touchStartX = x;
                            touchStartY = y;
                            startWidth = currentImageView.getWidth();
                            startHeight = currentImageView.getHeight();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            double dist = Math.sqrt(Math.pow(pX, 2) + Math.pow(pY, 2));

                            // The same distance change is added to both width and height, so the
                            // aspect ratio is not kept. Example: a 200x100 sticker pressed 150 px
                            // from its centre and dragged out to 200 px becomes 250x150. The view
                            // keeps its top-left, so it grows right and down and its centre moves.
                            double delta = (dist - rotateStartAngle) * 1;
                            double width = startWidth + delta;
                            double height = startHeight + delta;
                            Log.d("pesan", "1=" + width + ",2=" + height);

                            ViewGroup.LayoutParams params = currentImageView.getLayoutParams();
                            params.width = (int) (width);
                            params.height = (int) (height);
                            currentImageView.setLayoutParams(params);

                            ViewGroup.LayoutParams params2 = selectorLayout.getLayoutParams();
                            params2.width = (int) (width);
                            params2.height = (int) (height);
                            selectorLayout.setLayoutParams(params2);
                            selectorFrame.setX(currentImageView.getX() - dpToPx(EditActivity.this, 10));
                            selectorFrame.setY(currentImageView.getY() - dpToPx(EditActivity.this, 10));

                            break;
                    }
                }
                if (selectedTextIndex != -1) {
                    int x = (int) event.getRawX() - getAbsoluteLeft(canvasFrame);
                    int y = (int) event.getRawY() - getAbsoluteTop(canvasFrame);
                    TextView currentTextView = textViews.get(selectedTextIndex);

                    float pX = x - (currentTextView.getX() + (currentTextView.getWidth() / 2));
                    float pY = y - (currentTextView.getY() + (currentTextView.getHeight() / 2));

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // For text, the size grows by a fifth of the distance change: starting
                            // at 48 px, a finger 50 px farther out gives 48 + 50 * 0.2 = 58 px.
                            rotateStartAngle = Math.sqrt(Math.pow(pX, 2) + Math.pow(pY, 2));
                            touchStartX = x;
                            touchStartY = y;
                            textStartSize = currentTextView.getTextSize();
                            Log.d("pesan", "0=" + currentTextView.getTextSize());

                            currentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textStartSize);

                            Log.d("pesan", "1=" + currentTextView.getTextSize());
                            break;

                        case MotionEvent.ACTION_MOVE:

                            double width = (textStartSize + (Math.sqrt(Math.pow(pX, 2) + Math.pow(pY, 2)) - rotateStartAngle) * 0.2);
                            Log.d("pesan", "1=" + width + ",2=" + textStartSize);
                            currentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) width);
                            // The selector is sized from getWidth and getHeight, which keep the
                            // size from before this setTextSize until the next layout pass.
                            ViewGroup.LayoutParams params2 = selectorLayout.getLayoutParams();
                            params2.width = currentTextView.getWidth();
                            params2.height = currentTextView.getHeight();
                            selectorLayout.setLayoutParams(params2);
                            selectorFrame.setX(currentTextView.getX() - dpToPx(EditActivity.this, 10));
                            selectorFrame.setY(currentTextView.getY() - dpToPx(EditActivity.this, 10));
                            break;
                    }
                }


                return true;
            }
        });


        // Set late in onCreate. showImage, selectTextAt and the text handlers use these only from
        // callbacks that run after onCreate returns.
        inflater = getLayoutInflater();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        final View rootView = findViewById(R.id.activity_edit);
        // Watches every layout of the activity's root view to track the soft keyboard, which
        // counts as open when the window's root is more than 200 dp taller than this view.
        // Example: at density 3, a 2000 px root over a 1200 px view differs by 800 px, above 600.
        // The closing branch runs on the first layout after the gap shrinks, then clears
        // keyboardOpen.
        rootView.getViewTreeObserver().
                addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // When the keyboard opens or closes the view tree changes globally
                                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                                if (heightDiff > dpToPx(EditActivity.this, 200)) { // Threshold is about 200 dp
                                    Log.d("pesan", "ada");
                                    keyboardOpen = true;
                                    Log.d("pesan", "eksekusi");
                                    // While typing, the selector follows the box's growth,
                                    // resizing only when the text length has changed since the
                                    // last resize.
                                    if (lastTextLength != editText.getText().toString().length() && editTextLayout.getVisibility() == View.VISIBLE) {
                                        ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                                        params.width = editTextLayout.getWidth();
                                        params.height = editTextLayout.getHeight();
                                        selectorLayout.setLayoutParams(params);
                                        selectorFrame.setX(editTextLayout.getX() - dpToPx(EditActivity.this, 10));
                                        selectorFrame.setY(editTextLayout.getY() - dpToPx(EditActivity.this, 10));
                                        lastTextLength = editText.getText().toString().length();
                                        Log.d("pesan", "resize1");
                                    }
                                    if (lastTextLength != editText2.getText().toString().length() && editTextLayout2.getVisibility() == View.VISIBLE) {
                                        ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                                        params.width = editTextLayout2.getWidth();
                                        params.height = editTextLayout2.getHeight();
                                        selectorLayout.setLayoutParams(params);
                                        selectorFrame.setX(editTextLayout2.getX() - dpToPx(EditActivity.this, 10));
                                        selectorFrame.setY(editTextLayout2.getY() - dpToPx(EditActivity.this, 10));
                                        lastTextLength = editText2.getText().toString().length();
                                        Log.d("pesan", "resize2");
                                    }
                                } else if (keyboardOpen) {
                                    Log.d("pesan", "tidak ada");
                                    // Closing the keyboard while the new-text box is still showing
                                    // abandons that text: the box is hidden and cleared without
                                    // creating a view. Done hides the box before the keyboard
                                    // closes, so committed text never reaches this branch.
                                    if (editTextLayout.getVisibility() == View.VISIBLE) {
                                        Log.d("pesan", "eksekusi");
                                        selectedTextIndex = -1;
                                        selectorFrame.setX(5000);
                                        selectorFrame.setY(5000);
                                        editTextLayout.setVisibility(View.GONE);
                                        editText.setText("");
                                        controlLayout.setVisibility(View.GONE);
                                        adLayout.setVisibility(View.VISIBLE);
                                    }
                                    // Closing the keyboard during a re-edit commits it. A new
                                    // TextView takes editText2's content and styling, is appended
                                    // to textViews and selected, and gets the same drag, select
                                    // and double-tap handlers as texts committed by Done.
                                    if (editTextLayout2.getVisibility() == View.VISIBLE) {
                                        Log.d("pesan", "hayo");
                                        inflatedView = inflater.inflate(R.layout.text_layout, canvasFrame, false);
                                        final TextView text = (TextView) inflatedView.findViewById(R.id.text);
                                        canvasFrame.addView(text);

                                        inputMethodManager.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
                                        text.setText(editText2.getText().toString());

                                        text.setGravity(editText2.getGravity());

                                        // The half-width terms cancel, so the text takes the box's
                                        // top-left.
                                        text.setX(editTextLayout2.getX() + editTextLayout2.getWidth() / 2 - editTextLayout2.getWidth() / 2);
                                        text.setY(editTextLayout2.getY() + editTextLayout2.getHeight() / 2 - editTextLayout2.getHeight() / 2);
                                        text.setRotation(editTextLayout2.getRotation());

                                        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText2.getTextSize());
                                        text.setTextColor(editText2.getTextColors());
                                        text.setTypeface(editText2.getTypeface());
                                        Log.d("pesan", "r=" + editText2.getRotation());
                                        editText2.setText("");
                                        editTextLayout2.setVisibility(View.GONE);
                                        textViews.add(text);
                                        selectedTextIndex = textViews.size() - 1;
                                        selectedImageIndex = -1;
                                        controlLayout.setVisibility(View.GONE);
                                        adLayout.setVisibility(View.VISIBLE);

                                        text.setOnTouchListener(new View.OnTouchListener() {
                                            // touchedView is recorded after each event so the
                                            // double-tap callback can find which text was tapped
                                            // twice.
                                            private View touchedView = null;
                                            private boolean dragging = false;
                                            private GestureDetector gestureDetector = new GestureDetector(EditActivity.this, new GestureDetector.SimpleOnGestureListener() {
                                                @Override
                                                public boolean onDoubleTap(MotionEvent e) {
                                                    Log.d("pesan", "onDoubleTap");
                                                    // A double tap reopens this text in editText2
                                                    // through selectTextAt.
                                                    for (int k = 0; k < textViews.size(); k++) {
                                                        if (touchedView == textViews.get(k)) {
                                                            Log.d("pesan", "k=" + k);
                                                            selectTextAt(k);
                                                        }

                                                    }

                                                    return super.onDoubleTap(e);
                                                }
                                            });

                                            @Override
                                            public boolean onTouch(View view, MotionEvent event) {
                                                int x = (int) event.getRawX() - getAbsoluteLeft(canvasFrame);
                                                int y = (int) event.getRawY() - getAbsoluteTop(canvasFrame);
                                                switch (event.getAction()) {
                                                    case MotionEvent.ACTION_DOWN:
                                                        dragOffsetX = x - (int) view.getX();
                                                        dragOffsetY = y - (int) view.getY();
                                                        ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                                                        params.width = view.getWidth();
                                                        params.height = view.getHeight();
                                                        selectorLayout.setLayoutParams(params);

                                                        selectorFrame.setX(view.getX() - dpToPx(EditActivity.this, 10));
                                                        selectorFrame.setY(view.getY() - dpToPx(EditActivity.this, 10));
                                                        selectorFrame.setRotation(view.getRotation());
                                                        // A press selects this text and clears the sticker
                                                        // selection; a move drags it with its grip offset.
                                                        // ACTION_UP does nothing.
                                                        for (int k = 0; k < textViews.size(); k++) {
                                                            if (view == textViews.get(k)) {
                                                                selectedTextIndex = k;
                                                                selectedImageIndex = -1;

                                                            }
                                                        }
                                                        break;
                                                    case MotionEvent.ACTION_UP:


                                                        break;
                                                    case MotionEvent.ACTION_MOVE:
                                                        if (selectedTextIndex != -1) {
                                                            view.setX(x - dragOffsetX);
                                                            view.setY(y - dragOffsetY);
                                                            selectorFrame.setX(x - dragOffsetX - dpToPx(EditActivity.this, 10));
                                                            selectorFrame.setY(y - dragOffsetY - dpToPx(EditActivity.this, 10));
                                                        }
                                                        break;
                                                }
                                                touchedView = view;
                                                gestureDetector.onTouchEvent(event);

                                                // Consumed so the canvas listener does not clear the
                                                // selection.
                                                return true;
                                            }
                                        });


                                    }

                                    keyboardOpen = false;
                                }

                            }
                        });
        // Done commits the visible entry box as a new TextView. Text from the new-text box gets
        // the box's top-left and gravity but keeps the layout's defaults for rotation, size, color
        // and typeface. Text from the re-edit box also copies rotation, size, color and typeface.
        // Both boxes are hidden here before the keyboard closes, so the layout listener's closing
        // branch finds neither box visible and only clears keyboardOpen.
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("pesan", "kirim....");
                fontChangeLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                colorChangeLayout.setVisibility(View.GONE);
                opacityChangeLayout.setVisibility(View.GONE);
                overlayToolLayout.setVisibility(View.GONE);
                backToolLayout.setVisibility(View.GONE);
                logoToolLayout.setVisibility(View.GONE);
                rotateToolLayout.setVisibility(View.GONE);
                rotateToolLayout2.setVisibility(View.GONE);

                inflatedView = inflater.inflate(R.layout.text_layout, canvasFrame, false);
                final TextView text = (TextView) inflatedView.findViewById(R.id.text);
                if (editTextLayout.getVisibility() == View.VISIBLE) {
                    text.setText(editText.getText().toString());
                    editTextLayout.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    Log.d("pesan", "edit text22=" + editText.getText());
                    Log.d("pesan", "edit text23=" + editText.getText().toString());
                    text.setGravity(editText.getGravity());
                    Log.d("pesan", "op=" + editTextLayout.getWidth());
                    text.setX(editTextLayout.getX() + editTextLayout.getWidth() / 2 - editTextLayout.getWidth() / 2);
                    text.setY(editTextLayout.getY() + editTextLayout.getHeight() / 2 - editTextLayout.getHeight() / 2);


                }
                if (editTextLayout2.getVisibility() == View.VISIBLE) {

                    text.setText(editText2.getText().toString());
                    editTextLayout2.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(editText2.getWindowToken(), 0);

                    text.setX(editTextLayout2.getX() + editTextLayout2.getWidth() / 2 - editTextLayout2.getWidth() / 2);
                    text.setY(editTextLayout2.getY() + editTextLayout2.getHeight() / 2 - editTextLayout2.getHeight() / 2);
                    text.setRotation(editTextLayout2.getRotation());
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText2.getTextSize());
                    text.setGravity(editText2.getGravity());
                    text.setTextColor(editText2.getTextColors());
                    text.setTypeface(editText2.getTypeface());
                    Log.d("pesan", "r=" + editText2.getRotation());
                }


                canvasFrame.addView(text);

                Log.d("pesan", "goneeeee------");


                // Both boxes are cleared so the next entry starts empty.
                editText.setText("");
                editText2.setText("");
                textViews.add(text);

                selectedTextIndex = textViews.size() - 1;
                selectedImageIndex = -1;
                controlLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);


                // A press selects and frames the text, and a move drags it with the grip offset.
                // The gesture detector sees every event, so a double tap calls selectTextAt for
                // this text.
                text.setOnTouchListener(new View.OnTouchListener() {

                    private View touchedView = null;
                    private boolean dragging = false;
                    private GestureDetector gestureDetector = new GestureDetector(EditActivity.this, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            Log.d("pesan", "onDoubleTap");
                            for (int k = 0; k < textViews.size(); k++) {
                                if (touchedView == textViews.get(k)) {
                                    Log.d("pesan", "k=" + k);
                                    selectTextAt(k);
                                }

                            }

                            return super.onDoubleTap(e);
                        }
                    });

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        int x = (int) event.getRawX() - getAbsoluteLeft(canvasFrame);
                        int y = (int) event.getRawY() - getAbsoluteTop(canvasFrame);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:

                                dragOffsetX = x - (int) view.getX();
                                dragOffsetY = y - (int) view.getY();
                                ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                                params.width = view.getWidth();
                                params.height = view.getHeight();
                                selectorLayout.setLayoutParams(params);

                                selectorFrame.setX(view.getX() - dpToPx(EditActivity.this, 10));
                                selectorFrame.setY(view.getY() - dpToPx(EditActivity.this, 10));
                                selectorFrame.setRotation(view.getRotation());
                                for (int k = 0; k < textViews.size(); k++) {
                                    if (view == textViews.get(k)) {
                                        selectedTextIndex = k;
                                        selectedImageIndex = -1;

                                    }
                                }
                                break;
                            case MotionEvent.ACTION_UP:


                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (selectedTextIndex != -1) {
                                    view.setX(x - dragOffsetX);
                                    view.setY(y - dragOffsetY);
                                    selectorFrame.setX(x - dragOffsetX - dpToPx(EditActivity.this, 10));
                                    selectorFrame.setY(y - dragOffsetY - dpToPx(EditActivity.this, 10));
                                }
                                break;
                        }

                        touchedView = view;
                        gestureDetector.onTouchEvent(event);

                        return true;
                    }


                });


            }
        });
        // Opens the new-text box centred on the canvas using its current size, shows the keyboard,
        // and frames the box with the selector. selectedTextIndex is cleared so the text panel's
        // color, font and opacity actions do not hit an older text while typing.
        addTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("pesan", "kirim....");

                editText.requestFocus();

                editText.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                editTextLayout.setVisibility(View.VISIBLE);

                controlLayout.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.INVISIBLE);
                selectorFrame.setVisibility(View.VISIBLE);
                float posX = canvasFrame.getWidth() / 2 - editTextLayout.getWidth() / 2;
                float posY = canvasFrame.getHeight() / 2 - editTextLayout.getHeight() / 2;

                editTextLayout.setX(posX);
                editTextLayout.setY(posY);
                editText.setGravity(Gravity.CENTER);

                ViewGroup.LayoutParams params = selectorLayout.getLayoutParams();
                params.width = editTextLayout.getWidth();
                params.height = editTextLayout.getHeight();
                selectorLayout.setLayoutParams(params);
                selectorFrame.setX(posX - dpToPx(EditActivity.this, 10));
                selectorFrame.setY(posY - dpToPx(EditActivity.this, 10));
                selectorFrame.setRotation(editTextLayout.getRotation());

                selectedTextIndex = -1;


            }
        });

        // Every adapter exists by now, as refreshAdapters requires. The filter icon is highlighted
        // to match effectMode's initial value of -1, the filter mode.
        refreshAdapters();
        resetToolIcons();
        filterToolIcon.setImageResource(R.drawable.ic_filter_selected);
        filterToolIcon.setColorFilter(Color.parseColor("#1ed0e0"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The two watermark animators restart each other, so their listeners go before they stop.
        watermarkAnimator.removeAllListeners();
        watermarkAnimatorFast.removeAllListeners();
        watermarkAnimator.cancel();
        watermarkAnimatorFast.cancel();
    }

    /**
     * Applies the fullscreen flag each time the activity becomes visible again, for example after
     * returning from ShareActivity. The listener installed by hideSystemUi handles changes while
     * the activity stays visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //Remove notification bar
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
