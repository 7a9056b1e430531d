package com.lorsatix.mthink.net;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.lorsatix.mthink.logging.AppLog;

public class RequestParams extends ArrayList<NameValuePair> {

	public static String stripUriPrefix(String uri) {
		String fileName = null;
		// Strips the 45-character prefix that buildContentUri adds: the 44-character authority
		// plus "/". Shorter input gives null.
		if (uri != null && uri.length() > 44) {
			fileName = uri.substring(45);
		}
		return fileName;
	}
	
	public static String buildContentUri(String fileName) {
		final String AUTHORITY = "content://com.lorsatix.mthink.net.pmultipart"; 
		final String URI = String.format("%s/%s", AUTHORITY, fileName);
		return URI;
	}
	
	public void addParam(String name, String value) {
	    add(new BasicNameValuePair(name, value));
	}
	 
	/**
	 * Append the List of NameValuePairs to the url as a query string
	 * 
	 * @param url
	 *            the url
	 * @throws Exception
	 *             if the url is malformed or the encoding is not supported
	 */
	public String convertParamsToUrl(String url) throws Exception { 
	    Iterator<NameValuePair> iter = this.iterator();
	    StringBuffer sb = new StringBuffer(url);
	    try { 
	        URL thisURL = new URL (url);
	        String query = thisURL.getQuery();
	        if(this.size() > 0){
	            // Use "?" when the URL has no query yet, otherwise continue the existing one with
	            // "&".
	            if(query == null){ 
	                sb.append("?"); 
	            } else { 
	                sb.append("&"); 
	            } 
	        } 
	        while(iter.hasNext()){ 
	            NameValuePair nvp = iter.next(); 
	            sb.append(nvp.getName()); 
	            sb.append("=");
	            sb.append(URLEncoder.encode(nvp.getValue(),"UTF-8")); 
	            if(iter.hasNext()) sb.append("&"); 
	        } 
	    } catch (MalformedURLException mue) {
            AppLog.warn("HttpParams", "convertParamsToUrl- MalformedURLException=["+mue.getMessage()+"]");
	        // Callers get a plain Exception carrying only the message.
	        throw new Exception(mue.getMessage()); 
	    } catch(UnsupportedEncodingException ex) {
            AppLog.warn("HttpParams", "convertParamsToUrl- UnsupportedEncodingException=["+ex.getMessage()+"]");
            throw new Exception(ex.getMessage()); 
        } 
	    return sb.toString();
	}
}
