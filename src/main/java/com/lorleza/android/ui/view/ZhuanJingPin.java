/*
 * Builds a list of eight fixed earning-channel entries, optionally filtered and reordered by the
 * comma-separated positions in Common.channelList, and opens a matching screen when a row is
 * tapped. The constructor inflates the layout and calls initUI, which fills items through initData
 * before attaching the Adapter, so the list is complete when first drawn. Adapter reads items by
 * position and binds each row through a tag-cached ItemHolder. The row's click listener passes its
 * fields to skip, which picks the target Activity by item id and forwards the fields as Intent
 * extras.
 */
package com.lorleza.android.ui.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.BaseView;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.ui.view.ad.BaiduActivity;
import com.lorleza.android.ui.view.ad.DomobActivity;
import com.lorleza.android.ui.view.ad.GuoMengActivity;
import com.lorleza.android.ui.view.ad.LiMeiActivity;
import com.lorleza.android.ui.view.ad.MiJiActivity;
import com.lorleza.android.ui.view.ad.XiaoYingActivity;
import com.lorleza.android.utils.CommonUtil;

import java.util.ArrayList;

/**
 * 赚金币精品专区
 */
public class ZhuanJingPin extends BaseView {
	/**
	 * Rows in display order; filled once by initData and then read by Adapter by position.
	 */
	private ArrayList<JinPinItem> items = new ArrayList<JinPinItem>();
	private ListView listview;
	private Adapter adapter;

	/**
	 * 构造函数
	 */

	public ZhuanJingPin(BaseActivity context) {
		super(context, R.layout.zhuan_jingpin);
		initUI();
	}

	/**
	 * 初始化界面
	 */

	private void initUI() {
		initData();//初始化数据
		listview = (ListView) findViewById(R.id.listview);//ListView列表控件
		adapter = new Adapter();//适配器
		listview.setAdapter(adapter);//对列表控件设置适配器
	}

	/**
	 * 初始化数据
	 */

	private void initData() {
		// Master list in fixed order; an index here plus one is the position that channelList
		// entries refer to, which differs from each entry's own id.
		ArrayList<JinPinItem> tmp = new ArrayList<JinPinItem>();//数组
		JinPinItem item;//一个列表项

		//下1个列表项的内容
		item = new JinPinItem();//新建列表项
		item.id = 4;
		item.title = "有米特供通道";
		item.iconid = R.drawable.ad_youmi;
		item.content = "隔天签到可能有奖";
		item.gold = 20;
		tmp.add(item);//添加到数据列表

		item = new JinPinItem();
		item.id = 1;
		item.iconid = R.drawable.ad_dianle;
		item.title = "点乐特供通道";
		item.content = "优质应用常更新";
		item.gold = 50;
		tmp.add(item);

		item = new JinPinItem();
		item.id = 8;
		item.iconid = R.drawable.ad_baidu;
		item.title = "百度特供通道";
		item.content = "每日更新，金币多多";
		item.gold = 30;
		tmp.add(item);

		item = new JinPinItem();
		item.id = 10;
		item.iconid = R.drawable.ad_mijifen;
		item.title = "米积分特供通道";
		item.content = "每日新增，不容错过";
		item.gold = 40;
		tmp.add(item);

		item = new JinPinItem();
		item.id = 13;
		item.iconid = R.drawable.ad_limei;
		item.title = "力美特供通道";
		item.content = "百万金币转不停";
		item.gold = 100;
		tmp.add(item);

		item = new JinPinItem();
		item.id = 3;
		item.iconid = R.drawable.ad_datouniao;
		item.title = "大头鸟特供通道";
		item.content = "每日最多5个应用";
		item.gold = 30;
		tmp.add(item);

		item = new JinPinItem();
		item.id = 20;
		item.iconid = R.drawable.ad_domob;
		item.title = "多盟特供通道";
		item.content = "多多，奖多多";
		item.gold = 100;
		tmp.add(item);

		item = new JinPinItem();
		item.id = 28;
		item.iconid = R.drawable.ad_xiaoguo;
		item.title = "小果特供通道";
		item.content = "小果，给力通道";
		item.gold = 30;
		tmp.add(item);

		if(!CommonUtil.isNull(Common.channelList)){//如果有通道列表信息

			String[] channel = Common.channelList.split(",");//按“，”分隔为数组
			for (int i = 0; i < channel.length; i++) {
				// parseInt throws NumberFormatException on any non-numeric entry, including one
				// with surrounding spaces.
				int id = Integer.parseInt(channel[i]);//将字符串转成整型
				// Each value is a 1-based position into tmp, not an item id: for "2,5" the list
				// shows tmp[1] (id 1) then tmp[4] (id 13). Order and repeats in the string are
				// kept, and positions above 8 are dropped.
				if(id-1<tmp.size()){
					items.add(tmp.get(id - 1));//按序号添加对应的列表项
				}
			}
		} else {//如果没有通道列表信息
			items.addAll(tmp);//把所有的数据添加
		}
	}

	/**
	 * 列表项的点击事件
	 */

	private void skip(int id, String title, int iconid, String content,
			String gold) {

		Intent intent = null;//定义一个意图对象

		// Ids 8, 10, 13, 20, 25 and 28 open their own Activities; every other id, such as 4, 1 or
		// 3 from the list, opens ZhuanJingPinDetail, which reads the same extras.
		switch (id) {//根据id值执行对应的动作

		case 8://百度通道
			intent = new Intent(vActivity, BaiduActivity.class);
			break;
		case 10://米积分通道
			intent = new Intent(vActivity, MiJiActivity.class);
			break;
		case 13://力美通道
			intent = new Intent(vActivity, LiMeiActivity.class);
			break;
		case 20://多盟及分通道
			intent = new Intent(vActivity, DomobActivity.class);
			break;
		case 25://小赢迅飞渠道
			intent = new Intent(vActivity, XiaoYingActivity.class);
			break;
        case 28://果盟通道
            intent = new Intent(vActivity, GuoMengActivity.class);
            break;

		default:
			intent = new Intent(vActivity, ZhuanJingPinDetail.class);
			break;
		}

		// Extras are set for every target, keyed by ZhuanJingPinDetail's constants; gold arrives
		// already formatted as text, such as "20万+".
		intent.putExtra(ZhuanJingPinDetail.CURRENT_ID, id);
		intent.putExtra(ZhuanJingPinDetail.CURRENT_ICON, iconid);
		intent.putExtra(ZhuanJingPinDetail.CURRENT_TITLE, title);
		intent.putExtra(ZhuanJingPinDetail.CURRENT_CONTENT, content);
		intent.putExtra(ZhuanJingPinDetail.CURRENT_GOLD, gold);
		vActivity.startActivity(intent);
	}

	/**
	 * 适配器类
	 * 
	 */

	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are addressed only by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				convertView = vInflater.inflate(R.layout.zhuan_jinpin_item, null);
				holder = new ItemHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_gold = (TextView) convertView.findViewById(R.id.tv_gold);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				convertView.setTag(holder);
			} else {
				// A recycled row already carries its holder, so the findViewById lookups run only
				// once per row view.
				holder = (ItemHolder) convertView.getTag();
			}
			final JinPinItem item = (JinPinItem) getItem(position);

			if (item != null) {
				holder.tv_title.setText(item.title);
				holder.tv_content.setText(item.content);
				// A gold value of 20 shows as 20万+; the same string is built again for skip.
				holder.tv_gold.setText(item.gold + "万+");
				holder.iv_icon.setImageResource(item.iconid);
				// The listener is replaced on every bind, so a recycled row view launches the item
				// now bound to it rather than the earlier one.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						skip(item.id, item.title, item.iconid, item.content,
								item.gold + "万+");
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * 列表项类
	 * 
	 */
	class JinPinItem {
		/**
		 * Matched against the cases in skip to choose the target screen.
		 */
		public int id;
		public String title;
		public String content;
		public int gold;
		public int iconid;
	}

	/**
	 * 列表项Holder
	 * 
	 */
	class ItemHolder {
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_gold;
		public ImageView iv_icon;
	}
}
