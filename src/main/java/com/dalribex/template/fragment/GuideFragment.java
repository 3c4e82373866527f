/*
 * Shows one page of a guide. newInstance stores the page index in the arguments under
 * "fragmentID", and onCreate reads it back, falling back to 0 when there are no arguments.
 * onCreateView inflates the layout at that index of guideLayouts. Only index 3 wires a confirm
 * button, which tells the hosting GuideActivity to finish the guide.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalribex.template.R;
import com.dalribex.template.ui.activity.GuideActivity;

public class GuideFragment extends Fragment {
	private int position;
	private View guideView;
	/**
	 * Index order is the page order, so valid positions are 0 to 3 and page 3 is
	 * fragment_guide_three.
	 */
	private int[] guideLayouts = { R.layout.activity_advertisement,
			R.layout.fragment_guide_one, R.layout.fragment_guide_two,
			R.layout.fragment_guide_three };

	public static GuideFragment newInstance(int position) {
		GuideFragment fragment = new GuideFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("fragmentID", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			position = getArguments().getInt("fragmentID");
		} else {
			position = 0;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		guideView = inflater.inflate(guideLayouts[position], null);
		// Only the last guide page has the confirm button
		if (position == 3) {
			// The click handler casts the host to GuideActivity, so this page must be shown inside
			// that activity.
			guideView.findViewById(R.id.ripple_guide_comfrim)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							((GuideActivity) getActivity()).finishGuide();
						}
					});
		}
		return guideView;
	}
}
