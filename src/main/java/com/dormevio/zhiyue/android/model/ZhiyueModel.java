/*
 * Talks to the app's server over HTTP. Each public call appends a path to the server URL from
 * UserSettings, sends the request through request or post, and parses the UTF-8 answer with
 * MetaParser. A request without a body goes out as GET, and one with a form or image bytes goes
 * out as POST. The loaded clip list and the logged-in user are kept in volatile fields so other
 * threads see the newest value, and login and logout also record the user id in the settings. A
 * non-200 answer or an I/O failure comes out as HttpException.
 */
package com.dormevio.zhiyue.android.model;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import org.apache.http.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The client of the app's server. Every call does network I/O and must run off the UI thread.
 */
public class ZhiyueModel {

	/**
	 * The server's newest app version as parsed from /version: a version number, a download URL
	 * and a description.
	 */
	public static class Version {
		int version;
		String url;
		String desc;

		public int getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}

		public String getDesc() {
			return desc;
		}
	}

	final UserSettings userSettings;
	final int maxWidthPixels;
	final MetaParser metaParser = new MetaParser(new JsonParser());
	/**
	 * Null until loadAppClips succeeds.
	 */
	volatile ClipMetaList appClips;
	volatile User user;

	public ZhiyueModel(UserSettings userSettings, int maxWidthPixels) {
		this.userSettings = userSettings;
		this.maxWidthPixels = maxWidthPixels;
	}

	public ClipMetaList getAppClips() {
		return appClips;
	}

	/**
	 * The field is assigned only after a successful parse, so on failure it keeps its previous
	 * value.
	 */
	public ClipMetaList loadAppClips() throws HttpException, DataParserException {
		appClips = metaParser.toClipMetaList(get("/clips"));
		return appClips;
	}

	public int getMaxWidthPixels() {
		return maxWidthPixels;
	}

	public User getUser() {
		return user;
	}

	public User login(String name) throws HttpException, DataParserException {
		// The user is cached and its id is stored in the settings, so the id outlives the process.
		user = metaParser.toUser(post("/login", "name", name));
		userSettings.setUserId(user.getId());
		return user;
	}

	/**
	 * The local user and the stored id are cleared before the request, so a failing request still
	 * leaves the client logged out.
	 */
	public void logout() throws HttpException {
		user = null;
		userSettings.setUserId("");
		post("/logout");
	}

	public ActionMessage postArticle(String text, String imageId, String clipId,
			String title, String note, String loc, String target)
			throws HttpException, DataParserException {
		// Names and values alternate; a null value is sent as an empty value.
		return metaParser.toActionMessage(post("/articles", "text", text,
				"imageId", imageId, "clipId", clipId, "title", title, "note",
				note, "loc", loc, "target", target));
	}

	public ActionMessage confirmContrib(String contribId, String clipId,
			String title, String text, String note) throws HttpException,
			DataParserException {
		return metaParser.toActionMessage(post("/contribs/confirm",
				"contribId", contribId, "clipId", clipId, "title", title,
				"text", text, "note", note));
	}

	/** Uploads a local image; the answer's message is the new image id. */
	public ActionMessage uploadImage(String path) throws HttpException,
			DataParserException {
		// The whole file is read into memory and posted as the raw body; a missing or unreadable
		// file comes out as HttpException.
		try (InputStream in = new FileInputStream(path)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			return metaParser.toActionMessage(request("/images", bytes.toByteArray()));
		} catch (IOException e) {
			throw new HttpException(e.getMessage(), e);
		}
	}

	public String getImageUrl(String imageId) {
		// Built locally from the server URL; no request is made.
		return userSettings.getServerUrl() + "/images/" + imageId;
	}

	public String getArticleJson(String aid) throws HttpException {
		return get("/articles/" + aid);
	}

	public Version getNewestVersion() throws HttpException, DataParserException {
		return metaParser.parse(get("/version"), Version.class);
	}

	/**
	 * Takes a full URL rather than a path. Returns false on a non-200 answer or an I/O error, and
	 * out may hold partial data after a failure.
	 */
	public boolean getStream(String url, OutputStream out) {
		try {
			return transfer(url, null, out);
		} catch (IOException e) {
			return false;
		}
	}

	String get(String path) throws HttpException {
		return request(path, null);
	}

	/** Posts the name/value pairs as a form. */
	String post(String path, String... params) throws HttpException {
		StringBuilder form = new StringBuilder();
		try {
			// params holds pairs of name and value, so an odd count throws
			// ArrayIndexOutOfBoundsException. Only values are URL-encoded: post("/login", "name",
			// "a b") sends "name=a+b". With no params the body is empty but non-null, so logout
			// still sends a POST.
			for (int i = 0; i < params.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(params[i + 1] == null ? "" : URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			return request(path, form.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new HttpException(e.getMessage(), e);
		}
	}

	String request(String path, byte[] body) throws HttpException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A null body makes transfer send a GET, which is how get works.
			if (!transfer(userSettings.getServerUrl() + path, body, out)) {
				throw new HttpException("HTTP error for " + path);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new HttpException(e.getMessage(), e);
		}
	}

	/** Sends the body, if any, and copies the answer to out; false when it is not 200. */
	static boolean transfer(String url, byte[] body, OutputStream out) throws IOException {
		// A non-200 answer, including another 2xx code, returns false without reading the body.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			// Enabling output makes HttpURLConnection send the request as a POST.
			conn.setDoOutput(true);
			conn.getOutputStream().write(body);
		}
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return false;
		}
		try (InputStream in = conn.getInputStream()) {
			copy(in, out);
		}
		return true;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1 and closes neither stream; the caller owns both.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}
}
