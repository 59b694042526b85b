/*
 * Holds WebView instances keyed by integer id and exposes static entry points that all act on one
 * shared singleton. Most static calls post a runnable to the activity's UI thread and return true
 * only if it could be posted, so true does not mean the view action ran or succeeded. Events flow
 * the other way through the notify methods, which hop onto the GL thread before calling native
 * code. setActivity must be called first; until then every posting method returns false and create
 * yields no view.
 */
package com.solletor.cloud;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WebViewManager
{
    /**
     * Maps view id to its WebViewEx; an id that was never added reads back as null from get.
     */
    private SparseArray<WebViewEx> webViews;
    private Cocos2dxActivity activity;
	private FrameLayout contentLayout;
    /**
     * Created when the class loads; every static method goes through this one object, not through
     * other instances made with the public constructor.
     */
    private static WebViewManager instance = new WebViewManager();

    public static WebViewManager GetInstance()
    {
        return instance;
    }

    public WebViewManager()
    {
        webViews = new SparseArray<WebViewEx>();
        activity = null;
        contentLayout = null;
    }

    /**
     * Unlike the other posting methods, this one also requires the id to already be in the map, so
     * calling show before create returns false.
     */
    private boolean showWebView(int id, float marginLeft, float marginTop, float width, float height, boolean transparent)
    {
        if(getWebView(id) != null && activity != null)
        {
            activity.runOnUiThread(new DisplayRunnable(id, marginLeft, marginTop, width, height, transparent));
            return true;
        }
        return false;
    }

    private boolean loadData(int id, String data, String baseUrl)
    {
        if(activity != null)
        {
            // Content is always loaded as HTML in UTF-8; callers choose only the data and the base
            // URL.
            activity.runOnUiThread(new LoadDataRunable(id, data, baseUrl, "text/html", "utf-8"));
            return true;
        }
        return false;
    }

    /**
     * remove passes true and hide passes false; both post the same runnable type.
     */
    private boolean hideWebView(int id, boolean remove)
    {
        Log.d("web", String.format("hide:%d", id));
        if(activity != null)
        {
            activity.runOnUiThread(new HideRunnable(id, remove));
            return true;
        }

        return false;
    }

    private boolean goBack(int id)
    {
        if(activity != null)
        {
            // Differs from goForward only in the second argument, 1 here and 2 there.
            activity.runOnUiThread(new GoRunable(id, 1));
            return true;
        }
        return false;
    }

    private boolean goForward(int id)
    {
        if(activity != null)
        {
            activity.runOnUiThread(new GoRunable(id, 2));
            return true;
        }
        return false;
    }

    private boolean requestUrl(int id, String url)
    {
        Log.d("web", String.format("url path:%s", url));

        if(activity != null)
        {
            activity.runOnUiThread(new RequestRunableEx(id, url));
            return true;
        }
        else
        {
            Log.d("web", "not find current active");
        }
        return false;
    }

    /**
     * Reads the view's state directly on the calling thread, so a show or hide still queued on the
     * UI thread is not yet reflected.
     */
    public static boolean is_show(int id)
    {
        WebViewEx w = instance.getWebView(id);
        if(w != null && w.isVisible())
        {
            return true;
        }
        return false;
    }

    public static boolean remove(int id)
    {
        return instance.hideWebView(id, true);
    }

    /**
     * An unknown id gives false instead of failing; the same holds for can_go_forward.
     */
    public static boolean can_go_back(int id)
    {
        WebViewEx w = instance.getWebView(id);
        if(w != null)
        {
            return w.canGoBack();
        }
        return false;
    }

    public static boolean can_go_forward(int id)
    {
        WebViewEx w = instance.getWebView(id);
        if(w != null)
        {
            return w.canGoForward();
        }
        return false;
    }

    public static boolean show(int id, float marginLeft, float marginTop, float width, float height, boolean transparent)
    {
        return instance.showWebView(id, marginLeft, marginTop, width, height, transparent);
    }

    /**
     * Runs on the caller's thread rather than posting to the UI thread. A second create with the
     * same id returns the existing view, so no duplicate is built; with no activity set it returns
     * null and the map is left unchanged.
     */
    private WebViewEx createWebView(int id)
    {
        Log.d("web:", String.format("create id:%d", id));
        WebViewEx webView = getWebView(id);
        if(webView == null)
        {
            if(activity != null)
            {
                webView = new WebViewEx(activity, id);
                webViews.put(id, webView);
            }
            else
            {
                webView = null;
            }
        }

        return webView;
    }

    private boolean reloadWebView(int id)
    {
        if(activity != null)
        {
            activity.runOnUiThread(new ReloadRunnable(id));
            return true;
        }

        return false;
    }

    public static boolean create(int id)
    {
        return (instance.createWebView(id) != null);
    }

    public static boolean reload(int id)
    {
        return instance.reloadWebView(id);
    }

    public static boolean hide(int id)
    {
        return instance.hideWebView(id, false);
    }

    public static boolean request(int id, String url)
    {
        return instance.requestUrl(id, url);
    }

    public static boolean load_data(int id, String data, String baseUrl)
    {
        return instance.loadData(id, data, baseUrl);
    }

    public static boolean eval_script(int id, String script)
    {
        return instance.evalScript(id, script);
    }

    private boolean evalScript(int id, String script)
    {
        if(activity != null)
        {
			// Posts the script through the same runnable type that requestUrl uses, so that
			// runnable receives both URLs and scripts as its string argument.
			activity.runOnUiThread(new RequestRunableEx(id, script));
            return true;
        }

        return false;
    }

    public static boolean go_back(int id)
    {
        return instance.goBack(id);
    }

    public static boolean go_forward(int id)
    {
        return instance.goForward(id);
    }


    // 以下是JNI接口，由Java层在GL线程中回调C层

	final native void nativeOnReceivedError(int id, int errcode, String msg, String url);
	
	/**
	 * Wraps the arguments in a runnable so nativeOnReceivedError is called later on the GL thread
	 * instead of on the caller's thread; the other notify methods follow the same pattern.
	 */
	public void notifyReceivedError(final int id, final int errcode, final String msg, final String url)
	{
		activity.runOnGLThread(new ReceivedErrorRunnable(this, id, errcode, msg, url));
	}
	
	final native void nativeOnPageStart(int id, String urlOrScript);
	
	public void notifyPageStart(final int id, final String urlOrScript)
	{
		activity.runOnGLThread(new PageStartRunnable(this, id, urlOrScript));
	}

	final native void nativeOnScaleChange(int id, float scaleX, float scaleY);

	public void notifyScaleChange(final int id, final float scaleX, final float scaleY)
	{
		activity.runOnGLThread(new ScaleChangeRunnable(this, id, scaleX, scaleY));
	}

	final native void nativeOnPageFinished(int id, String urlOrScript);
	
	public void notifyPageFinished(final int id, final String urlOrScript)
	{
		activity.runOnGLThread(new PageFinishedRunnable(this, id, urlOrScript));
	}


    /**
     * Returns null when no view is registered under the id, which the static query methods check
     * for.
     */
    public WebViewEx getWebView(int id)
    {
        return webViews.get(id);
    }

    /**
     * Destroys every tracked view, then empties the map. contentLayout itself stays attached and
     * non-null, so a later initLayout reuses it instead of adding a second container.
     */
    public void destroyAll()
    {
        for(int i = 0; i < webViews.size(); ++i)
        {
            WebViewEx webView = webViews.valueAt(i);
            webView.destroyWebView();
        }
        webViews.clear();
		
		if(contentLayout != null)
		{
			contentLayout.removeAllViews();
		}
    }

    public void setActivity(Cocos2dxActivity act)
    {
        activity = act;
    }

    public Cocos2dxActivity getActivity()
    {
        return activity;
    }

    /**
     * Returns the activity as the Context, so it is null until setActivity is called.
     */
    public Context getContext()
    {
        return activity;
    }

    /**
     * Removes the entry keyed by the id the view itself reports.
     */
    public void removeFromMap(WebViewEx webView)
    {
        webViews.remove(webView.getWebViewId());
    }
	
	public void removeFromLayout(WebView webview)
	{
		if((webview != null) && (contentLayout != null))
		{
			contentLayout.removeView(webview);
		}
	}
	
	/**
	 * Builds the full-size container at most once, on the first call made with an activity set. It
	 * returns true even when no activity is set and nothing was created.
	 */
	public boolean initLayout()
	{
		if(contentLayout == null)
		{
			if(activity != null)
			{
				contentLayout = new FrameLayout(activity);
				ViewGroup.LayoutParams reqParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				activity.addContentView(contentLayout, reqParams);
			}
		}

		return true;
	}
	
	/**
	 * Removing then re-adding moves the view to the end of the child list, and FrameLayout draws
	 * later children over earlier ones; a view not yet in the layout is simply added.
	 */
	public void bringToFront(WebView webview)
	{
		if((contentLayout != null) && (webview != null))
		{
			contentLayout.removeView(webview);
			contentLayout.addView(webview);
		}
	}
}
