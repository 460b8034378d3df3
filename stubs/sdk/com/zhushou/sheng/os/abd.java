package com.zhushou.sheng.os;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in of the Youmi SDK's offer wall (third-party, renamed in the app; not rebuilt): bfg()
 * opens the wall, which opens nothing real.
 */
public class abd {
    private static final abd instance = new abd();
    private Context context;

    public static abd getInstance(Context context) {
        instance.context = context;
        return instance;
    }

    public void bed() {
    }

    public void bex(String userId) {
    }

    public void bfg() {
        Toast.makeText(context, "有米积分墙", Toast.LENGTH_SHORT).show();
    }

    public void bec() {
    }
}
