/*
 * Wraps file access under the external storage root together with HTTP downloads into it. The
 * constructor captures the root path once, and every file method prefixes its name argument with
 * that root, so callers pass paths relative to it. downFile ties the parts together: it derives a
 * relative path from the URL when none is given, opens the response through getInputStreamFromUrl,
 * and saves text-like resources through the line-based writer and everything else through the byte
 * copier. getStringFromUrl reads a whole response as UTF-8 text.
 */
package com.sybevio.app.sdk.framework;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class FileUtils {
	/**
	 * Root prefix with a trailing slash; it is set only when storage reports mounted and stays
	 * null otherwise.
	 */
	private String SDPATH;

	public FileUtils() {
		// 得到当前外部存储设备的目录
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			SDPATH = Environment.getExternalStorageDirectory() + "/";
		}
	}

	public File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// createNewFile returns false without throwing when the file already exists, so an
		// existing file is returned untouched; the parent directory must already exist or an
		// IOException follows.
		file.createNewFile();
		return file;
	}

	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// mkdirs also creates missing parents; its result is ignored, so an existing directory is
		// not an error.
		dir.mkdirs();
		return dir;
	}

	public void removeSDFile(String fileName) {
		try {
			File file = new File(SDPATH + fileName);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			PoolSdkLog.logException(e);
		}
	}

	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	public String readSDFile(String fileName) {
		File file = new File(SDPATH + fileName);
		if (!file.exists()) {
			return null;
		}
		// Each byte read becomes one char in the range 0 to 255, so the content is taken as
		// single-byte characters.
		StringBuffer sb = new StringBuffer();
		try {
			FileInputStream fis = new FileInputStream(file);
			int c;
			while ((c = fis.read()) != -1) {
				sb.append((char) c);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			PoolSdkLog.logException(e);
		} catch (IOException e) {
			PoolSdkLog.logException(e);
		}
		// A missing file gives null, not an empty string; a read failure returns whatever was read
		// before it.
		return sb.toString();
	}

	public Long getLastTime(String fileName) {
		File file = new File(SDPATH + fileName);
		if (!file.exists()) {
			// A missing file reports 0, which sorts before any real modification time.
			return 0L;
		}
		return file.lastModified();
	}

	/**
	 * Copies in 4096-byte chunks; the input stream is not closed here and stays owned by the
	 * caller. A failure is logged and thrown on.
	 */
	public void write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// The directory is made first because creatSDFile needs the parent to exist. path and
			// fileName are joined directly, so path must end with a separator, e.g. "9133/js/"
			// plus "app.js".
			creatSDDir(path);
			file = creatSDFile(path + fileName);
			Log.i("writeFile",file.getAbsolutePath());
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			output.flush();
		} catch (Exception e) {
			PoolSdkLog.logException(e);
			// Rethrowing lets downFile see the failure and return -1.
			throw new IllegalStateException(e);
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				PoolSdkLog.logException(e);
			}
		}
	}

	public void write2SDFromString(String path, String fileName,
			InputStream input) {
		FileWriter output = null;
		try {
			creatSDDir(path);
			output = new FileWriter(SDPATH + path + fileName);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(input,"UTF-8"));
			//输出BOM文件头（UTF-8），防止转换过程丢失特殊字符
			output.write(0xFEFF);
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Every line is re-terminated with "\n", so CRLF input becomes LF and a last line
				// without a newline gains one.
				output.write(line+"\n");
			}
			output.flush();
		} catch (Exception e) {
			PoolSdkLog.logException(e);
			throw new IllegalStateException(e);
		} finally {
			try {
				if (output!=null) {
					output.close();
				}
			} catch (Exception e) {
				PoolSdkLog.logException(e);
			}
		}
	}
	
	public void write2SDFromString(String fileName, String content) {
		FileWriter output = null;
		try {
			output = new FileWriter(SDPATH + fileName);
			output.write(content);
			output.flush();
		} catch (Exception e) {
			PoolSdkLog.logException(e);
		} finally {
			try {
				if (output!=null) {
					output.close();
				}
			} catch (Exception e) {
				PoolSdkLog.logException(e);
			}
		}
	}

	public int downFile(String urlStr, String path, String fileName) {
		int code = 0;
		InputStream inputStream = null;
		try {
			if (path == "" || fileName == "") {
				String address = urlStr.split("\\u003F")[0].split("#")[0];
				String[] segments = address.split("/");
				String host = segments[2];
				fileName = segments[segments.length - 1];
				path = "9133" + address.replace(segments[0] + "//" + host, "").replace(
						fileName, "");
				Log.i("downFile", path + "|" + fileName);
				// The derived location must canonicalise inside the root's "9133" directory, so a
				// URL whose ".." segments climb out of it is refused before any request is made.
				if (!isInsideDir(new File(SDPATH + "9133"), new File(SDPATH
						+ path + fileName))) {
					throw new IOException("Invalid download path: " + path
							+ fileName);
				}
			}
			inputStream = getInputStreamFromUrl(urlStr);
			Log.i("downFile", "finish download ,save file..." + path + "|"
					+ fileName);
			// The test runs on the whole URL, query included, so ".js" inside ".json" or inside a
			// query value also picks the text route.
			if (urlStr.indexOf(".html") != -1 || urlStr.indexOf(".js") != -1
					|| urlStr.indexOf(".css") != -1) {
				write2SDFromString(path, fileName, inputStream);
			} else {
				write2SDFromInput(path, fileName, inputStream);
			}
		} catch (Exception e) {
			// Returns -1 on any failure, a failed save included.
			code = -1;
			PoolSdkLog.logException(e);
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				PoolSdkLog.logException(e);
			}
		}
		// 0 means saved, -1 means any failure on the way.
		return code;
	}

	public int downFile(String urlStr) {
		return downFile(urlStr, "", "");
	}

	private static boolean isInsideDir(File baseDir, File target)
			throws IOException {
		File base = baseDir.getCanonicalFile();
		File current = target.getCanonicalFile();
		// Walks up the canonical target's parents until one equals the base or the root is passed;
		// the base directory itself counts as inside.
		while (current != null) {
			if (current.equals(base)) {
				return true;
			}
			current = current.getParentFile();
		}
		return false;
	}

	public void testDown(String urlStr) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// Asks for the first and the last byte. The returned stream is discarded and every
			// exception is swallowed, so only the request's side effects remain.
			map.put("Range", "bytes=0-0,-1");
			getInputStreamFromUrl(urlStr, "", map);
		} catch (Exception e) {
		}
	}

	public InputStream getInputStreamFromUrl(String urlStr) throws Exception {
		return getInputStreamFromUrl(urlStr, "");
	}

	public InputStream getInputStreamFromUrl(String urlStr, String vars)
			throws Exception {
		return getInputStreamFromUrl(urlStr, vars, null);
	}

	public InputStream getInputStreamFromUrl(String urlStr, String vars,
			Map<String, String> headers) throws Exception {
		InputStream inputStream = null;
		// The fragment is dropped because it is never sent to the server.
		urlStr = urlStr.split("#")[0];
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置超时时间为5秒
		conn.setConnectTimeout(5 * 1000);
		// 设置请求头
		conn.setRequestProperty(
				"Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
		conn.setRequestProperty("Charset", "UTF-8");
		// 设置长连接
		conn.setRequestProperty("Connection", "Keep-Alive");
		// This sets a process-wide system property, which affects every connection in the app, not
		// just this one.
		System.setProperty("http.keepAlive", "true");
		// 设置额外请求头
		if (headers != null) {
			Iterator<String> iterator = headers.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				conn.setRequestProperty(key, headers.get(key));
			}
		}
		// An empty vars string means GET; any other value is sent as the POST body through
		// getBytes with the platform default charset.
		if (vars.equals("")) {
			conn.setRequestMethod("GET");
		} else {
			conn.setRequestMethod("POST");
			conn.getOutputStream().write(vars.getBytes());
			conn.getOutputStream().flush();
			conn.getOutputStream().close();
		}
		try {
			conn.connect();
		} catch (SocketTimeoutException e) {
			// The timeout becomes an unchecked exception with no message or cause attached.
			throw new RuntimeException();
		}
		inputStream = conn.getInputStream();
		// 是否压缩
		if (conn.getHeaderField("Content-Encoding") != null
				&& conn.getHeaderField("Content-Encoding").toLowerCase()
						.indexOf("gzip") > -1) {
			Log.d("getInputStreamFromUrl", "got gzip stream");
			inputStream = new GZIPInputStream(conn.getInputStream());
		}
		return inputStream;
	}

	public String getStringFromUrl(String urlStr) throws Exception {
		return getStringFromUrl(urlStr, "");
	}

	public String getStringFromUrl(String urlStr, String vars) throws Exception {
		InputStream inputStream = getInputStreamFromUrl(urlStr, vars);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream,"UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		// Closing the reader also closes the response stream beneath it.
		reader.close();
		return sb.toString();
	}

	public String getSDPATH() {
		return SDPATH;
	}
}
