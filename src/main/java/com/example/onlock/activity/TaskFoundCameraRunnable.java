/*
 * Opens the camera app for TaskFoundWebActivity's page bridge, telling it to write the photo to a
 * fixed file on external storage and recording that path on the activity for later use.
 */
package com.example.onlock.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

class TaskFoundCameraRunnable implements Runnable {

    final TaskFoundWebActivity.JsBridge owner;

    TaskFoundCameraRunnable(TaskFoundWebActivity.JsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Every capture uses the same file name, so each new photo overwrites the last.
        owner.activity.imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "filename.jpg";
        Uri imageUri = Uri.fromFile(new File(owner.activity.imagePath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        owner.activity.startActivityForResult(intent, 1);
    }
}
