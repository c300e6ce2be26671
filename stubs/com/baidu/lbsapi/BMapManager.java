/* Stand-in for the Baidu street-view SDK's BMapManager: no licence check and no network; every user
 * counts as licensed and init() reports success (0) to its listener at once. */
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    /** Receives the result code of init(); 0 is success. */
    public interface InitListener {
        void onInit(int code);
    }

    public BMapManager(Context context) {
    }

    public static boolean isIllegalPanoSDKUser() {
        return false;
    }

    public void init(InitListener listener) {
        if (listener != null) {
            listener.onInit(0);
        }
    }
}
