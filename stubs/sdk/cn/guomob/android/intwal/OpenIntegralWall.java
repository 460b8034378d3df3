package cn.guomob.android.intwal;

import android.content.Context;
import android.widget.Toast;

/** Stand-in of the Guomob offer wall (third-party SDK, not rebuilt): the wall opens nothing real. */
public class OpenIntegralWall {
    private static final OpenIntegralWall instance = new OpenIntegralWall();
    private Context context;

    public static void init(Context context) {
        instance.context = context;
    }

    public static OpenIntegralWall getInstance() {
        return instance;
    }

    public void show(String userId) {
        Toast.makeText(context, "果盟积分墙", Toast.LENGTH_SHORT).show();
    }

    public void onUnbind() {
        context = null;
    }
}
