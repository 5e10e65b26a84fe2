/*
 * Network helpers. makeTag turns one quoted key:value pair into an indented XML element. postJson
 * sends a JSON body to the URL given at construction through the Apache HTTP client and reads the
 * reply as text, and isInternetOn asks the ConnectivityManager whether any network is connected.
 * postJson blocks on the network, so it must be called off Android's main thread.
 */
package com.hc.tommyshage.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebserviceMethod {
	private String url;
	
	/* Turns a "'key':'value'" pair into an XML tag line.
	*/
	public static String makeTag(String text) {
		// For example, "'name' : 'Ola'" splits into "'name' " and " 'Ola'", giving "    <name>
		// Ola</name>". Spaces stay in the value, text after a second ':' is dropped, and input
		// without ':' throws ArrayIndexOutOfBoundsException.
		String[] array = text.split("\\:");
		// Removes quotes and spaces from the tag name and quotes from the value
		array[0] = array[0].replaceAll("[' ]", "");
		array[1] = array[1].replace("'", "");

		return "    <" + array[0] + ">" + array[1] + "</" + array[0] + ">";
	}
	
	public WebserviceMethod(String url) {
		this.url = url;
	}
	
	// Posts the given JSON to the URL and returns the response body
	public String postJson(String requestJson) {
		// Stays "" when the request fails, because the catch blocks only print the stack trace.
		String response = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost postRequest = new HttpPost (url);

			StringEntity entity = new StringEntity(requestJson, "UTF-8");
			postRequest.setEntity(entity);
			postRequest.setHeader("Content-type", "application/json; charset=utf-8");                    HttpResponse httpResponse = httpClient.execute(postRequest);
			HttpEntity responseEntity = httpResponse.getEntity();

			InputStream inputStream = responseEntity.getContent();
			if(inputStream != null)
				response = convertInputStreamToString(inputStream);
			else
				response = "Did not work!";
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// Runs on success and failure alike and releases this call's client; each call builds
			// a new client.
			httpClient.getConnectionManager().shutdown();
		}

		return(response);
	}

	private static String convertInputStreamToString (InputStream inputStream) throws IOException {
		// No charset is given, so the platform default decodes the bytes; readLine drops line
		// breaks, so "a\nb" comes back as "ab".
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		try {
			while((line = bufferedReader.readLine()) != null) {
				result += line;
			}
		}
		finally {
			inputStream.close();
		}
		return(result);
	}

	/*
	 * Verifies that the device currently has access to the internet.
	 */
	public static boolean isInternetOn(Context context) {
		boolean isConnected = false;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			for (NetworkInfo ni : networkInfo) {
				if (ni.isConnected()) {
					isConnected = true;
					break;
				}
			}
		}
		return isConnected;
	}
}
