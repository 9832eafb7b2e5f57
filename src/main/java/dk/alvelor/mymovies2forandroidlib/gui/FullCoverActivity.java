/*
 * Shows a cover image full screen, decoded from a file path in the launching intent, and on a tap,
 * unless the intent marked the item offline or locked, asks whether to load a zoomable version.
 * The intent's flags, read in onCreate, decide both the tap behaviour and how openImage builds its
 * URI. openImage hands an image to an external viewer and closes this screen.
 */
package dk.alvelor.mymovies2forandroidlib.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import dk.alvelor.mymovies2forandroidlib.general.MyMoviesApp;
import dk.alvelor.mymovies2forandroidlib.gui.b.CollectionItemType;
import dk.alvelor.mymovies2forandroidpro.R;

import java.io.File;

public class FullCoverActivity extends MyMoviesActivity implements View.OnClickListener {

	ImageView coverView;

    String coverId;

	boolean fromBack = false;
	private boolean isOffline = false;
	boolean isSD = false;
	private boolean isLocked = false;

	CollectionItemType collectionItemType = CollectionItemType.UNDEFINED;

    ProgressDialog progressDialog;

	/**
	 * Sends the image to whatever app handles ACTION_VIEW for PNG, then finishes so this screen is
	 * not returned to.
	 */
	void openImage(String id){
		
		Intent openImage = new Intent();
		openImage.setAction(Intent.ACTION_VIEW);
		Uri uri;
		// Covers on the SD card are local files, others are fetched by URL
		if (isSD){
    		uri = Uri.fromFile(new File(id));
    		}
		else{
			// The id is appended to the prefix as is, with no encoding.
			uri = Uri.parse(MyMoviesApp.coverUrlPrefix + id);
		}
        openImage.setDataAndType(uri, "image/png");
        startActivity(openImage);
        finish();

	}

    public void startCoverDownload(){
        this.progressDialog = ProgressDialog.show(this, "",getString(R.string.wait), true, true);
        // The download runs on its own thread so the UI thread stays free while the cancelable,
        // indeterminate dialog shows.
        Thread thread = new Thread(null, new CoverDownloadTask(this), "DownloadZoomableCover");
        thread.start();   
		
	}





	@Override
	public void onClick(View v) {
		
		if(!isOffline && !isLocked){
			// Clicks are disabled so repeated taps cannot stack prompts, and the dialog is not
			// cancelable, so one of its buttons must be chosen.
			coverView.setClickable(false);
			new AlertDialog.Builder(FullCoverActivity.this)
		    .setTitle(R.string.load_zoomable_title)
		    .setMessage(R.string.load_zoomable_prompt)
		    .setCancelable(false)
		    .setPositiveButton(getString(R.string.yes), new ConfirmLoadListener(FullCoverActivity.this))
		    .setNegativeButton(getString(R.string.no), new CancelLoadListener(FullCoverActivity.this))
		    .create()
		    .show();
		}
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);

		setContentView(R.layout.full_cover);
		
		coverView = (ImageView)findViewById(R.id.full_cover);
		coverId = getIntent().getStringExtra("id");
		
		fromBack = getIntent().getBooleanExtra("isBack", false);
		isOffline = getIntent().getBooleanExtra("isOffline", false);
		isLocked = getIntent().getBooleanExtra("isLocked", false);
		isSD = getIntent().getBooleanExtra("isSD", false);
		
		// The extra is an ordinal, defaulting to UNDEFINED; an out-of-range value throws
		// ArrayIndexOutOfBoundsException.
		collectionItemType = CollectionItemType.values()[getIntent().getIntExtra("COLLECTION_ITEM_TYPE", CollectionItemType.UNDEFINED.ordinal())];



		// decodeFile returns null for a null or undecodable path, leaving the view empty.
		Bitmap img = BitmapFactory.decodeFile(getIntent().getStringExtra("cover"));

		coverView.setImageBitmap(img);
		
		coverView.setOnClickListener(this);
		
		
			
	}
	

}
