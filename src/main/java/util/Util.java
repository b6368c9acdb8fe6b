/*
 * Collects app helpers: MD5 hashing, email checks, random numbers, network status, timestamps, and
 * a penalty timer stored in SharedPreferences. It also posts the user's score to a game server.
 * The constructor reads server host, game id and API path from string resources into static
 * fields, so a Util must be built before the static members that depend on them are used.
 * actualizaPuntuacionActual sends the form through the inner AsyncHttpPost. On a successful reply,
 * that task writes monthly and total points back into the same preferences that puntuacionActual
 * reads.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import txl.Pocha.R;

/**
 * Clase de utilidades
 *
 */
public class Util {

	private Context context;

	/**
	 * Shared by all instances. Each new Util overwrites them from its context's resources.
	 */
	static String ip;
	static String DOMINIO;
	static int ID_GAME;
	// APIs
	static String SRV_CLUB_SCORE_INCREMENT;

	/**
	 * At most one pending score request per Util; starting a new one cancels the previous.
	 */
	private AsyncHttpPost asyncHttpPost;

	public static int VERSION_CODE = 2;

	/**
	 * In seconds, because it is compared with second-based timestamps: 300 s is five minutes.
	 */
	private int TIEMPO_BANNED = 300;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public Util(Context context) {
		this.context = context;

		// The id_juego resource must hold an integer string, or Integer.valueOf throws
		// NumberFormatException.
		ID_GAME = Integer
				.valueOf(this.context.getString(R.string.id_juego));
		ip = this.context.getString(R.string.host_ip);
		DOMINIO = "http://" + ip + ":8080";

		SRV_CLUB_SCORE_INCREMENT = this.context
				.getString(R.string.srv_club_score_increment);
	}

	/**
	 * Genera MD5 de la cadena pasada
	 * 
	 * @param pass
	 * 
	 * @return
	 */
	public String md5(String pass) {
		// Stays empty if the MD5 algorithm is unavailable. getBytes uses the platform default
		// charset.
		String cad = "";
		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(pass.getBytes());
			byte[] messageDigest = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF stops sign extension, and %02x pads each byte to two lowercase
				// hex digits, so the result always has 32 characters.
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			}
			cad = hexString.toString();
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		return cad;
	}

	/**
	 * Comprueba si es una cadena de email válido
	 * 
	 * @param email
	 * 
	 * @return
	 */
	public boolean mailCorrecto(String email) {
		Pattern patron = Pattern.compile("^\\D.+@.+\\.[a-z]+");
		Matcher encaja = patron.matcher(email);
		if (encaja.matches()) {
			return true;
		} else
			return false;
	}

	/**
	 * Genera aleatorio
	 * 
	 * @param inf
	 * @param sup
	 * 
	 * @return
	 */
	public static int aleatorio(int inf, int sup) {
		Random r = new Random();
		// Both bounds are inclusive. For (1, 6), nextInt(6) gives 0 to 5, and adding 1 gives 1 to
		// 6. If sup < inf, the bound is at most 0 and nextInt throws IllegalArgumentException.
		return r.nextInt((sup - inf) + 1) + inf;
	}

	/**
	 * Chequea si esta online
	 * 
	 * @return
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting already counts as online. No active network gives
		// false.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Devuelve timestamp en milisegundos
	 * 
	 * @return
	 */
	public static Long getTimestampLong() {
		return System.currentTimeMillis();
	}

	/**
	 * Devuelve timestamp
	 * 
	 * @return
	 */
	public static String getTimestamp() {
		// Whole seconds since the epoch as a decimal string, which the penalty methods parse back
		// with Long.valueOf.
		Long date = System.currentTimeMillis() / 1000;
		return date.toString();
	}

	public static String generaCodigo() {
		String[] numeros = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
		String codigo = "";
		int pick;
		// Four independent digits 0 to 9, with leading zeros kept (e.g. "0427"): 10,000 possible
		// codes.
		for (int i = 0; i < 4; i++) {
			Random generator = new Random();
			pick = 0 + generator.nextInt(10);
			codigo += numeros[pick];
		}
		return codigo;
	}

	/**
	 * Comprueba una dirección de email
	 * 
	 * @param email
	 * 
	 * @return boolean
	 */
	public static boolean validMail(String email) {
		Pattern patron = Pattern.compile("^\\D.+@.+\\.[a-z]+");
		Matcher encaja = patron.matcher(email);
		if (encaja.matches()) {
			return true;
		} else
			return false;
	}

	/**
	 * Expects penaliza to have stored time_banned. If the ban started at 1000, a check at 1300
	 * still returns true, while one at 1301 (elapsed 301 > 300) clears the flag and returns false.
	 */
	public boolean penalizado(SharedPreferences prefs) {
		if (prefs.getInt("penalizado", 0) == 1) {
			Long now = Long.valueOf(getTimestamp());
			Long then = Long.valueOf(prefs.getString("time_banned", ""));

			if (now - then > TIEMPO_BANNED) {
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("penalizado", 0);
				edit.commit();
				return false;
			} else {
				return true;
			}
		}
		return false;

	}

	public void penaliza(SharedPreferences prefs) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("penalizado", 1);
		// Stores the ban start in seconds, the value penalizado and minutosPenalizacion subtract
		// from now.
		edit.putString("time_banned", getTimestamp());
		edit.commit();

	}

	public int minutosPenalizacion(SharedPreferences prefs) {
		Long now = Long.valueOf(getTimestamp());
		Long then = Long.valueOf(prefs.getString("time_banned", ""));

		// Integer division truncates: 100 s elapsed gives (300 - 100) / 60 = 3. Once expired the
		// result turns negative, e.g. 400 s elapsed gives -1.
		return (TIEMPO_BANNED - (int) (now - then)) / 60;
	}

	public long puntuacionActual(SharedPreferences prefs) {

		// Returns 0 until a successful score reply from AsyncHttpPost has stored points_month.
		long r = prefs.getLong("points_month", 0);

		return r;
	}

	/**
	 * Actualiza en el servidor la puntuación actual del usuario
	 * 
	 * @param prefs
	 */
	public void actualizaPuntuacionActual(SharedPreferences prefs) {

		HashMap<String, String> data = new HashMap<String, String>();
		// Each field falls back to a default when the preference is missing.
		data.put("nick", prefs.getString("nombre", "jug"));
		data.put("api_key", prefs.getString("api_key", "aassddff"));
		data.put("id_game", ID_GAME + "");
		data.put("id_user", prefs.getLong("id_user", 0) + "");
		if (asyncHttpPost != null) {
			asyncHttpPost.cancel(true);
		}
		// Type 1 makes onPostExecute treat the reply as a score update.
		asyncHttpPost = new AsyncHttpPost(data, 1, prefs);
		asyncHttpPost.execute(DOMINIO
				+ SRV_CLUB_SCORE_INCREMENT);
	}

	/**
	 * Devuelve información de este dispositivo
	 * 
	 * @return
	 */
	public String getDeviceId() {
		return Settings.System.getString(context.getContentResolver(),
				Settings.System.ANDROID_ID);

	}

	/**
	 * Genera cadena JSON con los mensajes
	 * 
	 * @param messagesSend
	 * 
	 * @return
	 */
	public String generaCadena(ArrayList<String> messagesSend) {
		// Elements are joined without quoting, so each must already be valid JSON text. For
		// example, items {"a":1} and 2 give [{"a":1},2]. The list must be non-empty, or get(0)
		// throws IndexOutOfBoundsException.
		String cadena = "[" + messagesSend.get(0);

		for (int a = 1; a < messagesSend.size(); a++) {
			cadena += "," + messagesSend.get(a);
		}

		cadena += "]";

		return cadena;
	}

	/**
	 * doInBackground runs the POST on a worker thread, and onPostExecute handles the reply on the
	 * UI thread.
	 */
	public class AsyncHttpPost extends AsyncTask<String, String, String> {
		private HashMap<String, String> mData = null;// post data
		private boolean error;
		private int tipo; // tipo 1 - puntuacion
		SharedPreferences pref;

		public AsyncHttpPost(HashMap<String, String> data, int type,
				SharedPreferences prefs) {
			mData = data;
			error = false;
			tipo = type;
			pref = prefs;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";

			HttpParams httpParameters = new BasicHttpParams();
			// Both the connect and read timeouts are 5 seconds, so a dead server fails fast.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(params[0]);

			// parámetros del formulario
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// HashMap iteration order is unspecified, so form fields may be sent in any order.
			Iterator<String> iterator = mData.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = mData.get(key);
				nameValuePairs.add(new BasicNameValuePair(key, value));
			}

			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));

				try {
					HttpResponse resp = httpclient.execute(httppost);
					result = EntityUtils.toString(resp.getEntity());
				} catch (ClientProtocolException e) {

					e.printStackTrace();
					error = true;
				} catch (IOException e) {
					e.printStackTrace();
					error = true;
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				error = true;
			}

			// The client is shut down after each request and never reused.
			httpclient.getConnectionManager().shutdown();
			// Stays empty on any failure, which makes onPostExecute skip all updates.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			if (tipo == 1) {
				// Only a non-empty reply that parses to a JSON object is processed.
				if (result != null && !"".equals(result) && JSONValue.parse(result) instanceof JSONObject) {

					JSONObject json = (JSONObject) JSONValue.parse(result);

					// Points are stored only when "exito" is the string "true"; both counts are
					// parsed as long.
					if (json.get("exito").toString().equals("true")) {

						long pointsMonth = Long.valueOf(json
								.get("points_month").toString());
						long pointsTotal = Long.valueOf(json
								.get("points_total").toString());

						SharedPreferences.Editor edit = pref.edit();
						edit.putLong("points_month", pointsMonth);
						edit.putLong("points_total", pointsTotal);
						edit.commit();
					}
				}
			}
		}
	}



}
