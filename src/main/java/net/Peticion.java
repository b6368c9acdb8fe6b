package net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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

import android.os.AsyncTask;

/**
 * POST de formulario (UTF-8) a la url pasada a execute; la respuesta se entrega a la actividad
 * en el hilo de la interfaz.
 *
 * @param <A> actividad que recibe la respuesta
 */
public abstract class Peticion<A> extends AsyncTask<String, String, String> {
	private HashMap<String, String> datos;
	private boolean error = false;
	protected A act;

	public Peticion(HashMap<String, String> datos, A act) {
		this.datos = datos;
		this.act = act;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(params[0]);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : datos.entrySet())
			nameValuePairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));

		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse resp = httpclient.execute(httppost);
			result = EntityUtils.toString(resp.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
			error = true;
		}

		httpclient.getConnectionManager().shutdown();
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		respuesta(result, error || !(JSONValue.parse(result) instanceof JSONObject));
	}

	/** Entrega la respuesta a la actividad; error también si no llega un objeto JSON (una página de error). */
	protected abstract void respuesta(String result, boolean error);
}
