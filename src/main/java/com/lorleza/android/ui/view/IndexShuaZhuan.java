/*
 * Shows four promotional rows, each with a help button that opens a styled explanation dialog and
 * a share button that sends promotional text ending in the user's personal invite link. onCreate
 * fills in the invite link once, from the user id and a hash-derived key, and then registers this
 * activity as the click listener for every row. onClick dispatches on the clicked view's id to
 * showDialog or share. The listeners are attached only after the link is formatted, so every share
 * sees the completed link.
 */
package com.lorleza.android.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.utils.CryptoUtil;
import com.lorleza.android.utils.MyCustomDialog;

public class IndexShuaZhuan extends BaseActivity implements View.OnClickListener {

	/**
	 * Format template with two %s slots, filled with the uid and then the key. onCreate replaces
	 * the field with the formatted result, so share always appends a filled-in link rather than
	 * the raw template.
	 */
	private String invite_url = "http://www.invite.example/?a=invite&uid=%s&key=%s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_shuazhuan);

		// invite key: characters 12..16 of md5(uid + salt)
		invite_url = String.format(invite_url, Common.getInstance().getUid(mActivity), CryptoUtil.md5(Common.getInstance().getUid(mActivity) + "YOUR_INVITE_SALT").substring(12, 17));

		((TextView) findViewById(R.id.tv_title)).setText("刷钻石");
		// The back arrow icon is only made visible here. Clicks are taken on the surrounding
		// ll_back container, which onClick handles by finishing.
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);

		// All eight rows share one listener, this activity. onClick tells them apart only by view
		// id, so a new row also needs its own case there.
		findViewById(R.id.ll_coolpao).setOnClickListener(this);
		findViewById(R.id.ll_feiche).setOnClickListener(this);
		findViewById(R.id.ll_lol).setOnClickListener(this);
		findViewById(R.id.ll_huanledou).setOnClickListener(this);
		findViewById(R.id.ll_share_coolpao).setOnClickListener(this);
		findViewById(R.id.ll_share_feiche).setOnClickListener(this);
		findViewById(R.id.ll_share_lol).setOnClickListener(this);
		findViewById(R.id.ll_share_huanledou).setOnClickListener(this);
	}


	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.ll_coolpao:
			// Html.fromHtml turns the font-color and strong tags into spans, so headings render
			// orange and bold inside the dialog's TextView.
			showDialog("如何刷酷跑钻石", Html.fromHtml("<font color='#ff7e16'><strong>1、刷酷跑钻石教程</strong></font><br/>新用户可通过 新手任务或赚金币 直接赚取1000金币，即可兑换1Q币（24小时内到账），到账之后即可登录天天酷跑使用Q币购买钻石。通过本软件下载、推广好友、参加活动、玩猜图猜题等方式均能赚取金币，从而兑换成你所需要的钻石，1-3分钟赚1Q币完全没有问题。<br/><br/><font color='#ff7e16'><strong>2、用微信登录的酷跑怎么办？</strong></font><br/>如果是微信帐号登录酷跑，仍可将1Q币换到常用QQ，购买钻石过程中选择Q币支付，登录到你所对换的QQ号即可。<br/><br/><font color='#ff7e16'><strong>3、特别提示</strong></font><br/>本软件是一款非作弊型软件。通过本软件赚金币兑换Q币，再用Q币购买钻石，过程中未涉及跑酷任何数据，故此不要难过担心封号。<br/><br/><font color='#ff7e16'><strong>4、对于大家的疑问：\"为什么我能赚取Q币，真的是天上掉馅饼么？\"</strong></font><br/>答：您在做任务的过程中浏览了商家的广告，故商家会返回部分广告费给我们的软件，再由我们的软件以金币的方式将90%的广告费返回给用户，所以我们软件就是广告商与用户之间的桥梁。"));
			break;
		case R.id.ll_feiche:
			showDialog("如何给飞机加油", Html.fromHtml("<font color='#ff7e16'><strong>1、刷飞车教程</strong></font><br/>新用户可通过 新手任务或赚金币 直接赚取1000金币，即可兑换1Q币（24小时内到账），到账之后即可登录天天飞车使用Q币购买钻石，玩游戏过程可以给自己加油跑出更棒的成绩。通过本软件下载、推广好友、参加活动、玩猜图猜题等方式均能赚取金币，从而兑换成你所需要的钻石，1-3分钟赚1Q币完全没有问题。<br/><br/><font color='#ff7e16'><strong>2、用微信登录的飞车怎么办？</strong></font><br/>如果是微信帐号登录飞车，仍可将1Q币换到常用QQ，购买钻石过程中选择Q币支付，登录到你所对换的QQ号即可。<br/><br/><font color='#ff7e16'><strong>3、特别提示</strong></font><br/>本软件是一款非作弊型软件。通过本软件赚金币兑换Q币，再用Q币购买钻石，过程中未涉及飞车任何数据，故此不要难过担心封号。<br/><br/><font color='#ff7e16'><strong>4、对于大家的疑问：\"为什么我能赚取Q币，真的是天上掉馅饼么？\"</strong></font><br/>答：您在做任务的过程中浏览了商家的广告，故商家会返回部分广告费给我们的软件，再由我们的软件以金币的方式将90%的广告费返回给用户，所以我们软件就是广告商与用户之间的桥梁。"));
			break;
		case R.id.ll_lol:
			showDialog("免费得LOL皮肤", Html.fromHtml("<font color='#ff7e16'><strong>1、免费换皮肤教程</strong></font><br/>新用户可通过 新手任务或赚金币 直接赚取1000金币，即可兑换1Q币（24小时内到账），到账之后即可登录LOL使用Q币购买皮肤，玩游戏过程只做神一样的对手。通过本软件下载、推广好友、参加活动、玩猜图猜题等方式均能赚取金币，从而兑换成你所需要的钻石，1-3分钟赚1Q币完全没有问题。<br/><br/><font color='#ff7e16'><strong><font color='#ff7e16'><strong>2、特别提示</strong></font><br/>本软件是一款非作弊型软件。通过本软件赚金币兑换Q币，再用Q币购买皮肤，过程中未涉及LOL任何数据，故此不要难过担心封号。<br/><br/><font color='#ff7e16'><strong>4、对于大家的疑问：\"为什么我能赚取Q币，真的是天上掉馅饼么？\"</strong></font><br/>答：您在做任务的过程中浏览了商家的广告，故商家会返回部分广告费给我们的软件，再由我们的软件以金币的方式将90%的广告费返回给用户，所以我们软件就是广告商与用户之间的桥梁。"));
			break;
		case R.id.ll_huanledou:
			showDialog("免费赚取欢乐豆", Html.fromHtml("<font color='#ff7e16'><strong>1、免费赚取欢乐豆教程</strong></font><br/>新用户可通过 新手任务或赚金币 直接赚取1000金币，即可兑换1Q币（24小时内到账），到账之后即可登录斗地主使用Q币购买欢乐豆。通过本软件下载、推广好友、参加活动、玩猜图猜题等方式均能赚取金币，从而兑换成你所需要的钻石，1-3分钟赚1Q币完全没有问题。<br/><br/><font color='#ff7e16'><strong><font color='#ff7e16'><strong>2、特别提示</strong></font><br/>本软件是一款非作弊型软件。通过本软件赚金币兑换Q币，再用Q币购买欢乐豆，过程中未涉及斗地主任何数据，故此不要难过担心封号。<br/><br/><font color='#ff7e16'><strong>4、对于大家的疑问：\"为什么我能赚取Q币，真的是天上掉馅饼么？\"</strong></font><br/>答：您在做任务的过程中浏览了商家的广告，故商家会返回部分广告费给我们的软件，再由我们的软件以金币的方式将90%的广告费返回给用户，所以我们软件就是广告商与用户之间的桥梁。"));
			break;
		case R.id.ll_share_coolpao:
			// The invite link is concatenated directly after the last punctuation with no space or
			// line break between them.
			this.share("天天酷跑免费刷钻石", "天天酷跑免费刷钻石，只要手指移动，Q币即可到账兑换钻石，1分钟1个钻石无压力，2014年天天酷跑刷钻神器-省钱助手火爆登场，机会难得，还不快点加入！" + invite_url);
			break;
		case R.id.ll_share_feiche:
			this.share("天天飞车刷钻石", "天天飞车开车没有了，怎么办？买钻石？太贵了，不买又跑不出好成绩。别怕，天天飞车刷钻助手-省钱助手绝对是你的助手，现在加入，1分钟即可赚取1Q币，还不快点加入！" + invite_url);
			break;
		case R.id.ll_share_lol:
			this.share("给LOL换新装", "好漂亮的皮肤啊！英雄联盟买皮肤都是一群土豪。我们屌丝只能用LOL盒子自娱自乐。下载省钱助手，绝不花一分钱买皮肤，LOL是我们屌丝的联盟，土豪皮肤，弱爆了，还不快点加入！" + invite_url);
			break;
		case R.id.ll_share_huanledou:
			this.share("欢乐豆花不完", "欢乐斗地主，今天欢乐豆又花完了！一点都不欢乐。愁什么，加入省钱助手，免费欢乐豆随便买，1分钟赚1Q币即可换1万欢乐豆，这回还不能报仇，更待何时？还不快点加入！" + invite_url);
			break;
		case R.id.ll_back:
			// Closes this screen and returns to whatever activity is below it on the back stack.
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a plain-text ACTION_SEND intent with subject and body extras. It is wrapped in a
	 * chooser titled with the invite prompt, so the user picks a target app on every share instead
	 * of a stored default being used.
	 */
	private void share(String subject, String content) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, content);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(i, "邀请好友一起赚钱"));
	}

	private void showDialog(String title, Spanned content) {
		// The dialog is shown first, and its title, content and buttons are then looked up and
		// filled in on the showing dialog.
		final MyCustomDialog myDialog = new MyCustomDialog(mActivity, R.style.MyCustomDialog);
		myDialog.show();

		((TextView) myDialog.findViewById(R.id.tv_title)).setText(title);

		if (!content.equals("")) {
			// Both the scroll container and the content text view are switched to VISIBLE before
			// the text is set, so long help texts can scroll.
			myDialog.findViewById(R.id.sv_customDialog).setVisibility(View.VISIBLE);
			myDialog.findViewById(R.id.tv_content_liankuang).setVisibility(View.VISIBLE);
			((TextView) myDialog.findViewById(R.id.tv_content_liankuang)).setText(content);
		}

		// The dialog is captured as a final local so the anonymous listener can dismiss it.
		myDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		// The cancel button is hidden, so confirm is the only on-screen way to close the dialog.
		myDialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
	}

}
