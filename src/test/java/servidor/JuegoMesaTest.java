package servidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;

import log.Cartas;

/**
 * La partida de una mesa del servidor de pruebas con dos humanos, lo que la pantalla de un solo
 * jugador no alcanza: solo cuenta la decisión de quien habla, y otra partida espera a los dos.
 */
public class JuegoMesaTest {

	@Test
	public void conDosHumanosSoloJuegaQuienHablaYOtraPartidaEsperaALosDos() {
		JuegoMesa j = new JuegoMesa(new String[] { "ana", "bot", "luis", "bot" }, new int[] { 1, -1, 2, -1 },
				new int[] { 5, -1, 7, -1 }, new boolean[] { true, false, true, false }, 2, 0);
		for (int i = 0; i < 1000 && num(j.estado(0), "habla") != -2; i++) {
			j.avanza();
			JSONObject e = j.estado(0);
			int h = num(e, "habla");
			if ((h == 0 || h == 2) && num(e, "fase") < 2) {
				String d = jugada(j.estado(h));
				j.decision(2 - h, d);
				assertEquals(foto(e), foto(j.estado(0)));
				j.decision(h, d);
				assertNotEquals(foto(e), foto(j.estado(0)));
			}
		}
		assertEquals(-2, num(j.estado(0), "habla"));

		j.termina(0, true);
		j.termina(2, false);
		JSONArray jugs = (JSONArray) j.estado(0).get("jugadores");
		assertEquals(-2, num(j.estado(0), "habla"));
		assertEquals(1, num((JSONObject) jugs.get(0), "listo"));
		assertEquals(0, num((JSONObject) jugs.get(2), "listo"));
		// Luis se va: su asiento es un bot y empieza otra partida
		j.sale(2);
		JSONObject e = j.estado(0);
		assertTrue(num(e, "habla") >= 0);
		assertEquals(1, num(e, "bazas_actual"));
		assertEquals("bot", ((JSONObject) ((JSONArray) e.get("jugadores")).get(2)).get("nombre"));
	}

	/** Puja 0 (1 si el último no puede) o la primera carta que vale, vista desde el estado del asiento. */
	private static String jugada(JSONObject e) {
		JSONArray predice = (JSONArray) e.get("predice"), juego = (JSONArray) e.get("juego"), mano = (JSONArray) e.get("mano");
		if (num(e, "fase") == 0) {
			int suma = 0;
			for (Object p : predice)
				suma += Math.max(0, num((JSONObject) p, "pbazas"));
			boolean ultimo = (num(e, "habla") + 1) % 4 == num(e, "banca");
			return ultimo && suma == num(e, "bazas_actual") ? "1" : "0";
		}
		Cartas c = new Cartas();
		for (int i = 0; i < 10; i++) {
			String carta = ((JSONObject) mano.get(i)).get("carta").toString();
			c.mano[i] = carta.equals(" ") ? " " : "carta_" + carta;
		}
		for (int i = 0; i < 4; i++)
			c.juego[i] = ((JSONObject) juego.get(i)).get("carta").toString();
		for (int i = 0; ; i++)
			if (c.puedeTirarCarta(c.mano[i], num(e, "inicial"), num(e, "triunfo")))
				return c.mano[i].substring(6);
	}

	/** Lo que cambia con cada decisión: turno, fase, pujas y cartas en la mesa. */
	private static String foto(JSONObject e) {
		return e.get("habla") + " " + e.get("fase") + " " + e.get("predice") + e.get("juego");
	}

	private static int num(JSONObject o, String clave) {
		return Integer.parseInt(o.get(clave).toString());
	}
}
