package com.talralor.musicalbumart;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.talralor.musicalbumart.application.LogoApplication;
import com.talralor.musicalbumart.config.AppSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ShareActivity extends AppCompatActivity {
	LinearLayout facebookLayout = null;
	LinearLayout galleryLayout = null;
	LinearLayout instagramLayout = null;
	LinearLayout whatsappLayout = null;
	/**
	 * Holds the result of whichever save ran last; it is null when that save produced no file.
	 */
	Uri shareUri;
	/**
	 * Taken from LogoApplication at the end of onCreate; saveAlbumArt writes nothing while it is
	 * null.
	 */
	Bitmap albumBitmap = null;
	/**
	 * Only the gallery row reads this; it starts at 1, the value that opens the feedback dialog
	 * after a save.
	 */
	private int shareMode = 1;
	private ProgressDialog progressDialog;
	/**
	 * Set once per onCreate and used as the file-name suffix, so repeated saves from one screen
	 * use a single file name.
	 */
	private double timestamp;

	private void showFeedbackDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Album Art");
		dialog.setMessage("Do you like Album Art?");
		// -2 is DialogInterface.BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE, the same two buttons
		// the show listener recolours.
		dialog.setButton(-2, "No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// No leads to an email compose chooser; on a device with no app for
				// message/rfc822, startActivity throws ActivityNotFoundException and a toast is
				// shown instead.
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "feedback@mail.example" });
				intent.putExtra(Intent.EXTRA_SUBJECT,
						"Album Art Android Feedback");
				intent.putExtra(Intent.EXTRA_TEXT, "");
				try {
					startActivity(Intent.createChooser(intent,
							"Album Art Android Feedback"));
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(ShareActivity.this,
							"There are no email clients installed.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.setButton(-1, "Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showRateDialog();
			}
		});
		// AlertDialog buttons exist only once the dialog is shown, so their text colour is set in
		// the show listener rather than before show().
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
			}
		});
		dialog.show();
	}

	private void showRateDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("We are stoked that you loved our app");
		dialog.setMessage("Would you mind taking a moment to rate our app?");
		dialog.setButton(-2, "No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setButton(-1, "Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				final String appPackageName = getPackageName(); // getPackageName()
																// from
																// Context or
																// Activity
																// object
				Log.d("pesan", "test=" + appPackageName);
				try {
					// The market: scheme opens the store app; when no app handles it, the catch
					// retries with the web listing for the same package name.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackageName)));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}
			}
		});

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
			}
		});
		dialog.show();
	}

	/**
	 * Needs setContentView to have run first, since the banner view is looked up by R.id.adView.
	 */
	private void initAds() {
		MobileAds.initialize(getApplicationContext(),
				getString(R.string.app_unit_id));
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	private Uri saveAlbumArt() {
		Uri uri = null;
        // If the folder cannot be created, the failure surfaces below when the FileOutputStream
        // cannot be opened and out stays null.
        File customDir=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AlbumArt");
        if(!customDir.exists()){customDir.mkdirs();}
		// make a new file name
        Log.d("pesan", "no="+timestamp);
		// timestamp is a double, so Java prints it in scientific form once it reaches 10^7: a
		// value of 1500000000000 gives the name AlbumArt1.5E12.png.
		File file = new File(customDir,"AlbumArt"+timestamp+".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A null bitmap or an unopened file yields a null result, which every click handler treats
		// as nothing to show or share.
		if (albumBitmap != null && out != null) {
			albumBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

            // register the saved image with the media store
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "AlbumArt");
            values.put(MediaStore.Images.Media.DESCRIPTION, "AlbumArt");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

            // The bucket id is the hash of the lower-cased full path, and the bucket name is the
            // lower-cased file name.
            values.put(MediaStore.Video.Media.BUCKET_ID, file.toString().toLowerCase(
                    Locale.US).hashCode());
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(
                    Locale.US));
            // The _data column carries the absolute path, so the media store row points at the
            // file just written.
            values.put("_data", file.getAbsolutePath());

            ContentResolver cr = getContentResolver();
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The returned Uri is a file: Uri built from the path, not the content Uri that insert
            // returns.
            uri = Uri.fromFile(file);
		} else if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return uri;
	}

	/**
	 * The ad shows itself as soon as it loads; a failed load is only logged, so the screen works
	 * without it.
	 */
	void loadInterstitialAd() {
		final InterstitialAd interstitialAd = new InterstitialAd(ShareActivity.this);

		// Set the adUnitId (defined in values/strings.xml)
		interstitialAd.setAdUnitId(getString(R.string.interest_ad_unit_id));

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.d("pesan", "addss failed");
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("pesan", "addss sucees");
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});

		// Load ads into Interstitial Ads
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// Hides the status bar for this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	     timestamp= System.currentTimeMillis();
		galleryLayout = (LinearLayout) findViewById(R.id.ll_gallery);
		facebookLayout = (LinearLayout) findViewById(R.id.ll_facebook);
		instagramLayout = (LinearLayout) findViewById(R.id.ll_instagram);
		whatsappLayout = (LinearLayout) findViewById(R.id.ll_whatshapp);
		
		progressDialog = new ProgressDialog(ShareActivity.this);
		progressDialog.setMessage("Saving..."); // set message
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // set style

		// Each row runs saveAlbumArt off the UI thread because PNG compression and file writes can
		// take time; the spinner covers the wait.
		galleryLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.show();
				Log.d("pesan", "okes");
				new Thread() {
					@Override
					public void run() {
						shareUri = saveAlbumArt();
						progressDialog.dismiss();
						if (shareUri != null) {
							Log.d("pesan", "finish=" + shareUri.toString());
							if (shareMode == 1) {
								// Dialogs must be built on the UI thread, so the feedback dialog
								// is posted back with runOnUiThread.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										showFeedbackDialog();
									}
								});
							}
						}
					}
				}.start();
			}
		});

		// The WhatsApp, Instagram and Facebook rows build identical ACTION_SEND intents; none
		// names a target package, so the user picks the app in the chooser.
		whatsappLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.show();
				Log.d("pesan", "okes");
				new Thread() {
					@Override
					public void run() {
						shareUri = saveAlbumArt();
						progressDialog.dismiss();
						if (shareUri != null) {
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
							shareIntent.setType("image/*");
							startActivity(Intent.createChooser(shareIntent,
									"Share to"));
						}
					}
				}.start();
			}
		});
		instagramLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.show();
				Log.d("pesan", "okes");
				new Thread() {
					@Override
					public void run() {
						shareUri = saveAlbumArt();
						Log.d("pesan", "finish=" + shareUri);
						progressDialog.dismiss();
						if (shareUri != null) {
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
							shareIntent.setType("image/*");
							startActivity(Intent.createChooser(shareIntent,
									"Share to"));
						}
					}
				}.start();
			}
		});

		facebookLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.show();
				Log.d("pesan", "okes");
				new Thread() {
					@Override
					public void run() {
						shareUri = saveAlbumArt();
						Log.d("pesan", "finish=" + shareUri);
						progressDialog.dismiss();
						if (shareUri != null) {
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
							shareIntent.setType("image/*");
							startActivity(Intent.createChooser(shareIntent,
									"Share to"));
						}
					}
				}.start();
			}
		});

		// Read after the listeners are set but before any tap can run, because taps are delivered
		// only after onCreate returns.
		albumBitmap = ((LogoApplication) getApplication()).getBitmap();
		// Both the banner and the interstitial are skipped when AppSettings.adsDisabled is true.
		if (!AppSettings.adsDisabled) {
			initAds();
			loadInterstitialAd();
		}

	}
}
