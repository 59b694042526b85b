/*
 * Shows one toolbar item's web page in a full activity and builds that page's address. All state
 * is static, so the account details, extra URL parameters, the live page and its views are shared
 * by all callers and by whichever instance is current. show marks the page as showing and starts a
 * new instance with the item's ordinal. onCreate finishes any previous instance, takes over the
 * static fields and loads the item URL. getUrl can also be called directly to get the address
 * without opening a page.
 */
package com.solletor.cloud.usercenter.toolbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.solletor.cloud.usercenter.ResID;
import com.solletor.cloud.usercenter.UserCenterConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ToolBarMainPage extends Activity {

    /**
     * The single page instance that close() finishes and showPage draws into; each new instance
     * replaces it in onCreate.
     */
    private static Activity activity = null;

    /**
     * Filled from the config only in onCreate, so getUrl called before any page has been created
     * uses this initial value.
     */
    private static String appId = "";
    private static String openId = "";
    private static String token = "";
    private static String account = "";
    private static Map urlParams = new HashMap();

    private static WebView webView = null;
    private static ImageButton closeButton = null;

    private static boolean showing = false;
    
    public static void addAccountInfo(String openId, String token,
            String account) {
        // Null or empty arguments leave the stored value as is, so callers can update one field
        // without clearing the others.
        if (openId != null && openId.isEmpty() == false) {
            ToolBarMainPage.openId = openId;
        }
        if (token != null && token.isEmpty() == false) {
            ToolBarMainPage.token = token;
        }
        if (account != null && account.isEmpty() == false) {
            ToolBarMainPage.account = account;
        }
    }

    /**
     * Keys are added to every later URL as given, and only the value is URL-encoded; a repeated
     * key replaces the earlier value.
     */
    public static void addUrlParam(String key, String val) {
        if (key != null && val != null 
                && key.isEmpty() == false && val.isEmpty() == false) {
            urlParams.put(key, val);
        }
    }
    
    public static void cleanUrlParam(){
        urlParams.clear();
    }
    
    public static void close() {
        if (activity != null) {
            activity.finish();
        }
    }

    /** 获取当前项对应的URL基址 */
    private static String getItemBaseUrl(ToolBarController.ITEMS item) {
        if (item == ToolBarController.ITEMS.TB_ITEM_KEFU) {
            return UserCenterConfig.customerServiceUrl;
        } else if (item == ToolBarController.ITEMS.TB_ITEM_SHOP) {
            return UserCenterConfig.shopUrl;
        } else if (item == ToolBarController.ITEMS.TB_ITEM_STRATEGY) {
            return UserCenterConfig.strategyUrl;
        } else if (item == ToolBarController.ITEMS.TB_ITEM_INFO) {
            return UserCenterConfig.userSystemUrl;
        }

        return null;
    }

    public static String getUrl(ToolBarController.ITEMS item) {
        // Example: with appid A, openid o, token t, account "a b" and no extra parameters, the
        // result is the item's base URL followed by ?appid=A&openid=o&token=t&account=a+b, since
        // URLEncoder turns a space into a plus.
        String tempUrl = getItemBaseUrl(item);

        tempUrl += "?appid=" + appId;
        tempUrl += "&openid=" + openId;
        tempUrl += "&token=" + token;
        try {
            tempUrl += "&account=" + URLEncoder.encode(account, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(UserCenterConfig.logTag, "ToolBarMainPage getUrl error.");
            e.printStackTrace();
        }

        // Extra parameters follow in HashMap iteration order, which is not fixed; an entry whose
        // encoding fails is left out, while the rest are still added.
        Iterator iter = urlParams.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            try {
                tempUrl += "&" + entry.getKey() + "="
                        + URLEncoder.encode((String) entry.getValue(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(UserCenterConfig.logTag, "ToolBarMainPage getUrl error key:"
                        + entry.getKey());
                e.printStackTrace();
            }
        }

        return tempUrl;
    }

    public static boolean isShow(){
        return showing;
    }
    
    public static void show(Activity context, ToolBarController.ITEMS item) {
        // Set before the activity starts and cleared only when the latest page is destroyed.
        showing = true;
        
        Intent intent = new Intent(context, ToolBarMainPage.class);
        // The page is chosen by ordinal, which onCreate turns back into an item.
        intent.putExtra("item", item.ordinal());
        context.startActivity(intent);
    }

    public void showPage(ToolBarController.ITEMS item) {
        int layoutId = ResID.get("layout", "tool_bar_main_page");
        // The code treats -1 from ResID.get as a missing layout, and the page then closes itself
        // without showing anything.
        if (layoutId == -1) {
            Log.e(UserCenterConfig.logTag, "invalid res id");
            finish();
        } else {
            // Uses the static activity field, so onCreate must assign it before calling this
            // method.
            activity.setContentView(layoutId);

            View view = activity.getWindow().getDecorView();
            webView = (WebView) view.findViewById(ResID.get("id", "webView1"));
            closeButton = (ImageButton) view.findViewById(ResID.get("id", "imageButton1"));

            closeButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Finishes whatever instance is stored in the static field, which is this one
                    // while it is current.
                    close();
                }
            });
            
            final String tempUrl = getUrl(item);
            Log.d(UserCenterConfig.logTag, "web " + getItemBaseUrl(item));

            // Drops any JavaScript interfaces registered under these names before the page loads;
            // the version check guards removeJavascriptInterface, which exists only from API level
            // 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
            
            // No caching, so every opening fetches the page again with the current account
            // parameters.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d(UserCenterConfig.logTag, "web shouldOverrideUrlLoading");
                    // Loading the link here and returning true keeps every navigation inside this
                    // WebView instead of passing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url,
                        Bitmap favicon) {
                    Log.d(UserCenterConfig.logTag, "web onPageStarted");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d(UserCenterConfig.logTag, "web onPageFinished");
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl) {
                    Log.d(UserCenterConfig.logTag, "web onReceivedError");
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale,
                        float newScale) {
                    Log.d(UserCenterConfig.logTag, "web onScaleChanged");
                }
            });

            webView.loadUrl(tempUrl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before activity is reassigned, so it finishes the previous page, not this one; that
        // page's onDestroy then sees it is no longer current.
        ToolBarMainPage.close();
        
        activity = this;
        appId = UserCenterConfig.appId;
        
        // A missing extra defaults to ordinal 0.
        showPage(ToolBarController.ITEMS.values()[getIntent().getIntExtra("item", 0)]);
    }

    @Override
    protected void onPause() {
        Log.e(UserCenterConfig.logTag, "UserCenter_ToolBarMainPage onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e(UserCenterConfig.logTag, "UserCenter_ToolBarMainPage onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.e(UserCenterConfig.logTag, "UserCenter_ToolBarMainPage onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.e(UserCenterConfig.logTag, "UserCenter_ToolBarMainPage onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.e(UserCenterConfig.logTag, "UserCenter_ToolBarMainPage onDestroy");
        // An older page finished by a newer one leaves the newer page's state alone.
        if (activity == this) {
            showing = false;
            activity = null;
            webView = null;
            closeButton = null;
        }
        super.onDestroy();
    }
}
