/*
 * Fetches live exchange rates from an HTTP JSON rate service and returns them in rupee terms. The
 * no-argument getCurrencyConversionRate makes two requests, USD to INR and EUR to INR, and builds
 * a map with INR fixed at 1. The two-argument form builds its own query and returns the raw quotes
 * object. Both go through getHttpGetResponse, which rebuilds the URL, reads the body as UTF-8,
 * parses it with json-simple and rethrows every failure as a RuntimeException. The URL fields are
 * built once, when the class loads, from the currency.api.url system property, so that property
 * must be set before first use.
 */
package com.melnero.dewa.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class CurrencyUtility {
	
	private static String accessKey = "YOUR_ACCESS_KEY";
	private static String apiUrl = System.getProperty("currency.api.url", "https://apilayer.net/api/live");
	/**
	 * Each prebuilt URL asks for one quote, and the code below reads it under the source code
	 * followed by the target code, such as USDINR.
	 */
	private static String urlForUsd = apiUrl+"?access_key="+accessKey+"&source=USD&currencies=INR&format=1";
	private static String urlForEuro = apiUrl+"?access_key="+accessKey+"&source=EUR&currencies=INR&format=1";
	  
	public static Map<String, Float> getCurrencyConversionRate() {
		Map<String, Float> currencyConversionaRateMap = new HashMap<>();
		JSONObject jsonObject  = (JSONObject) getHttpGetResponse(urlForUsd);
		// A response without "quotes" (for example an error reply) surfaces as a RuntimeException
		// carrying the service's error.
		JSONObject quotes = (JSONObject) jsonObject.get("quotes");
		if(quotes == null){
			throw new RuntimeException("The rate service sent no quotes: "+jsonObject.get("error"));
		}
		System.out.println("The Exchange Rate of USD to Rupee is : "+quotes.get("USDINR"));
		// The JSON number must arrive as a Double and is narrowed to float, which keeps about
		// seven significant digits.
		Float usdRate = new Float(((Double) quotes.get("USDINR")).doubleValue());
		
		JSONObject jsonObjectForEuro  = (JSONObject) getHttpGetResponse(urlForEuro);
		JSONObject quotesForEuro = (JSONObject) jsonObjectForEuro.get("quotes");
		if(quotesForEuro == null){
			throw new RuntimeException("The rate service sent no quotes: "+jsonObjectForEuro.get("error"));
		}
		System.out.println("The Exchange Rate of EUR to Rupee is : "+quotesForEuro.get("EURINR"));
		Float euroRate = new Float(((Double) quotesForEuro.get("EURINR")).doubleValue());
		currencyConversionaRateMap.put("USD", usdRate);
		currencyConversionaRateMap.put("EUR", euroRate);
		// Each value means rupees per one unit of that currency, so with USD at 83.2, 10 USD
		// converts to 832 rupees.
		currencyConversionaRateMap.put("INR", 1f);
		return currencyConversionaRateMap;
	}
	/**
	 * The currency codes are concatenated into the query without encoding. Unlike the map form,
	 * this returns null instead of throwing when the reply has no quotes.
	 */
	public static JSONObject getCurrencyConversionRate(String baseCurrency,String outputCurrency) {
		String url = apiUrl+"?access_key="+accessKey+"&source="+baseCurrency+"&currencies="+outputCurrency+"&format=1";
		JSONObject jsonObject  = (JSONObject) getHttpGetResponse(url);
		JSONObject quotes = (JSONObject) jsonObject.get("quotes");
		return quotes;
	}
	
	private static Object getHttpGetResponse(String urlParam) {
		HttpURLConnection urlConnection =null;
		try {
			URL url = new URL(urlParam);
			String protocol = url.getProtocol();
			String host = url.getHost();
			int port = url.getPort();
			// a host still carrying "host:port" is split into its parts
			if(port == -1 && host.contains(":")){
				StringTokenizer tokenizer = new StringTokenizer(host,":");
				host = tokenizer.nextElement().toString();
				port = Integer.parseInt(tokenizer.nextElement().toString());
		} 
			String path = url.getFile();
			// getFile keeps the query string, so the key and currency parameters survive the
			// rebuild.
			url = new URL(protocol, host, port, path);
			System.out.println("The url is"+url);
			urlConnection = (HttpURLConnection) url.openConnection();
			// Both limits are 20 seconds, and hitting either ends in the SocketTimeoutException
			// branch below.
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(20000);
			urlConnection.setInstanceFollowRedirects( true );
			InputStream inputStream = urlConnection.getInputStream();
			InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
			int numCharsRead;
			char[] charArray = new char[1024];
			StringBuffer finalResponse = new StringBuffer();
			// read returns -1 at the end of the stream, which ends the loop.
			while((numCharsRead = reader.read(charArray))>0){
				finalResponse = finalResponse.append(charArray,0 ,numCharsRead);
			}
			String output = finalResponse.toString();
			JSONParser parser = new JSONParser();
			// Callers cast this result to JSONObject, so a top-level JSON array would fail there
			// with ClassCastException.
			Object obj = parser.parse(output);
			inputStream.close();
			reader.close();
			return obj;
		} catch(SocketTimeoutException e){
          e.printStackTrace();
          throw new RuntimeException(e);
		} catch(MalformedURLException e){
	          e.printStackTrace();
	          throw new RuntimeException(e);
			}catch(IOException e){
	        	  e.printStackTrace();
	        	  throw new RuntimeException(e);
	          }catch (ParseException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
			}finally{
	        	  // This runs both after a successful parse and while a wrapped exception
	        	  // propagates.
	        	  if(urlConnection != null){
	        		  urlConnection.disconnect();
	        	  }
	          }
		
	}

}
