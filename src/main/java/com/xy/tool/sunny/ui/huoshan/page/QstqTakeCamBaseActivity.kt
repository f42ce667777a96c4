package com.xy.tool.sunny.ui.huoshan.page

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.xy.tool.sunny.ui.huoshan.QstqFileUtils

/**
 * Takes a picture with the system camera, saves it and returns its path as the "imageUri" extra
 * (RESULT_OK); cancelled, it returns RESULT_CANCELED. Callers pass isTake=true.
 */
class QstqTakeCamBaseActivity : AppCompatActivity() {

    /**
     * TakePicturePreview returns a small preview bitmap, not a full-size photo. It returns null
     * when cancelled.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) {
            setResult(RESULT_OK, Intent().putExtra("imageUri", QstqFileUtils.saveBitmap(bitmap, this)))
        }
        // Finishes either way. Without setResult the caller gets RESULT_CANCELED.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation, so a recreation while the camera is open doesn't launch it
        // twice.
        if (savedInstanceState == null) {
            takePicture.launch(null)
        }
    }
}
