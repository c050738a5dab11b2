/*
 * Shows an alarm picture full screen. It reads the picture URL, the date and the device id from
 * the intent extras, shows the date as the title, loads the image through ImageLoaderHelper and
 * finishes when back is pressed.
 */
package com.example.onlock.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.camera.support.FunSupport;
import com.example.onlock.camera.support.model.FunDevice;
import com.example.onlock.util.ImageLoaderHelper;

public class PhotoViewActivity extends Activity implements View.OnClickListener{

    private String picUrl;
    private String mCurrDate;
    private FunDevice mFunDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        Intent intent = getIntent();
        picUrl = intent.getStringExtra("PICURL");
        String date = intent.getStringExtra("DATE");
        // The device id defaults to 0 when the extra is missing.
        int devId = intent.getIntExtra("FUNDEVICE_ID", 0);
        mFunDevice = FunSupport.getInstance().findDeviceById(devId);

        ImageView imageView = (ImageView)findViewById(R.id.iv_alm);
        Button back = (Button)findViewById(R.id.bt_back);
        Button save = (Button)findViewById(R.id.bt_save);
        TextView tv =(TextView)findViewById(R.id.tv_alm_title);
        tv.setText(date);

        ImageLoaderHelper.displayImage(picUrl, imageView);
     
        back.setOnClickListener(this);
        save.setOnClickListener(this);

    }

	@Override
	public void onClick(View v) {
		// Back closes the screen and returns to the activity that started it.
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_save:
			break;

		default:
			break;
		}
	}

    
}
