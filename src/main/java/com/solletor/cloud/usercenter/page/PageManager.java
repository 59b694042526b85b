/*
 * Drives navigation for the login flow. The constructor stores two activities in static fields and
 * registers itself as the instance returned by getInstance. Pages are built lazily on pageActivity
 * and cached per type, and onShow chooses the entry page. Alerts appear on pageActivity, while
 * state dialogs and the welcome page use contextActivity.
 */
package com.solletor.cloud.usercenter.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.solletor.cloud.usercenter.ResID;
import com.solletor.cloud.usercenter.ShowPageListener;
import com.solletor.cloud.usercenter.UserCenterActivity;
import com.solletor.cloud.usercenter.UserCenterConfig;

public class PageManager implements ShowPageListener
{
  /**
   * pageActivity hosts page layouts and showAlert; contextActivity hosts showDialog and starts
   * WelcomePage.
   */
  private static Activity pageActivity=null;
  private static Activity contextActivity=null;
  /**
   * Set by the constructor, so getInstance returns null until one is built, and each new
   * construction replaces the earlier instance and both activities.
   */
  private static PageManager instance=null;
  
  public static enum PageType{
        AutoLoginPage,
        FirstLoginPage,
        AccountLoginPage,
        QuickRegisterPage,
        ResetPasswordPage
    }
    
    private AutoLoginPage autoLoginPage=null;
    private FirstLoginPage firstLoginPage=null;
    private AccountLoginPage accountLoginPage=null;
    private QuickRegisterPage quickRegisterPage=null;
    private ResetPasswordPage resetPasswordPage=null;
    /**
     * Holds the last value passed to updateState.
     */
    private int state=0;
    public PageManager(Activity pageActivity,Activity contextActivity)
    {
        PageManager.pageActivity=pageActivity;
        PageManager.contextActivity=contextActivity;
        instance=this;
    }

    public static PageManager getInstance()
    {
        return instance;
    }

    /**
     * Each type is created on first request and then reused, so per-page fields such as
     * FirstLoginPage's logged-in flag persist across shows; a null pageType throws
     * NullPointerException from the switch.
     */
    public ShowPageListener getPage(PageType pageType)
    {
        ShowPageListener page=null;
        switch(pageType)
        {
            case AutoLoginPage:
                if(null==autoLoginPage)
                    autoLoginPage=new AutoLoginPage(pageActivity);
                page=autoLoginPage;
                break;
            case AccountLoginPage:
                if(null==accountLoginPage)
                    accountLoginPage=new AccountLoginPage(pageActivity);
                page=accountLoginPage;
                break;
            case FirstLoginPage:
                if(null==firstLoginPage)
                    firstLoginPage=new FirstLoginPage(pageActivity);
                page=firstLoginPage;
                break;
            case QuickRegisterPage:
                if(null==quickRegisterPage)
                    quickRegisterPage=new QuickRegisterPage(pageActivity);
                page=quickRegisterPage;
                break;
            case ResetPasswordPage:
                if(null==resetPasswordPage)
                    resetPasswordPage=new ResetPasswordPage(pageActivity);
                page=resetPasswordPage;
                break;
        }
        return page;
    }
    
    @Override
    public void onShow() {
        // Auto-login takes priority over hide_guest, which skips the guest's page. The first login
        // page is shown only when neither applies.
        if(AutoLoginPage.isAutoLogin())
        {
            getPage(PageType.AutoLoginPage).onShow();
        }else if(UserCenterConfig.hideGuest)
        {
            getPage(PageType.AccountLoginPage).onShow();
        }else
        {
            getPage(PageType.FirstLoginPage).onShow();
        }
    }
    
    /**
     * The state is always stored; with repaint true, only state 9 shows a dialog, and any other
     * value is just recorded.
     */
    public void updateState(int newState,boolean repaint)
    {
        state=newState;
        if(repaint)
        {
            switch(newState)
            {
                case 9:
                    showDialog(UserCenterActivity.toString(ResID.get("string", "c_qjkdndyxwcjhbc")));
                    break;
            }
        }
    }
    
    public void showAlert(String msg)
    {
        // The single positive button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(pageActivity)
        .setMessage(msg)
        .setPositiveButton(UserCenterActivity.toString(ResID.get("string", "c_qd")), null).show();
    }
    
    public void showDialog(String msg)
    {
        new AlertDialog.Builder(contextActivity)
        .setMessage(msg)
        .setPositiveButton(UserCenterActivity.toString(ResID.get("string", "c_qd")), null).show();
    }
    
    public void openWelcomePage(String userInfo)
    {
        Intent intent=new Intent(contextActivity,WelcomePage.class);
        // The welcome activity reads the text from the "userinfo" extra.
        intent.putExtra("userinfo",userInfo);
        contextActivity.startActivity(intent);
    }
}
