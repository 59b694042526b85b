// Stand-in for the Facebook SDK's friend picker: the signed-in user's friends from GET me/friends.
package com.facebook.widget;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class FriendPickerFragment extends PickerFragment<GraphUser> {
	@Override
	String getGraphPath() {
		return "me/friends";
	}

	@Override
	GraphUser createItem(JSONObject json) {
		return new GraphUser(json);
	}

	@Override
	String getItemText(GraphUser item) {
		return item.getName();
	}
}
