package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import dto.DTOjug;
import dto.DTOmesa;
import log.Cartas;
import log.Partida;
import servidor.Club;
import txl.Pocha.R;
import util.Avatares;
import util.Util;

/**
 * La partida en línea en V_Mesa, desde el salón: pujas, jugadas, bazas, manos y fin de partida;
 * la mesa (chat, rival, opciones, menú) y la salida con otro humano en la mesa.
 */
@RunWith(RobolectricTestRunner.class)
public class MesaTest {

	private static final int[] PALOS = { R.drawable.espadas, R.drawable.oros, R.drawable.bastos, R.drawable.copas };

	/** Tamaños de mano vistos y, de la mano en curso, los puntos al empezar y las últimas pujas y bazas. */
	private final List<Integer> manos = new ArrayList<>();
	private int[] puntosMano, pujas, bazas;
	private String ultimo = "";
	private int ultimaFase = -1;

	@Test
	public void partidaCortaDesdeElSalonOtraYSalir() {
		V_Mesa m = mesa(salon("mesaPartida"), 3, 2);
		Partida part = ReflectionHelpers.getField(m, "part");
		SharedPreferences pref = m.getSharedPreferences(m.getString(R.string.pref_name), 0);

		juega(m, () -> part.habla == -2);
		assertEquals(Arrays.asList(1, 2, 2, 2, 2, 1), manos);
		int max = Arrays.stream(part.puntos).max().getAsInt();
		assertEquals(max, part.puntos[part.gana]);
		hasta(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tnombre) != null);
		Dialog fin = ShadowDialog.getLatestDialog();
		assertEquals(part.nombres[part.gana], texto(fin.findViewById(R.id.tnombre)));
		ListView clasificacion = m.findViewById(R.id.listaJugs);
		assertEquals(View.VISIBLE, clasificacion.getVisibility());
		assertEquals(max, ((DTOjug) clasificacion.getAdapter().getItem(0)).puntos);
		// Solo quien queda primero suma los puntos del mes (score_increment)
		int mes = part.puntos[part.id_jug] == max ? Club.PUNTOS_VICTORIA : 0;
		hasta(() -> texto(m.findViewById(R.id.tpunt)).equals("" + mes));
		assertEquals(mes, pref.getLong("points_month", -1));

		Pantalla.toca(fin.findViewById(R.id.baceptar));
		assertFalse(fin.isShowing());
		Pantalla.toca(m.findViewById(R.id.bsi));
		hasta(() -> part.habla >= 0);
		assertEquals(1, (int) ReflectionHelpers.getField(m, "BAZAS_ACTUAL"));
		assertEquals("[0, 0, 0, 0]", Arrays.toString(part.puntos));
		assertEquals(View.GONE, clasificacion.getVisibility());

		manos.clear();
		puntosMano = null;
		juega(m, () -> part.habla == -2);
		assertEquals(Arrays.asList(1, 2, 2, 2, 2, 1), manos);
		hasta(() -> m.findViewById(R.id.reltermina).getVisibility() == View.VISIBLE);
		Pantalla.toca(m.findViewById(R.id.bno));
		hasta(m::isFinishing);
		assertEquals("-1", sesion(pref).get("estado").toString());
	}

	@Test
	public void enLaMesaChatRivalYOpciones() {
		Pantalla.sonidos();
		V_Mesa m = mesaConOtro(salon("mesaCharla"), "mesaRival");
		Partida part = ReflectionHelpers.getField(m, "part");
		SharedPreferences pref = m.getSharedPreferences(m.getString(R.string.pref_name), 0);
		juega(m, () -> part.nombres[0] != null && m.findViewById(R.id.bchat).isEnabled());

		chat(m, "x");
		assertEquals(m.getString(R.string.m_mensaje_invalido), texto(ShadowToast.getLatestToast().getView().findViewById(R.id.text)));
		chat(m, "suerte a todos");
		ListView lista = m.findViewById(R.id.listaChat);
		hasta(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
		assertEquals("suerte a todos", texto(lista.getAdapter().getView(0, null, lista).findViewById(R.id.tmensaje)));

		// El rival a la derecha (asiento 0, el admin) mientras se mantiene pulsado
		View jug1 = m.findViewById(R.id.bjug1);
		long t = SystemClock.uptimeMillis();
		jug1.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("mesaRival", texto(d.findViewById(R.id.tnombreavatar)));
		assertEquals(Avatares.getAvatar(3), shadowOf(((ImageView) d.findViewById(R.id.imagenavatar)).getDrawable()).getCreatedFromResId());
		jug1.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(d.isShowing());

		Pantalla.opcion(m, R.id.bsonido, R.id.bverde);
		assertEquals(1, pref.getInt("sonido", 0));
		Pantalla.opcion(m, R.id.bcolor, R.id.bazul);
		assertEquals(R.drawable.mesa_azul, shadowOf(((ImageView) m.findViewById(R.id.mesa)).getDrawable()).getCreatedFromResId());
		Pantalla.toca(m.findViewById(R.id.bajustes));
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.breglas));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(texto(ShadowDialog.getLatestDialog().findViewById(R.id.treglas)).isEmpty());
	}

	@Test
	public void salirConOtroHumanoPenaliza() {
		V_Mesa m = mesaConOtro(salon("mesaHuye"), "mesaQueda");
		Partida part = ReflectionHelpers.getField(m, "part");
		SharedPreferences pref = m.getSharedPreferences(m.getString(R.string.pref_name), 0);
		hasta(() -> part.nombres[0] != null);

		Pantalla.toca(m.findViewById(R.id.bcerrar));
		ListView clasificacion = ShadowDialog.getLatestDialog().findViewById(R.id.listaMenu);
		assertEquals(4, clasificacion.getAdapter().getCount());
		assertEquals("mesaQueda", ((DTOjug) clasificacion.getAdapter().getItem(0)).nombre);
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		Dialog penal = ShadowDialog.getLatestDialog();
		assertTrue(penal.isShowing() && penal.findViewById(R.id.tpenalizacion) != null);
		assertEquals(0, pref.getInt("penalizado", 0));
		Pantalla.toca(penal.findViewById(R.id.bsalir));
		assertEquals(1, pref.getInt("penalizado", 0));
		hasta(m::isFinishing);
		assertEquals("-1", sesion(pref).get("estado").toString());

	}

	/** Si el servidor responde una página de error, la mesa se cierra al tercer fallo y la suma de puntos no cambia nada. */
	@Test
	public void conPaginaDeErrorLaMesaSeCierraYNoSumaPuntos() {
		V_Mesa m = mesa(salon("mesaError"), 3, 2);
		SharedPreferences pref = m.getSharedPreferences(m.getString(R.string.pref_name), 0);
		Pantalla.paginaDeError(() -> {
			new Util(m).actualizaPuntuacionActual(pref);
			hasta(m::isFinishing);
			assertEquals(m.getString(R.string.m_servidor_off), texto(ShadowToast.getLatestToast().getView().findViewById(R.id.text)));
		});
		assertEquals(0, pref.getLong("points_month", -1));
	}

	/**
	 * Juega en la pantalla los turnos del usuario hasta que se cumpla fin: puja (con - y + dentro
	 * de 0..cartas; si habla el último, antes prueba la puja que no vale) y tira la primera carta que
	 * valga (antes prueba una que no); en cada paso de la mesa comprueba la baza
	 * cerrada (marcada y contada), las pujas completas, el triunfo de cada mano y sus puntos.
	 */
	private void juega(V_Mesa m, BooleanSupplier fin) {
		Partida part = ReflectionHelpers.getField(m, "part");
		Cartas carts = ReflectionHelpers.getField(m, "carts");
		TextView apuesta = m.findViewById(R.id.tnumapuesta);
		long limite = System.currentTimeMillis() + 120000;
		while (!fin.getAsBoolean() && System.currentTimeMillis() < limite) {
			paso();
			int cartas = ReflectionHelpers.getField(m, "BAZAS_ACTUAL");
			if (part.habla == part.id_jug && part.fase == 0 && visible(m, R.id.baceptar)) {
				Pantalla.toca(m.findViewById(R.id.bmenos));
				assertEquals("0", texto(apuesta));
				for (int i = 0; i <= cartas; i++)
					Pantalla.toca(m.findViewById(R.id.bmas));
				assertEquals("" + cartas, texto(apuesta));
				for (int i = 0; i < cartas; i++)
					Pantalla.toca(m.findViewById(R.id.bmenos));
				int prohibida = (part.habla + 1) % 4 == part.mano ? cartas - part.numeroPredice() : -1;
				if (prohibida >= 0) {
					// El último no puede pujar lo que suma las cartas; tras el rechazo, los colores no cuentan esa puja
					for (int i = 0; i < prohibida; i++)
						Pantalla.toca(m.findViewById(R.id.bmas));
					Pantalla.toca(m.findViewById(R.id.baceptar));
					assertTrue(visible(m, R.id.baceptar));
					int otra = prohibida > 0 ? R.id.bmenos : R.id.bmas, vuelve = prohibida > 0 ? R.id.bmas : R.id.bmenos;
					Pantalla.toca(m.findViewById(otra));
					assertEquals(m.getResources().getColor(R.color.color_verde), apuesta.getCurrentTextColor());
					Pantalla.toca(m.findViewById(vuelve));
					assertEquals(m.getResources().getColor(R.color.color_rojo), apuesta.getCurrentTextColor());
					Pantalla.toca(m.findViewById(otra));
				}
				String puja = texto(apuesta);
				Pantalla.toca(m.findViewById(R.id.baceptar));
				hasta(() -> visible(m, R.id.tbazas0) && texto(m.findViewById(R.id.tbazas0)).equals("0/" + puja + " B"));
			} else if (part.habla == part.id_jug && part.fase == 1 && visible(m, R.id.baccion)) {
				int i = -1, no = -1;
				for (int j = carts.numeroCartas() - 1; j >= 0; j--)
					if (carts.puedeTirarCarta(carts.mano[j], part.inicial, part.triunfo))
						i = j;
					else
						no = j;
				if (no >= 0) {
					// Una carta que no vale sube y vuelve a bajar sin tirarse
					tocaCarta(m, no);
					assertTrue(carts.getCartaSeleccionada(no));
					Pantalla.toca(m.findViewById(R.id.baccion));
					assertFalse(carts.hayCartaSeleccionada());
					assertTrue(visible(m, R.id.baccion));
				}
				String carta = carts.mano[i].substring(6);
				tocaCarta(m, i);
				assertTrue(carts.getCartaSeleccionada(i));
				Pantalla.toca(m.findViewById(R.id.baccion));
				hasta(() -> carta.equals(carts.juego[part.id_jug]) && visible(m, R.id.carta0));
			}
			String ahora = part.habla + " " + part.gana + " " + part.fase;
			if (!ahora.equals(ultimo))
				compruebaPaso(m, part, carts, cartas);
			ultimo = ahora;
			ultimaFase = part.fase;
		}
		assertTrue("la mesa no llega", fin.getAsBoolean());
	}

	private void compruebaPaso(V_Mesa m, Partida part, Cartas carts, int cartas) {
		int fase = ultimaFase;
		if ((part.fase == 0 && fase != 0 || part.habla == -2) && puntosMano != null) {
			for (int i = 0; i < 4; i++)
				assertEquals(puntosMano[i] + (pujas[i] == bazas[i] ? 10 + 5 * bazas[i] : -5 * Math.abs(pujas[i] - bazas[i])), part.puntos[i]);
		}
		if (part.fase == 0 && fase != 0) {
			manos.add(cartas);
			puntosMano = part.puntos.clone();
			assertEquals(PALOS[part.triunfo], shadowOf(((ImageView) m.findViewById(R.id.itriunfo)).getDrawable()).getCreatedFromResId());
		}
		if (part.fase == 1 && fase == 0)
			assertNotEquals("las pujas suman las cartas", cartas, part.numeroPredice());
		if (part.fase == 2 && part.habla >= 0) {
			Cartas baza = new Cartas();
			baza.juego = carts.juego.clone();
			assertEquals(baza.quienGanaBaza(part.inicial, part.triunfo), part.gana);
			int vista = (part.gana - part.id_jug + 4) % 4;
			ImageView ganadora = m.findViewById(id(m, "carta" + vista));
			assertEquals(Color.GREEN, ((ColorDrawable) ganadora.getBackground()).getColor());
			assertEquals(180, ganadora.getImageAlpha());
			assertTrue(texto(m.findViewById(id(m, "tbazas" + vista))).startsWith(part.num_bazas[part.gana] + "/"));
		}
		if (part.fase > 0) {
			pujas = part.predice.clone();
			bazas = part.num_bazas.clone();
		}
	}

	private static int id(V_Mesa m, String nombre) {
		return m.getResources().getIdentifier(nombre, "id", m.getPackageName());
	}

	/** Un paso del reloj de la app (1 s; la mesa consulta cada 2 s) y las respuestas que lleguen. */
	private static void paso() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Da pasos (como mucho 20 s de tiempo real) hasta que se cumpla la condición. */
	private static void hasta(BooleanSupplier condicion) {
		long limite = System.currentTimeMillis() + 20000;
		while (!condicion.getAsBoolean() && System.currentTimeMillis() < limite)
			paso();
		assertTrue("no llega a verse", condicion.getAsBoolean());
	}

	private static boolean visible(V_Mesa m, int id) {
		return m.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String texto(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Toca la carta i de la mano con el dedo sobre la mesa. */
	private static void tocaCarta(V_Mesa m, int i) {
		View c = m.findViewById(id(m, "mano" + i));
		long t = SystemClock.uptimeMillis();
		m.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.getLeft() + 2, c.getTop() + c.getHeight() / 2, 0));
		m.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.getLeft() + 2, c.getTop() + c.getHeight() / 2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Escribe el mensaje en la ventana del chat de la mesa y lo envía. */
	private static void chat(V_Mesa m, String mensaje) {
		Pantalla.toca(m.findViewById(R.id.bchat));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.mensaje)).setText(mensaje);
		Pantalla.toca(d.findViewById(R.id.baceptar));
	}

	/** La app desde el arranque con la cuenta nick guardada, hasta el salón. */
	private static V_Salon salon(String nick) {
		Pantalla.cuentaGuardada(nick);
		V_Principal p = Pantalla.arranca();
		Pantalla.toca(p.findViewById(R.id.bmultijugador));
		Pantalla.esperaHasta(() -> shadowOf(p).peekNextStartedActivity() != null, 10000);
		V_Salon s = Pantalla.siguiente(p, V_Salon.class);
		hasta(() -> ((ListView) s.findViewById(R.id.listaMesas)).getAdapter().getCount() > 0 && !ReflectionHelpers.getField(s, "ultimoMesas").equals(""));
		return s;
	}

	/** Se sienta en una mesa libre; como admin pone en sus ajustes las bazas y los bots, y abre V_Mesa. */
	private static V_Mesa mesa(V_Salon s, int bots, int bazas) {
		int n = mesaLibre(s);
		fila(s, n);
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		hasta(() -> (int) ReflectionHelpers.getField(s, "ID_MESA") == n);
		fila(s, n);
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bcambiarbaza));
		TextView num = ShadowDialog.getLatestDialog().findViewById(R.id.tnum);
		while (!texto(num).equals("" + bazas))
			Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bmenos));
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.baceptar));
		fila(s, n);
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bcambiarbots));
		for (int i = 0; i < bots; i++)
			Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bmas));
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.baceptar));
		hasta(() -> shadowOf(s).peekNextStartedActivity() != null);
		return Pantalla.siguiente(s, V_Mesa.class);
	}

	/** Otro jugador (por la API) se sienta el primero en una mesa libre y pone dos bots; luego se sienta el usuario. */
	private static V_Mesa mesaConOtro(V_Salon s, String otro) {
		String salon = "" + s.getSharedPreferences(s.getString(R.string.pref_name), 0).getInt("id_salon", 0);
		int n = mesaLibre(s);
		String uuid = Pantalla.pocha("service", "con_id_salon", "nombre", otro, "ima", "3", "puntos", "120", "uuid", "",
				"id_salon", salon, "logged", "1").get("uuid").toString();
		Pantalla.pocha("service", "con_mesa", "id_mesa", "" + n, "uuid", uuid, "id_salon", salon);
		Pantalla.pocha("service", "status_salon", "nombre", otro, "uuid", uuid, "ima", "3", "puntos", "120", "id_salon", salon,
				"bots", "2", "velocidad", "0", "bazas", "2", "logged", "1", "api_key", "");
		fila(s, n);
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		hasta(() -> shadowOf(s).peekNextStartedActivity() != null);
		return Pantalla.siguiente(s, V_Mesa.class);
	}

	/** Lo que el salón dice ahora de la sesión del usuario (estado: su mesa, -1 ninguna). */
	private static JSONObject sesion(SharedPreferences pref) {
		return Pantalla.pocha("service", "status_salon", "nombre", pref.getString("nombre", ""), "uuid", pref.getString("uuid", ""),
				"ima", "0", "puntos", "0", "id_salon", "" + pref.getInt("id_salon", 0), "bots", "0", "velocidad", "0", "bazas", "2");
	}

	private static int mesaLibre(V_Salon s) {
		ListView l = s.findViewById(R.id.listaMesas);
		int n = 0;
		while (((DTOmesa) l.getAdapter().getItem(n)).num > 0)
			n++;
		return n;
	}

	/** Toca la fila de la mesa n, sin ninguna petición del salón en camino (su respuesta pisaría los ajustes). */
	private static void fila(V_Salon s, int n) {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		ListView l = s.findViewById(R.id.listaMesas);
		l.performItemClick(l.getAdapter().getView(n, null, l), n, n);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
