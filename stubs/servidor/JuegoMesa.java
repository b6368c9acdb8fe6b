// Stand-in del servidor de juego de la app: la partida de una mesa en línea, con las reglas de
// log.Cartas tal como las usa ui.V_Ind (pujas y jugadas de los bots, ganador de baza, puntos).
package servidor;

import java.util.Arrays;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import log.Cartas;
import log.Partida;
import util.Util;

@SuppressWarnings("unchecked")
public class JuegoMesa {

	private final Partida part = new Partida();
	private final Cartas carts = new Cartas();
	private final boolean[] humano;
	private final int numBazas, velocidad;
	private int bazasActual, ronda, banca;
	private long tiempo;
	private final JSONArray mensajes = new JSONArray();

	public JuegoMesa(String[] nombres, int[] imas, int[] puntos, boolean[] humano, int bazas, int velocidad) {
		for (int i = 0; i < 4; i++) {
			part.nombres[i] = nombres[i];
			part.imagenes[i] = imas[i];
			part.prestigios[i] = puntos[i];
		}
		this.humano = humano.clone();
		this.numBazas = bazas;
		this.velocidad = velocidad;
		banca = Util.aleatorio(0, 3);
		iniciaJuego();
	}

	//Nueva partida: puntos a cero y mano de una carta.
	private void iniciaJuego() {
		for (int i = 0; i < 4; i++) {
			part.puntos[i] = 0;
			part.listos[i] = humano[i] ? 0 : 1;
		}
		bazasActual = 1;
		ronda = 0;
		reparte();
	}

	//Reparte una mano de bazasActual cartas con triunfo nuevo; empieza a hablar la banca.
	private void reparte() {
		for (int i = 0; i < 4; i++) {
			part.predice[i] = -1;
			part.num_bazas[i] = 0;
		}
		carts.iniciaCartasInd();
		carts.barajaCartasInd();
		carts.reparteCartas(bazasActual);
		part.triunfo = Util.aleatorio(0, 3);
		part.mano = banca;
		part.habla = banca;
		part.inicial = -1;
		part.fase = 0;
		tiempo = ahora();
	}

	private static long ahora() {
		return System.currentTimeMillis() / 1000;
	}

	public synchronized JSONObject estado(int asiento) {
		JSONObject o = new JSONObject();
		o.put("exito", true);
		o.put("id_jugador", asiento);
		o.put("num_velocidad", velocidad + 1);
		o.put("num_bazas", numBazas);
		o.put("bazas_actual", bazasActual);
		o.put("habla", part.habla);
		o.put("banca", banca);
		o.put("gana", part.gana);
		o.put("fase", part.fase);
		o.put("inicial", part.inicial);
		o.put("triunfo", part.triunfo);
		o.put("tiempo", tiempo);
		o.put("tserver", ahora());
		JSONArray jugs = new JSONArray(), mano = new JSONArray(), manos = new JSONArray(), bazas = new JSONArray(),
				predice = new JSONArray(), juego = new JSONArray(), puntos = new JSONArray();
		for (int i = 0; i < 4; i++) {
			JSONObject j = new JSONObject();
			j.put("nombre", part.nombres[i]);
			j.put("ima", part.imagenes[i]);
			j.put("puntos", part.prestigios[i]);
			j.put("listo", part.listos[i]);
			jugs.add(j);
			manos.add(par("num", carts.numeroCartasInd(i)));
			bazas.add(par("pbazas", part.num_bazas[i]));
			predice.add(par("pbazas", part.predice[i]));
			juego.add(par("carta", carts.juego[i]));
			puntos.add(par("pjug", part.puntos[i]));
		}
		for (int i = 0; i < 10; i++) {
			mano.add(par("carta", carts.imanos[asiento][i]));
		}
		o.put("jugadores", jugs);
		o.put("mano", mano);
		o.put("manos", manos);
		o.put("bazas", bazas);
		o.put("predice", predice);
		o.put("juego", juego);
		o.put("puntos", puntos);
		o.put("mensajes", mensajes);
		return o;
	}

	private static JSONObject par(String clave, Object valor) {
		JSONObject o = new JSONObject();
		o.put(clave, valor);
		return o;
	}

	//Un paso: cierra la baza o la mano, o actúa el bot al que le toca (como V_Ind.siguienteHabla).
	public synchronized void avanza() {
		if (part.habla < 0) {
			return;
		}
		if (part.fase == 2) {
			if (carts.numeroCartasInd(part.gana) > 0) {
				//El ganador de la baza sale en la siguiente.
				for (int i = 0; i < 4; i++) {
					carts.juego[i] = " ";
				}
				part.mano = part.gana;
				part.habla = part.gana;
				part.inicial = -1;
				part.fase = 1;
				tiempo = ahora();
			} else {
				terminaMano();
			}
		} else if (!humano[part.habla]) {
			if (part.fase == 0) {
				part.predice[part.habla] = carts.cuantasBazas(part.habla, part.triunfo, bazasActual);
				//El último no puede hacer que las pujas sumen las cartas.
				if ((part.habla + 1) % 4 == part.mano && part.numeroPredice() == bazasActual) {
					part.predice[part.habla] += part.predice[part.habla] > 0 ? -1 : 1;
				}
				pujado();
			} else {
				int pos = carts.tieneQueTirarTriunfo(part.habla, part.triunfo);
				if (pos == -1) {
					pos = carts.tieneQueTirarInicial(part.habla, part.inicial);
				}
				if (pos == -1) {
					int n = carts.numeroCartasInd(part.habla);
					pos = n > 1 ? Util.aleatorio(0, n - 1) : 0;
				}
				tira(carts.imanos[part.habla][pos]);
			}
		}
	}

	private void pujado() {
		if ((part.habla + 1) % 4 == part.mano) {
			part.fase = 1;
		}
		part.habla = (part.habla + 1) % 4;
		tiempo = ahora();
	}

	private void tira(String carta) {
		int jug = part.habla;
		carts.actualizaJuegoInd(carta, jug);
		carts.actualizaManoInd(carta, jug);
		if (carts.numeroCartasInd(jug) > 0) {
			carts.ordenaCartasVacias(jug);
		}
		if ((jug + 1) % 4 == part.mano) {
			//Baza cerrada: queda en la mesa un paso (fase 2).
			part.gana = carts.quienGanaBaza(part.inicial, part.triunfo);
			part.num_bazas[part.gana]++;
			part.fase = 2;
			part.habla = part.gana;
		} else {
			if (part.inicial == -1) {
				part.inicial = carts.damePalo(carta);
			}
			part.habla = (jug + 1) % 4;
		}
		tiempo = ahora();
	}

	//Puntúa la mano (como V_Ind.terminaPartida) y reparte la siguiente o acaba la partida (habla -2).
	private void terminaMano() {
		for (int i = 0; i < 4; i++) {
			if (part.predice[i] == part.num_bazas[i]) {
				part.puntos[i] += 10 + part.num_bazas[i] * 5;
			} else {
				part.puntos[i] -= Math.abs(part.predice[i] - part.num_bazas[i]) * 5;
			}
		}
		if (ronda >= 4 && bazasActual == 1) {
			part.gana = 0;
			for (int i = 1; i < 4; i++) {
				if (part.puntos[i] > part.puntos[part.gana]) {
					part.gana = i;
				}
			}
			part.habla = -2;
			tiempo = ahora();
			return;
		}
		//Tamaños de mano: 1..N, N cuatro veces, N-1..1 (como V_Ind.nuevaPartida).
		if (bazasActual < numBazas && ronda == 0) {
			bazasActual++;
			if (bazasActual == numBazas) {
				ronda++;
			}
		} else if (ronda < 4) {
			ronda++;
		} else {
			bazasActual--;
		}
		banca = (banca + 1) % 4;
		reparte();
	}

	public synchronized void decision(int asiento, String decision) {
		if (asiento != part.habla || !humano[asiento]) {
			return;
		}
		if (part.fase == 0) {
			int n;
			try {
				n = Integer.parseInt(decision.trim());
			} catch (NumberFormatException e) {
				return;
			}
			if (n < 0 || n > bazasActual
					|| ((asiento + 1) % 4 == part.mano && part.numeroPredice() + n == bazasActual)) {
				return;
			}
			part.predice[asiento] = n;
			pujado();
		} else if (part.fase == 1 && !decision.equals(" ") && Arrays.asList(carts.imanos[asiento]).contains(decision)
				&& carts.puedeTirarCarta(decision, asiento, part.inicial, part.triunfo)) {
			tira(decision);
		}
	}

	public synchronized void mensaje(String nombre, int ima, String mensaje) {
		JSONObject m = new JSONObject();
		m.put("nombre", nombre);
		m.put("ima", ima);
		m.put("mensaje", mensaje);
		mensajes.add(m);
	}

	public synchronized void termina(int asiento, boolean otra) {
		if (part.habla == -2) {
			part.listos[asiento] = otra ? 1 : 0;
			otraPartida();
		}
	}

	public synchronized void sale(int asiento) {
		humano[asiento] = false;
		part.nombres[asiento] = "bot";
		part.imagenes[asiento] = -1;
		part.listos[asiento] = 1;
		if (part.habla == -2) {
			otraPartida();
		}
	}

	//Empieza otra partida cuando todos los humanos están listos.
	private void otraPartida() {
		for (int i = 0; i < 4; i++) {
			if (part.listos[i] == 0) {
				return;
			}
		}
		iniciaJuego();
	}
}
