package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import dto.DTOjug;
import log.Cartas;
import log.Partida;
import txl.Pocha.R;

/**
 * Partida individual contra tres bots, desde el arranque: el diálogo de bazas, la mesa V_Ind, las
 * apuestas, las bazas, los puntos y las opciones. Dónde le toca al usuario y qué carta vale se lee
 * del estado de la propia mesa (sus Cartas y su Partida).
 */
@RunWith(RobolectricTestRunner.class)
public class IndividualTest {

	private V_Ind ind;
	private Partida part;
	private Cartas carts;

	@Test
	public void partidaEnteraConManosDeDos() {
		V_Principal p = Pantalla.arranca();
		abreMesa(p);

		List<Integer> manos = new ArrayList<>();
		for (int mano = 1; mano <= 6; mano++) {
			int[] antes = part.puntos.clone();
			manos.add(juegaMano());
			for (int i = 0; i < 4; i++) {
				int acierto = part.predice[i] == part.num_bazas[i] ? 10 + 5 * part.num_bazas[i]
						: -5 * Math.abs(part.predice[i] - part.num_bazas[i]);
				assertEquals(antes[i] + acierto, part.puntos[i]);
			}
			ListView clasificacion = ind.findViewById(R.id.listaJugs);
			assertEquals(Arrays.stream(part.puntos).max().getAsInt(), ((DTOjug) clasificacion.getAdapter().getItem(0)).puntos);
			if (mano < 6) {
				Pantalla.toca(ind.findViewById(R.id.bsi));
			}
		}
		assertEquals(Arrays.asList(1, 2, 2, 2, 2, 1), manos);

		Pantalla.espera(3000);
		Dialog fin = ShadowDialog.getLatestDialog();
		DTOjug primero = (DTOjug) ((ListView) ind.findViewById(R.id.listaJugs)).getAdapter().getItem(0);
		assertEquals(primero.nombre, ((TextView) fin.findViewById(R.id.tnombre)).getText().toString());
		Pantalla.toca(fin.findViewById(R.id.baceptar));
		assertTrue(ind.isFinishing());

		// Otra mesa: tras la primera mano, bno se va.
		abreMesa(p);
		juegaMano();
		Pantalla.toca(ind.findViewById(R.id.bno));
		assertTrue(ind.isFinishing());
	}

	@Test
	public void opcionesMenuYRivales() {
		V_Principal p = Pantalla.arranca();
		Pantalla.sonidos();
		abreMesa(p);

		Pantalla.opcion(ind, R.id.bvelocidad, R.id.brapido);
		assertEquals(1500, (int) ReflectionHelpers.getField(ind, "TIEMPO"));
		Pantalla.opcion(ind, R.id.bcolor, R.id.bazul);
		ImageView mesa = ind.findViewById(R.id.mesa);
		assertEquals(R.drawable.mesa_azul, shadowOf(mesa.getDrawable()).getCreatedFromResId());
		Pantalla.opcion(ind, R.id.breglas, 0);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.treglas)).getText().length() > 0);
		ShadowDialog.getLatestDialog().cancel();

		// Mantener pulsado un rival muestra su ficha; al soltar se cierra.
		View rival = ind.findViewById(R.id.bjug2);
		long t = SystemClock.uptimeMillis();
		rival.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Dialog ficha = ShadowDialog.getLatestDialog();
		assertEquals(part.nombres[2], ((TextView) ficha.findViewById(R.id.tnombreavatar)).getText().toString());
		rival.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(ficha.isShowing());

		// Atrás abre el menú con la clasificación de los cuatro.
		ind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals(4, ((ListView) menu.findViewById(R.id.listaMenu)).getAdapter().getCount());
		menu.cancel();

		// Con sonido suenan la carta del usuario y el acierto o el fallo de la mano.
		Pantalla.opcion(ind, R.id.bsonido, R.id.bverde);
		MediaPlayer carta = ind.mp_carta, bien = ind.mp_bien, error = ind.mp_error;
		juegaMano();
		suena(carta, ind.mp_carta);
		boolean acierta = part.predice[0] == part.num_bazas[0];
		suena(acierta ? bien : error, acierta ? ind.mp_bien : ind.mp_error);

		// Sin sonido y a velocidad normal no suena nada.
		Pantalla.opcion(ind, R.id.bsonido, R.id.bazul);
		Pantalla.opcion(ind, R.id.bvelocidad, R.id.bnormal);
		assertEquals(3000, (int) ReflectionHelpers.getField(ind, "TIEMPO"));
		Pantalla.toca(ind.findViewById(R.id.bsi));
		carta = ind.mp_carta;
		bien = ind.mp_bien;
		error = ind.mp_error;
		juegaMano();
		assertSame(carta, ind.mp_carta);
		assertSame(bien, ind.mp_bien);
		assertSame(error, ind.mp_error);

		Pantalla.toca(ind.findViewById(R.id.bcerrar));
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		assertTrue(ind.isFinishing());
	}

	/**
	 * El último en apostar no puede sumar las cartas: suena el plantón y sigue apostando, y el color
	 * de las otras apuestas no cuenta la rechazada. Primera mano (1 carta), los demás apuestan 0.
	 */
	@Test
	public void apuestaRechazada() {
		V_Principal p = Pantalla.arranca();
		Pantalla.sonidos();
		abreMesa(p);
		Pantalla.opcion(ind, R.id.bsonido, R.id.bverde);
		View apuesta = ind.findViewById(R.id.relapuesta);
		TextView num = ind.findViewById(R.id.tnumapuesta);
		int verde = ind.getResources().getColor(R.color.color_verde), rojo = ind.getResources().getColor(R.color.color_rojo);
		Pantalla.esperaHasta(() -> apuesta.getVisibility() == View.VISIBLE, 20000);
		part.mano = 1;
		part.predice[1] = part.predice[2] = part.predice[3] = 0;
		MediaPlayer planto = ind.mp_planto;
		Pantalla.toca(ind.findViewById(R.id.bmas));
		assertEquals(rojo, num.getCurrentTextColor());
		Pantalla.toca(ind.findViewById(R.id.baceptar));
		suena(planto, ind.mp_planto);
		assertEquals(View.VISIBLE, apuesta.getVisibility());
		assertEquals(0, part.habla);
		Pantalla.toca(ind.findViewById(R.id.bmenos));
		assertEquals(verde, num.getCurrentTextColor());
		Pantalla.toca(ind.findViewById(R.id.bmas));
		assertEquals(rojo, num.getCurrentTextColor());
		Pantalla.toca(ind.findViewById(R.id.bmenos));
		Pantalla.toca(ind.findViewById(R.id.baceptar));
		assertEquals(0, part.predice[0]);
		assertNotEquals(View.VISIBLE, apuesta.getVisibility());
	}

	/** Quien deja la mesa con el turno de un bot en camino la deja parada: nadie más apuesta ni tira. */
	@Test
	public void alSalirConUnBotPorJugarLaMesaSePara() {
		V_Principal p = Pantalla.arranca();
		abreMesa(p);
		Pantalla.esperaHasta(() -> ind.findViewById(R.id.relapuesta).getVisibility() == View.VISIBLE, 20000);
		apuesta();
		assertNotEquals(0, part.habla);
		int[] pujas = part.predice.clone();
		String[] mesa = carts.juego.clone();
		Pantalla.toca(ind.findViewById(R.id.bcerrar));
		Dialog menu = ShadowDialog.getLatestDialog();
		Pantalla.toca(menu.findViewById(R.id.bsalir));
		assertTrue(ind.isFinishing());
		Pantalla.destruye(ind);
		Pantalla.espera(12000);
		assertArrayEquals(pujas, part.predice);
		assertArrayEquals(mesa, carts.juego);
		assertSame(menu, ShadowDialog.getLatestDialog());
	}

	/** bindividual, el diálogo de bazas (de 2 a 10, empieza en 2) y baceptar: la mesa. */
	private void abreMesa(V_Principal p) {
		Pantalla.toca(p.findViewById(R.id.bindividual));
		Dialog d = ShadowDialog.getLatestDialog();
		TextView num = d.findViewById(R.id.tnum);
		Pantalla.toca(d.findViewById(R.id.bmenos));
		assertEquals("2", num.getText().toString());
		Pantalla.toca(d.findViewById(R.id.bmas));
		assertEquals("3", num.getText().toString());
		Pantalla.toca(d.findViewById(R.id.bmenos));
		Pantalla.toca(d.findViewById(R.id.baceptar));
		ind = Pantalla.siguiente(p, V_Ind.class);
		part = ReflectionHelpers.getField(ind, "part");
		carts = ReflectionHelpers.getField(ind, "carts");
	}

	/** Sonó: el reproductor se rehízo y arrancó. */
	private static void suena(MediaPlayer antes, MediaPlayer ahora) {
		assertNotSame(antes, ahora);
		assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(ahora).getState());
	}

	/**
	 * Juega una mano hasta el resultado: apuesta y tira cuando le toca al usuario y comprueba cada
	 * baza. Devuelve las cartas de la mano.
	 */
	private int juegaMano() {
		View apuesta = ind.findViewById(R.id.relapuesta), accion = ind.findViewById(R.id.baccion);
		int cartas = 0, bazas = 0;
		for (int t = 0; ind.findViewById(R.id.reltermina).getVisibility() != View.VISIBLE; t++) {
			assertTrue("la mano no termina", t < 300);
			if (apuesta.getVisibility() == View.VISIBLE) {
				cartas = carts.numeroCartasInd(0);
				apuesta();
			} else if (accion.getVisibility() == View.VISIBLE) {
				tira();
			}
			if (!Arrays.asList(carts.juego).contains(" ") && Arrays.stream(part.num_bazas).sum() > bazas) {
				compruebaBaza();
				bazas++;
			}
			Pantalla.espera(500);
		}
		assertEquals(cartas, bazas);
		return cartas;
	}

	/** Apuesta 1, o 0 si habla el último y el 1 sumaría las cartas. */
	private void apuesta() {
		TextView num = ind.findViewById(R.id.tnumapuesta);
		int valor = part.mano == 1 && carts.numeroCartasInd(0) - part.numeroPredice() == 1 ? 0 : 1;
		if (valor == 1)
			Pantalla.toca(ind.findViewById(R.id.bmas));
		assertEquals("" + valor, num.getText().toString());
		Pantalla.toca(ind.findViewById(R.id.baceptar));
		assertEquals(valor, part.predice[0]);
		assertNotEquals(View.VISIBLE, ind.findViewById(R.id.relapuesta).getVisibility());
	}

	/** Tira la primera carta que vale; antes, si la hay, una que las reglas rechazan. */
	private void tira() {
		int n = carts.numeroCartasInd(0), vale = -1;
		for (int i = n - 1; i >= 0; i--) {
			if (carts.puedeTirarCarta(carts.imanos[0][i], 0, part.inicial, part.triunfo)) {
				vale = i;
			} else if (!carts.hayCartaSeleccionada()) {
				tocaCarta(i);
				assertTrue(carts.getCartaSeleccionada(i));
				Pantalla.toca(ind.findViewById(R.id.baccion));
				assertFalse(carts.hayCartaSeleccionada());
				assertEquals(n, carts.numeroCartasInd(0));
				assertEquals(" ", carts.juego[0]);
			}
		}
		String carta = carts.imanos[0][vale];
		tocaCarta(vale);
		Pantalla.toca(ind.findViewById(R.id.baccion));
		assertEquals(carta, carts.juego[0]);
		assertEquals(n - 1, carts.numeroCartasInd(0));
	}

	/** Toca la carta i de la mano en su borde izquierdo, que las siguientes no tapan. */
	private void tocaCarta(int i) {
		View c = ind.findViewById(ind.getResources().getIdentifier("mano" + i, "id", ind.getPackageName()));
		float x = c.getLeft() + 3, y = c.getTop() + c.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		ind.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		ind.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** La baza completa: la carta ganadora resaltada en verde y contada en su marcador. */
	private void compruebaBaza() {
		int gana = carts.quienGanaBaza(part.inicial, part.triunfo);
		int[] cartas = { R.id.carta0, R.id.carta1, R.id.carta2, R.id.carta3 };
		int[] marcadores = { R.id.tbazas0, R.id.tbazas1, R.id.tbazas2, R.id.tbazas3 };
		for (int i = 0; i < 4; i++) {
			View c = ind.findViewById(cartas[i]);
			boolean verde = c.getBackground() instanceof ColorDrawable && ((ColorDrawable) c.getBackground()).getColor() == Color.GREEN;
			assertEquals("baza de " + i, i == gana, verde);
		}
		assertEquals(part.num_bazas[gana] + "/" + part.predice[gana] + " B",
				((TextView) ind.findViewById(marcadores[gana])).getText().toString());
	}
}
