/*
 * Shows a bottom picker dialog offering "1" to "5". It is created through newInstance with an
 * initial value, which is preselected when it matches an option. The picker's listener records
 * whether and what the user chose. Confirming delivers that value, or the picker's current option
 * if nothing was chosen, to the SelectionCallback when one is set, and otherwise posts it on the
 * EventBus. Either way the dialog is then dismissed. Tapping the half mask dismisses the dialog
 * without delivering anything.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.callback.SelectionCallback;
import com.dalribex.template.widget.NumPickView;
import com.zalleria.library.dialog.BaseFragmentDialog;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;

import java.util.ArrayList;
import java.util.List;


public class NumDialogFragment extends BaseFragmentDialog implements
		DataCallback {
	private String selectedValue;
	private boolean hasUserSelection;
	private String initialData;
	private String initialSelection;
	private SelectionCallback selectionCallback;
	/**
	 * Must be called before confirm to receive the value; without it the value goes to the event
	 * bus.
	 */
	public void setSelectionCallback(SelectionCallback selectionCallback) {
		this.selectionCallback = selectionCallback;
	}

	View halfMaskView;
	TextView confirmView;
	View dividerView;
	NumPickView pickView;
	private List<String> options;
	/**
	 * Stays -1 when the initial value matches no option.
	 */
	private int selectedIndex = -1;
	public static final NumDialogFragment newInstance(String message) {
		NumDialogFragment f = new NumDialogFragment();
		Bundle bdl = new Bundle();
		bdl.putSerializable("data", message);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_fragment_num, null);
		bindViews(view);
		// The arguments must come from newInstance; a fragment built another way has none to read.
		initialData = getArguments().getString("data");
		options = new ArrayList<>();
		// The loop runs for i = 1 to 5, giving the options "1", "2", "3", "4" and "5".
		for (int i = 1; i < 6; i++) {

			options.add(i+"");
		}
		
		for (int i = 0; i< options.size(); i++) {
			String s = options.get(i);
			// For example, data "3" stops the loop at i = 2, setting selectedIndex to 2 and
			// initialSelection to "3". No match leaves initialSelection null.
			if (isNotEmpty(initialData) && s.equals(initialData)) {
				initialSelection = s;
				selectedIndex = i;
				break;
			}
		}
		pickView.setOnSelectListener(new NumPickView.OnSelectListener() {
			@Override
			public void onSelect(String data, String text) {
				hasUserSelection = true;
				selectedValue = text;
			}
		});
		pickView.setData(options);
		pickView.setSelected(initialSelection);
		return view;
	}

	// Delivers the chosen value to the callback, or posts it on the event bus when none is set
	public void onConfirm(View v) {
		if (selectionCallback != null) {
			if (hasUserSelection) {
				if (selectedValue != null) {
					selectionCallback.onSelected(selectedValue);
				}
			} else {

				// When the user never scrolled, the picker's currentIndex picks the option, so it
				// must lie within 0 to 4.
				int currentItem = pickView.currentIndex;
				String s = options.get(currentItem);
				if (s != null) {
					selectionCallback.onSelected(s);
				}
			}
		} else {
			if (hasUserSelection) {
				if (selectedValue != null) {
					EventBus.getDefault().post(selectedValue);
				}
			} else {
				int currentItem = pickView.currentIndex;
				String s = options.get(currentItem);
				if (s != null) {
					EventBus.getDefault().post(s);
				}
			}

		}
		dismiss();
	}

	public void closeDialog() {
		dismiss();
	}

	public void bindViews(View v) {
		halfMaskView = v.findViewById(R.id.view_half);
		confirmView = (TextView) v.findViewById(R.id.tv_park_comit);
		dividerView = v.findViewById(R.id.lineview);
		pickView = (NumPickView) v.findViewById(R.id.pick_view);

		halfMaskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm(v);
			}
		});

	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDataLoaded(Object data, int requestId) {

	}
}
