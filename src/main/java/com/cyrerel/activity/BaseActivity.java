/*
 * Provides a shared screen frame with a title text, a left image that closes the activity, a right
 * image that calls an overridable hook, and a main area for each subclass's own layout. Subclasses
 * must call super.onCreate before setContentView, because the override adds their inflated layout
 * to layoutMain, which is only looked up here.
 */
package com.cyrerel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VelreVex.Awesome.R;

public class BaseActivity extends Activity {
	public TextView tvTitle;
	public ImageView imgLeft;
	public ImageView imgRight;
	public View contentView;
	public RelativeLayout layoutMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes to super through the activity_base check in the override below; the views found
		// next exist only after this call.
		setContentView(R.layout.activity_base);
		tvTitle = (TextView) findViewById(R.id.title_text);
		imgLeft = (ImageView) findViewById(R.id.left_imageview);
		imgRight = (ImageView) findViewById(R.id.right_imageview);
		layoutMain = (RelativeLayout) findViewById(R.id.layout_main);

		imgLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		imgRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onRightClick();
			}
		});
	}

	// The base layout is set directly; any other layout is inflated into layoutMain
	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID == R.layout.activity_base) {
			super.setContentView(layoutResID);
		} else {
			// Inflated without a parent, so the MATCH_PARENT params passed below set its size
			// inside layoutMain.
			contentView = getLayoutInflater().inflate(layoutResID, null);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutMain.addView(contentView, params);
		}
	}

	/**
	 * Empty hook run when the right image is tapped; subclasses override it.
	 */
	public void onRightClick() {

	}

	public void setTitle(String str) {
		tvTitle.setText(str);
	}

	public void setRightInvisible() {
		imgRight.setVisibility(View.INVISIBLE);
	}

	public void setRightVisible() {
		imgRight.setVisibility(View.VISIBLE);
	}

	public void setRightResource(int id) {
		imgRight.setBackgroundResource(id);
	}
}
