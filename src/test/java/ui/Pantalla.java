package ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import servidor.ServidorPocha;

/**
 * Ayudas de los tests: arranque de la app como la lanza el sistema, toques y esperas.
 */
public class Pantalla {

	/** Arranca el servidor de pruebas (una vez por JVM). */
	public static void servidor() {
		ServidorPocha.arranca();
	}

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

	/** Abre la actividad que la actual ha pedido con startActivity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		Intent i = shadowOf(desde).getNextStartedActivity();
		if (i == null || !clase.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("no se abre " + clase.getSimpleName() + ": " + i);
		}
		ActivityController<T> c = Robolectric.buildActivity(clase, i);
		return c.setup().get();
	}

	/** La app desde el lanzador: V_Splash y luego V_Principal. */
	public static V_Principal arranca() {
		V_Splash splash = Robolectric.buildActivity(V_Splash.class).setup().get();
		espera(1500);
		return siguiente(splash, V_Principal.class);
	}
}
