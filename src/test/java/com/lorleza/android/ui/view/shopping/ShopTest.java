/*
 * Robolectric tests of the shopping screens. Nothing in the app starts them, so shop() launches
 * MainActivity first and then builds GouWuMainActivity directly. The tests follow banners, list
 * entries and buttons into web screens and check the URL each WebView last loaded. The rebate test
 * feeds URLs straight into each WebViewClient and checks the orders the server records. It uses
 * System.nanoTime() for order ids so every run's ids are new.
 */
package com.lorleza.android.ui.view.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.ServerTest;
import com.lorleza.android.ui.view.AppDetailActivity;
import com.lorleza.android.ui.view.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ShopTest extends ServerTest {

    /** The shopping view, opened by an Intent as nothing in the app starts it. */
    private GouWuMainActivity shop() {
        launch();
        return Robolectric.buildActivity(GouWuMainActivity.class).setup().get();
    }

    /** A list of goods once it shows that many rows (plus XListView's header and footer). */
    private static ListView goods(Activity a, int rows) {
        ListView list = a.findViewById(R.id.listview);
        // Besides the two extra adapter entries, each row holds up to two goods.
        waitFor(() -> list.getAdapter().getCount() == rows + 2);
        return list;
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webview);
    }

    private static WebViewClient client(Activity a) {
        return shadowOf(web(a)).getWebViewClient();
    }

    /**
     * Linear search of the server's recorded orders by iid; returns null when none matches.
     */
    private JSONObject order(String iid) {
        for (JSONObject o : server.orders) {
            if (o.optString("iid").equals(iid)) return o;
        }
        return null;
    }

    @Test
    public void theBannersOpenTheAppTaskOrThePage() {
        GouWuMainActivity shop = shop();
        ViewPager banners = shop.findViewById(R.id.vp);
        // Both the adapter count and the child count must be 2, so both banner pages exist as
        // views before they are clicked.
        waitFor(() -> banners.getAdapter().getCount() == 2 && banners.getChildCount() == 2);
        AppDetailActivity task = openFrom(shop, banners.getChildAt(0), AppDetailActivity.class);
        assertEquals("1", task.getIntent().getStringExtra("app_id"));
        TaobaoWebViewActivity page = openFrom(shop, banners.getChildAt(1), TaobaoWebViewActivity.class);
        assertEquals("http://www.shop.example/index.php/Index/sale", shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void browseWorthBuyingAndNineNineGoodsTwoPerRowThenBuyOne() {
        GouWuMainActivity shop = shop();
        ShoppingZhiDeActivity zhide = openFrom(shop, R.id.ll_zhidemai, ShoppingZhiDeActivity.class);
        assertEquals("今日值得买", text(zhide, R.id.tv_title));
        ListView list = goods(zhide, 5);
        View first = row(list, 1);
        assertEquals("纯棉T恤", text(first, R.id.tv_title1));
        assertEquals("保温杯", text(first, R.id.tv_title2));
        assertEquals("14.00", text(first, R.id.tv_opt_money1));
        assertEquals("20.00", text(first, R.id.tv_fanli_money1));
        assertEquals("返利:5%", text(first, R.id.tv_fanli1));
        // Eight rows are expected after the next load, which requests act=zdmlist.
        loadMoreAfterAFailure(list, "act=zdmlist", 8);

        ShoppingZhiDeActivity jiu = openFrom(shop, R.id.ll_9kuai9, ShoppingZhiDeActivity.class);
        assertEquals("九块九", text(jiu, R.id.tv_title));
        // The last row's second slot is hidden, so this list holds an odd number of goods.
        View last = row(goods(jiu, 4), 4);
        assertEquals(View.VISIBLE, last.findViewById(R.id.ll_layout1).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.ll_layout2).getVisibility());

        ShoppingDetailActivity detail = openFrom(zhide, first.findViewById(R.id.ll_layout1), ShoppingDetailActivity.class);
        // The buy button is enabled once the detail reply is shown, so waiting on it keeps the
        // seller check from racing the load.
        waitFor(() -> detail.findViewById(R.id.btn_buy).isEnabled());
        assertEquals("纯棉T恤旗舰店", text(detail, R.id.tv_seller));
        TaobaoWebViewActivity buy = openFrom(detail, R.id.btn_buy, TaobaoWebViewActivity.class);
        assertEquals("http://detail.m.tmall.com/item.htm?id=z1", shadowOf(web(buy)).getLastLoadedUrl());
    }

    @Test
    public void theTaobaoEntriesAndTheMallOpenTheirPages() {
        GouWuMainActivity shop = shop();
        ShoppingTaobaoActivity taobao = openFrom(shop, R.id.ll_taobao, ShoppingTaobaoActivity.class);
        TaobaoWebViewActivity page = openFrom(taobao, R.id.btn_taobao2, TaobaoWebViewActivity.class);
        assertEquals("http://ai.m.taobao.com/bu.html?id=2&pid=YOUR_TAOBAO_PID", shadowOf(web(page)).getLastLoadedUrl());
        WebViewActivity rules = openFrom(taobao, R.id.tv_fanli, WebViewActivity.class);
        assertEquals("返利说明", text(rules, R.id.tv_title));

        TaobaoWebViewActivity mine = openFrom(shop, R.id.ll_mytaobao, TaobaoWebViewActivity.class);
        assertTrue(shadowOf(web(mine)).getLastLoadedUrl().startsWith("http://h5.m.taobao.com/awp/mtb/mtb.htm"));
        // A download started from the page becomes an ACTION_VIEW Intent for the file's URL.
        shadowOf(web(mine)).getDownloadListener().onDownloadStart("http://h5.m.taobao.com/app.apk", "", "", "", 0);
        Intent download = next(mine);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://h5.m.taobao.com/app.apk", download.getDataString());

        DianpingWebViewActivity mall = openFrom(shop, R.id.ll_shangcheng, DianpingWebViewActivity.class);
        assertEquals("http://m.dianping.com/", shadowOf(web(mall)).getLastLoadedUrl());
    }

    @Test
    public void anOrderSeenInTheShopIsSubmittedForTheRebateOnce() {
        shop();
        TaobaoWebViewActivity page = Robolectric.buildActivity(TaobaoWebViewActivity.class, new Intent()
                .putExtra(TaobaoWebViewActivity.URL, "http://h5.m.taobao.com/").putExtra(TaobaoWebViewActivity.TITLE, ""))
                .setup().get();
        // Loading an item page through the client reports a view to the server, recorded as the
        // uid and the item id joined by a colon.
        client(page).shouldOverrideUrlLoading(web(page), "http://detail.m.tmall.com/item.htm?id=z3");
        waitFor(() -> server.viewed.contains(user().uid + ":z3"));

        String iid = String.valueOf(System.nanoTime());
        // The intercepted order-detail request carries a URL-encoded JSON data parameter holding
        // orderId. Seeing it makes the rebate button appear.
        client(page).shouldInterceptRequest(web(page), "http://api.m.taobao.com/h5/mtop.order.queryOrderDetail/1.0/?data="
                + "%7B%22orderId%22%3A%22" + iid + "%22%7D");
        View fanli = page.findViewById(R.id.btn_fanli);
        waitFor(() -> fanli.getVisibility() == View.VISIBLE);
        // While submitOrder requests fail, the click shows the network error, and the progress
        // dialog must be closed afterwards.
        whileDown("act=submitOrder", () -> assertEquals("网络连接失败，请检查网络", toast(fanli::performClick)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("订单提交成功，如已确认收货，将在24小时内到账", toast(fanli::performClick));
        assertEquals("taobao", order(iid).optString("source"));
        // A second submit of the same order is refused.
        assertEquals("该订单已经提交过了", toast(fanli::performClick));

        DianpingWebViewActivity mall = Robolectric.buildActivity(DianpingWebViewActivity.class).setup().get();
        String mallOrder = String.valueOf(System.nanoTime());
        String success = "http://m.dianping.com/order/success?orderid=" + mallOrder + "&price=45.00";
        // The mall page has no button: starting the order-success URL submits the order with the
        // price taken from that URL. The stored order carries a 0.15 rate.
        assertEquals("订单提交成功，确认消费后将在24小时内到账",
                toast(() -> client(mall).onPageStarted(web(mall), success, null)));
        JSONObject o = order(mallOrder);
        assertEquals("dianping", o.optString("source"));
        assertEquals("45.00", o.optString("price"));
        assertEquals("0.15", o.optString("rate"));
        assertEquals("该订单已经提交过了", toast(() -> client(mall).onPageStarted(web(mall), success, null)));
    }
}
