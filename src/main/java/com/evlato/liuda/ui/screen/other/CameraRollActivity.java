/*
 * Replaces the base capture step with a gallery pick, then turns the picked content into a local
 * file path before CameraCatchActivity handles the result as usual. startCapture starts the picker
 * with request code 1, which onActivityResult checks.
 */
package com.evlato.liuda.ui.screen.other;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gallery twin of CameraCatchActivity: the picture is picked from the phone's albums instead of
 * taken, then cropped and uploaded the same way, returning RETURN_PIC_URL and RETURN_PIC_TYPE.
 */
public class CameraRollActivity extends CameraCatchActivity {

	@Override
	protected void startCapture(int which) {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The picked picture is copied to a file, which CameraCatchActivity then shows as if it
		// had been taken.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Cleared first, so a failed or empty pick leaves null rather than an older path.
			photoPath = null;
			if (intent != null && intent.getData() != null) {
				try {
					// A fixed name in the cache directory, so each pick overwrites the last copy.
					File file = new File(getCacheDir(), "roll.jpg");
					InputStream in = getContentResolver().openInputStream(intent.getData());
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					photoPath = file.getAbsolutePath();
				} catch (Exception e) {
					Log.d("CameraRollActivity", e.toString());
				}
			}
		}
		// super runs for every result, including cancelled picks and other request codes.
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
