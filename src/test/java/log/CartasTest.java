package log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Reglas de la mesa: qué carta se puede tirar (las dos variantes, la de imanos que usa V_Ind y la
 * de mano que usa V_Mesa) y quién gana la baza.
 */
public class CartasTest {

	static final int ESPADAS = 0, OROS = 1, BASTOS = 2, COPAS = 3;

	/** Mesa con las cartas dadas por asiento (" " sin tirar) y la mano del asiento 0. */
	private static Cartas mesa(String[] juego, String... mano) {
		Cartas c = new Cartas();
		c.iniciaCartasInd();
		c.juego = juego;
		Arrays.fill(c.mano, " ");
		for (int i = 0; i < mano.length; i++) {
			c.imanos[0][i] = mano[i];
			c.mano[i] = "carta_" + mano[i];
		}
		return c;
	}

	private static boolean puede(Cartas c, String carta, int inicial, int triunfo) {
		boolean ind = c.puedeTirarCarta(carta, 0, inicial, triunfo);
		assertEquals(carta, ind, c.puedeTirarCarta("carta_" + carta, inicial, triunfo));
		return ind;
	}

	@Test
	public void quienPuedeMontarDebeTirarElTriunfoQueTiraElBot() {
		// Triunfo espadas, salen oros: 3o y 5e en la mesa, en la mano 4o, 7e y 2b.
		String[] juego = { " ", " ", "3o", "5e" };
		Cartas c = mesa(juego, "4o", "7e", "2b");
		assertEquals("7e", c.imanos[0][c.tieneQueTirarTriunfo(0, ESPADAS)]);
		assertTrue(puede(c, "7e", OROS, ESPADAS));
		assertFalse(puede(c, "4o", OROS, ESPADAS));
		assertFalse(puede(c, "2b", OROS, ESPADAS));

		// Sin oros tampoco vale otra carta, ni la del mismo valor de otro palo.
		c = mesa(juego, "7b", "7e", "2c");
		assertFalse(puede(c, "7b", OROS, ESPADAS));
		assertFalse(puede(c, "2c", OROS, ESPADAS));
	}

	@Test
	public void sinPoderMontarSeSigueElPaloInicial() {
		// El 12e de la mesa no lo supera el 7e: hay que seguir a oros.
		Cartas c = mesa(new String[] { " ", "3o", "12e", " " }, "4o", "7e", "2b");
		assertEquals(-1, c.tieneQueTirarTriunfo(0, ESPADAS));
		assertTrue(puede(c, "4o", OROS, ESPADAS));
		assertFalse(puede(c, "7e", OROS, ESPADAS));
		assertFalse(puede(c, "2b", OROS, ESPADAS));

		// Sin oros en la mano vale cualquiera; con una sola carta, también.
		c = mesa(new String[] { " ", "3o", "12e", " " }, "7e", "2b");
		assertTrue(puede(c, "2b", OROS, ESPADAS));
		c = mesa(new String[] { " ", "3o", "5e", " " }, "2b");
		assertTrue(puede(c, "2b", OROS, ESPADAS));
	}

	@Test
	public void ganaElTriunfoMayorOSiNoLaMayorDelPaloInicial() {
		// V_Ind la llama como quienGanaBaza(inicial, triunfo).
		Cartas c = mesa(new String[] { "2c", "1o", "3o", "4e" });
		assertEquals(3, c.quienGanaBaza(OROS, ESPADAS));
		c.juego = new String[] { "2c", "1o", "3o", "12b" };
		assertEquals(1, c.quienGanaBaza(OROS, ESPADAS));
		c.juego = new String[] { "1e", "5e", "2b", "12c" };
		assertEquals(2, c.quienGanaBaza(ESPADAS, BASTOS));
		c.juego = new String[] { "7c", "6c", "10c", "12o" };
		assertEquals(2, c.quienGanaBaza(COPAS, BASTOS));
	}
}
