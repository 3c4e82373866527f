/*
 * Builds a screen with a scroll view and a confirm button. When an ArriveCallback has been
 * assigned before the view is created, the scroll view is passed to it. Tapping the button shows a
 * short toast.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dalribex.template.R;
import com.dalribex.template.callback.ArriveCallback;

public class FragmentDemo extends Fragment {
	private View rootView;
	ArriveCallback scrollViewCallback;
	ScrollView scrollView;
	Button commitButton;

	private void bindViews(View view) {
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		commitButton = (Button) view.findViewById(R.id.btn_comit);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means the root's own layout_* attributes are not resolved
		// against any container.
		rootView = inflater.inflate(R.layout.scrollview_demo, null);
		bindViews(rootView);
		// The callback must be assigned before onCreateView runs; if it is assigned later, the
		// scroll view is never handed over.
		if (scrollViewCallback != null) {
			scrollViewCallback.bindScrollView(scrollView);
		}
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(getActivity(), "queding", Toast.LENGTH_SHORT)
						.show();
			}
		});
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
