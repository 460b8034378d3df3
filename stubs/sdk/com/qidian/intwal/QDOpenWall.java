package com.qidian.intwal;

import android.content.Context;
import android.widget.Toast;

/** Stand-in of the QiDian offer wall (third-party SDK, not rebuilt): the wall opens nothing real. */
public class QDOpenWall {
    private static final QDOpenWall instance = new QDOpenWall();
    private Context context;

    /**
     * This stub drops callBack, which the SDK calls with scores.
     */
    public static void init(Context context, QDScoreCallBack callBack, int mode) {
        instance.context = context;
    }

    public static QDOpenWall getInstance() {
        return instance;
    }

    public void show(String userId) {
        Toast.makeText(context, "起点积分墙", Toast.LENGTH_SHORT).show();
    }
}
