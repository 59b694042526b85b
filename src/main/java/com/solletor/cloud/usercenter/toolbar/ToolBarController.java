/*
 * Decides which toolbar items may be shown and sends item requests to the web page class. init
 * parses a built-in item list, asks a remote config URL for a replacement that is parsed when it
 * arrives, and builds the toolbar view. Until init has run, the show and hide methods do nothing
 * and the URL method returns an empty string. Each item request is checked by its enum ordinal
 * against the current shown list, and the exit item is never opened as a page.
 */
package com.solletor.cloud.usercenter.toolbar;

import android.app.Activity;
import android.util.Log;

import com.solletor.cloud.usercenter.MyHttpClient;
import com.solletor.cloud.usercenter.UserCenterConfig;

import java.util.ArrayList;

public class ToolBarController {
    public static enum ITEMS {
        TB_ITEM_EXIT, //退出
        TB_ITEM_KEFU, //客服
        TB_ITEM_SHOP, //商店
        TB_ITEM_STRATEGY, //攻略
        TB_ITEM_INFO, //资讯
        TB_ITEM_BIND, //绑定
    }

    private Activity activity = null;
    private ToolBarView toolBarView = null;
    private boolean initialized = false;
    
    /**
     * Holds the current visible items and is replaced as a whole by parseItemsConfig; a later
     * config replaces it only when it yields at least one item.
     */
    private ArrayList showItems = new ArrayList();
    private ArrayList newItems = null;
    private int maxItems = 8;
    private boolean bindItemEnabled = false;

    /**
     * With the parsing rule below, this yields TB_ITEM_EXIT, TB_ITEM_KEFU and TB_ITEM_INFO
     * (positions 1, 2 and 5).
     */
    private final String defaultItemsConfig = "011_021_051";

    /** 解析显示项目配置 */
    private void parseItemsConfig(String content) {
        // The length test alone also rejects empty text, and content shorter than one entry is
        // dropped without touching the shown items.
        if (content == null || content.isEmpty() || content.length() < 3) {
            Log.e(UserCenterConfig.logTag, "Items config error");
            return;
        }
        
        synchronized (showItems) {
            newItems = new ArrayList();
            
            //立即绑定优先加入
            if(bindItemEnabled){
                newItems.add(ITEMS.TB_ITEM_BIND);
            }
            
            // Entries are underscore-separated three-character codes: two digits give a 1-based
            // enum position and a trailing '1' enables it, so "021" adds TB_ITEM_KEFU while "020"
            // is skipped.
            String[] items = content.split("_");
            for (String item : items) {
                // Caps the list at maxItems, counting the bind item if it was added first.
                if (newItems.size() >= this.maxItems)
                    break;

                if (item.length() == 3 && item.charAt(2) == '1') {
                    try {
                        // A non-numeric prefix throws NumberFormatException, and "00" or a number
                        // past the enum size throws an index exception; both are caught, so one
                        // bad entry skips only itself.
                        final int itemIndex = Integer.valueOf(item.substring(0, 2));
                        newItems.add(ITEMS.values()[itemIndex - 1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(UserCenterConfig.logTag, "Items config format error");
                    }
                }
            }
            if(newItems.isEmpty() == false){
                showItems = newItems;
            }
        }
    }

    /** 获取初始化显示项目 */
    private void requestItemsConfig() {
        // The response is parsed whenever it arrives, so showItems may still hold the default list
        // when showToolBar first runs.
        MyHttpClient.asyncHttpRequest(UserCenterConfig.toolBarConfigUrl, null,
                new MyHttpClient.asyncHttpRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(UserCenterConfig.logTag, "Get Items config");
                        parseItemsConfig(response);
                    }
                });
    }
    
    public ToolBarController(){
    }

    /** 初始化工具栏（第二个参数未使用） */
    public void init(Activity activity, boolean bindItemEnabled) {
        Log.e(UserCenterConfig.logTag, "ToolBarController init");
 
        this.activity = activity;
        
        //初始化默认项目
        parseItemsConfig(defaultItemsConfig);

        //请求更新显示项目
        requestItemsConfig();
        
        toolBarView = new ToolBarView(this.activity);
        this.initialized = true;
    }

    public void addAccountInfo(String openId, String token, String account) {
        Log.e(UserCenterConfig.logTag, "ToolBarController addAccountInfo");
        ToolBarMainPage.addAccountInfo(openId, token, account);
    }

    public void showToolBar() {
        if (this.initialized)
        {
            Log.e(UserCenterConfig.logTag, "ToolBarController showToolBar");
            toolBarView.setItems(showItems);
            toolBarView.show();
        }
    }

    public void hideToolBar(){
        if (this.initialized){
            Log.e(UserCenterConfig.logTag, "ToolBarController hideToolBar");
            toolBarView.hide();
        }
    }

    public void showToolBarPage(int index) {
        Log.d(UserCenterConfig.logTag, "ToolBarController showToolBarPage");
        if (this.initialized) {
            // index is an enum ordinal: with the default config, 1 opens the customer service
            // page, while 2 (TB_ITEM_SHOP) is not shown and is only logged.
            if (index < 0 || index >= ITEMS.values().length) {
                Log.e(UserCenterConfig.logTag, "showToolBarPage index error");
            }
            else if( ITEMS.TB_ITEM_EXIT.ordinal() == index){//退出项忽略处理
                return;
            }
            else if( showItems.contains(ITEMS.values()[index]) ){
                ToolBarMainPage.show(activity, ITEMS.values()[index]);
            }
            else {
                Log.e(UserCenterConfig.logTag, "showToolBarPage index:"+index+" not in showItems");
            }
        }
    }

    public String getToolBarPageUrl(int index) {
        Log.d(UserCenterConfig.logTag, "ToolBarController getToolBarPageUrl");
        if (this.initialized == false) {
            return "";
        }
        // Out-of-range and hidden indexes fall through to the empty string at the end, as the exit
        // item and an uninitialised controller also do.
        if (index < 0 || index >= ITEMS.values().length) {
            Log.e(UserCenterConfig.logTag, "getToolBarPageUrl index error");
        }
        else if( ITEMS.TB_ITEM_EXIT.ordinal() == index){//退出项忽略处理
            return "";
        }
        else if( showItems.contains(ITEMS.values()[index]) ){
            return ToolBarMainPage.getUrl(ITEMS.values()[index]);
        }
        else {
            Log.e(UserCenterConfig.logTag, "getToolBarPageUrl index:"+index+" not in showItems");
        }
        return "";
    }
}
