/*
 * Helpers for the Robolectric tests. An HTTP server listens on the port of the crosspromo_url
 * resource and answers each path with the matching file under stubs/crosspromo. A loop idles the
 * main looper while background work finishes. Two more helpers build an item from its four fields
 * and store a set the way CrossPromoLogic keeps it.
 */
package com.solvevik.fluffycat;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.solvevik.fluffycat.crosspromo.CrossPromoItem;
import com.solvevik.fluffycat.crosspromo.CrossPromoLogic;
import com.solvevik.fluffycat.crosspromo.CrossPromoSet;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Serves stubs/crosspromo as the cross-promotion server, and waits for background work. */
final class TestSupport
{
	static HttpServer serveCrossPromo() throws Exception
	{
		// Only the port of the configured address is used; the server always binds 127.0.0.1.
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.crosspromo_url)).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			// The request path is joined to stubs/crosspromo, so a request for /x.json reads
			// stubs/crosspromo/x.json. A missing file throws inside the handler, and no 200 is
			// sent.
			byte[] body = Files.readAllBytes(Paths.get("stubs/crosspromo", exchange.getRequestURI().getPath()));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException
	{
		// At most 600 rounds of 50 ms, about 30 seconds. At the limit it returns without error, so
		// the caller's next assertion reports the timeout.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static CrossPromoItem item(String title, String url, String icoUrl, int icoLocal)
	{
		CrossPromoItem item = new CrossPromoItem();
		item.title = title;
		item.url = url;
		item.ico_url = icoUrl;
		item.ico_local = icoLocal;
		return item;
	}

	/** Stores a fresh set, so that no download is due. */
	static void storeSet(CrossPromoSet set)
	{
		set.downloaded = System.currentTimeMillis();
		// downloadData and getPreferences use this app id and the application context;
		// initializing here lets a test store a set before any activity runs.
		CrossPromoLogic.getInstance().initialize("wp-fluffycat", RuntimeEnvironment.getApplication());
		CrossPromoLogic.getInstance().saveCrossPromoSet(set);
	}
}
