/*
 * Drives the online lobby end to end under Robolectric: each test saves an account, starts
 * V_Principal and taps multiplayer through Pantalla, then works on the opened V_Salon. It also
 * calls the server directly through Pantalla.pocha and Pantalla.club to add users, post messages
 * or check stored data. Server replies reach the screen only after the activity refreshes, so
 * waits on lists go through hasta, which polls for up to 15 seconds. List rows are read by asking
 * each adapter for a fresh row view and taking one TextView from it. Each entra call uses a
 * distinct nick, and the static Util.VERSION_CODE and a stopped server are restored in finally
 * blocks.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dto.DTOmesa;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import servidor.Salon;
import servidor.ServidorPocha;

import txl.Pocha.R;

import util.Avatares;
import util.Util;

/**
 * El juego en línea desde el arranque con una cuenta guardada: la entrada al salón más concurrido,
 * su chat, las mesas (sentarse, ajustes del admin, levantarse), el menú, las opciones, la
 * penalización y la caída del servidor.
 */
@RunWith(RobolectricTestRunner.class)
public class SalonTest {

	/** Las peticiones se hacen en el acto (en el hilo principal): entre dos pasos del test no queda
	 * ninguna a medias, cuya respuesta pisaría los ajustes de mesa recién elegidos. */
	@Before
	public void peticionesEnElActo() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Users are added to room 2 straight on the server, without any app, so that entra lands there
	 * and finds a known user and a known chat line.
	 */
	@Test
	public void entraEnElSalonMasConcurridoConSusMesasConectadosYChat() {
		// El salón 2 pasa a ser el de más conectados (el general no cuenta)
		JSONArray salones = (JSONArray) Pantalla.pocha("service", "version_code").get("salones");
		// Example: room 1 has 3 connected and room 2 has 1, so 3 - 1 + 1 = 3 users are added and
		// room 2 ends with 4. If room 2 already leads, say 1 against 4, the difference is -2 and
		// Math.max still adds one, so salOtro0 always exists for the check below.
		int faltan = Math.max(1, conectados(salones, 1) - conectados(salones, 2) + 1);
		// Only the uuid of the last added user is kept; it is the sender of the chat message.
		String otro = null;
		for (int i = 0; i < faltan; i++)
			otro = Pantalla.pocha("service", "con_id_salon", "nombre", "salOtro" + i, "ima", "3", "puntos", "0",
					"uuid", "", "id_salon", "2", "logged", "1").get("uuid").toString();
		Pantalla.pocha("service", "mens_salon", "mensaje", "hola a todos", "uuid", otro, "id_salon", "2");

		V_Salon s = entra("salEntra");

		List<String> conectados = textos(s, R.id.listaCon, R.id.tjug);
		assertTrue(conectados.toString(), conectados.contains("salEntra") && conectados.contains("salOtro0"));
		// The header count must equal the rows actually drawn in listaCon, the entering user
		// included.
		assertEquals("Salón 2 - " + conectados.size() + " online", texto(s, R.id.tinfo));
		// One row per table, whether or not anyone sits there.
		assertEquals(Salon.NUM_MESAS, lista(s, R.id.listaMesas).getAdapter().getCount());
		assertTrue(textos(s, R.id.listaChat, R.id.tmensaje).contains("hola a todos"));
	}

	/**
	 * The first tap happens before any account is saved in this test, so multiplayer shows a
	 * dialog holding R.id.blogin instead of opening the lobby.
	 */
	@Test
	public void invitadoVeElClubYOtraVersionElAviso() {
		V_Principal p = Pantalla.arranca();
		Pantalla.toca(p.findViewById(R.id.bmultijugador));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.blogin));

		Pantalla.cuentaGuardada("salVersion");
		// Lowering the app's code below the server's Salon.VERSION_CODE makes the app look
		// outdated. The static is put back in finally because later tests in the same process read
		// it.
		Util.VERSION_CODE = Salon.VERSION_CODE - 1;
		try {
			p = Pantalla.arranca();
			Pantalla.toca(p.findViewById(R.id.bmultijugador));
			hasta(() -> ShadowDialog.getLatestDialog().findViewById(R.id.baceptar) != null);
		} finally {
			Util.VERSION_CODE = Salon.VERSION_CODE;
		}
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// No activity is started, so the lobby never opens for an outdated app.
		assertNull(shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void enviaUnMensajeAlChatYRechazaUnaLetra() {
		V_Salon s = entra("salChat");
		EditText mensaje = (EditText) s.findViewById(R.id.mensaje);

		// A one-character message must be refused with the m_mensaje_invalido toast, and the check
		// at the end confirms it never reached the chat.
		mensaje.setText("x");
		Pantalla.toca(s.findViewById(R.id.benviar));
		assertEquals(s.getString(R.string.m_mensaje_invalido), toast());

		mensaje.setText("buenas desde la mesa");
		Pantalla.toca(s.findViewById(R.id.benviar));
		// The field is cleared at once, but the message shows only after the chat refreshes, hence
		// the wait.
		assertEquals("", mensaje.getText().toString());
		hasta(() -> textos(s, R.id.listaChat, R.id.tmensaje).contains("buenas desde la mesa"));
		assertFalse(textos(s, R.id.listaChat, R.id.tmensaje).contains("x"));
	}

	@Test
	public void seSientaCambiaLosAjustesDeSuMesaYSeLevanta() {
		V_Salon s = entra("salMesa");
		// Uses the first table with nobody seated, so earlier tests that left players at tables do
		// not interfere.
		int m = mesaLibre(s);

		tocaFila(s, m);
		// On a free table, bsalir in the dialog seats the player in seat 0, which shows up in
		// tjug0.
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		hasta(() -> "salMesa".equals(enFila(s, m, R.id.tjug0)));
		assertEquals("x 1", enFila(s, m, R.id.ttiempo));

		tocaFila(s, m);
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bcambiartiempo));
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.brapido));
		hasta(() -> "x 2".equals(enFila(s, m, R.id.ttiempo)));

		tocaFila(s, m);
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bcambiarbaza));
		Dialog d = ShadowDialog.getLatestDialog();
		Pantalla.toca(d.findViewById(R.id.bmas));
		// A single tap on bmas must show 6 in tnum before it is accepted.
		assertEquals("6", ((TextView) d.findViewById(R.id.tnum)).getText().toString());
		Pantalla.toca(d.findViewById(R.id.baceptar));
		hasta(() -> ("6 " + s.getString(R.string.l_bazas)).equals(enFila(s, m, R.id.tbazas)));

		tocaFila(s, m);
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bcambiarbots));
		d = ShadowDialog.getLatestDialog();
		Pantalla.toca(d.findViewById(R.id.bmas));
		Pantalla.toca(d.findViewById(R.id.baceptar));
		// Accepting one more bot must show "x 1" in tbots and put "bot" in seat 1.
		hasta(() -> "x 1".equals(enFila(s, m, R.id.tbots)) && "bot".equals(enFila(s, m, R.id.tjug1)));

		tocaFila(s, m);
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		// Leaving must empty both seat labels, so the bot added above does not stay at the table
		// once the player is gone.
		hasta(() -> "".equals(enFila(s, m, R.id.tjug0)) && "".equals(enFila(s, m, R.id.tjug1)));
	}

	@Test
	public void elMenuCambiaElAvatarInvitaYSaleDelSalon() {
		V_Salon s = entra("salMenu");
		// These preferences hold the account data the app keeps: api_key, uuid, ima and id_salon
		// are all read from them below.
		SharedPreferences pref = s.getSharedPreferences(s.getString(R.string.pref_name), 0);

		Pantalla.toca(s.findViewById(R.id.bcerrar));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		// The regex accepts either room, since the test does not fix which one entra opens.
		assertTrue(((TextView) menu.findViewById(R.id.ttitulo)).getText().toString().matches("Salón [12]"));
		menu.cancel();
		// After the menu is cancelled, the back key must open a new dialog; idle runs what the key
		// posted on the main looper.
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().isShowing());

		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bcambiar));
		Dialog avatares = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) avatares.findViewById(R.id.grid);
		// Position and id 5 select avatar 5, which is then checked in three places: the saved
		// preference, the drawable shown, and the account on the club server.
		grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
		Pantalla.toca(avatares.findViewById(R.id.bcerrar));
		hasta(() -> pref.getInt("ima", 0) == 5);
		assertEquals(Avatares.getAvatar(5), shadowOf(((ImageView) s.findViewById(R.id.avatar)).getDrawable()).getCreatedFromResId());
		// Asks the club server itself with the session's api_key, so the change must have been
		// sent there and not only stored locally.
		assertEquals("5", Pantalla.club("aut", "nick", "salMenu", "api_key", pref.getString("api_key", ""), "id_game", s.getString(R.string.id_juego)).get("avatar").toString());

		Pantalla.toca(s.findViewById(R.id.bcerrar));
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bcompartir));
		Intent elige = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, elige.getAction());
		// The share button starts a chooser that wraps an ACTION_SEND Intent carrying m_share_body
		// as its text.
		Intent envia = elige.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envia.getAction());
		assertEquals(s.getString(R.string.m_share_body), envia.getStringExtra(Intent.EXTRA_TEXT));

		Pantalla.toca(s.findViewById(R.id.bcerrar));
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		hasta(s::isFinishing);
		// Once the activity finishes, the server must answer error 2 to status_salon for this
		// player's uuid.
		assertEquals("2", Pantalla.pocha("service", "status_salon", "uuid", pref.getString("uuid", "")).get("error").toString());
	}

	@Test
	public void lasOpcionesOcultanElChatYCambianSuLetra() {
		V_Salon s = entra("salOpciones");
		SharedPreferences pref = s.getSharedPreferences(s.getString(R.string.pref_name), 0);
		ListView chat = lista(s, R.id.listaChat);

		// After bnumero is chosen for borden, the chat and the connected list are hidden; choosing
		// bpalo shows both again.
		Pantalla.opcion(s, R.id.borden, R.id.bnumero);
		assertEquals(View.INVISIBLE, chat.getVisibility());
		assertEquals(View.INVISIBLE, lista(s, R.id.listaCon).getVisibility());
		Pantalla.opcion(s, R.id.borden, R.id.bpalo);
		assertEquals(View.VISIBLE, chat.getVisibility());
		assertEquals(View.VISIBLE, lista(s, R.id.listaCon).getVisibility());

		// The player's own message is posted straight to the server in his current room, so the
		// chat has a row whose text size can be measured.
		Pantalla.pocha("service", "mens_salon", "mensaje", "letra pequeña", "uuid", pref.getString("uuid", ""),
				"id_salon", "" + pref.getInt("id_salon", 0));
		hasta(() -> textos(s, R.id.listaChat, R.id.tmensaje).contains("letra pequeña"));
		float antes = tamLetra(chat);
		Object adaptador = chat.getAdapter();
		Pantalla.opcion(s, R.id.bvelocidad, R.id.bnumero);
		// The new text size comes with a new adapter, so the wait compares the adapter by identity
		// before measuring.
		hasta(() -> chat.getAdapter() != adaptador);
		assertTrue(tamLetra(chat) > antes);
	}

	@Test
	public void unPenalizadoNoSeSientaHastaPasarCincoMinutos() {
		V_Salon s = entra("salPenal");
		SharedPreferences pref = s.getSharedPreferences(s.getString(R.string.pref_name), 0);
		// penaliza stores the ban in the same preferences that the table tap checks.
		new Util(s).penaliza(pref);
		int m = mesaLibre(s);

		tocaFila(s, m);
		// The regex accepts 4 or 5 remaining minutes, each surrounded by single spaces.
		String minutos = s.getString(R.string.m_penalizado) + " [45] " + s.getString(R.string.l_minutos);
		assertTrue(toast(), toast().matches(minutos));
		// No table dialog may be showing while the ban lasts.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		// Moving time_banned back 301 seconds puts it one second past five minutes (300 s), so the
		// same tap now opens the table dialog, which holds R.id.tadmin.
		pref.edit().putString("time_banned", "" + (Long.valueOf(Util.getTimestamp()) - 301)).commit();
		tocaFila(s, m);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tadmin));
	}

	@Test
	public void sinServidorElSalonSeCierraAlTercerFallo() {
		V_Salon s = entra("salCaida");
		ServidorPocha.para();
		try {
			// Three seconds without a server must not yet close the lobby; the wait that follows
			// then gives it up to 15 more seconds to close, with the m_servidor_off toast.
			Pantalla.espera(3000);
			assertFalse(s.isFinishing());
			hasta(s::isFinishing);
			assertEquals(s.getString(R.string.m_servidor_off), toast());
		} finally {
			// The server is restarted even if an assertion fails, since later tests need it
			// running.
			ServidorPocha.arranca();
		}
	}

	/** Si el servidor responde una página de error: multijugador dice que no está, y el salón se cierra al tercer fallo. */
	@Test
	public void conPaginaDeErrorNoEntraYElSalonSeCierra() {
		V_Salon s = entra("salError");
		V_Principal p = Pantalla.arranca();
		// Both the new attempt to enter and the already open lobby are checked while the server
		// answers with an error page.
		Pantalla.paginaDeError(() -> {
			Pantalla.toca(p.findViewById(R.id.bmultijugador));
			assertEquals(p.getString(R.string.m_servidor_off), toast());
			assertNull(shadowOf(p).peekNextStartedActivity());
			hasta(s::isFinishing);
			assertEquals(s.getString(R.string.m_servidor_off), toast());
		});
	}

	/**
	 * Reads num_con from the element at index salon of the version_code reply's salones array.
	 */
	private static int conectados(JSONArray salones, int salon) {
		return ((Number) ((JSONObject) salones.get(salon)).get("num_con")).intValue();
	}

	/** Con la cuenta nick guardada, la app arranca, toca "multijugador" y abre el salón. */
	private static V_Salon entra(String nick) {
		Pantalla.cuentaGuardada(nick);
		V_Principal p = Pantalla.arranca();
		Pantalla.toca(p.findViewById(R.id.bmultijugador));
		// Waits until V_Principal has started the next activity before asking Pantalla for it as a
		// V_Salon.
		hasta(() -> shadowOf(p).peekNextStartedActivity() != null);
		V_Salon s = Pantalla.siguiente(p, V_Salon.class);
		// The own nick in the connected list shows that the server has the player in this room.
		hasta(() -> textos(s, R.id.listaCon, R.id.tjug).contains(nick));
		return s;
	}

	/** Primera mesa vacía. */
	private static int mesaLibre(V_Salon s) {
		ListView l = lista(s, R.id.listaMesas);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((DTOmesa) l.getAdapter().getItem(i)).num == 0)
				return i;
		// Failing here makes a test stop with a clear message when every table is taken.
		throw new AssertionError("no hay mesa libre");
	}

	/** Toca la fila de la mesa. */
	private static void tocaFila(V_Salon s, int mesa) {
		ListView l = lista(s, R.id.listaMesas);
		// A fresh row view is built for the click, so the ListView's item listener gets position
		// mesa without relying on laid-out children; idle then lets the dialog appear.
		l.performItemClick(l.getAdapter().getView(mesa, null, l), mesa, mesa);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Texto de la vista id en la fila de la mesa. */
	private static String enFila(V_Salon s, int mesa, int id) {
		ListView l = lista(s, R.id.listaMesas);
		// Each call builds the row again from the adapter's current data, so polling sees updates
		// as soon as the adapter has them.
		return ((TextView) l.getAdapter().getView(mesa, null, l).findViewById(id)).getText().toString();
	}

	private static float tamLetra(ListView chat) {
		// Measures row 0, so the chat needs at least one message first.
		return ((TextView) chat.getAdapter().getView(0, null, chat).findViewById(R.id.tmensaje)).getTextSize();
	}

	/** Espera (como mucho 15 s) a que se cumpla la condición. */
	private static void hasta(BooleanSupplier condicion) {
		Pantalla.esperaHasta(condicion, 15000);
		// Checks again after the wait, so a condition still false after 15 s fails with "no llega
		// a verse".
		assertTrue("no llega a verse", condicion.getAsBoolean());
	}

	/** Texto del último toast (vista custom_toast). */
	private static String toast() {
		// Reads the text from the custom view the toast was built with, looking it up by
		// R.id.text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private static ListView lista(V_Salon s, int id) {
		return (ListView) s.findViewById(id);
	}

	/** Textos de la vista id en cada fila de la lista, como se dibujan. */
	private static List<String> textos(V_Salon s, int lista, int id) {
		List<String> r = new ArrayList<String>();
		ListView l = lista(s, lista);
		// A list with no adapter yet gives an empty result instead of failing, so hasta can poll
		// before the list is filled.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
			r.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString());
		return r;
	}

	private static String texto(V_Salon s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}
}
