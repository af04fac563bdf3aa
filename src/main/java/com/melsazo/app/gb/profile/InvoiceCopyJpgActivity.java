/*
 * Takes the last path segment of the stored "invoice" URL as a file name and puts it in the static
 * AppConstants.IMAGE_SD_CARD. It then shows root/Melsazo/<name> from storage. If that file is
 * missing or empty and the network is reachable, DownloadImageTask fetches it first. The task
 * writes to a ".part" sibling, renames it onto mFile, and onPostExecute decodes the same path
 * rebuilt from the static name. onClick switches between the front view and the scroll view
 * holding the back-side mBitmap, shares the stored file, offers the help number or finishes.
 * onDestroy deletes the app's cache directory recursively.
 */
package com.melsazo.app.gb.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsazo.app.gb.R;
import com.melsazo.app.gb.utility.AlertYesDialog;
import com.melsazo.app.gb.utility.AlertYesNoDialog;
import com.melsazo.app.gb.utility.AppConstants;
import com.melsazo.app.gb.utility.BitmapDecoder;
import com.melsazo.app.gb.utility.ConnectivityManagerInfo;
import com.melsazo.app.gb.utility.DateValidater;
import com.melsazo.app.gb.utility.MyAlertDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows the invoice image kept under the "Melsazo" folder on external storage and downloads it
 * when it is not there yet. The back-page button swaps in a bundled drawable.
 */
public class InvoiceCopyJpgActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Target on storage. Its length decides in onCreate whether a download runs, and the task's
	 * part file is renamed onto it.
	 */
	private File mFile;
	private Context mContext = this;
	private ImageView mInvoiceCopyImageView, mInvoiceCopyImageViewScroll;
	private ProgressDialog mDialog;
	private Button mShare, mBackPage, mFrontPage;
	private ProgressBar mProgressBar;
	/**
	 * Used only for decoding the back-side drawable. Full decode, not just bounds, into 32-bit
	 * ARGB with dithering.
	 */
	private BitmapFactory.Options mBmOptions;
	/**
	 * Back-side bitmap. It is recycled before each new decode and when leaving through the home
	 * header.
	 */
	private Bitmap mBitmap;
	private TextView mHome, mHelperLogo;
	private SharedPreferences mMyPreferences, mMyGBPreferences;
	public String root;
	public String urlPath;
	private File mMyDirectory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoicecopyjpg);
		// Turns on StrictMode's default thread and VM policies for this process, so main-thread
		// disk or network access is reported.
		StrictMode.enableDefaults();
		mHelperLogo = (TextView) findViewById(R.id.header_help_logo);
		mBmOptions = new BitmapFactory.Options();
		mBmOptions.inJustDecodeBounds = false;
		mBmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		mBmOptions.inDither = true;
		root = Environment.getExternalStorageDirectory().getAbsolutePath();
		mHome = (TextView) findViewById(R.id.header_mascot_logo);
		mShare = (Button) findViewById(R.id.btnshare);
		mBackPage = (Button) findViewById(R.id.btnback);
		mFrontPage = (Button) findViewById(R.id.btnfpage);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mHome.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mFrontPage.setOnClickListener(this);
		mBackPage.setOnClickListener(this);
		mHelperLogo.setOnClickListener(this);
		mMyPreferences = getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		// With no stored date the default "" is what checkInvoiceDate receives.
		String invoiceDatecheck = mMyPreferences.getString("invoiceDate", "");
		Log.d("date invoice", "" + invoiceDatecheck);
		
		// A false result from checkInvoiceDate swaps the home header's top drawable to logo_char.
		if (invoiceDatecheck != null
				&& !(DateValidater.checkInvoiceDate(invoiceDatecheck))) {
			mHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logo_char,
					0, 0);
		}
		String invoiceCopyUrl = mMyPreferences.getString("invoice", "");
		if (invoiceCopyUrl != null) {
			// Example: "a/b/inv_42.jpg" gives lastIndexOf('/') = 3, so the substring starts at 4
			// and yields "inv_42.jpg". With no slash, -1 + 1 = 0 keeps the whole string.
			String imageName = invoiceCopyUrl.substring(
					invoiceCopyUrl.lastIndexOf('/') + 1,
					invoiceCopyUrl.length());
			// A static value, so onClick and onPostExecute rebuild the same path later. Anything
			// else that assigns it changes which file they read.
			AppConstants.IMAGE_SD_CARD = imageName;

		}
		mInvoiceCopyImageView = (ImageView) findViewById(R.id.invoiceCopyImageView);
		mInvoiceCopyImageViewScroll = (ImageView) findViewById(R.id.invoiceCopyImageViewScroll);

		urlPath = root + "/Melsazo/" + AppConstants.IMAGE_SD_CARD;

		// The folder must exist before the download task can open the part file inside it.
		mMyDirectory = new File(root + "/Melsazo/");
		if (!mMyDirectory.exists())
			mMyDirectory.mkdirs();
		mFile = new File(mMyDirectory, AppConstants.IMAGE_SD_CARD);
		Log.d("image Path", "" + mFile);
		System.out.println("" + mFile);

		// A copy already on storage is shown without touching the network, so a later visit for a
		// URL with the same file name reuses it. An empty file is no copy.
		if (mFile.length() > 0) {
			mInvoiceCopyImageView.setImageDrawable(null);
			String urlPath = root + "/Melsazo/" + AppConstants.IMAGE_SD_CARD;
			mInvoiceCopyImageView.setImageBitmap(BitmapDecoder
					.decodeSampledBitmapFromPath(urlPath, 480, 800));
			mProgressBar.setVisibility(View.INVISIBLE);

		} else {
			boolean isConnected = ConnectivityManagerInfo
					.isNetworkReachable(mContext);
			// Offline with no stored copy: only an OK dialog is shown, nothing is retried and the
			// front view stays empty.
			if (isConnected == false) {
				MyAlertDialog.getPostiveDialogue(this, "No internet Connection",
						"Please Connect To Internet", "Ok",
						new AlertYesDialog() {

							@Override
							public void PostiveButton(DialogInterface dialog,
									int id) {
								dialog.cancel();

							}
						});

			} else {

				// The bar is hidden straight away. While the task runs, the modal dialog opened in
				// onPreExecute is the only progress shown.
				new DownloadImageTask(mInvoiceCopyImageView)
						.execute(invoiceCopyUrl);
				mProgressBar.setVisibility(View.INVISIBLE);

			}
		}

		mHome.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mBackPage.setOnClickListener(this);
		mFrontPage.setOnClickListener(this);
		mHelperLogo.setOnClickListener(this);

	}

	/**
	 * Picasso loads the file off the main thread and sets the result on the given view when it
	 * arrives.
	 */
	public void setImage(File fileName, ImageView imageView) {

		Picasso.with(mContext).load(fileName).into(imageView);

	}

	// Asynctask for loding image
	class DownloadImageTask extends AsyncTask<String, Void, File> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in a field so onPostExecute can close it. Not cancelable by back or outside
			// touch, so it stays up until the task ends.
			mDialog = new ProgressDialog(InvoiceCopyJpgActivity.this);
			mDialog.setMessage(getString(R.string.invoiceloading));
			mDialog.setTitle(getString(R.string.title));
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected File doInBackground(String... urls) {
			// Only the first URL passed to execute is fetched.
			String urldisplay = urls[0];
			// Sits next to the target, e.g. "inv_42.jpg.part", so mFile never holds a partial
			// copy.
			File part = new File(mFile.getPath() + ".part");
			// Copies the response body into a part file in 2048-byte chunks. read returns -1 at
			// end of stream. Both streams are closed however the copy ends.
			try (InputStream is = new URL(urldisplay).openStream();
					FileOutputStream fos = new FileOutputStream(part)) {
				byte[] buffer = new byte[2048];
				int length = 0;

				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			// Only a complete copy becomes mFile. A failed one returns null and shows nothing.
			return part.renameTo(mFile) ? mFile : null;
		}

		@Override
		protected void onPostExecute(File result) {
			// Closed before the null check, so a failed download also dismisses the dialog.
			mDialog.cancel();
			if (result != null) {
				// Rebuilt from the static name. It matches mFile's path only while IMAGE_SD_CARD
				// is unchanged since onCreate.
				String urlPath = root + "/Melsazo/"
						+ AppConstants.IMAGE_SD_CARD;
				mInvoiceCopyImageView.setImageDrawable(null);
				mInvoiceCopyImageView
						.setImageBitmap(BitmapDecoder
								.decodeSampledBitmapFromPath(urlPath, 480,
										800));
			}
		}
	}

	/**
	 * "Call" opens the dialer with "tel:" plus the number filled in. ACTION_DIAL does not place
	 * the call itself. "No" only closes the dialog.
	 */
	private void ShowHelpDialog(Context context, String HTitle,
			final String HMessage, final String HNumber) {
		MyAlertDialog.getDialogue(this, HTitle, HMessage, "Call", "No", false,
				new AlertYesNoDialog() {
					@Override
					public void PostiveButton(DialogInterface dialogue, int id) {
						Intent dialIntent = new Intent(Intent.ACTION_DIAL);
						dialIntent.setData(Uri.parse("tel:" + HNumber));
						startActivity(dialIntent);

					}

					@Override
					public void NegativeButton(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Path of the stored front image. Only the front-page case reads it.
		String urlPath = root + "/Melsazo/" + AppConstants.IMAGE_SD_CARD;
		switch (v.getId()) {
		case R.id.header_help_logo:

			String helpTitle = getResources().getString(R.string.help_title);
			String helpMessage = getResources().getString(
					R.string.help_message);
			mMyGBPreferences = getSharedPreferences("MyGBPref",
					Context.MODE_PRIVATE);
			// An empty default gives the dialer just "tel:".
			String helpNumber = mMyGBPreferences.getString("helpNumber", "");
			ShowHelpDialog(this, helpTitle, helpMessage, helpNumber);

			break;
		case R.id.header_mascot_logo:
			// Frees the back-page bitmap before leaving, since the activity is finishing. The view lets
			// go of it first, so no redraw uses it.
			if (mBitmap != null) {
				mInvoiceCopyImageViewScroll.setImageDrawable(null);
				mBitmap.recycle();
			}
			finish();
			break;
		// Sends the stored image as a file URI stream with a fixed subject and text through the
		// system chooser.
		case R.id.btnshare:
			String location = AppConstants.IMAGE_SD_CARD;
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
			String shareBody = "Go Green Initiative, Your Invoice - Anywhere Anytime Access";
			email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invoice");
			email.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			email.putExtra(android.content.Intent.EXTRA_TITLE, "Invoice Image");
			email.putExtra(android.content.Intent.EXTRA_STREAM, Uri
					.parse("file:///" + root + "/Melsazo/" + location));
			email.setType("image/jpeg");
			startActivity(Intent.createChooser(email, "share the image"));
			break;
		// The previous back bitmap is recycled before a new one is decoded, so repeated presses do
		// not keep several copies.
		case R.id.btnback:
			if (mBitmap != null) {
				mBitmap.recycle();
			}
			mInvoiceCopyImageView.setVisibility(View.GONE);
			mInvoiceCopyImageViewScroll.setVisibility(View.VISIBLE);
			mInvoiceCopyImageViewScroll.setImageDrawable(null);
			// A flag of 1 picks oriental_backside. Any other value picks inv_backside.
			if(AppConstants.ORIENTAL_INSURANCE == 1)
			{
				 mBitmap = BitmapFactory.decodeResource(
			                getResources(), R.drawable.oriental_backside, mBmOptions);
			}else{
			mBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.inv_backside, mBmOptions);
			}
			mInvoiceCopyImageViewScroll.setImageBitmap(mBitmap);

			// On the back side only the front-page button stays visible.
			mShare.setVisibility(View.INVISIBLE);
			mBackPage.setVisibility(View.INVISIBLE);
			mFrontPage.setVisibility(View.VISIBLE);

			break;
		// The front image is decoded from storage again on every press, not cached, and the back
		// side's button set is restored.
		case R.id.btnfpage:
			mInvoiceCopyImageViewScroll.setVisibility(View.GONE);

			mInvoiceCopyImageView.setVisibility(View.VISIBLE);
			if (mBitmap != null) {
				mBitmap.recycle();
			}
			mInvoiceCopyImageView.setImageDrawable(null);
			mInvoiceCopyImageView.setImageBitmap(BitmapDecoder
					.decodeSampledBitmapFromPath(urlPath, 480, 800));

			mBackPage.setVisibility(View.VISIBLE);
			mFrontPage.setVisibility(View.INVISIBLE);
			mShare.setVisibility(View.VISIBLE);

			break;
		default:
			break;

		}

	}

	/**
	 * Only the superclass call; nothing is released here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The cache is cleared each time the activity is destroyed. Any exception is printed and
	 * ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			trimCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes the cache directory itself along with its contents. Exceptions are swallowed, so a
	 * failure leaves no trace.
	 */
	public static void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Delete the given directory and everything in it
	 * 
	 * @param dir
	 * @return boolean
	 */

	public static boolean deleteDir(File dir) {
		// Depth first: each child is removed before its parent, and the first child that fails
		// makes the whole call return false without trying the rest.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// A directory is deleted only after its children, since File.delete fails on a non-empty
		// directory. A plain file goes straight to this line.
		return dir.delete();
	}

}
