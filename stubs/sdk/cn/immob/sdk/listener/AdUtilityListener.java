package cn.immob.sdk.listener;

/** Stand-in of the LiMei SDK's score listener (third-party, not rebuilt). */
public interface AdUtilityListener {
    void onReceiveScore(int type, int score);

    void onReceiveScoreFailed(int type, int code);
}
