/*
 * Runs blocking HTTP requests and turns failures into HttpException codes. requestText and
 * requestBitmap go through requestSafe and requestUtf8 to request, which opens the connection,
 * checks for status 200 and reads the whole body into an HttpResult. requestBitmap then uses the
 * "sc" header to tell a captcha image from error text.
 */
package com.qihoo360.antilostwatch.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.HttpResult;
import com.qihoo360.antilostwatch.update.DebugConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class HttpUtil {

	public static String requestText(String url, String text) throws HttpException {
		HttpResult response = requestSafe(url, text);
		if (response != null) {
			return response.getText();
		}
		return null;
	}

	public static CaptchaResult requestBitmap(String url, String text) throws HttpException {
		HttpResult response = requestSafe(url, text);
		CaptchaResult result = null;
		if (response != null) {
			result = new CaptchaResult();
			String sc = null;
			// Only the first value of the "sc" header is used; if it is missing or empty, the body
			// is treated as error text and bitmap stays null.
			List<String> list = response.headers.get("sc");
			if (list != null && list.size() > 0) {
				sc = list.get(0);
			}
			if (sc == null || sc.length() == 0) {
				result.error =  response.getText();
			} else {
				result.cookie = sc;
				byte[] buff = response.body;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// ARGB_4444 uses two bytes per pixel instead of the four of ARGB_8888, and sample
				// size 1 decodes at full resolution.
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				opts.inSampleSize = 1;
				Bitmap b = BitmapFactory.decodeByteArray(buff, 0, buff.length, opts);
				// crop the border off the captcha image
				int padding = 1;
				// For a 100x40 image this keeps 98x32 pixels starting at (1,4): one column off
				// each side and four rows off the top and bottom.
				result.bitmap = Bitmap.createBitmap(b, padding, padding * 4, b.getWidth() - padding * 2, b.getHeight() - padding * 8); 
			}
		}
		return result;
	}

	public static HttpResult requestSafe(String url, String text) throws HttpException {
		// HttpException passes through unchanged, while any other exception, such as an encoding
		// failure, becomes code -12.
		try {
			return requestUtf8(url, text);
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
		}
		throw new HttpException(-12);
	}

	public static HttpResult requestUtf8(String url, String text) throws HttpException, UnsupportedEncodingException {
		byte[] data = null;
		// Null or empty text leaves data null, which makes request send a GET; otherwise the UTF-8
		// bytes are sent as a POST.
		if (text != null && text.length() > 0) {
			data = text.getBytes("UTF-8");
		}
		return request(url, data);
	}
	
	public static HttpResult request(String url, byte[] data) throws HttpException {
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		HttpResult response = new HttpResult();
		
		try {
			conn = (HttpURLConnection) new URL(DebugConfig.mapPassportUrl(url)).openConnection();
			if (data == null) {
				conn.setRequestMethod("GET");
				conn.setDoOutput(false);
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
			}
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(45 * 1000); 
			conn.setReadTimeout(30 * 1000);
			conn.connect();
			if (data != null) {
				os = conn.getOutputStream();
				os.write(data);
				os.flush();
			}
			response.code = conn.getResponseCode();
			response.headers = conn.getHeaderFields();
			// Headers are saved before this check. HttpException is not an IOException, so it
			// skips the catch blocks below, and finally still closes the connection.
			if (response.code != 200) {
				throw new HttpException(-12);
			}
			is = conn.getInputStream();
			int ch = 0;
			ByteArrayOutputStream buff = new ByteArrayOutputStream();
			byte[] bb = new byte[256];
			// Reads in 256-byte chunks until read returns -1, so the whole body is held in memory.
			while((ch = is.read(bb)) != -1) {
				buff.write(bb, 0, ch);
			}
			response.body = buff.toByteArray();
			buff.close();
			
		} catch (SSLPeerUnverifiedException e) {
			// SSLPeerUnverifiedException, UnknownHostException and MalformedURLException are
			// IOException subclasses, so they must be caught before the general IOException case.
			throw new HttpException(-14); 
		} catch (UnknownHostException e) {
			throw new HttpException(-15); 
		} catch (MalformedURLException e) { 
			throw new HttpException(-16);
		} catch (IOException e) {
			e.printStackTrace();
			// Other I/O failures become -10 when the device reports no network, and -12 otherwise.
			if (!CommonUtils.isNetworkAvailable(WatchApplication.appContext)) {
				throw new HttpException(-10);
			}
			throw new HttpException(-12);
		} finally {
			try { if (os != null) os.close(); } catch (Exception e) { }
			try { if (is != null) is.close(); } catch (Exception e) { }
			try { if (conn != null) conn.disconnect(); } catch (Exception e) { }
		}
		return response;
	}
}
