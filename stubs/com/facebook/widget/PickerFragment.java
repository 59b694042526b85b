// Stand-in for the Facebook SDK's picker fragment: a title, a multiple-choice list
// (android.R.id.list) filled by loadData from the stand-in Graph, and a done button
// (android.R.id.button1). getSelection returns the checked items in list order.
package com.facebook.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are built in code rather than from the SDK's layout, and each row shows only the item's
 * name, with no picture.
 */
public abstract class PickerFragment<T extends GraphObject> extends Fragment {
	public interface OnErrorListener {
		void onError(PickerFragment<?> fragment, FacebookException error);
	}

	public interface OnDoneButtonClickedListener {
		void onDoneButtonClicked(PickerFragment<?> fragment);
	}

	private OnErrorListener onErrorListener;
	private OnDoneButtonClickedListener onDoneButtonClickedListener;
	private String titleText;
	private List<T> items;
	private TextView titleView;
	private ListView listView;

	abstract String getGraphPath();

	abstract T createItem(JSONObject json);

	abstract String getItemText(T item);

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener onDoneButtonClickedListener) {
		this.onDoneButtonClickedListener = onDoneButtonClickedListener;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
		if (titleView != null) {
			titleView.setText(titleText);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(getActivity());
		titleView.setId(android.R.id.title);
		titleView.setText(titleText);
		layout.addView(titleView);
		Button done = new Button(getActivity());
		done.setId(android.R.id.button1);
		done.setText(android.R.string.ok);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onDoneButtonClickedListener != null) {
					onDoneButtonClickedListener.onDoneButtonClicked(PickerFragment.this);
				}
			}
		});
		layout.addView(done);
		listView = new ListView(getActivity());
		listView.setId(android.R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		showItems();
		return layout;
	}

	/** Asks the Graph for the items unless they are loaded already; errors go to the OnErrorListener. */
	public void loadData(boolean forceReload) {
		if (items != null && !forceReload) {
			return;
		}
		// A single GET fills the list, with no paging through further results as in the SDK.
		new Request(Session.getActiveSession(), getGraphPath(), null, HttpMethod.GET, new Request.Callback() {
			public void onCompleted(Response response) {
				if (response.getError() != null) {
					if (onErrorListener != null) {
						onErrorListener.onError(PickerFragment.this, new FacebookException(response.getError().getErrorMessage()));
					}
					return;
				}
				List<T> loaded = new ArrayList<T>();
				JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
				for (int i = 0; data != null && i < data.length(); i++) {
					loaded.add(createItem(data.optJSONObject(i)));
				}
				items = loaded;
				showItems();
			}
		}).executeAsync();
	}

	private void showItems() {
		if (listView == null || items == null || getActivity() == null) {
			return;
		}
		List<String> texts = new ArrayList<String>();
		for (T item : items) {
			texts.add(getItemText(item));
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, texts));
	}

	public List<T> getSelection() {
		List<T> selection = new ArrayList<T>();
		if (listView == null || items == null) {
			return selection;
		}
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < items.size(); i++) {
			if (checked != null && checked.get(i)) {
				selection.add(items.get(i));
			}
		}
		return selection;
	}
}
