/*
 * Captures a photo with the system camera, shows it in an ImageView the user can drag, pinch-scale
 * and rotate, then uploads a snapshot of that view and hands the server path back to the caller.
 * onResume launches the camera with request code 1 until captureDone is set, and onActivityResult
 * sends each request code to its display method. loadPhotoIntoView downsamples the saved file to
 * at most 1024 px on its long side and seeds imageMatrix, which onTouch then edits gesture by
 * gesture. onClickCatch renders the view, resizes it using the PointerPosition offsets, writes a
 * JPEG to the cache directory and posts it with a MultipartRequest. handleUploadResponse puts the
 * returned path and the bitmapWidth and bitmapHeight stored before the upload into the result
 * Intent, then finishes.
 */
package com.evlato.liuda.ui.screen.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.PointerPosition;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.LoadingManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.ImageUtils;
import com.evlato.liuda.utils.upload.MultipartRequest;
import com.evlato.liuda.utils.cameras.CameraHelper;
import com.evlato.liuda.utils.cameras.FroyoCameraHelper;
import com.evlato.liuda.utils.cameras.LegacyCameraHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraCatchActivity extends BaseActivity implements View.OnTouchListener{

	/**
	 * Extra keys shared with the caller: RETURN_PIC_TYPE is read from the launching Intent, and
	 * all four are written into the result Intent by handleUploadResponse.
	 */
	public static final String RETURN_PIC_URL = "RETURN_PIC_URL";
	public static final String RETURN_PIC_TYPE = "RETURN_PIC_TYPE";
	public static final String RETURN_PIC_HEIGHT = "RETURN_PIC_HEIGHT";
	public static final String RETURN_PIC_WIDTH = "RETURN_PIC_WIDTH";
	
	/**
	 * Size of the uploaded bitmap, set in onClickCatch before the request is queued and read back
	 * when the server replies.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	private CameraHelper cameraHelper = null;

	/**
	 * Absolute path of the file the camera writes to; set by createPhotoFile, nulled after
	 * handlePhotoResult has shown it or when the file cannot be created.
	 */
	protected String photoPath;
	private ImageView imageView;
	private VideoView videoView;
	private Bitmap bitmap;
	private Uri videoUri;
	/**
	 * Once true, onResume stops relaunching the camera; set only after a full-size photo has been
	 * handled.
	 */
	private boolean captureDone;
	private String returnPicType = "";
	/**
	 * Static, so it is replaced by every upload and holds the queue of the latest one.
	 */
	private static RequestQueue mRequestQueue;
	private String getAlbumName() {
		return getString(R.string.album_name);
	}

	/**
	 * Returns null when the album directory can neither be created nor found; also returns null
	 * when external storage is not mounted, because storageDir is never assigned then.
	 */
	private File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			storageDir = cameraHelper.getAlbumStorageDir(getAlbumName());

			if (storageDir != null) {
				// mkdirs returns false both on failure and when the directory already exists, so
				// exists() separates the two cases.
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						Log.d("CameraSample", "failed to create directory");
						return null;
					}
				}
			}

		} else {
			Log.v(getString(R.string.app_name),
					"External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}

	private File createImageFile() throws IOException {

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "IMG_" + timeStamp + "_";
		// createTempFile inserts generated characters between prefix and suffix, so two shots
		// taken in the same second still get different names; a null album directory makes it fall
		// back to the JVM temporary directory.
		return File.createTempFile(imageFileName, ".jpg", getAlbumDir());
	}

	private File createPhotoFile() throws IOException {

		File file = createImageFile();
		photoPath = file.getAbsolutePath();
		return file;
	}

	/**
	 * Decodes photoPath in two passes: the first reads only the bounds, the second decodes with a
	 * subsample factor taken from the view size.
	 */
	private void loadPhotoIntoView() {

		int targetWidth = imageView.getWidth();
		int targetHeight = imageView.getHeight();

		BitmapFactory.Options bmo = new BitmapFactory.Options();

		bmo.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, bmo);
		int bmoWidth = bmo.outWidth;
		int bmoHeight = bmo.outHeight;

		int sampleSize = 1;

		// Example: a 4000x3000 photo and a 1000x750 view give min(4, 4) = 4, so the decoder skips
		// pixels instead of loading the full image.
		if (targetWidth > 0 || targetHeight > 0) {
			sampleSize = Math.min(bmoWidth / targetWidth, bmoHeight
					/ targetHeight);
		}

		bmo.inJustDecodeBounds = false;
		bmo.inSampleSize = sampleSize;
		bmo.inPurgeable = true;
		Bitmap bitmap1 = BitmapFactory.decodeFile(photoPath, bmo);
		
		int page_w = 0;
		int page_h = 0;

		// If decoding returned null, getWidth throws, both sizes stay 0 and the rescale below is
		// skipped.
		try {
			page_w = bitmap1.getWidth();
			page_h = bitmap1.getHeight();
		} catch (Exception e) {
			Log.d("CameraCatchActivity", e.toString());
		}
		float scale_bitmap = 0;
		Log.d("CameraCatchActivity", page_w+"/"+page_h+"  scale:"+scale_bitmap);
		Log.d("CameraCatchActivity", page_w+"/"+page_h);
		// Caps the longer side at 1024 and keeps the ratio: a decoded 2048x1536 image gets scale
		// 0.5 and becomes 1024x768; images already within 1024 keep scale 0 and their size.
		if (page_w > page_h) {
			Log.d("CameraCatchActivity", "横向");
			if (page_w > 1024) {
				scale_bitmap = (float)1024 / (float ) page_w;
				page_w = 1024;
				page_h = (int) (scale_bitmap * page_h);
			}
			
		} else  {
			Log.d("CameraCatchActivity", "纵向");
			if (page_h > 1024) {
				scale_bitmap = (float)1024f / (float) page_h;
				page_h = 1024;
				page_w = (int) (scale_bitmap * page_w);
			}
			
		} 
		Log.d("CameraCatchActivity", page_w+"/"+page_h+"  scale:"+scale_bitmap);
		if (page_w != 0 && page_h != 0) {
			bitmap1 = ImageUtils.scaleBitmap(bitmap1, page_w, page_h);
		}
		
		imageView.setImageBitmap(bitmap1);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A seed matrix is built only when both offsets are non-zero; for a landscape image the
        // screen width is divided by the height and the screen height by the width. Example:
        // screen 1080x1920 and image 1024x768 give scales 1080/768 ≈ 1.41 and 1920/1024 = 1.875.
        if (PointerPosition.getInstance().offsetX != 0 && PointerPosition.getInstance().offsetY != 0) {
        	Matrix matrix = new Matrix();
        	if (page_w > page_h)
        	{
        		matrix.setScale((float)UiDataHelper.screenWidth/(float)page_h, (float)UiDataHelper.screenHeight/(float)page_w);
        	}else {
        		matrix.setScale((float)UiDataHelper.screenWidth/(float)page_w, (float)UiDataHelper.screenHeight/(float)page_h);
			}
        	
            Log.d("CameraCatchActivity", PointerPosition.getInstance().offsetX/page_w+"/"+PointerPosition.getInstance().offsetY/page_h);
        	// Stores the matrix as the starting point for onTouch, so the first drag or pinch
        	// builds on it.
        	imageMatrix = matrix;
        	imageView.setImageMatrix(matrix);
		}
		videoUri = null;
		imageView.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Broadcasts the saved file to the media scanner so it appears in the device gallery.
	 */
	private void scanMediaFile() {

		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

		File file = new File(photoPath);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * Request code 1 writes a full-size photo to a new file; any other code, such as 2, sends the
	 * intent without EXTRA_OUTPUT, so the camera app returns only a small bitmap in the "data"
	 * extra.
	 */
	protected void startCapture(int which) {

		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		switch (which) {
		case 1:

			try {
				File photoFile = createPhotoFile();
				photoPath = photoFile.getAbsolutePath();
				if (Build.VERSION.SDK_INT >= 24) {
					Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				} else {
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(photoFile));
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A null path makes handlePhotoResult do nothing when the camera returns.
				photoPath = null;
			}
			break;

		default:
			break;
		}
		startActivityForResult(takePictureIntent, which);
	}

	private void startVideoCapture() {
		Intent takeVideoIntent = new Intent(
				MediaStore.ACTION_VIDEO_CAPTURE);

		// Request code 3 routes the result to showVideoResult.
		startActivityForResult(takeVideoIntent, 3);
	}

	/**
	 * Reads the thumbnail bitmap the camera places in the "data" extra when no output file was
	 * given.
	 */
	private void showThumbnail(Intent intent) {

		bitmap = (Bitmap) intent.getExtras().get("data");

		imageView.setImageBitmap(bitmap);
		videoUri = null;
		imageView.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Clearing photoPath and setting captureDone keeps onResume, which runs right after this
	 * result, from starting the camera again.
	 */
	private void handlePhotoResult() {
		
		Log.d("CameraCatchActivity", "mCurrentPhotoPath"+photoPath);
		if (photoPath != null) {
			loadPhotoIntoView();
			scanMediaFile();

			photoPath = null;
			captureDone = true;
		}
	}

	private void showVideoResult(Intent intent) {
		videoUri = intent.getData();
		videoView.setVideoURI(videoUri);
		bitmap = null;
		videoView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 19 the title is removed and the status bar made translucent;
		// requestWindowFeature must run before setContentView.
		if (Build.VERSION.SDK_INT >= 19) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			Window window = getWindow(); 
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		}
		
		setContentView(R.layout.layout_camera);
		if(getIntent().hasExtra(RETURN_PIC_TYPE)){
			returnPicType = getIntent().getStringExtra(RETURN_PIC_TYPE);
		}else{
			Log.d("CameraCatchActivity", "no type param ");
		}
		
		imageView = (ImageView) findViewById(R.id.imageView1);
		videoView = (VideoView) findViewById(R.id.videoView1);
		bitmap = null;
		videoUri = null;

		// Each button is wired only if some activity handles its camera action; otherwise it is
		// relabelled and made unclickable.
		Button picBtn = (Button) findViewById(R.id.btnIntend);
		setBtnListenerOrDisable(picBtn, photoClickListener,
				MediaStore.ACTION_IMAGE_CAPTURE);

		Button picSmallBtn = (Button) findViewById(R.id.btnIntendS);
		setBtnListenerOrDisable(picSmallBtn, thumbnailClickListener,
				MediaStore.ACTION_IMAGE_CAPTURE);

		Button vidBtn = (Button) findViewById(R.id.btnIntendV);
		setBtnListenerOrDisable(vidBtn, videoClickListener,
				MediaStore.ACTION_VIDEO_CAPTURE);

		// Picks the CameraHelper that getAlbumDir uses for the album location, by SDK level.
		if (Build.VERSION.SDK_INT >= 8) {
			cameraHelper = new FroyoCameraHelper();
		} else {
			cameraHelper = new LegacyCameraHelper();
		}

		captureDone = false;
		imageView.setOnTouchListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	@Override
	protected void onResume() {
		Log.d("CameraCatchActivity", "resume......");
		super.onResume();
		// Each resume before a successful full-size photo opens the camera again, so the screen
		// goes straight to capture.
		if (!captureDone) {
			startCapture(1);
		    MobclickAgent.onResume(this);
		    JPushInterface.onResume(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		Log.d("CameraCatchActivity", "requestCode :" + requestCode
				+ "    resultCode: " + resultCode + " rusultcode == cancel?"
				+ (resultCode == RESULT_CANCELED));

		switch (requestCode) {

		// Cancelling the first capture closes this screen without setting a result.
		case 1:
			
			if (resultCode == RESULT_OK) {
				handlePhotoResult();
			}
			if (resultCode == RESULT_CANCELED ) {
				finish();
			}
			break;
		case 2:

			if (resultCode == RESULT_OK) {
				showThumbnail(intent);
			}
			break;
		case 3:

			if (resultCode == RESULT_OK) {
				showVideoResult(intent);
			}
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The visibility flags come from which of bitmap or videoUri is non-null;
		// loadPhotoIntoView uses a local bitmap, so a full-size photo is not part of this saved
		// state.
		outState.putParcelable("viewbitmap", bitmap);
		outState.putParcelable("viewvideo", videoUri);
		outState.putBoolean("imageviewvisibility", bitmap != null);
		outState.putBoolean("videoviewvisibility", videoUri != null);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {

		super.onRestoreInstanceState(savedState);
		// imageView and videoView were set in onCreate, which runs before this method.
		bitmap = savedState.getParcelable("viewbitmap");
		videoUri = savedState.getParcelable("viewvideo");

		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(savedState.getBoolean("imageviewvisibility") ? ImageView.VISIBLE
				: ImageView.INVISIBLE);
		videoView.setVideoURI(videoUri);
		videoView.setVisibility(savedState.getBoolean("videoviewvisibility") ? ImageView.VISIBLE
				: ImageView.INVISIBLE);
	}

	/**
	 * MATCH_DEFAULT_ONLY limits the query to activities that startActivity can resolve for the
	 * action; an empty list means no handler.
	 */
	public static boolean isIntentAvailable(Context context, String action) {

		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		return resolveInfo.size() > 0;
	}

	private void setBtnListenerOrDisable(Button button,
			View.OnClickListener onClickListener, String intentName) {

		if (isIntentAvailable(this, intentName)) {
			button.setOnClickListener(onClickListener);
		} else {
			// Prefixes the existing label with the R.string.cannot text so the disabled state is
			// visible.
			button.setText(getText(R.string.cannot).toString() + " "
					+ button.getText());
			button.setClickable(false);
		}
	}

	View.OnClickListener photoClickListener = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			// Reports the click to the analytics agent before starting the capture.
			VdsAgent.onClick(this, v);
			startCapture(1);
			
		}
	};

	View.OnClickListener thumbnailClickListener = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			startCapture(2);
		}
	};

	View.OnClickListener videoClickListener = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			startVideoCapture();
		}
	};
	
	/**
	 * Uses offsetY as the target height but caps it at 1024.
	 */
	private float getMaxSize(){
		return (PointerPosition.getInstance().offsetY > 1024)? 1024: PointerPosition.getInstance().offsetY;
	}
	
	/**
	 * Scales each axis on its own, so the ratio can change: 1080x1920 to 600x800 gives factors
	 * 0.556 and 0.417. Returns null if createBitmap throws, and the caller then keeps the unscaled
	 * bitmap.
	 */
	public Bitmap resizeBitmap(Bitmap bm, int newWidth, int newHeight) {  
		  int width = bm.getWidth();  
		  int height = bm.getHeight();  
		  float scaleWidth = ((float) newWidth) / width;  
		  float scaleHeight = ((float) newHeight) / height; 
		  Matrix matrix = new Matrix();  
		  matrix.postScale(scaleWidth, scaleHeight);  
		  Bitmap newbm;
		  Log.d("CameraCatchActivity", width+"/"+height+"/"+matrix);
		  try {
			  newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);  
		} catch (Exception e) {
			Log.d("CameraCatchActivity", "resize bitmap failed");
			newbm = null;
		}
		  return newbm;  
	} 
	/**
	 * Uploads what the ImageView currently shows, including the user's drag, scale and rotation,
	 * not the original file.
	 */
	public void onClickCatch(View v) {
		imageView.setDrawingCacheEnabled(true);
		imageView.buildDrawingCache();
		Bitmap drawingCache = imageView.getDrawingCache();
		
		//压缩bitmap
		int maxSize = (int) getMaxSize();
		// Keeps the offsetX:offsetY ratio: offsets 1500x2000 give maxSize 1024 and width 1024 *
		// 1500 / 2000 = 768.
		int nowWidth = (int) (maxSize * (float) PointerPosition.getInstance().offsetX / (float) PointerPosition.getInstance().offsetY);
		Bitmap resizedBitmap = resizeBitmap(drawingCache, nowWidth, maxSize);
		if (resizedBitmap != null){
			drawingCache = resizedBitmap;
		}
		
		
		
		// 返回的bitmap，高度和宽度，用于显示的Layout大小。
		bitmapHeight = drawingCache.getHeight();
		bitmapWidth = drawingCache.getWidth();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 90 into memory, then written to one fixed cache file that each upload
		// overwrites.
		drawingCache.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] byteArray = baos.toByteArray();
		Log.d("CameraCatchActivity","byteArray.length:    "+ byteArray.length );
		File file = new File(getCacheDir(), "test.png");
		
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(byteArray);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The toast branch runs only if the file could not be written; the instanceof test sends
		// the toast through VdsAgent.
		if (!file.exists()) {
			Toast toast = Toast.makeText(getApplicationContext(), "图片不存在，测试无效", 0);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast((Toast) toast);
			}
		} else {
			Map<String, String> params = new HashMap<String, String>();
			MultipartRequest multipartRequest;
			
			//判断是否作品展示上传，作品展示
			if (returnPicType.equals("works type")) {
				String url = HttpManager.appUrl + "/media/uploadpic";
				multipartRequest = new MultipartRequest(url,
						new Response.Listener<Object>() {
							@Override
							public void onResponse(Object response) {

								handleResponse((String) response);

							}

							public void handleResponse(String response) {
								Log.i("CameraCatchActivity", "success,response = "
										+ response);
								// Both listeners hide the loading indicator that is shown right
								// after the request is queued.
								LoadingManager.getInstance().hide();
								handleUploadResponse(response);

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								CalloutManager.getInstance().showHtmlToast("上传失败，请重新上传");
								Log.i("CameraCatchActivity", "error,response = "
										+ error.getMessage());
								LoadingManager.getInstance().hide();
							}
						}, "file", file, params);
			}else				//不是作品展示，普通裁剪上传
			{
			
			String url = HttpManager.appUrl + "/media/upimg";

			
			params.put("path", "1");
			params.put("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
			multipartRequest = new MultipartRequest(url,
					new Response.Listener<Object>() {
						@Override
						public void onResponse(Object response) {

							handleResponse((String) response);

						}

						public void handleResponse(String response) {
							Log.i("CameraCatchActivity", "success,response = "
									+ response);
							LoadingManager.getInstance().hide();
							handleUploadResponse(response);

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							CalloutManager.getInstance().showHtmlToast("上传失败，请重新上传");
							Log.i("CameraCatchActivity", "error,response = "
									+ error.getMessage());
							LoadingManager.getInstance().hide();
						}
					}, "upimg", file, params);
			}
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
			mRequestQueue.add(multipartRequest);
			// Shown after queuing; hidden again by whichever listener runs.
			LoadingManager.getInstance().show(this);
			
		}
	}
	/**
	 * Exits early with a toast when the JSON has an "error" key; getString throws when the key is
	 * absent, so the catch lets parsing continue to the status check.
	 */
	public void handleUploadResponse(String response) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
			if (jsonObject.getString("error") != null) {
				CalloutManager.getInstance().showHtmlToast("图片保存失败"+jsonObject.getString("error").toString());
				return;
			}
		} catch (JSONException e) {
			Log.d("CameraCatchActivity", "no err!!!");
		}
		try {

			// Only a status of "success" sets RESULT_OK and finishes; any other status leaves the
			// screen open with no message.
			if (jsonObject.getString("status").equals("success")) {
				CalloutManager.getInstance().showHtmlToast("图片保存成功");
				JSONObject jsonData = jsonObject.getJSONObject("data");
				String path = jsonData.getString("path");
				Intent intent = new Intent();
				intent.putExtra(RETURN_PIC_URL, path);
				intent.putExtra(RETURN_PIC_TYPE, returnPicType);
				intent.putExtra(RETURN_PIC_HEIGHT, bitmapHeight);
				intent.putExtra(RETURN_PIC_WIDTH, bitmapWidth);
				setResult(RESULT_OK, intent);
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onClickCancel(View v) {
		
		finish();
    }
	private int touchMode = 0; // 为0时表示不做任何动作；1表示拖动；2表示缩放或旋转

	/**
	 * touchMode模式宏转换
	 */
	private static final int DRAGABLE = 1;
	private static final int SCALEOREDBLE = 2;
	
	/**
	 * 拖动，缩放等使用
	 */
	private PointF startPoint = new PointF(); // 初始位置
	private PointF midPoint = new PointF(); // 初始缩放位置

	private float oldDist = 1f; // 如果大于10f，表示执行缩放
	private float oldAngle = 0;
	private float newAngle = 0;
	private float[] touchPoints = null;

	private Matrix imageMatrix = new Matrix(); // 用于图片变换的矩阵
	private Matrix savedMatrix = new Matrix();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		ImageView bmpView = (ImageView) v;
		
		/* 通过点的动作判断，是移动..缩放..旋转... */
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 如果一个触点按下时
			// Every move rebuilds from savedMatrix, so dx and dy are the total offset since the
			// finger went down, not the step since the last event.
			savedMatrix.set(imageMatrix); // 保存当前图片的样子
			startPoint.set(event.getX(), event.getY()); // 从这里开始,
			touchMode = DRAGABLE; // 操作拖着
			touchPoints = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 当一个非主要（第二..第三..）个触点按下时
												// 说明是缩放或者旋转
			oldDist = calcSpacing(event); // 计算当前两个点的距离（这里只考虑前两点）
			if (oldDist > 10f) { // 距离大于10就触发，不判定为误操作
				savedMatrix.set(imageMatrix); // 保存当前图片样式
				calcMidPoint(midPoint, event); // 计算中点，作为缩放基准
				touchMode = SCALEOREDBLE;// 操作为缩放和旋转
			}
			// touchPoints records that a second finger is down; onTouch needs it, plus a third
			// pointer, before it rotates.
			touchPoints = new float[4];
			touchPoints[0] = event.getX(0);// 第一个触点
			touchPoints[1] = event.getX(1);// 第二个触点
			touchPoints[2] = event.getY(0);// 第一个触点
			touchPoints[3] = event.getY(1);// 第二个触点
			oldAngle = calcRotation(event);// 计算旋转角度
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture, so a remaining finger does not drag until a new
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;// 手指抬起，取消操作
			touchPoints = null;
			break;
		case MotionEvent.ACTION_MOVE:// 触点移动
			if (touchMode == DRAGABLE) {// 操作为拖动
				imageMatrix.set(savedMatrix);
				float dx = event.getX() - startPoint.x; // 移动距离
				float dy = event.getY() - startPoint.y;
				/*
				 * 使用后乘，变换按从左到右的顺序依次应用
				 */
				
				imageMatrix.postTranslate(dx, dy);
			} else if (touchMode == SCALEOREDBLE) { // 操作为缩放或旋转
				float currentDist = calcSpacing(event);
				if (currentDist > 10f) { //如果两触点的距离大于10f
					imageMatrix.set(savedMatrix);
					// Ratio of current to starting finger spacing: 100 px growing to 150 px gives
					// 1.5, applied about the midpoint saved at pointer-down.
					float scale = currentDist / oldDist;
					/*
					 * 同样是后乘，这里放大缩小以中点为基准
					 */
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}

				// Rotation runs only while three pointers are down, measured from the angle
				// between the first two pointers at pointer-down.
				if (touchPoints != null && event.getPointerCount() == 3) {
					float xDiff = -0f, yDiff = 0f;
					newAngle = calcRotation(event);
					float angle = newAngle -oldAngle;
					
					float[] f = new float[9];
					imageMatrix.getValues(f);
					xDiff = f[2];
					yDiff = f[5];
					// The pivot is the matrix translation plus f[0] times half the view size; f[0]
					// = 2, f[2] = 10 and a 400 px wide view give pivot x 10 + 2 * 200 = 410. f[0]
					// scales the y offset too.
					xDiff += f[0] * (bmpView.getWidth() / 2);
					yDiff += f[0] * (bmpView.getHeight() / 2);

					imageMatrix.postRotate(angle, xDiff, yDiff);

				}
			}
			break;
		}
		// Applied after every event, including down and up, so the view always matches
		// imageMatrix.
		bmpView.setImageMatrix(imageMatrix); // 设置图片显示变换矩阵

		return true;
	}

	/**
	 * 计算两触点间距离
	 */
	private float calcSpacing(MotionEvent event) {
		// Uses only pointers 0 and 1: points (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void calcMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle of the line from pointer 1 to pointer 0, in degrees within -180 to 180: pointer 0 at
	 * (10,10) and pointer 1 at (0,0) give 45.
	 */
	private float calcRotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
}
