/*
 * Checks that ScenicRecommond items parse from JSON with a Gson that keeps only @Expose fields,
 * and that Collections.sort orders them by ascending recommondOrder: orders 3, 1, 2 come out as
 * titles a, b, c. It also reads the app_name resource through the Robolectric application.
 */
package com.soltelor.milemex.model.routedetail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltelor.milemex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScenicRecommondTest {

    /** The route detail parses recommendations with the @Expose-only parser and shows them by recommondOrder. */
    @Test
    public void recommendationsParseAndSortByOrder() {
        // Any field read below that lacked @Expose would keep its default value with this parser,
        // and the ordering checks would fail.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        List<ScenicRecommond> list = gson.fromJson(
                "[{\"recommondOrder\":3,\"recommondTitle\":\"c\"},{\"recommondOrder\":1,\"recommondTitle\":\"a\"},"
                        + "{\"recommondOrder\":2,\"recommondTitle\":\"b\"}]",
                new TypeToken<List<ScenicRecommond>>() { }.getType());
        // Sorting needs ScenicRecommond to be Comparable, and the asserts depend on its compareTo
        // putting order 1 first.
        Collections.sort(list);
        assertEquals("a", list.get(0).getRecommondTitle());
        assertEquals("c", list.get(2).getRecommondTitle());
        assertEquals("MileMex", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
