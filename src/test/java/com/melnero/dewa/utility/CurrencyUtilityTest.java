/*
 * Runs CurrencyUtility against a local RateServer instead of the live service. Class setup starts
 * the server and sets the currency.api.url property to its address before any test runs, and
 * teardown stops it. The tests check rupee rates, errors when a quote is missing, quotes keyed by
 * base plus code, and a null result for an unknown code.
 */
package com.melnero.dewa.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Map;

import org.json.simple.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.RateServer;

public class CurrencyUtilityTest {

	private static HttpServer server;

	// The setting is read once, so it points at the stand-in before CurrencyUtility is first used.
	@BeforeClass
	public static void startStandIn() throws IOException {
		// Port 0 lets the system pick a free port, so the real port is read back for the URL.
		server = RateServer.start(0);
		System.setProperty("currency.api.url", "http://localhost:" + server.getAddress().getPort() + "/api/live");
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop(0);
	}

	@Test
	public void rupeesForOneUsdEurAndInr() {
		Map<String, Float> rates = CurrencyUtility.getCurrencyConversionRate();
		assertEquals(83f, rates.get("USD"), 0.001f);
		// The server's table has 83 rupees and 0.92 euros per dollar, so one euro is 83 / 0.92 ≈
		// 90.22 rupees.
		assertEquals(83 / 0.92f, rates.get("EUR"), 0.001f);
		assertEquals(1f, rates.get("INR"), 0f);
	}

	// The stand-in answers an error object without "quotes" for a code missing from its table.
	@Test
	public void errorReplyForEitherQuoteGivesItsError() {
		for (String code : new String[] { "INR", "EUR" }) {
			// The table is static and shared, so the finally block puts the removed entry back
			// even when the assertion fails.
			Double units = RateServer.units.remove(code);
			try {
				RuntimeException e = assertThrows(RuntimeException.class, CurrencyUtility::getCurrencyConversionRate);
				assertTrue(e.getMessage(), e.getMessage().contains("unknown currency code"));
			} finally {
				RateServer.units.put(code, units);
			}
		}
	}

	@Test
	public void quotesForEachOutputCodeKeyedBaseAndCode() {
		JSONObject quotes = CurrencyUtility.getCurrencyConversionRate("GBP", "INR,JPY");
		// 83 / 0.79 ≈ 105.06 rupees per pound.
		assertEquals(83 / 0.79, (Double) quotes.get("GBPINR"), 0.0001);
		assertEquals(150 / 0.79, (Double) quotes.get("GBPJPY"), 0.0001);
	}

	@Test
	public void unknownCodeGivesNoQuotes() {
		// XYZ is not in the server's table, and the test expects null here rather than an
		// exception.
		assertNull(CurrencyUtility.getCurrencyConversionRate("USD", "XYZ"));
	}
}
