package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import txl.Pocha.R;

import util.UserRecord;

/**
 * El top 100 (V_Puntos) desde el botón de la copa: listas mensual e histórica del club.
 */
@RunWith(RobolectricTestRunner.class)
public class PuntosTest {

	@Test
	public void top100MensualEHistorico() {
		gana(Pantalla.cuentaGuardada("ptsLider"), 2);
		gana(Pantalla.cuentaGuardada("ptsYo"), 1);
		V_Principal p = Pantalla.arranca();
		Pantalla.toca(p.findViewById(R.id.btop));
		V_Puntos v = Pantalla.siguiente(p, V_Puntos.class);
		Pantalla.esperaCarga();
		assertEquals("10", ((TextView) v.findViewById(R.id.tpunt)).getText().toString());
		compruebaLista(v, R.string.l_mensual);

		Pantalla.toca(v.findViewById(R.id.bhistorico));
		Pantalla.esperaCarga();
		compruebaLista(v, R.string.l_historico);

		// Una página de error del servidor: aviso de que no se ha podido cargar.
		Pantalla.paginaDeError(() -> {
			Pantalla.toca(v.findViewById(R.id.bmensual));
			Pantalla.esperaCarga();
			assertEquals(v.getString(R.string.m_error_cargando),
					((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
		});

		Pantalla.toca(v.findViewById(R.id.bcerrar));
		assertTrue(v.isFinishing());
	}

	/** Título de la lista, y el líder (20 puntos) por delante del jugador (10) con su puesto. */
	private static void compruebaLista(V_Puntos v, int tipo) {
		assertEquals("TOP 100 " + v.getString(tipo), ((TextView) v.findViewById(R.id.ttipo)).getText().toString());
		ListAdapter lista = ((ListView) v.findViewById(R.id.listaJugs)).getAdapter();
		int lider = -1, yo = -1;
		for (int i = 0; i < lista.getCount(); i++) {
			UserRecord u = (UserRecord) lista.getItem(i);
			assertEquals("" + (i + 1), u.posicion);
			if (u.nombre.equals("ptsLider"))
				lider = i;
			else if (u.nombre.equals("ptsYo"))
				yo = i;
		}
		assertTrue("lider " + lider + ", yo " + yo, lider >= 0 && lider < yo);
		assertEquals("20", ((UserRecord) lista.getItem(lider)).puntos);
		assertEquals("10", ((UserRecord) lista.getItem(yo)).puntos);
	}

	/** Suma al club las partidas en línea ganadas por la cuenta de esa sesión. */
	private static void gana(JSONObject sesion, int partidas) {
		for (int i = 0; i < partidas; i++)
			Pantalla.club("score_increment", "nick", sesion.get("nick").toString(), "api_key", sesion.get("api_key").toString(),
					"id_user", sesion.get("id_user").toString(), "id_game", "0");
	}
}
