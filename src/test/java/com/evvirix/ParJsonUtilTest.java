/*
 * Checks how ParJsonUtil turns the backend's JSON replies into beans, status codes and stored
 * preferences. Each test passes literal reply strings straight to the static parsers, so no server
 * is involved. Robolectric supplies the application context, the shared preferences and the toast
 * shadow. The login and photo tests read back through SharePerenceUtil, and they treat "-1" as the
 * value returned for a key that was never written.
 */
package com.evvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvirix.bean.DynamicNews;
import com.evvirix.bean.MarkerOptionsBean;
import com.evvirix.util.ParJsonUtil;
import com.evvirix.util.SharePerenceUtil;
import com.evvirix.wp.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The parsing of the backend's replies that the pages rely on. */
@RunWith(RobolectricTestRunner.class)
public class ParJsonUtilTest {
    /**
     * PARK is a park object without its closing brace. Each use can append optional fields before
     * closing it, and appending a bare "}" gives a park with no number, description or pictureUri.
     */
    private static final String PARK = "{\"id\":\"1\",\"name\":\"A\",\"position\":\"P\",\"latitude\":33.1,\"longitude\":120.2,"
            + "\"portCount\":10,\"portLeftCount\":4,\"type\":1,\"charge\":\"2元\",\"isFree\":\"0\"";

    @Test
    public void markListStartsWithTheStatusEntryAndParsesParksWithOptionalFieldsEmpty() {
        // The body holds two parks: the first has all three optional fields, the second has none.
        List<MarkerOptionsBean> list = ParJsonUtil.getMarkList("{\"status\":1001,\"message\":\"ok\",\"body\":["
                + PARK + ",\"number\":\"123\",\"description\":\"D\",\"pictureUri\":\"u\"}," + PARK + "}]}");
        // The count is one status entry at index 0 plus the two parks, so the parks start at index
        // 1.
        assertEquals(3, list.size());
        assertEquals(1001, list.get(0).getResultcode());
        assertEquals("ok", list.get(0).getErrormessage());
        MarkerOptionsBean park = list.get(1);
        assertEquals("A", park.getParkingname());
        // The delta is 0 because the latitude and longitude must come through unchanged.
        assertEquals(33.1, park.getLocation().latitude, 0);
        assertEquals(120.2, park.getLocation().longitude, 0);
        // Numeric JSON fields come back as strings: portLeftCount 4 becomes the count and
        // portCount 10 becomes the all-count.
        assertEquals("4", park.getCount());
        assertEquals("10", park.getAllcount());
        assertEquals("1", park.getParkingType());
        assertEquals("123", park.getTelphoneNum());
        assertEquals("D", park.getParkingDescription());
        // This is the marker icon expected for the park whose fields PARK gives.
        assertEquals(R.mipmap.greenmark, park.getIconid());
        // Optional fields that are absent read back as empty strings, not null.
        assertEquals("", list.get(2).getTelphoneNum());
        assertEquals("", list.get(2).getParkingDescription());
        assertEquals("", list.get(2).getParkingImageUrl());
    }

    @Test
    public void markListKeepsTheStatusOfAFailedReplyAndStopsAtABrokenPark() {
        // A failed reply with no body still yields a one-entry list that carries its code and
        // message.
        List<MarkerOptionsBean> failed = ParJsonUtil.getMarkList("{\"status\":1004,\"message\":\"缺少字段：radius\"}");
        assertEquals(1, failed.size());
        assertEquals(1004, failed.get(0).getResultcode());
        assertEquals("缺少字段：radius", failed.get(0).getErrormessage());

        // The middle park has only a name. Parsing stops there, so the list is 1 status entry plus
        // 1 park = 2, and the valid park after the broken one is dropped.
        List<MarkerOptionsBean> broken = ParJsonUtil.getMarkList("{\"status\":1001,\"message\":\"ok\",\"body\":["
                + PARK + "},{\"name\":\"no position\"}," + PARK + "}]}");
        assertEquals(2, broken.size());
        // Text that is not JSON gives an empty list, without even a status entry.
        assertTrue(ParJsonUtil.getMarkList("not json").isEmpty());
    }

    @Test
    public void statusCodeIsMinusOneWithoutAStatus() {
        // The status is read whatever the message says. It is -1 when the key is missing and also
        // for empty text.
        assertEquals(1003, ParJsonUtil.getStatusCode("{\"status\":1003,\"message\":\"密码错误\"}"));
        assertEquals(1001, ParJsonUtil.getStatusCode("{\"status\":1001}"));
        assertEquals(-1, ParJsonUtil.getStatusCode("{\"message\":\"x\"}"));
        assertEquals(-1, ParJsonUtil.getStatusCode(""));
    }

    @Test
    public void loginStoresTheProfileOnlyWithANumber() {
        // This reads the same application-wide preferences that the parser writes to.
        SharePerenceUtil preferences = new SharePerenceUtil(RuntimeEnvironment.getApplication());
        // The body has a nickname but no number, so nothing may be stored: the nickname stays "-1"
        // and ISLOGIN stays false.
        ParJsonUtil.getLoginMessage("{\"status\":1001,\"message\":\"m\",\"body\":{\"nickname\":\"n\"}}",
                RuntimeEnvironment.getApplication());
        assertEquals("-1", preferences.getPerenceString(SharePerenceUtil.NICKNAME));
        assertEquals(false, preferences.getPerenceBoolean(SharePerenceUtil.ISLOGIN));

        // The returned value is the reply's message. Once a number is present, number, nickname
        // and headerUri are stored under PHONENUMBER, NICKNAME and "photoUrl", and ISLOGIN becomes
        // true.
        assertEquals("m", ParJsonUtil.getLoginMessage("{\"status\":1001,\"message\":\"m\",\"body\":"
                + "{\"number\":\"138\",\"nickname\":\"n\",\"headerUri\":\"h\"}}", RuntimeEnvironment.getApplication()));
        assertEquals("138", preferences.getPerenceString(SharePerenceUtil.PHONENUMBER));
        assertEquals("n", preferences.getPerenceString(SharePerenceUtil.NICKNAME));
        assertEquals("h", preferences.getPerenceString("photoUrl"));
        assertEquals(true, preferences.getPerenceBoolean(SharePerenceUtil.ISLOGIN));
    }

    @Test
    public void photoIsStoredFromASuccessfulUploadAndAFailureIsToasted() {
        SharePerenceUtil preferences = new SharePerenceUtil(RuntimeEnvironment.getApplication());
        // A failed upload shows its message as a toast and leaves "photoUrl" unwritten, so it
        // still reads "-1".
        ParJsonUtil.setPhotoImage("{\"status\":1004,\"message\":\"缺少字段：uploadedfile\"}", RuntimeEnvironment.getApplication());
        assertEquals("缺少字段：uploadedfile", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", preferences.getPerenceString("photoUrl"));
        // The status here is the string "1001" rather than a number, and it is still accepted.
        // Only the first element of the uri array is stored.
        ParJsonUtil.setPhotoImage("{\"status\":\"1001\",\"message\":\"ok\",\"body\":{\"uri\":[\"a\",\"b\"]}}",
                RuntimeEnvironment.getApplication());
        assertEquals("a", preferences.getPerenceString("photoUrl"));
    }

    @Test
    public void newsListStopsAtABrokenItem() {
        // The second item carries only an id, so parsing stops at it and just the first item is
        // kept.
        List<DynamicNews> news = ParJsonUtil.getDynamicNewsList("{\"body\":[{\"id\":\"1\",\"header\":\"h\",\"date\":\"d\","
                + "\"pictureUri\":\"p\",\"content\":\"c\",\"parkId\":\"2\"},{\"id\":\"2\"}]}");
        assertEquals(1, news.size());
        // The mapping under test is header to title, date to publishTime, pictureUri to imgUrl and
        // content to content.
        assertEquals("h", news.get(0).getTitle());
        assertEquals("d", news.get(0).getPublishTime());
        assertEquals("p", news.get(0).getImgUrl());
        assertEquals("c", news.get(0).getContent());
        // getBackMessage is an instance method, and it gives null for an object with no message.
        assertNull(new ParJsonUtil().getBackMessage("{}"));
    }
}
