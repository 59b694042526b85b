/*
 * A page whose onShow does nothing, with an empty nested Item type.
 */
package com.solletor.cloud.usercenter.page;

import com.solletor.cloud.usercenter.ShowPageListener;

public class MySpinnerPage implements ShowPageListener{
    @Override
    public void onShow() {
    }

    public static class Item{

    }

}
