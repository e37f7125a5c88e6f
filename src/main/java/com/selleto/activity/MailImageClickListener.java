/*
 * Handles clicks on the image buttons of SendMailActivity, chosen by view id: take a photo into a
 * new file, pick one from the gallery, show the current image enlarged, or clear it. The camera
 * and gallery results come back to the activity with the typeCamera or requestPick request codes;
 * this listener only prepares names and starts the intents.
 */
package com.selleto.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.selleto.util.IdGenerator;

import java.io.File;
import java.io.IOException;

final class MailImageClickListener implements View.OnClickListener {
	final SendMailActivity activity;

	MailImageClickListener(SendMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// One Intent object serves the capture and enlarge branches; the gallery branch builds its
		// own.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.capture_btn:
			// This listener never dismisses the progress dialog it shows here.
			this.activity.progressDialog.show();
			// Each capture gets a new UUID-based name, e.g. "img_<uuid>.png", so earlier photos
			// are not overwritten.
			this.activity.imageName = "img_" + IdGenerator.generateUuid() + ".png";
			File oriImg = new File(this.activity.imageDir + "/" + this.activity.imageName);
			if (!oriImg.exists()) {
				try {
					// The target file is created before the camera starts; a creation failure is
					// only logged and the intent still launches.
					oriImg.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The file Uri is given to the camera as EXTRA_OUTPUT, so the photo is written into
			// that file under imageDir.
			Uri uri = Uri.fromFile(oriImg);
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 1 marks a camera result; 2 below marks a gallery pick.
			this.activity.startActivityForResult(intent, this.activity.typeCamera);
			break;

		case R.id.loaclBt:
			Intent picIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			this.activity.startActivityForResult(picIntent, this.activity.requestPick);
			break;
		case R.id.enlargeBt:
			// An empty imagePath means no image is selected, so nothing opens.
			if (!"".equals(this.activity.imagePath)) {
				intent.setClass(this.activity, ShowBitmapActivity.class);
				intent.putExtra("bitmapPath", this.activity.imagePath);
				this.activity.startActivity(intent);
			}
			break;

		case R.id.deleteImgBt:
			this.activity.previewImage.setImageBitmap(this.activity.defaultBitmap);
			this.activity.photoBitmap = this.activity.defaultBitmap;
			// Emptying imageName makes the next submit skip the image upload step.
			this.activity.imageName = "";
			this.activity.imagePath = "";
			break;
		}

	}
}
