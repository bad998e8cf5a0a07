/*
 * Drives the three picker screens an order with a channel relies on, each opened with the extras
 * its caller passes, and checks what each lists and hands back as its result Intent. Each test
 * waits with rows() for the rows the backend returns, taps them, and reads the outcome through the
 * activity's Robolectric shadow. Two tests replace every backend answer with one fixed reply
 * through standInOff, then restore it with standInBack and tap again, so the screen has to stay
 * usable after a refused or empty answer. The @After in CollectFixture restores the backend too if
 * a test stops early.
 */
package com.elnolor.com.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alrelor.com.R;
import com.elnolor.com.activity.ActivityChoiceArea;
import com.elnolor.com.activity.AddressInfoActivity;
import com.elnolor.com.activity.IndustryActivity;
import com.elnolor.com.model.AddressInfo;
import com.elnolor.com.model.Area;
import com.elnolor.com.model.IndustryInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.HashMap;

/** Merchants (IndustryActivity), area choice (ActivityChoiceArea), address (AddressInfoActivity). */
public class AreaMerchantTest extends CollectFixture {

    @Test
    public void merchantsOfTheCityAreListedAndTheTappedOneReturned() throws Exception {
        // As ChannelDescActivity launches it for a channel other than 8068: 490013, every merchant of 深圳
        IndustryActivity a = open(to(IndustryActivity.class)
                .putExtra("province", "440000").putExtra("city", "440300").putExtra("bankId", "1"));
        // The merchant rows only exist once the request for the city has answered, so item() and
        // tap() have to come after rows() has seen all three.
        ListView list = rows(pullList(a, R.id.pull_to_refresh_listview), 3);
        assertEquals("深圳百货商行", ((IndustryInfo) item(list, 0)).getAcqMerchantName());
        tap(list, 0);
        // The tapped row goes back as RESULT_OK with the whole IndustryInfo under the key data,
        // not only its name.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Y440300001", ((IndustryInfo) shadowOf(a).getResultIntent().getSerializableExtra("data")).getAcqMerchantNo());
    }

    @Test
    public void areaChoiceReturnsProvinceCityAndMerchantOfTheChannel() throws Exception {
        // As ActivityWuka2 starts it for its 落地 channel
        ActivityChoiceArea a = open(to(ActivityChoiceArea.class)
                .putExtra("acqCode", "WK01").putExtra("bindid", "1").putExtra("number", "1"));
        // The list first holds provinces; the same ListView is refilled at each level.
        ListView list = rows((ListView) a.findViewById(R.id.lv_banklist), 3);
        assertEquals("上海市", ((Area) item(list, 1)).getDivisionName());
        tap(list, 1);
        // Waiting for the title shows the rows are now cities, so the next tap hits a city and not
        // a stale province row.
        waitForText(a, R.id.tv_title_des, "选择地区");
        tap(list, 0);
        waitForText(a, R.id.tv_title_des, "选择商户");
        tap(list, 0);

        // The three choices come back together in one map under data (province, city, mer), and
        // acqcode repeats the acqCode extra the screen was opened with.
        Intent result = shadowOf(a).getResultIntent();
        HashMap<String, Area> data = (HashMap<String, Area>) result.getSerializableExtra("data");
        assertEquals("310000", data.get("province").getId());
        assertEquals("310100", data.get("city").getId());
        assertEquals("W310100001", data.get("mer").getId());
        assertEquals("WK01", result.getStringExtra("acqcode"));
    }

    @Test
    public void aFailedAreaOrMerchantRequestLeavesTheRowsToTapAgain() throws Exception {
        ActivityChoiceArea a = open(to(ActivityChoiceArea.class)
                .putExtra("acqCode", "WK01").putExtra("bindid", "1").putExtra("number", "1"));
        ListView list = rows((ListView) a.findViewById(R.id.lv_banklist), 3);
        // From here every request gets this one reply, and the screen takes it as a refusal.
        standInOff("{\"39\":\"96\"}");
        tap(list, 1); // 上海市: its cities (490014) refused
        // The click listener being set again shows the screen has handled the refused answer; only
        // then is the backend restored and the same province tapped again.
        waitFor(() -> list.getOnItemClickListener() != null);
        standInBack();
        tap(list, 1);
        waitForText(a, R.id.tv_title_des, "选择地区");
        standInOff("{\"39\":\"96\"}");
        tap(list, 0); // 上海市: its merchants (490023) refused
        // A refused merchant request shows a toast instead, and the city rows stay for another
        // tap.
        waitForToast("失败，稍后重试");
        standInBack();
        tap(list, 0);
        waitForText(a, R.id.tv_title_des, "选择商户");
        tap(list, 0);

        // Even after two refusals the result matches a run with no failures.
        HashMap<String, Area> data = (HashMap<String, Area>) shadowOf(a).getResultIntent().getSerializableExtra("data");
        assertEquals("310100", data.get("city").getId());
        assertEquals("W310100001", data.get("mer").getId());
    }

    @Test
    public void aRefreshWithNoMerchantsLeavesNoRowsOfTheEarlierLoad() throws Exception {
        IndustryActivity a = open(to(IndustryActivity.class)
                .putExtra("province", "440000").putExtra("city", "440300").putExtra("bankId", "1"));
        ListView list = rows(pullList(a, R.id.pull_to_refresh_listview), 3);
        // A successful status with an empty list under 38, so the refresh finds no merchants.
        standInOff("{\"39\":\"00\",\"38\":\"[]\"}");
        pullToRefresh((PullToRefreshListView) a.findViewById(R.id.pull_to_refresh_listview));
        waitForToast("该地区没有商户");
        // The three rows of the first load have to be gone, not left next to the empty answer.
        rows(list, 0);
    }

    @Test
    public void allAreasAtOnceFilterTheCitiesOfTheTappedProvince() throws Exception {
        // 乐刷 落地 mode: 490017 loads provinces and cities together
        login();
        // An empty parent ID asks for the top level; with leshua and luodi both 2 every area comes
        // in one request, so tapping a province filters cities without another request.
        AddressInfoActivity a = open(to(AddressInfoActivity.class)
                .putExtra("Address_parentID", "").putExtra("leshua", "2").putExtra("luodi", "2"));
        ListView list = rows(pullList(a, R.id.pull_to_refresh_listview), 3);
        // Row 2 is the province whose cities replace the rows; 深圳市 is then row 1.
        tap(list, 2);
        assertEquals("深圳市", ((AddressInfo) item(list, 1)).getValue());
        tap(list, 1);

        Intent result = shadowOf(a).getResultIntent();
        assertEquals("440000", result.getStringExtra("parentID"));
        assertEquals("440300", result.getStringExtra("cityId"));
        // The province and city names are joined with a hyphen, next to their two IDs.
        assertEquals("广东省-深圳市", result.getStringExtra("customizecity"));
    }
}
