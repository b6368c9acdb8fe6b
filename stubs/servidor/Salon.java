// Stand-in del servidor de juego de la app (servicio /pocha/servicio): salones, mesas, asientos,
// presencia y chat de cada salón; los servicios de mesa pasan a la JuegoMesa de la mesa.
package servidor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
public class Salon {

	/** version_code que se anuncia. */
	public static final int VERSION_CODE = 2;
	public static final String[] SALONES = { "General", "1", "2" };
	public static final int NUM_MESAS = 6;
	/** Milisegundos sin peticiones tras los que un usuario sale del salón. */
	public static final long CADUCA = 20000;
	private static final int MAX_MENSAJES = 30;

	private static class Usuario {
		String nombre;
		int ima, puntos, salon;
		long visto;
	}

	private static class Mesa {
		Usuario[] asientos = new Usuario[4];
		int bots, velocidad, bazas = 5, admin = -1;
		JuegoMesa juego;
	}

	/** Ocupa un asiento de bot. */
	private static final Usuario BOT = new Usuario();
	private static final Map<String, Usuario> usuarios = new HashMap<String, Usuario>();
	private static final Mesa[][] mesas = new Mesa[SALONES.length][NUM_MESAS];
	private static final JSONArray[] chats = new JSONArray[SALONES.length];

	static {
		BOT.nombre = "bot";
		BOT.ima = -1;
		BOT.puntos = -1;
		for (int s = 0; s < SALONES.length; s++) {
			chats[s] = new JSONArray();
			for (int m = 0; m < NUM_MESAS; m++)
				mesas[s][m] = new Mesa();
		}
	}

	/** Atiende un servicio; null si no existe. */
	static synchronized JSONObject atiende(Map<String, String> p) {
		String servicio = p.get("service");
		JSONObject r = new JSONObject();
		limpia();
		if ("version_code".equals(servicio)) {
			JSONArray l = new JSONArray();
			for (int s = 0; s < SALONES.length; s++) {
				JSONObject o = new JSONObject();
				o.put("nombre", SALONES[s]);
				o.put("id_salon", s);
				int n = 0;
				for (Usuario u : usuarios.values())
					if (u.salon == s)
						n++;
				o.put("num_con", n);
				l.add(o);
			}
			r.put("version_code", VERSION_CODE);
			r.put("salones", l);
			return Club.error(r, 0);
		}
		if ("con_id_salon".equals(servicio)) {
			int salon = Integer.parseInt(p.get("id_salon"));
			String id = p.getOrDefault("uuid", "");
			if (id.isEmpty())
				id = UUID.randomUUID().toString();
			Usuario u = usuarios.get(id);
			if (u == null)
				usuarios.put(id, u = new Usuario());
			else if (u.salon != salon)
				sale(u);
			u.salon = salon;
			datos(u, p);
			r.put("uuid", id);
			r.put("id_salon", salon);
			return Club.error(r, 0);
		}
		Usuario u = usuarios.get(p.get("uuid"));
		if (u == null)
			return Club.error(r, 2);
		u.visto = System.currentTimeMillis();
		Mesa m = p.containsKey("id_mesa") ? mesas[u.salon][Integer.parseInt(p.get("id_mesa"))] : null;
		switch (servicio) {
		case "status_salon":
			datos(u, p);
			int[] pos = posicion(u);
			if (pos != null) {
				Mesa a = mesas[u.salon][pos[0]];
				// El admin decide la mesa mientras no empieza la partida
				if (a.admin == pos[1] && a.juego == null) {
					a.bots = Math.max(0, Math.min(3, Integer.parseInt(p.get("bots"))));
					a.velocidad = Integer.parseInt(p.get("velocidad"));
					a.bazas = Integer.parseInt(p.get("bazas"));
					for (int i = 0; i < 4; i++)
						if (a.asientos[i] == BOT)
							a.asientos[i] = null;
					for (int i = 0, n = a.bots; i < 4 && n > 0; i++)
						if (a.asientos[i] == null) {
							a.asientos[i] = BOT;
							n--;
						}
					empieza(a);
				}
			}
			r.put("mesas", mesas(u.salon));
			r.put("mensajes", chats[u.salon]);
			JSONArray con = new JSONArray();
			for (Usuario x : usuarios.values())
				if (x.salon == u.salon)
					con.add(persona(x));
			r.put("conectados", con);
			r.put("estado", pos == null ? -1 : pos[0]);
			r.put("id_jug", pos == null ? -1 : pos[1]);
			return Club.error(r, 0);
		case "mens_salon":
			JSONObject men = persona(u);
			men.put("mensaje", p.getOrDefault("mensaje", ""));
			chats[u.salon].add(men);
			if (chats[u.salon].size() > MAX_MENSAJES)
				chats[u.salon].remove(0);
			r.put("mensajes", chats[u.salon]);
			return Club.error(r, 0);
		case "con_mesa":
			int id = Integer.parseInt(p.get("id_mesa"));
			int[] ya = posicion(u);
			int asiento = -1;
			if (ya != null && ya[0] == id)
				asiento = ya[1];
			else if (ya == null)
				for (int i = 3; i >= 0; i--)
					if (m.asientos[i] == null)
						asiento = i;
			if (asiento >= 0 && ya == null) {
				m.asientos[asiento] = u;
				if (m.admin < 0)
					m.admin = asiento;
				empieza(m);
			}
			r.put("estado", asiento < 0 ? -1 : id);
			r.put("id_jug", asiento);
			r.put("mesas", mesas(u.salon));
			return Club.error(r, 0);
		case "desc_mesa":
			for (int i = 0; i < 4; i++)
				if (m.asientos[i] == u)
					libera(m, i);
			r.put("mesas", mesas(u.salon));
			return Club.error(r, 0);
		case "desc_salon":
			sale(u);
			usuarios.values().remove(u);
			return Club.error(r, 0);
		case "quien_habla":
		case "decision_jug":
		case "mens_mesa":
		case "termina_partida":
			int a = -1;
			for (int i = 0; i < 4; i++)
				if (m.asientos[i] == u)
					a = i;
			if (a < 0 || m.juego == null)
				return Club.error(r, 1);
			if (servicio.equals("quien_habla"))
				m.juego.avanza();
			else if (servicio.equals("decision_jug"))
				m.juego.decision(a, p.get("decision"));
			else if (servicio.equals("mens_mesa"))
				m.juego.mensaje(u.nombre, u.ima, p.get("mensaje"));
			else
				m.juego.termina(a, "1".equals(p.get("otra")));
			return m.juego.estado(a);
		}
		return null;
	}

	private static void datos(Usuario u, Map<String, String> p) {
		u.nombre = p.get("nombre");
		u.ima = Integer.parseInt(p.get("ima"));
		u.puntos = (int) Long.parseLong(p.get("puntos"));
		u.visto = System.currentTimeMillis();
	}

	/** Mesa y asiento del usuario en su salón, o null. */
	private static int[] posicion(Usuario u) {
		for (int m = 0; m < NUM_MESAS; m++)
			for (int i = 0; i < 4; i++)
				if (mesas[u.salon][m].asientos[i] == u)
					return new int[] { m, i };
		return null;
	}

	/** Con los cuatro asientos ocupados empieza la partida. */
	private static void empieza(Mesa m) {
		String[] nombres = new String[4];
		int[] imas = new int[4], puntos = new int[4];
		boolean[] humano = new boolean[4];
		for (int i = 0; i < 4; i++) {
			if (m.asientos[i] == null || m.juego != null)
				return;
			nombres[i] = m.asientos[i].nombre;
			imas[i] = m.asientos[i].ima;
			puntos[i] = m.asientos[i].puntos;
			humano[i] = m.asientos[i] != BOT;
		}
		m.juego = new JuegoMesa(nombres, imas, puntos, humano, m.bazas, m.velocidad);
	}

	/** Deja libre el asiento (un bot lo juega si hay partida); sin humanos la mesa se vacía. */
	private static void libera(Mesa m, int asiento) {
		m.asientos[asiento] = m.juego != null ? BOT : null;
		if (m.juego != null)
			m.juego.sale(asiento);
		if (m.admin == asiento)
			m.admin = -1;
		for (int i = 0; i < 4; i++)
			if (m.asientos[i] != null && m.asientos[i] != BOT && m.admin < 0)
				m.admin = i;
		if (m.admin < 0) {
			m.asientos = new Usuario[4];
			m.bots = 0;
			m.juego = null;
		}
	}

	/** El usuario deja su mesa. */
	private static void sale(Usuario u) {
		int[] pos = posicion(u);
		if (pos != null)
			libera(mesas[u.salon][pos[0]], pos[1]);
	}

	/** Quita a quien lleva CADUCA sin hacer peticiones. */
	private static void limpia() {
		long limite = System.currentTimeMillis() - CADUCA;
		for (Iterator<Usuario> it = usuarios.values().iterator(); it.hasNext();) {
			Usuario u = it.next();
			if (u.visto < limite) {
				sale(u);
				it.remove();
			}
		}
	}

	private static JSONArray mesas(int salon) {
		JSONArray l = new JSONArray();
		for (Mesa m : mesas[salon]) {
			JSONArray jugadores = new JSONArray();
			int num = 0;
			for (Usuario u : m.asientos) {
				JSONObject j = new JSONObject();
				j.put("nombre", u == null ? "" : u.nombre);
				j.put("ima", u == null ? -1 : u.ima);
				j.put("puntos", u == null ? -1 : u.puntos);
				jugadores.add(j);
				if (u != null)
					num++;
			}
			JSONObject o = new JSONObject();
			o.put("num", num);
			o.put("num_bots", m.bots);
			o.put("num_velocidad", m.velocidad);
			o.put("num_bazas", m.bazas);
			o.put("admin", m.admin);
			o.put("jugadores", jugadores);
			l.add(o);
		}
		return l;
	}

	private static JSONObject persona(Usuario u) {
		JSONObject o = new JSONObject();
		o.put("nombre", u.nombre);
		o.put("ima", u.ima);
		return o;
	}
}
