package cn.dm.android.listener;

import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.Point;

/** Stand-in of the Domob SDK's points listener (third-party, not rebuilt). */
public interface CheckPointListener {
    void onResponse(Point point);

    void onError(ErrorInfo errorInfo);
}
