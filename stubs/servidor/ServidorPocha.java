// Stand-in de los servidores de la app (club de cuentas y servidor de juego), que no se pueden tener:
// un HttpServer del JDK en 127.0.0.1:8080, estado en memoria. POST de formulario UTF-8, respuesta JSON.
package servidor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

@SuppressWarnings("unchecked")
public class ServidorPocha {

	public static final int PUERTO = 8080;

	private static HttpServer servidor;

	/** Arranca el servidor; sigue hasta que se mata el proceso. */
	public static void main(String[] args) {
		arranca();
	}

	/** Arranca el servidor una sola vez en esta JVM. */
	public static synchronized void arranca() {
		if (servidor != null)
			return;
		try {
			servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", PUERTO), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		servidor.createContext("/", ServidorPocha::atiende);
		servidor.start();
	}

	/** Para el servidor (el test del servidor caído); arranca() lo levanta de nuevo. */
	public static synchronized void para() {
		servidor.stop(0);
		servidor = null;
	}

	private static void atiende(HttpExchange ex) throws IOException {
		String ruta = ex.getRequestURI().getPath();
		JSONObject r = null;
		try {
			Map<String, String> p = formulario(new String(ex.getRequestBody().readAllBytes(), UTF_8));
			if (ruta.startsWith("/club/"))
				r = Club.atiende(ruta.substring(6), p);
			else if (ruta.equals("/pocha/servicio"))
				r = Salon.atiende(p);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Petición desconocida o mal formada
		if (r == null) {
			r = new JSONObject();
			r.put("exito", false);
			r.put("error", 9);
		}
		byte[] b = r.toJSONString().getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static Map<String, String> formulario(String cuerpo) {
		Map<String, String> p = new HashMap<String, String>();
		for (String par : cuerpo.split("&")) {
			int i = par.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(par.substring(0, i), UTF_8), URLDecoder.decode(par.substring(i + 1), UTF_8));
		}
		return p;
	}
}
