/*
 * Holds the user's identity parsed from the login result JSON and renders a smaller JSON view of
 * it for getUserInfo.
 */
package com.solletor.cloud.usercenter;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public boolean guest = true;
	public String openId = "";
	public String accessToken = "";
	public String registerMode = "";
	/**
	 * A new object starts as a guest with state 5, while reset sets state -1 but keeps guest true.
	 */
	public int state = 5;
	public String message = "";

    public UserInfo() {
        guest = true;
    }
    /**
     * Missing keys become empty strings, and a missing state defaults to 5, which counts as a
     * guest.
     */
    public UserInfo(JSONObject json) {
        message = json.optString("msg");
        openId = json.optString("openid");
        accessToken = json.optString("accessToken");
		state = json.optInt("state",5);
		registerMode = json.optString("register_mode");
		// State 5 marks a guest account.
		guest = (state == 5);
    }
    public void reset() {
        guest = true;
        openId = "";
        accessToken = "";
		registerMode = "";
		state = -1;
        message = "";
    }
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("guest",this.guest);
            json.put("openid",this.openId);
            json.put("token",this.accessToken);
            json.put("state",this.state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
