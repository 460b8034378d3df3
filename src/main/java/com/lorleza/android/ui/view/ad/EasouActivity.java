/*
 * Declares the same Intent extra keys as the other task-detail activities plus the EasouID
 * constant, but onCreate only calls the superclass, so no layout is set and the view fields stay
 * null.
 */
package com.lorleza.android.ui.view.ad;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;

public class EasouActivity extends BaseActivity {
	
	public static final String CURRENT_ICON="current_icon";
	public static final String CURRENT_GOLD="current_gold";
	public static final String CURRENT_ID="current_id";
	public static final String CURRENT_TITLE="current_title";
	public static final String CURRENT_CONTENT="current_content";
	
	private TextView tv_name,tv_gold;
	private Button btn_wall;
	
	public final static String EasouID = "YOUR_EASOU_ID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

}
