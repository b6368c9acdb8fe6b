package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

import net.PeticionAut;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import txl.Pocha.R;

import util.Util;

/**
 * Efecto Splash
 * - Obtengo datos de configuracion de jugador
 *   a) Si coinciden los datos en el servidor se permite el juego
 *   b) Si no se tratara el acceso como invitado
 */
public class V_Splash extends Activity {

	static int		ID_GAME				= 0;
	static String	ip					= null;														/* Ip servidor			   */
	static String	DOMINIO				= null;														/* Dominio				   */
	static String	SRV_CLUB_AUT		= null;														/* Servicio SRV_CLUB_AUT  */

	private int		myHeight;
	private int		myWidth;
	private SharedPreferences	pref    = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ID_GAME				    = Integer.valueOf(getString(R.string.id_juego));
		ip						= getString(R.string.host_ip);
		DOMINIO 				= "http://" + ip + ":8080";
		SRV_CLUB_AUT    		= getString(R.string.srv_club_aut);


		// Hide Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Layout
		setContentView(R.layout.v_splash);
		// screen sizes
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		myHeight	= dm.heightPixels;
		myWidth		= dm.widthPixels;


		// Preferences
		pref = getSharedPreferences(this.getString(R.string.pref_name), Context.MODE_PRIVATE);

		// Init components
		init();
		// Adjust components
		adjust();

		// SI es modo invitado salto directamente a la principal
		if (pref.getInt("logged", 0) == 0)
		{
			Handler goPrincipal = new Handler();
			goPrincipal.postDelayed(new Runnable() { 
				public void run() { 
					goPrincipalInvitado();
				} 
			}, 500 ); 
		}else{
			// Efecto Splash
			Handler goAut = new Handler();
			goAut.postDelayed(new Runnable() { 
				public void run() { 
					peticionAut();
				} 
			}, 100 ); 

		}


	}

	/**
	 * Cuando se muestra
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Cuando se para
	 */
	@Override
	public void onStop() {
		super.onStop();		
	}

	/**
	 * Cuando se reanuda
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Muestra la principal y se borra
	 */
	private void goPrincipalInvitado() {
				
		// Cojo los datos
		SharedPreferences.Editor editor = pref.edit();
		// Coloco los nuevos
		editor.putString("uuid"		, "" );
		editor.putString("nombre"	, "invitado" + Util.generaCodigo() );
		editor.putInt("logged"		, 0);
		// Confirmo
		editor.commit();
		// Da paso a la principal
		Intent i = new Intent(getApplicationContext(), V_Principal.class);
		startActivity(i);
		overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
		finish();
	}
	
	/**
	 * Transiciona a la pantalla principal.
	 */
	private void goPrincipalLogged() {

		// Da paso a la principal
		Intent i = new Intent(getApplicationContext(), V_Principal.class);
		startActivity(i);
		overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
		finish();
	}
	
	/**
	 * Peticion de autenticacion de usuario al servidor web
	 */
	public void peticionAut() 
	{
		// Averiguo si hay red
		if (Util.isOnline(getApplicationContext()))
		{
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("nick", pref.getString("nombre", "jug"));
			data.put("api_key", pref.getString("api_key", "aassddff"));
			data.put("id_game", "" + ID_GAME);
			new PeticionAut(data, V_Splash.this).execute( DOMINIO + SRV_CLUB_AUT );
			
		}else{
			goPrincipalLogged();
		}

	}

	/**
	 * Recibe la respuesta de la peticion de autenticacion
	 * @param result JSON, puede ser null
	 * @param error
	 */
	@SuppressWarnings("unused")
	public void respuestaAut (String result, boolean error) 
	{
		// No hay red, se ha ido o no responde JSON: sigue con la sesión guardada.
		if  (error || result == null || "".equals(result))
		{
			goPrincipalLogged();
		}else{
			// Parse JSON
			JSONObject jugador = (JSONObject) JSONValue.parse(result);
			
			// Datos
			String exito		= jugador.get("exito").toString();
			int error_peticion  = Integer.valueOf(jugador.get("error").toString());
			if (exito.equals("true"))
			{
				// Pido datos
				String api_key = jugador.get("api_key").toString();
				int avatar	   = Integer.valueOf(jugador.get("avatar").toString());
				long id_user   = Long.valueOf(jugador.get("id_user").toString());
				String nick    = jugador.get("nick").toString();
				long pointsm   = Long.valueOf(jugador.get("points_month").toString());
				long points    = Long.valueOf(jugador.get("points_total").toString());
				
		    	// Cojo los datos
		    	SharedPreferences.Editor editor = pref.edit();
		    	// Coloco los nuevos
		    	editor.putString("api_key"		, api_key );
		    	editor.putString("nombre"		, nick );
		    	editor.putInt("ima"				, avatar );
		    	editor.putLong("id_user"		, id_user );
		    	editor.putInt("logged"			, 1);
		    	editor.putLong("points_month"	, pointsm);
		    	editor.putLong("points_total"	, points);
		    	editor.commit();
		    	// Pasa a la principal
		    	goPrincipalLogged();
			}else{
				// Un error como invitado
				goPrincipalInvitado();
			}
			
		}
	}
	
	/**
	 * Init Components
	 */
	private void init() {

	}

	/**
	 * Adjust
	 */
	@SuppressWarnings("deprecation")
	private void adjust()  {

	}
}
