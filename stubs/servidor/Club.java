// Stand-in del servidor de cuentas ("club") de la app: cuentas, sesiones (api_key) y puntuaciones,
// en memoria. Los correos no se validan: una cuenta registrada entra en seguida.
package servidor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
public class Club {

	/** Puntos que suma cada score_increment (partida en línea ganada). */
	public static final int PUNTOS_VICTORIA = 10;

	private static class Cuenta {
		String nick, mail, pass, apiKey = "";
		int avatar, mes, total;
		long id;
	}

	private static final List<Cuenta> cuentas = new ArrayList<Cuenta>();

	/** Atiende /club/<servicio>; null si el servicio no existe. */
	static synchronized JSONObject atiende(String servicio, Map<String, String> p) {
		JSONObject r = new JSONObject();
		Cuenta c;
		switch (servicio) {
		case "register":
			String nick = p.getOrDefault("nick", "").trim(), mail = p.getOrDefault("mail", "").trim();
			if (nick.length() < 3 || nick.contains("@"))
				return error(r, 2);
			if (!mail.matches("\\D.+@.+\\.[a-z]+"))
				return error(r, 3);
			if (busca(nick) != null || busca(mail) != null)
				return error(r, 6);
			alta(nick, mail, p.get("pass"));
			return error(r, 0);
		case "login":
			c = busca(p.get("nick_email"));
			if (c == null)
				return error(r, 7);
			if (c.pass == null || !c.pass.equals(p.get("pass")))
				return error(r, 8);
			return sesion(r, c);
		case "gsignin":
			c = busca(p.get("mail"));
			if (c == null) {
				String base = p.getOrDefault("givename", "").trim();
				if (base.length() < 3)
					base = "jugador";
				String nuevo = base;
				for (int i = 2; busca(nuevo) != null; i++)
					nuevo = base + i;
				c = alta(nuevo, p.getOrDefault("mail", ""), null);
			}
			return sesion(r, c);
		case "aut":
			c = conClave(p);
			return c == null ? error(r, 4) : datos(r, c);
		case "avatar_set":
			c = conClave(p);
			if (c == null)
				return error(r, 4);
			c.avatar = Integer.parseInt(p.get("num_avatar"));
			r.put("num_avatar", c.avatar);
			return error(r, 0);
		case "change_pass":
			c = busca(p.get("nick"));
			if (c == null)
				return error(r, 5);
			if (c.pass == null || !c.pass.equals(p.get("pass")))
				return error(r, 4);
			if (p.getOrDefault("new_pass", "").isEmpty())
				return error(r, 2);
			c.pass = p.get("new_pass");
			return error(r, 0);
		case "forgot_pass":
			if (p.getOrDefault("email", "").isEmpty())
				return error(r, 2);
			return error(r, busca(p.get("email")) == null ? 5 : 0);
		case "score_list":
			boolean mes = "1".equals(p.get("type"));
			List<Cuenta> orden = new ArrayList<Cuenta>(cuentas);
			orden.sort((a, b) -> mes ? b.mes - a.mes : b.total - a.total);
			JSONArray lista = new JSONArray();
			for (Cuenta x : orden.subList(0, Math.min(100, orden.size()))) {
				JSONObject o = new JSONObject();
				o.put("nick", x.nick);
				o.put("avatar", x.avatar);
				o.put("points", mes ? x.mes : x.total);
				lista.add(o);
			}
			r.put("list", lista);
			return error(r, 0);
		case "score_increment":
			c = conClave(p);
			if (c == null)
				return error(r, 4);
			c.mes += PUNTOS_VICTORIA;
			c.total += PUNTOS_VICTORIA;
			r.put("points_month", c.mes);
			r.put("points_total", c.total);
			return error(r, 0);
		}
		return null;
	}

	/** Cuenta nueva; una cuenta de Google no tiene contraseña. */
	private static Cuenta alta(String nick, String mail, String pass) {
		Cuenta c = new Cuenta();
		c.nick = nick;
		c.mail = mail;
		c.pass = pass;
		c.id = cuentas.size() + 1;
		cuentas.add(c);
		return c;
	}

	/** Cuenta por nick o correo, sin distinguir mayúsculas. */
	private static Cuenta busca(String nickMail) {
		for (Cuenta c : cuentas)
			if (c.nick.equalsIgnoreCase(nickMail) || c.mail.equalsIgnoreCase(nickMail))
				return c;
		return null;
	}

	/** Cuenta del nick si la api_key es la de su sesión. */
	private static Cuenta conClave(Map<String, String> p) {
		Cuenta c = busca(p.get("nick"));
		return c != null && c.apiKey.equals(p.get("api_key")) ? c : null;
	}

	/** Nueva api_key y datos de la cuenta. */
	private static JSONObject sesion(JSONObject r, Cuenta c) {
		c.apiKey = UUID.randomUUID().toString().replace("-", "");
		return datos(r, c);
	}

	private static JSONObject datos(JSONObject r, Cuenta c) {
		r.put("api_key", c.apiKey);
		r.put("avatar", c.avatar);
		r.put("id_user", c.id);
		r.put("nick", c.nick);
		r.put("points_month", c.mes);
		r.put("points_total", c.total);
		return error(r, 0);
	}

	/** exito y error (0 = éxito). */
	static JSONObject error(JSONObject r, int error) {
		r.put("exito", error == 0);
		r.put("error", error);
		return r;
	}
}
