/*
 * Fetches JSON by HTTP GET and keeps a file cache in the app's files directory, where each URL
 * maps to a name with "/&?.=:" stripped plus ".json". fetch can return the cached copy, or else
 * downloads the body, parses it and may save it. loadCache reads only the cache, and deleteCache
 * removes an entry. json and body are instance fields, so calls on one instance overwrite each
 * other's results.
 */
package com.cyvitia.sudoku.cache;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	final String tag = "JsonParser.java";
	JSONObject json = null;
	String body = "";
	
	/**
	 * timeout sets both the connect and read timeouts in milliseconds; returns null when nothing
	 * could be fetched or parsed.
	 */
	public JSONObject fetch(String url, int timeout, Context context, boolean replace, boolean isGlobal, boolean isJson) {

		try {
			json = null;
			// The cache is read only when replace is false and isGlobal is true; otherwise the
			// network is always used.
			if(!replace && isGlobal) {
				try{					
					// filename				
					String filename = url.toString()
												.replace("/", "")
												.replace("&", "")
												.replace("?", "")
												.replace(".", "")
												.replace("=", "")
												.replace(":", "")
												+".json";
					
					json = null;
			       	File f = new File (context.getApplicationContext().getFilesDir().getAbsolutePath()+"/"+filename);
			       
					if(f.exists()){
						FileCache objCache = new FileCache(context);						
						// Any failure while loading or parsing the cached copy lands in the catch
						// below and falls through to a network fetch.
						json = new JSONObject(objCache.loadObject(filename).toString());
							if(json != null) return json;	
					}	
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(json == null) {
				// Reset before connecting so a failed request leaves an empty body rather than the
				// previous call's body.
				body = "";
				URL u = new URL(url);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();											
				c.setRequestMethod("GET");
				c.setRequestProperty("Content-length", "0");
				c.setUseCaches(false);
				c.setAllowUserInteraction(false);
				c.setConnectTimeout(timeout);
				c.setReadTimeout(timeout);
				c.connect();
				int status = c.getResponseCode();
				
				// Only 200 and 201 read the body; any other status leaves it empty.
				switch (status) {
				case 200:
				case 201:
					BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					try {
					// readLine drops line terminators, so each line gets "\n" added back.
					while ((line = br.readLine()) != null) {
							sb.append(line+"\n");
						}
					} finally {
					br.close();
					}
					body = sb.toString();
					break;
				}					
			}			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e(this.tag, "Error converting result, encoding "+e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(this.tag, "Error converting result "+e.toString());
		} 
       
		try {
			this.json = new JSONObject(this.body);
		} catch (JSONException e) {
			Log.e(this.tag, "Error parsing data, working as with array now "+e.toString());
			try {				
				// A top-level array is wrapped, e.g. "[1,2]" becomes {"crosswords":[1,2]}.
				this.json = new JSONObject().put("crosswords", new JSONArray(this.body));
			} catch (JSONException e1) {
			Log.e(this.tag, "Error parsing data "+e1.toString());
			}
		}
		
		// save to cache
		try {
			// Saving needs only replace false, not isGlobal; a body of 8 characters or fewer, such
			// as an empty failed response, is never cached.
			if(!replace && this.body.length() > 8) {
				FileCache fc = new FileCache(context); 
					fc.saveObject(this.json.toString(), url.toString()
																.replace("/", "")
																.replace("&", "")
																.replace("?", "")
																.replace(".", "")
																.replace("=", "")
																.replace(":", "")
																+".json");
			}																															
												
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return this.json;
	}
	
	/**
	 * Same file mapping as fetch; returns null when the file is missing or cannot be parsed.
	 */
	public JSONObject loadCache(String url, Context context) {

		try {
			json = null;				
			File f = new File (context.getApplicationContext().getFilesDir().getAbsolutePath()+"/"+url.toString()
					.replace("/", "")
					.replace("&", "")
					.replace("?", "")
					.replace(".", "")
					.replace("=", "")
					.replace(":", "")
					+".json");
       
			if(f.exists()){
					FileCache objCache = new FileCache(context);
					json = new JSONObject(objCache.loadObject(url.toString()
							.replace("/", "")
							.replace("&", "")
							.replace("?", "")
							.replace(".", "")
							.replace("=", "")
							.replace(":", "")
							+".json").toString());
					if(json != null) return json;	
			}									
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			Log.e(this.tag, "Error converting result "+e1.toString());
			}
		}
		
		return json;
	}
	
	/**
	 * Removes the entry under the same stripped-URL name that fetch and loadCache use.
	 */
	public void deleteCache(Context context, String url) {
		FileCache fc = new FileCache(context);
		fc.deleteFile(url.toString()
				.replace("/", "")
				.replace("&", "")
				.replace("?", "")
				.replace(".", "")
				.replace("=", "")
				.replace(":", "")
				+".json"
		);
	}
}
