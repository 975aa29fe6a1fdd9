/*
 * Checks that RequestParams reads query values decoded, writes them back encoded in their original
 * order, can leave named keys out, and gives "" when there is no query. Also checks that
 * PagedRequestParams appends page_size after the given keys, derives the offset from page and
 * size, and that reset keeps only page 1 and the size.
 */
package by.dranerix.android.datasource.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class RequestParamsTest {

    @Test
    public void queryIsReadDecodedAndWrittenBackEncoded() {
        RequestParams params = new RequestParams("http://fake.url?rooms=1%2C2&q=Minsk+region&photo&name=a%26b%3Dc");
        assertEquals("1,2", params.get("rooms"));
        assertEquals("Minsk region", params.get("q"));
        // A key with no '=' reads as "" and is written back as "photo=".
        assertEquals("", params.get("photo"));
        assertEquals("a&b=c", params.get("name"));
        assertEquals("rooms=1%2C2&q=Minsk+region&photo=&name=a%26b%3Dc", params.getQuery());
        assertEquals("q=Minsk+region&photo=", params.getQuery("rooms", "name"));

        params.put("rooms", 3);
        // A null value is refused and q keeps its old value, as the next query shows.
        assertFalse(params.put("q", null));
        assertEquals("rooms=3&q=Minsk+region", params.getQuery("photo", "name"));
        assertEquals("", new RequestParams("http://fake.url/flats").getQuery());
        assertEquals("", new RequestParams(null).getQuery());
    }

    @Test
    public void pagingKeepsGivenValuesAndSurvivesReset() {
        PagedRequestParams params = new PagedRequestParams("http://fake.url?type=buy&page=3", 20);
        assertEquals("type=buy&page=3&page_size=20", params.getQuery());
        // The offset is (page - 1) * size: (3 - 1) * 20 = 40.
        assertEquals(40, params.getPageOffset());
        params.incrementPage();
        assertEquals(4, params.getPage());
        assertEquals(60, params.getPageOffset());
        params.reset();
        assertEquals("page=1&page_size=20", params.getQuery());
        // The page_size from the URL wins over any default, and page=1 is appended after it.
        assertEquals("page_size=5&page=1", new PagedRequestParams("http://fake.url?page_size=5").getQuery());
    }
}
