package cn.dm.android;

import android.content.Context;
import android.widget.Toast;

import cn.dm.android.listener.CheckPointListener;
import cn.dm.android.model.Point;

/**
 * Stand-in of the Domob offer wall (third-party SDK, not rebuilt): it keeps the points earned and
 * consumed; the wall opens nothing real and points are earned only when a test says so.
 */
public class DMOfferWall {
    private static final DMOfferWall instance = new DMOfferWall();
    private final Point points = new Point();

    public static void init(Context context, String publisherId, String userId) {
    }

    public static DMOfferWall getInstance(Context context) {
        return instance;
    }

    public void checkPoints(CheckPointListener listener) {
        listener.onResponse(points);
    }

    public void consumePoints(int n, CheckPointListener listener) {
        points.consumed += n;
        listener.onResponse(points);
    }

    public void showOfferWall(Context context) {
        Toast.makeText(context, "多盟积分墙", Toast.LENGTH_SHORT).show();
    }

    /** For tests: the user earned points on the wall. */
    public static void earnPoints(int n) {
        instance.points.point += n;
    }
}
