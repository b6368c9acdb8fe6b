package ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static java.nio.charset.StandardCharsets.UTF_8;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import servidor.ServidorPocha;

import txl.Pocha.R;

/**
 * Ayudas de los tests: arranque de la app como la lanza el sistema, toques y esperas.
 */
public class Pantalla {

	private static final Map<Activity, ActivityController<?>> controladores = new HashMap<>();

	/** Toca una vista como un dedo: ACTION_DOWN y ACTION_UP. */
	public static void toca(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Deja correr el reloj del hilo principal y las peticiones HTTP en segundo plano. */
	public static void espera(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Como espera, hasta que se cumpla la condición o pasen ms de tiempo real. */
	public static void esperaHasta(BooleanSupplier hecho, long ms) {
		long fin = System.currentTimeMillis() + ms;
		while (!hecho.getAsBoolean() && System.currentTimeMillis() < fin)
			espera(50);
	}

	/** Espera (hasta 10 s) a que se cierre el diálogo de carga que la app muestra mientras espera al servidor. */
	public static void esperaCarga() {
		esperaHasta(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d == null || !d.isShowing() || d.findViewById(R.id.progreso) == null;
		}, 10000);
	}

	/** Opciones de la pantalla (bajustes), el botón boton y en su ventana el botón eleccion (0: ninguno). */
	public static void opcion(Activity a, int boton, int eleccion) {
		toca(a.findViewById(R.id.bajustes));
		toca(ShadowDialog.getLatestDialog().findViewById(boton));
		if (eleccion != 0)
			toca(ShadowDialog.getLatestDialog().findViewById(eleccion));
	}

	/** Los sonidos de la app, conocidos por el MediaPlayer del anfitrión como en un dispositivo. */
	public static void sonidos() {
		for (int s : new int[] { R.raw.repart, R.raw.exito, R.raw.fuera, R.raw.planto, R.raw.exito_epico })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("android.resource://txl.Pocha/" + s)),
					new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Abre la actividad que la actual ha pedido con startActivity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		Intent i = shadowOf(desde).getNextStartedActivity();
		if (i == null || !clase.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("no se abre " + clase.getSimpleName() + ": " + i);
		}
		ActivityController<T> c = Robolectric.buildActivity(clase, i);
		controladores.put(c.setup().get(), c);
		return c.get();
	}

	/** Lo que hace el sistema con una actividad tras su finish(): la pausa, la para y la destruye. */
	public static void destruye(Activity a) {
		controladores.remove(a).pause().stop().destroy();
	}

	/** La app desde el lanzador: V_Splash y luego V_Principal. */
	public static V_Principal arranca() {
		ServidorPocha.arranca();
		return lanza();
	}

	/** Como arranca, con el servidor que haya (o ninguno) en el puerto. */
	public static V_Principal lanza() {
		V_Splash splash = Robolectric.buildActivity(V_Splash.class).setup().get();
		espera(1500);
		esperaHasta(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
		return siguiente(splash, V_Principal.class);
	}

	/** Mientras corre r, en el puerto del servidor de pruebas hay otro que a todo responde con una
	 * página de error 500 en HTML; luego vuelve el de pruebas. */
	public static void paginaDeError(Runnable r) {
		ServidorPocha.para();
		HttpServer error;
		try {
			error = HttpServer.create(new InetSocketAddress("127.0.0.1", ServidorPocha.PUERTO), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		error.createContext("/", ex -> {
			byte[] b = "<html><body><h1>500 Internal Server Error</h1></body></html>".getBytes(UTF_8);
			ex.sendResponseHeaders(500, b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		});
		error.start();
		try {
			r.run();
		} finally {
			error.stop(0);
			ServidorPocha.arranca();
		}
	}

	/** Petición al club del servidor de pruebas, como la app: servicio y pares nombre, valor. */
	public static JSONObject club(String servicio, String... pares) {
		return pide("/club/" + servicio, pares);
	}

	/** Petición al servidor de juego de pruebas (/pocha/servicio), como la app: pares nombre, valor. */
	public static JSONObject pocha(String... pares) {
		return pide("/pocha/servicio", pares);
	}

	private static JSONObject pide(String ruta, String... pares) {
		ServidorPocha.arranca();
		StringBuilder cuerpo = new StringBuilder();
		for (int i = 0; i < pares.length; i += 2)
			cuerpo.append(i == 0 ? "" : "&").append(pares[i]).append('=').append(URLEncoder.encode(pares[i + 1], UTF_8));
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ServidorPocha.PUERTO + ruta).openConnection();
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(cuerpo.toString().getBytes(UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return (JSONObject) JSONValue.parse(new String(in.readAllBytes(), UTF_8));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Registra la cuenta nick (correo nick@correo.es, contraseña "clave1"), entra y guarda su sesión
	 * en las preferencias como tras un login de la app: el siguiente arranca() entra con ella. */
	public static JSONObject cuentaGuardada(String nick) {
		club("register", "nick", nick, "mail", nick + "@correo.es", "pass", "clave1");
		JSONObject r = club("login", "nick_email", nick, "pass", "clave1");
		RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.pref_name), 0)
				.edit().putInt("logged", 1).putString("nombre", nick).putString("api_key", r.get("api_key").toString()).commit();
		return r;
	}
}
