/*
 * Shows the Facebook friend picker in its own activity and reports the chosen friends as JSON to
 * FBManager when Done is pressed. The report goes out under the script function name from the
 * launching intent. The fragment is created on first launch and looked up again after recreation.
 * onStart loads its data, and any load or picker error is only shown as a toast. The report is
 * posted to the GL thread of the activity kept by FBUtil, then this activity finishes with
 * RESULT_OK.
 */
package com.solletor.cloud.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.solletor.cloud.FBManager;
import com.meldatra.ps.tw.R;
import com.facebook.FacebookException;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class PickFriendsActivity extends FragmentActivity{

	FriendPickerFragment pickerFragment;
	
	private void showError(Exception error){
		Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_friends_activity);

        FragmentManager fm = getSupportFragmentManager();

        // After recreation the FragmentManager has already re-added the fragment, so it is looked
        // up by container id rather than added a second time.
        if (savedInstanceState == null) {
            pickerFragment = new FriendPickerFragment();
            fm.beginTransaction().add(R.id.friend_picker_fragment, pickerFragment).commit();
        } else {
        	pickerFragment = (FriendPickerFragment) fm.findFragmentById(R.id.friend_picker_fragment);
        }
        
        String title = getIntent().getStringExtra("title");

        pickerFragment.setTitleText(title);
        
        pickerFragment.setOnErrorListener(new PickerFragment.OnErrorListener() {
            @Override
            public void onError(PickerFragment<?> fragment,
                    FacebookException error) {
                showError(error);
            }
        });

        pickerFragment.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener() {
            @Override
            public void onDoneButtonClicked(
                    PickerFragment<?> fragment) {
                List<GraphUser> friendsList = pickerFragment.getSelection();
                JSONObject result = new JSONObject();
                // An empty selection reports "{}", one friend an id and a name, several friends an
                // array of ids and an array of names in the same order.
                for (GraphUser user : friendsList) {
                	try{
                		result.accumulate("id", user.getId());
                		result.accumulate("name",user.getName());
                	}catch(JSONException e)
                	{
                	}
                }

                String functionName = getIntent().getStringExtra("script_function");
        		Cocos2dxActivity activity = FBUtil.getCocos2dxActivity();
        		// With no stored activity the selection is dropped, but this activity still
        		// finishes.
        		if (activity != null)
        		{
        			activity.runOnGLThread(new FacebookResponseRunnable_PickFriends(functionName, result));
        		}
        		
                setResult(Activity.RESULT_OK, null);
                finish();
            }
        });
    }
	private  class FacebookResponseRunnable_PickFriends implements Runnable {
		private final String functionName;
		private final JSONObject result;
		public FacebookResponseRunnable_PickFriends(String functionName, JSONObject result) {
			this.functionName = functionName;
			this.result = result;
		}
		public void run() {
			FBManager.GetInstance().handlePickerFriendsResponse(this.functionName, this.result.toString());
			}
		}
	
	/**
	 * loadData(false) runs each time the activity becomes visible. Any exception becomes a toast
	 * instead of escaping onStart.
	 */
	@Override
    protected void onStart() {
    	super.onStart();
        
        try{
        	pickerFragment.loadData(false);
        } catch(Exception ex){
        	showError(ex);
        }
    }
}
