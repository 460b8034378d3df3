/*
 * Only shows the easou_inline_offer_wall layout and adds no behaviour of its own.
 */
package com.lorleza.android.ui.view.ad;

import android.app.Activity;
import android.os.Bundle;

import com.jalrevo.zhuanqian.R;

public class InlineOfferWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easou_inline_offer_wall);
	}
}
