package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import txl.Pocha.R;

/**
 * El arranque de la app como lo ve un usuario nuevo: V_Splash y la pantalla principal como
 * invitado. Es también la orden de arranque del README: imprime lo que muestra la pantalla.
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	@Test
	public void arrancaComoInvitadoYAbreLasWebs() {
		V_Principal p = Pantalla.arranca();

		String nombre = ((TextView) p.findViewById(R.id.tnombre)).getText().toString();
		System.out.println("== V_Principal ==");
		System.out.println("título:    " + ((TextView) p.findViewById(R.id.ttitulo)).getText());
		System.out.println("jugador:   " + nombre);
		for (int id : new int[] { R.id.bindividual, R.id.bmultijugador, R.id.btop }) {
			System.out.println("botón:     " + ((Button) p.findViewById(id)).getText());
		}
		assertTrue(nombre, nombre.matches("invitado\\d{4}"));

		Pantalla.toca(p.findViewById(R.id.logo));
		Intent web = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
		System.out.println("logo abre: " + web.getData());

		Pantalla.toca(p.findViewById(R.id.adClasico));
		Intent tienda = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("market", tienda.getData().getScheme());
		System.out.println("anuncio abre: " + tienda.getData());
	}
}
