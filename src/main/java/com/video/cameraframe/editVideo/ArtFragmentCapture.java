/*
 * Inflates the page layout and adds a centred text button to its root frame in code. A touch down
 * turns the text green. A touch up restores white and starts the scan screen.
 */
package com.video.cameraframe.editVideo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.video.cameraframe.R;
import com.video.cameraframe.lib.Util;

/**
 * The "On My Device" page: one button that opens ScanMusicActivity. It is started through the
 * activity with request code 1, so ListMusicActivityCapture.onActivityResult gets the chosen track.
 */
public class ArtFragmentCapture extends Fragment
{
	/** The page needs neither its index nor its title. */
	public static ArtFragmentCapture newInstance(int page, String title)
	{
		// No arguments are stored, so every page is the same.
		return new ArtFragmentCapture();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_first, container, false);
		FrameLayout layoutRoot=(FrameLayout) view.findViewById(R.id.layoutFr1);
		final TextView browse=Util.createTextViewCenter(getActivity(), 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		browse.setText("Browse device music");
		browse.setTextColor(Color.WHITE);
		browse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layoutRoot.addView(browse);
		browse.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Only DOWN and UP change anything; moves are ignored.
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						browse.setTextColor(Color.parseColor("#d6f893"));
						break;
					case MotionEvent.ACTION_UP:
						browse.setTextColor(Color.WHITE);
						Intent in=new Intent(getActivity(), ScanMusicActivity.class);
						// Started from the activity, not the fragment.
						// Fragment.startActivityForResult would route the result to this fragment
						// instead.
						getActivity().startActivityForResult(in, 1);
						break;
				}
				// Returning true for every event keeps the view receiving the UP that follows the
				// DOWN.
				return true;
			}
		});
		return view;
	}
}
