/*
 * Checks the loader's cache modes against a live server: a positive age serves a young enough
 * cached copy, 0 asks the server, and -1 reads only the cache. A post changes the server's data
 * between reads, so cache and network results differ. The server is then stopped to show the
 * fallbacks. The XML test shows that prefixed names are kept as written.
 */
package com.vallenor.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallenor.library.Config;
import com.vallenor.library.LibApplication;
import com.vallenor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** The loader's access modes (largest cache age in seconds, 0 network, -1 cache only) and its XML parser. */
@RunWith(RobolectricTestRunner.class)
public class IOUtilsTest {

    @Test
    public void accessModeIsTheLargestCacheAgeAndMinusOneIsCacheOnly() throws Exception {
        LibApplication app = LibApplication.getInstance();
        IOUtils loader = app.getLoader();
        Config config = app.getConfig();
        String wall = config.getPrayerWallPostsGetUrl("1");
        // The first read with a one-hour age fetches and caches the wall, which does not yet hold
        // the new post.
        String before = loader.getString(wall, null, 3600);
        assertFalse(before.contains("Cache check request"));

        loader.postJSON(config.getPrayerWallCreatePostUrl(),
                "{\"orgId\":\"1\",\"title\":\"Cache check request\",\"author\":\"Test\",\"body\":\"Please pray\"}");
        // Within the hour the cached copy is returned unchanged, even though the server now holds
        // the post.
        assertEquals("a young enough copy is served from the cache", before, loader.getString(wall, null, 3600));
        String fresh = loader.getString(wall, null, 0);
        assertTrue("0 asks the server", fresh.contains("Cache check request"));

        // With the server stopped, any later result can only come from the cache.
        StandInServer.stop();
        assertEquals("-1 reads the cache only", fresh, loader.getString(wall, null, -1));
        // Age 0 falls back to the cached copy when the request fails.
        assertEquals("with the server down the cached copy is used", fresh, loader.getString(wall, null, 0));
        // Org 2's wall was never fetched, so reading it from the cache alone gives null.
        assertNull("nothing cached, cache only", loader.getString(config.getPrayerWallPostsGetUrl("2"), null, -1));
    }

    @Test
    public void xmlParserKeepsPrefixedNamesLiterally() throws Exception {
        String feed = "<feed xml:base=\"http://x/\" xmlns:c=\"urn:c\"><entry c:id=\"7\"><c:event start=\"s\"/></entry></feed>";
        Element root = IOUtils.getXMLFromStream(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement();
        // Attributes are looked up by their qualified name, prefix included.
        assertEquals("http://x/", root.getAttribute("xml:base"));
        Element entry = (Element) root.getElementsByTagName("entry").item(0);
        assertEquals("7", entry.getAttribute("c:id"));
        // Elements are matched by their literal name c:event, not by namespace and local name.
        assertEquals(1, entry.getElementsByTagName("c:event").getLength());
    }
}
