/*
 * Drives V_Principal under Robolectric against the club server, checking what a user would see:
 * the latest toast, the name text and its color, the avatar resource, and the shared preferences.
 * Server state is prepared directly with Pantalla.club, which takes an action and key/value pairs
 * and returns the reply read here for api_key and exito. The UI is then worked through dialogs
 * opened from vcuadro1 and vcuadro. Each UI step ends with Pantalla.esperaCarga, so the request
 * has answered before any assert reads the toast or preferences.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorPocha;
import txl.Pocha.R;

import util.Avatares;

/**
 * Las cuentas del club desde la pantalla principal: registro, login, sesión guardada, Google,
 * avatar, contraseña y cierre de sesión.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubTest {

	/**
	 * Name color while a club session is active; cierraSesion checks it goes back to white after
	 * logging out.
	 */
	private static final int ORO = Color.rgb(247, 181, 0);

	@Test
	public void registroConSusErrores() {
		V_Principal p = Pantalla.arranca();
		// First try has a mismatched email confirmation; the second registers the nick; the third
		// reuses the nick with another email and must be refused as in use.
		formularioRegistro(p, "clubReg", "clubreg@correo.es", "clubreg@correo.com");
		assertEquals(p.getString(R.string.m_error_email_coinciden), toast());

		formularioRegistro(p, "clubReg", "clubreg@correo.es", "clubreg@correo.es");
		assertEquals(p.getString(R.string.m_usuario_registrado), toast());
		// A successful register also shows a dialog whose image is the check drawable, compared by
		// resource id rather than by pixels.
		ImageView imagen = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imagen);
		assertEquals(R.drawable.check, shadowOf(imagen.getDrawable()).getCreatedFromResId());

		formularioRegistro(p, "clubReg", "otro@correo.es", "otro@correo.es");
		assertEquals(p.getString(R.string.m_error_emailnick_en_uso), toast());
	}

	@Test
	public void loginConNickOCorreo() {
		// The account is set up server-side (register, login for an api_key, avatar 7) so the app
		// login below must load avatar 7.
		Pantalla.club("register", "nick", "clubLog", "mail", "clublog@correo.es", "pass", "clave1");
		Object clave = Pantalla.club("login", "nick_email", "clubLog", "pass", "clave1").get("api_key");
		Pantalla.club("avatar_set", "nick", "clubLog", "api_key", clave.toString(), "num_avatar", "7");
		V_Principal p = Pantalla.arranca();
		Pantalla.toca(p.findViewById(R.id.vcuadro1));
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.blogin));
		// The same login dialog is used for both tries, so a wrong password must leave it open.
		Dialog d = ShadowDialog.getLatestDialog();

		entra(d, "clubLog", "mala");
		assertEquals(p.getString(R.string.m_error_wrong_pass), toast());
		// The email is accepted in place of the nick.
		entra(d, "clublog@correo.es", "clave1");
		TextView nombre = (TextView) p.findViewById(R.id.tnombre);
		assertEquals("clubLog", nombre.getText().toString());
		assertEquals(ORO, nombre.getCurrentTextColor());
		assertEquals(Avatares.getAvatar(7), avatar(p));
	}

	@Test
	public void arranqueConSesionGuardadaOComoInvitado() {
		// One score_increment and avatar 4 are stored on the server before startup, so the app
		// must load both from it.
		String clave = Pantalla.cuentaGuardada("clubAut").get("api_key").toString();
		Pantalla.club("score_increment", "nick", "clubAut", "api_key", clave, "id_user", "0", "id_game", "0");
		Pantalla.club("avatar_set", "nick", "clubAut", "api_key", clave, "num_avatar", "4");
		V_Principal p = Pantalla.arranca();
		TextView nombre = (TextView) p.findViewById(R.id.tnombre);
		assertEquals("clubAut", nombre.getText().toString());
		assertEquals(ORO, nombre.getCurrentTextColor());
		assertEquals(Avatares.getAvatar(4), avatar(p));
		// One score_increment gives 10 monthly points, found in the preferences after startup.
		assertEquals(10, pref().getLong("points_month", 0));

		// A stored api_key the server rejects makes the next startup drop to a guest name and
		// logged 0.
		pref().edit().putString("api_key", "caducada").commit();
		p = Pantalla.arranca();
		assertTrue(((TextView) p.findViewById(R.id.tnombre)).getText().toString().matches("invitado\\d{4}"));
		assertEquals(0, pref().getInt("logged", 0));
	}

	/** Sin red, con el servidor caído o si responde una página de error, sigue la sesión guardada. */
	@Test
	public void sinRedOSinServidorSigueLaSesionGuardada() {
		Pantalla.cuentaGuardada("clubSinRed");
		ConnectivityManager red = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo conectada = red.getActiveNetworkInfo();
		// A null active network means no connection; the original info is put back so the later
		// steps reach the server again.
		shadowOf(red).setActiveNetworkInfo(null);
		assertEquals("clubSinRed", nombre(Pantalla.arranca()));
		shadowOf(red).setActiveNetworkInfo(conectada);
		// With the server stopped the request fails; finally restarts it even if the assert fails,
		// so the following step and tests have a server.
		ServidorPocha.para();
		try {
			assertEquals("clubSinRed", nombre(Pantalla.lanza()));
		} finally {
			ServidorPocha.arranca();
		}
		// Peticion also flags a reply that is not a JSON object as an error, so this case must
		// keep the session too.
		Pantalla.paginaDeError(() -> assertEquals("clubSinRed", nombre(Pantalla.lanza())));
		assertEquals(1, pref().getInt("logged", 0));
	}

	@Test
	public void entraConGoogleYVuelveAEntrarAlArrancar() {
		V_Principal p = Pantalla.arranca();
		Pantalla.toca(p.findViewById(R.id.vcuadro1));
		// The sign-in button starts an activity for result; the test answers it with an Intent
		// carrying id, email and given name.
		ShadowDialog.getLatestDialog().findViewById(R.id.sign_in_button).performClick();
		ShadowActivity.IntentForResult pantalla = shadowOf(p).getNextStartedActivityForResult();
		assertNotNull("no se abre la pantalla de Google", pantalla);
		Intent cuenta = new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g1234")
				.putExtra(GoogleSignIn.EXTRA_EMAIL, "clubgoo@gmail.com").putExtra(GoogleSignIn.EXTRA_GIVEN_NAME, "clubGoo");
		shadowOf(p).receiveResult(pantalla.intent, Activity.RESULT_OK, cuenta);
		Pantalla.esperaCarga();
		TextView nombre = (TextView) p.findViewById(R.id.tnombre);
		assertEquals("clubGoo", nombre.getText().toString());
		assertEquals(ORO, nombre.getCurrentTextColor());
		assertTrue(pref().getBoolean("gsign", false));

		// Saved before restarting: a fresh login gives a new api_key, so a changed key proves
		// startup signed in with Google again.
		String clave = pref().getString("api_key", "");
		Pantalla.arranca();
		Pantalla.esperaCarga();
		assertEquals(1, pref().getInt("logged", 0));
		assertNotEquals("onStart no vuelve a entrar con Google", clave, pref().getString("api_key", ""));
	}

	@Test
	public void cambiaAvatarComoInvitadoConSesionYConSesionCaducada() {
		// Avatar change as a guest, with a valid session, and with a session expired by another
		// login.
		V_Principal p = Pantalla.arranca();
		eligeAvatar(p, 3);
		assertEquals(Avatares.getAvatar(3), avatar(p));

		Pantalla.cuentaGuardada("clubAva");
		p = Pantalla.arranca();
		eligeAvatar(p, 5);
		assertEquals(Avatares.getAvatar(5), avatar(p));

		// Otro aparato entra con la cuenta: la api_key de la app caduca
		Pantalla.club("login", "nick_email", "clubAva", "pass", "clave1");
		// The login just before this line gave the server a new api_key, so this change is
		// refused: expired-session toast, logged 0 and a guest name.
		eligeAvatar(p, 6);
		assertEquals(p.getString(R.string.m_error_sesion_expirada), toast());
		assertEquals(0, pref().getInt("logged", 0));
		assertTrue(((TextView) p.findViewById(R.id.tnombre)).getText().toString().matches("invitado\\d{4}"));
	}

	@Test
	public void cambiaContrasena() {
		Pantalla.cuentaGuardada("clubPas");
		V_Principal p = Pantalla.arranca();
		// A wrong current password gives wrong_pass; the right one changes it to nueva2, which
		// must then log in on the server.
		cambiaContrasena(p, "mala");
		assertEquals(p.getString(R.string.m_error_wrong_pass), toast());
		cambiaContrasena(p, "clave1");
		assertEquals(p.getString(R.string.m_pass_cambiada), toast());
		assertEquals(true, Pantalla.club("login", "nick_email", "clubPas", "pass", "nueva2").get("exito"));
	}

	@Test
	public void recuperaContrasena() {
		Pantalla.club("register", "nick", "clubOlv", "mail", "clubolv@correo.es", "pass", "clave1");
		V_Principal p = Pantalla.arranca();
		// An unknown email gives the nonexistent-account toast; a registered one gives
		// m_pass_cambiada.
		recupera(p, "nadie@correo.es");
		assertEquals(p.getString(R.string.m_error_emailnick_inexistentes), toast());
		recupera(p, "clubolv@correo.es");
		assertEquals(p.getString(R.string.m_pass_cambiada), toast());
	}

	@Test
	public void cierraSesion() {
		Pantalla.cuentaGuardada("clubFin");
		V_Principal p = Pantalla.arranca();
		Pantalla.toca(p.findViewById(R.id.vcuadro1));
		// bsesion logs out; afterwards the account dialog offers blogin again instead of session
		// options.
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsesion));
		TextView nombre = (TextView) p.findViewById(R.id.tnombre);
		assertTrue(nombre.getText().toString().matches("invitado\\d{4}"));
		assertEquals(Color.WHITE, nombre.getCurrentTextColor());
		Pantalla.toca(p.findViewById(R.id.vcuadro1));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.blogin));
	}

	/**
	 * Opens the account dialog, then the register form, fills it with password clave1, submits and
	 * waits so the caller can read the toast.
	 */
	private static void formularioRegistro(V_Principal p, String nick, String mail, String repite) {
		Pantalla.toca(p.findViewById(R.id.vcuadro1));
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bregister));
		Dialog d = ShadowDialog.getLatestDialog();
		escribe(d, R.id.nombre, nick);
		escribe(d, R.id.mail, mail);
		escribe(d, R.id.repeat_mail, repite);
		escribe(d, R.id.pass, "clave1");
		Pantalla.toca(d.findViewById(R.id.bentrar));
		Pantalla.esperaCarga();
	}

	/**
	 * Fills the login dialog that is already open, so repeated tries do not reopen it.
	 */
	private static void entra(Dialog d, String nickMail, String pass) {
		escribe(d, R.id.nombremail, nickMail);
		escribe(d, R.id.pass, pass);
		Pantalla.toca(d.findViewById(R.id.bentrar));
		Pantalla.esperaCarga();
	}

	/**
	 * Clicks grid cell num through the view its adapter builds, closes with bcerrar and waits for
	 * any request that starts.
	 */
	private static void eligeAvatar(V_Principal p, int num) {
		Pantalla.toca(p.findViewById(R.id.vcuadro));
		Dialog d = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) d.findViewById(R.id.grid);
		grid.performItemClick(grid.getAdapter().getView(num, null, grid), num, num);
		Pantalla.toca(d.findViewById(R.id.bcerrar));
		Pantalla.esperaCarga();
	}

	/**
	 * The new password is always nueva2 in both fields, which cambiaContrasena then logs in with.
	 */
	private static void cambiaContrasena(V_Principal p, String actual) {
		Pantalla.toca(p.findViewById(R.id.vcuadro1));
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.bpass));
		Dialog d = ShadowDialog.getLatestDialog();
		escribe(d, R.id.ori_pass, actual);
		escribe(d, R.id.new_pass, "nueva2");
		escribe(d, R.id.repeat_new_pass, "nueva2");
		Pantalla.toca(d.findViewById(R.id.bcambiar));
		Pantalla.esperaCarga();
	}

	/**
	 * Forgot-password path: account dialog, login form, the tolvido link, then brecuperar.
	 */
	private static void recupera(V_Principal p, String mail) {
		Pantalla.toca(p.findViewById(R.id.vcuadro1));
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.blogin));
		Pantalla.toca(ShadowDialog.getLatestDialog().findViewById(R.id.tolvido));
		Dialog d = ShadowDialog.getLatestDialog();
		escribe(d, R.id.mail, mail);
		Pantalla.toca(d.findViewById(R.id.brecuperar));
		Pantalla.esperaCarga();
	}

	private static void escribe(Dialog d, int id, String texto) {
		((EditText) d.findViewById(id)).setText(texto);
	}

	/**
	 * Reads the toast text from its custom view's R.id.text.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private static String nombre(Activity a) {
		return ((TextView) a.findViewById(R.id.tnombre)).getText().toString();
	}

	/**
	 * Resource id the avatar image was created from, to compare with Avatares.getAvatar.
	 */
	private static int avatar(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.avatar)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The app's own preferences file, named by R.string.pref_name, holding logged, api_key, gsign
	 * and points_month.
	 */
	private static SharedPreferences pref() {
		Context c = RuntimeEnvironment.getApplication();
		return c.getSharedPreferences(c.getString(R.string.pref_name), Context.MODE_PRIVATE);
	}
}
