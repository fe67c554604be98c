/*
 * Runs under Robolectric and checks three things from the adapter's common package. The first is
 * the code, domain, message and arguments of the errors b.a and b.b return for an ad. The second
 * is that a shared counter loses no increments under concurrent calls. The third is that g passes
 * its activity to the adapter's ad when run.
 */
package com.unity3d.scar.adapter.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScarAdapterCommonTest {

    @Test
    public void errorsCarryTheirCodeTheGmaDomainTheMessageAndTheAdsIds() {
        com.unity3d.scar.adapter.common.scarads.c ad = new com.unity3d.scar.adapter.common.scarads.c("placement", "query");
        b notLoaded = b.a(ad);
        String message = "Cannot show ad that is not loaded for placement placement";
        assertEquals(c.AD_NOT_LOADED_ERROR, notLoaded.code);
        assertEquals("GMA", notLoaded.getDomain());
        assertEquals(message, notLoaded.message);
        // The expected argument order is the ad's two ids followed by the message.
        assertArrayEquals(new Object[]{"placement", "query", message}, notLoaded.args);

        b noQuery = b.b(ad);
        assertEquals(c.QUERY_NOT_FOUND_ERROR, noQuery.code);
        assertArrayEquals(new Object[]{"placement", "query", "Missing queryInfoMetadata for ad placement"}, noQuery.args);
    }

    @Test
    public void theCounterLosesNoCallFromSeveralThreads() throws Exception {
        a counter = new a();
        ExecutorService pool = Executors.newFixedThreadPool(4);
        // 10000 increments spread over four threads; any lost update leaves the count below 10000.
        for (int i = 0; i < 10000; i++) pool.execute(counter::a);
        pool.shutdown();
        // The wait is bounded at ten seconds; tasks still running after that would show up as a
        // lower count.
        pool.awaitTermination(10, TimeUnit.SECONDS);
        assertEquals(10000, counter.a);
    }

    @Test
    public void gShowsTheAdaptersCurrentAdWithItsActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Activity[] shownWith = new Activity[1];
        h adapter = new h(null) {
        };
        g show = new g(adapter, activity);
        // The ad is assigned after g is built, so the test passes only if g looks up the adapter's
        // ad when run() is called.
        adapter.c = shownWithActivity -> shownWith[0] = shownWithActivity;
        show.run();
        assertSame(activity, shownWith[0]);
    }
}
