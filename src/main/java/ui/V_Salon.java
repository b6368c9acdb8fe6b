/*
 * Runs the online game lobby screen: a list of tables, a chat and a list of connected players, all
 * refreshed by polling a server over HTTP. The loop sends one request, waits for its reply and
 * only then schedules the next. Each send method starts a PeticionPullSalon with a code, the reply
 * comes back to respuestaPull, which updates the lists and calls pull, and pull waits TIEMPO_PULL
 * before running whichever request PROX_PETICION names. User actions only set PROX_PETICION and
 * store their arguments in SharedPreferences, so the next tick sends them instead of the status
 * poll; -1 stops the loop and onResume restarts it. Dialogs share the dialog field, dialogCargando
 * shows progress until the matching reply arrives, and every view is sized from the screen's pixel
 * dimensions.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import dto.DTOavatares;
import dto.DTOjug;
import dto.DTOmensajes;
import dto.DTOmesa;

import java.util.ArrayList;
import java.util.HashMap;

import lista.ChatItemAdapter;
import lista.ConectadosItemAdapter;
import lista.GridItemAdapter;
import lista.MesasItemAdapter;

import net.PeticionAvatarSetSalon;
import net.PeticionPullSalon;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import txl.Pocha.R;

import util.Avatares;
import util.Util;

public class V_Salon extends Activity
{
	/**
	 * The delay is counted from the moment a reply has been handled, not on a fixed clock, so with
	 * 2000 the requests are at least two seconds apart plus whatever the network takes.
	 */
	static int TIEMPO_PULL = 2000;		// milisegundos entre peticiones de pull
	
	/**
	 * Counts consecutive empty or failed replies while the device is online; any usable reply
	 * resets it to 0, and the third failure in a row (count above 2) closes the activity.
	 */
	private int ERROR_COUNT;
	
	private ListView listaMesas; 
	private ListView listaCon;
	private ListView listaChat;
			
	/**
	 * Table rows from the latest status reply; a row's position in this list is the table number
	 * used as ID_MESA, and init fills it with 10 placeholder rows before the first reply.
	 */
	private ArrayList<DTOmesa> valuesMesa;
	
	private ImageView barra;
	private ImageView madero;
	private ImageView avatar;
	private TextView tinfo, tjug, tpunt;
	private Button bcerrar, bajustes;
	private EditText mensaje;
	private Button benviar;
	
	private Dialog dialog;
	private Dialog dialogCargando;
	
	private SharedPreferences pref;
	
	private Toast toast;
		
	/**
	 * Both hold -1 while the player is not seated; otherwise they come from the server's "estado"
	 * and "id_jug" fields and index valuesMesa and a table's seats respectively.
	 */
	private int ID_JUG, ID_MESA; 
	
	private Util util;
	
	/**
	 * primeraEjecucion lets onResume skip its work on the resume that follows onCreate, because
	 * onCreate has already started polling. PULL_ACTIVO stays true while a callback is waiting or
	 * a request is running, and turns false once the loop has stopped, which is what onResume
	 * checks to restart it.
	 */
	private boolean primeraEjecucion = false, PULL_ACTIVO;
	/**
	 * Selects the next request when the timer fires: 0 status poll, 1 send chat, 2 join table, 3
	 * leave table, 4 leave lobby; -1 stops the loop, and any other value also stops it at the next
	 * tick.
	 */
	private int PROX_PETICION;

	/**
	 * JSON text of the last arrays received; a list is rebuilt only when the new text differs, and
	 * setting one back to "" forces a rebuild on the next reply.
	 */
	private String ultimoChat, ultimoMesas, ultimoConectados;

	private InterstitialAd interstitial;

	/**
	 * Working values of the bots and tricks dialogs; they are only written to preferences when the
	 * accept button is released.
	 */
	int sum, sumBazas;

	/**
	 * Screen size in pixels, read once in onCreate; every layout computation in this class is a
	 * fraction of these two values.
	 */
	private int myHeight;
	private int myWidth;

	/**
	 * Static server address parts filled in onCreate; request methods concatenate DOMINIO with a
	 * service path to form the URL.
	 */
	static String ip;
	static String DOMINIO;
	static String SRV_POCHA;
	static String SRV_CLUB_AVATAR_SET;

	public void onCreate(Bundle savedInstanceState)
	{
		// The order below matters: the screen size must be known before init builds the table
		// adapter with it, and setContentView must run before init looks views up.
		super.onCreate(savedInstanceState);

		ip = this.getString(R.string.host_ip);
		// Adds the http scheme and port 8080 to the configured host; all service paths are
		// appended to this.
		DOMINIO = "http://"+ip+":8080";
		SRV_POCHA = this.getString(R.string.srv_path);
		SRV_CLUB_AVATAR_SET = this.getString(R.string.srv_club_avatar_set);

		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.v_salon);
		
			//	Recuperar dimensiones de pantalla
		Display display = getWindowManager().getDefaultDisplay();
		// Pixel metrics of the default display; these fill myHeight and myWidth, used everywhere
		// below.
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);            
		myHeight = outMetrics.heightPixels;
		myWidth = outMetrics.widthPixels;
			//----------------------------------------------------------------------
				
			//	Obtener preferencias principales
		pref = getSharedPreferences(this.getString(R.string.pref_name), Context.MODE_PRIVATE);
		// Util wraps connectivity, score and penalty checks that read the same preferences.
		util = new Util(getApplicationContext());
			//----------------------------------------------------------------------
					
			//	Inicializar botones, listas y textos
		init();
			//----------------------------------------------------------------------
		
			//	Resto
		adjust();
		// Runs after adjust so the saved chat-visibility choice can override the table-list height
		// that adjust set.
		actualizaMuestraChat();
		// Start state: not seated, no errors, loop active with a status poll as the next request.
		ID_JUG = -1;
		ID_MESA = -1;
		ERROR_COUNT = 0;
		PULL_ACTIVO = true;
		PROX_PETICION = 0;
		// Empty strings never match a JSON array's text (even an empty array prints as "[]"), so
		// the first reply always fills all three lists.
		ultimoChat = "";
		ultimoMesas = "";
		ultimoConectados = "";

		// Player header comes from preferences, so the same lines are repeated in onResume to
		// reflect changes made on other screens.
		avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
		tjug.setText(pref.getString("nombre", "jug"));
		// "%,d" groups thousands with the locale's separator, e.g. 1234567 becomes "1,234,567" in
		// an English locale.
		tpunt.setText(String.format("%,d", util.puntuacionActual(pref)));
			
		
			//	Iniciar peticion
		peticionPull();
	
	
			// Carga Ad
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    // Banner ad request with default options.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
	    	// Carga anuncio intersticial
	    interstitial = new InterstitialAd(V_Salon.this);
		// The interstitial starts loading now; the delayed task below decides whether to show it.
		interstitial.setAdUnitId(getString(R.string.ads_intersitial));
        AdRequest request = new AdRequest.Builder().build();
        interstitial.loadAd(request);
        (new Handler()).postDelayed(new Runnable() 
        {
			// Three seconds later the ad is shown only when Util.aleatorio(0, 3) returns 3 and
			// loading has finished; otherwise it is skipped for this visit.
			public void run() 
			{
				if((Util.aleatorio(0, 3) == 3) && interstitial.isLoaded())
    				interstitial.show();
			}
		}, 3000);

		// Guests (logged 0) get no score display.
		if(pref.getInt("logged", 0) == 0)
		{
			tpunt.setVisibility(View.GONE);
		}
	}
	
	public void onStop()
	{
		// Stopping here makes the next pull or timer tick end the loop and clear PULL_ACTIVO, so
		// no requests run while the screen is hidden.
		PROX_PETICION = -1;
		super.onStop();
	}
	
	protected void onResume()
	{
		// On later resumes: if the loop has stopped, restart it with a status poll; if a timer or
		// request is still pending, setting 0 turns that pending tick back into a poll instead of
		// letting the -1 from onStop end the loop.
		if(primeraEjecucion)
		{
			if(!PULL_ACTIVO)
			{
				PULL_ACTIVO = true;
				PROX_PETICION = 0;
				peticionPull();
			}
			else
				PROX_PETICION = 0;
			// Name, avatar and score may have changed on another screen, so the header is
			// refreshed from preferences.
			avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
			tjug.setText(pref.getString("nombre", "jug"));
			tpunt.setText(String.format("%,d", util.puntuacionActual(pref)));
		}
		else
			primeraEjecucion = true;
		
		super.onResume();
	}
	
	protected void onDestroy()
	{
		// Same stop signal as onStop, so a reply arriving after destruction does not schedule more
		// requests.
		PROX_PETICION = -1;
		super.onDestroy();
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Menu key is left unhandled; back opens the lobby menu instead of closing the screen, and
		// every other key is consumed.
		if(keyCode == KeyEvent.KEYCODE_MENU) 
		{
			return false;
		}
		if(keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	cargaVentanaMenu();
	    	return true;
	    }
		return true;
	}
	
	public void pull()
	{
		// The choice is made when the timer fires, not when it is posted, so an action chosen
		// during the wait (a message, a join) is sent on this same tick.
		if(PROX_PETICION != -1)
			{(new Handler()).postDelayed(new Runnable() 
			{
				public void run() 
				{
					// Each branch starts one request whose reply calls respuestaPull, which calls
					// pull again, keeping exactly one pending step in the chain.
					if(PROX_PETICION == 0)
						peticionPull();
					else
					if(PROX_PETICION == 1)
						peticionEnviar();
					else
					if(PROX_PETICION == 2)
						peticionConectarMesa();
					else
					if(PROX_PETICION == 3)	
						peticionDesconectarMesa();
					else
					if(PROX_PETICION == 4)	
						peticionDesconectarSalon();
					else
						PULL_ACTIVO = false;
				}
			}, TIEMPO_PULL);}
		else
			PULL_ACTIVO = false;
	}
	
	/**
	 * Status poll. Besides identifying the player, it sends the table options held in preferences
	 * (bots, speed, tricks), so a value picked in a settings dialog reaches the server with the
	 * next poll.
	 */
	public void peticionPull()
	{
		// With no connection the screen closes and the loop stops, rather than retrying.
		if(util.isOnline())
		{
			Log.d("XXX", "peticionPullSalon");
			HashMap<String, String> datos = new HashMap<String, String>();
			datos.put("service", "status_salon");
			datos.put("nombre", pref.getString("nombre", "jug"));
			datos.put("uuid", pref.getString("uuid", ""));
			datos.put("ima", pref.getInt("ima", 0)+"");
			datos.put("puntos", util.puntuacionActual(pref)+"");
			datos.put("id_salon", pref.getInt("id_salon", 0)+"");
			datos.put("bots", pref.getInt("num_bots", 0)+"");
			datos.put("velocidad", pref.getInt("num_velocidad", 0)+"");
			datos.put("bazas", pref.getInt("num_bazas_online", 5)+"");
			datos.put("logged", pref.getInt("logged", 0)+"");
			datos.put("api_key", pref.getString("api_key", "aassddff"));
			// Code 0 tells respuestaPull this is a status reply.
			new PeticionPullSalon(datos, V_Salon.this, 0).execute(V_Salon.DOMINIO+SRV_POCHA);
		}
		else
		{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Handles replies of all five loop requests, told apart by codigo (0 status, 1 chat, 2 join, 3
	 * leave table, 4 leave lobby); every usable reply ends by calling pull to schedule the next
	 * step.
	 */
	public void respuestaPull(String result, boolean error, int codigo)
	{
		Log.d("XXX", "respuestaPullSalon ");
		// A failure while online is retried: pull runs with PROX_PETICION unchanged, so a failed
		// send, join or leave is attempted again. Example: failures one and two retry, the third
		// closes the screen.
		if(error || result == null || "".equals(result))
		{
			if(util.isOnline())	
			{
				ERROR_COUNT++;
				if(ERROR_COUNT > 2)
				{
					cargaToast(getString(R.string.m_servidor_off));
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}
				else
					pull();
			}
			else
			{
				cargaToast(getString(R.string.m_conexion));
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				finish();
				PROX_PETICION = -1;
			}
		}
		else
		{
			ERROR_COUNT = 0;
			// Status reply: each of the three arrays is compared as text with the last one and its
			// list is rebuilt only on change, so unchanged polls do not reset the lists.
			if(codigo == 0)
			{
				JSONObject json = (JSONObject)JSONValue.parse(result);
		    	String exito = json.get("exito").toString();
		    	if(exito.equals("true"))
		    	{
		    		JSONArray mesas = (JSONArray) json.get("mesas");
		    		if(!mesas.toString().equals(ultimoMesas))
		    		{
			    		ultimoMesas = mesas.toString();
		    			recargaMesas(mesas);
		    		}

		    		JSONArray mensajes = (JSONArray) json.get("mensajes");
		    		if(!mensajes.toString().equals(ultimoChat))
		    		{
			    		ultimoChat = mensajes.toString();
			    		recargaChat(mensajes);
		    		}

		    		JSONArray conectados = (JSONArray) json.get("conectados");
		    		if(!conectados.toString().equals(ultimoConectados))
		    		{
						ultimoConectados = conectados.toString();
			    		recargaConectados(conectados);
		    		}
		    		
			    	// The server reports the player's table number in "estado" (-1 when not
			    	// seated) and the seat in "id_jug".
			    	ID_MESA = Integer.valueOf(json.get("estado").toString());
			    	ID_JUG = Integer.valueOf(json.get("id_jug").toString());

			    	// While seated, the table's current options are copied into preferences, so
			    	// the settings dialogs open with them and the next poll sends them back; a
			    	// value chosen in a dialog is thus sent once and then replaced by what the
			    	// server reports.
			    	if(ID_MESA != -1)
			    	{
			    		SharedPreferences.Editor editor = pref.edit();
			    		editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
						editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
						editor.putInt("num_bazas_online", valuesMesa.get(ID_MESA).num_bazas);
			    		editor.commit();

			    		// A count of 4 is a full table: the table and seat are saved for the game
			    		// screen, it is opened, and polling stops until onResume restarts it.
			    		if(valuesMesa.get(ID_MESA).num == 4)
			    		{
							SharedPreferences.Editor editor2 = pref.edit();
							editor2.putInt("id_mesa", ID_MESA);
							editor2.putInt("id_jug", ID_JUG);
							editor2.commit();
							Intent intent = new Intent(getApplicationContext(), V_Mesa.class);
							startActivity(intent);
							overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
							PROX_PETICION = -1;
			    		}	
			    	}    	
		    	}
		    	else
		    	{
			    	// On a failed status, error 2 means the session is no longer valid: the player
			    	// is turned back into a guest with a generated name; any failure code closes
			    	// the lobby.
			    	int errorServidor = Integer.valueOf(json.get("error").toString());
			    	
			    	if(errorServidor == 2)
			    	{
			    		SharedPreferences.Editor editor = pref.edit();
			    		editor.putString("uuid", "");
			    		editor.putString("nombre", "invitado" + Util.generaCodigo());
			    		editor.putInt("logged", 0);
			    		editor.commit();
						cargaToast(getString(R.string.m_error_sesion_expirada));
			    	}
	   				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
		    	}
			}
			else
			if(codigo == 1)
			{
				// Chat-send reply: unless the loop was stopped meanwhile, return to status
				// polling; only the chat list is taken from this reply.
				if(PROX_PETICION != -1)
					PROX_PETICION = 0;
				
				JSONObject json = (JSONObject)JSONValue.parse(result);
		    	String exito = json.get("exito").toString();
		    	if(exito.equals("true"))
		    	{	 
		    		JSONArray mensajes = (JSONArray) json.get("mensajes");
		    		if(!mensajes.toString().equals(ultimoChat))
		    		{
			    		ultimoChat = mensajes.toString();
			    		recargaChat(mensajes);
		    		}
		    	}
		    	else
		    	{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
		    	}
			}
			else
			if(codigo == 2)
			{
				// Join reply: closes the progress dialog opened by accionConectarMesa, then
				// follows the same table and full-table handling as a status reply.
				dialogCargando.cancel();
				if(PROX_PETICION != -1)
					PROX_PETICION = 0;
				
				JSONObject json = (JSONObject)JSONValue.parse(result);
				
		    	String exito = json.get("exito").toString();
		    	
		    	// Placeholder values until a successful reply overrides them from the server's
		    	// fields.
		    	ID_MESA = pref.getInt("id_mesa", 0);
		    	ID_JUG = pref.getInt("id_jug", 0);

		    	if(exito.equals("true"))
		    	{
		    		JSONArray mesas = (JSONArray) json.get("mesas");
		    		if(!mesas.toString().equals(ultimoMesas))
		    		{
			    		ultimoMesas = mesas.toString();
		    			recargaMesas(mesas);
		    		}

			    	ID_MESA = Integer.valueOf(json.get("estado").toString());
			    	ID_JUG = Integer.valueOf(json.get("id_jug").toString());

			    	if(ID_MESA != -1)
			    	{
			    		SharedPreferences.Editor editor = pref.edit();
			    		editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
			    		editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
			    		editor.putInt("num_bazas_online", valuesMesa.get(ID_MESA).num_bazas);
			    		editor.commit();

			    		if(valuesMesa.get(ID_MESA).num == 4)
			    		{
							SharedPreferences.Editor editor2 = pref.edit();
							editor2.putInt("id_mesa", ID_MESA);
							editor2.putInt("id_jug", ID_JUG);
							editor2.commit();
							Intent intent = new Intent(getApplicationContext(), V_Mesa.class);
							startActivity(intent);
							overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
							PROX_PETICION = -1;
			    		}	    		
			    	}
		    	}
		    	else
		    	{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
		    	}
			}
			else
			if(codigo == 3)	
			{
				// Leave-table reply: the player is marked as not seated whatever the outcome; on
				// success only the table list is refreshed.
				dialogCargando.cancel();
				if(PROX_PETICION != -1)
					PROX_PETICION = 0;
				JSONObject json = (JSONObject)JSONValue.parse(result);
				String exito = json.get("exito").toString();
		    	ID_MESA = -1;
		    	ID_JUG = -1;
		    	if(exito.equals("true"))
		    	{
		    		ID_MESA = -1;
		    		ID_JUG = -1;
		    		
		    		JSONArray mesas = (JSONArray) json.get("mesas");
		    		if(!mesas.toString().equals(ultimoMesas))
		    		{
			    		ultimoMesas = mesas.toString();
		    			recargaMesas(mesas);
		    		}
		    	}
		    	else
		    	{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
		    	}
			}
			else
			if(codigo == 4)	
			{
				// Leave-lobby reply: both outcomes close the screen after dismissing the progress
				// dialog.
				dialogCargando.cancel();
				if(PROX_PETICION != -1)
					PROX_PETICION = 0;
				JSONObject json = (JSONObject)JSONValue.parse(result);
				String exito = json.get("exito").toString();
		    	ID_MESA = -1;
		    	if(exito.equals("true"))
		    	{
		    		overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
		    	}
		    	else
		    	{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
		    	}
			}	    		    	
			// Every usable reply reaches this call once, which keeps the polling chain going; if
			// PROX_PETICION is -1 it only marks the loop inactive.
			pull();
		}
	}
	
	public void accionEnviar()
	{
		// Hides the soft keyboard before validating the text.
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		inputManager.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
		// Needs at least two characters: "a" shows the invalid-message toast, "ok" is queued. The
		// text goes to preferences because the request is only built when the timer fires and
		// peticionEnviar reads it from there.
		if(mensaje.length() > 1)
		{
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("mensaje", mensaje.getText().toString());
			editor.commit();
			PROX_PETICION = 1;
			// The field is cleared right away, before the send is confirmed.
			mensaje.setText("");
		}
		else
			cargaToast(getString(R.string.m_mensaje_invalido));
	}
	
	/**
	 * Sends the message queued by accionEnviar with code 1; the chat list is refreshed from the
	 * reply.
	 */
	public void peticionEnviar()
	{	
		if(util.isOnline())
		{
			Log.d("XXX", "peticionEnviar");
			HashMap<String, String> datos = new HashMap<String, String>();
			datos.put("service", "mens_salon");
			datos.put("mensaje", pref.getString("mensaje", ""));
			datos.put("uuid", pref.getString("uuid", ""));
			datos.put("id_salon", pref.getInt("id_salon", 0)+"");
			new PeticionPullSalon(datos, V_Salon.this, 1).execute(V_Salon.DOMINIO+SRV_POCHA);
		}
		else
		{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Shows progress at once; the join itself waits for the next tick, so the dialog stays up for
	 * up to TIEMPO_PULL plus the request time, until the code 2 reply cancels it.
	 */
	public void accionConectarMesa(int pos)
	{
		cargaVentanaLoading(getString(R.string.app_name_formal), getString(R.string.m_conectando_mesa));
		SharedPreferences.Editor editor = pref.edit();
		// peticionConectarMesa reads the table number from here, not from an argument.
		editor.putInt("id_mesa", pos);
		editor.commit();
		PROX_PETICION = 2;
	}
	
	/**
	 * Join request with code 2, using the table number saved by accionConectarMesa.
	 */
	public void peticionConectarMesa()
	{	
		if(util.isOnline())
		{
			Log.d("XXX", "peticionConectarMesa");
			HashMap<String, String> datos = new HashMap<String, String>();
			datos.put("service", "con_mesa");
			datos.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			datos.put("uuid", pref.getString("uuid", ""));
			datos.put("id_salon", pref.getInt("id_salon", 0)+"");
			new PeticionPullSalon(datos, V_Salon.this, 2).execute(V_Salon.DOMINIO+SRV_POCHA);
		}
		else
		{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}

	public void accionDesconectarMesa(int pos)
	{
		// Progress stays until the code 3 reply cancels it; the request itself is sent at the next
		// tick.
		cargaVentanaLoading("Pocha", getString(R.string.m_desconectando_mesa));
		PROX_PETICION = 3;
	}
	
	/**
	 * Leave-table request with code 3; the table number is taken from the "id_mesa" preference.
	 */
	public void peticionDesconectarMesa()
	{	
		if(util.isOnline())
		{
			Log.d("XXX", "peticionConectarMesa");
			HashMap<String, String> datos = new HashMap<String, String>();
			datos.put("service", "desc_mesa");
			datos.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			datos.put("uuid", pref.getString("uuid", ""));
			datos.put("id_salon", pref.getInt("id_salon", 0)+"");
			new PeticionPullSalon(datos, V_Salon.this, 3).execute(V_Salon.DOMINIO+SRV_POCHA);
		}
		else
		{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Progress dialog plus a queued code 4 request; the screen closes when the reply comes back.
	 */
	public void accionDesconectarSalon()
	{
		cargaVentanaLoading("Pocha", getString(R.string.m_saliendo_salon));
		PROX_PETICION = 4;
	}
	
	/**
	 * Leave-lobby request with code 4.
	 */
	public void peticionDesconectarSalon()
	{	
		if(util.isOnline())
		{
			Log.d("XXX", "peticionDesconectarSalon");
			HashMap<String, String> datos = new HashMap<String, String>();
			datos.put("service", "desc_salon");
			datos.put("uuid", pref.getString("uuid", ""));
			datos.put("id_salon", pref.getInt("id_salon", 0)+"");
			new PeticionPullSalon(datos, V_Salon.this, 4).execute(V_Salon.DOMINIO+SRV_POCHA);
		}
		else
		{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Avatar change for logged-in players; this request runs outside the polling loop and replies
	 * to respuestaAvatarSetSalon. With no connection only a toast is shown and the avatar dialog
	 * stays open.
	 */
	public void peticionAvatarSetSalon(int numAvatar) 
	{
	    if(Util.isOnline(getApplicationContext()))
	    {
	    	cargaVentanaLoading(this.getString(R.string.app_name_formal), getString(R.string.m_conectando_server));
			HashMap<String, String> datos = new HashMap<String, String>();
			datos.put("nick", pref.getString("nombre", "jug"));
			datos.put("api_key", pref.getString("api_key", "aassddff"));
			datos.put("num_avatar", numAvatar+""); 
			new PeticionAvatarSetSalon(datos, this).execute(V_Salon.DOMINIO+SRV_CLUB_AVATAR_SET);
		}
		else
			cargaToast(getString(R.string.m_conexion));
	}
	
	public void respuestaAvatarSetSalon(String result, boolean error)
	{
		// The progress dialog opened by peticionAvatarSetSalon is always closed first, whatever
		// the outcome.
		dialogCargando.cancel();

	    // Transport failures only show a toast, choosing the message by whether the device is
	    // still online; the avatar dialog stays open for another try.
	    if(error || result == null || "".equals(result))
	    {
	    	if(util.isOnline())
	    		cargaToast(getString(R.string.m_servidor_off));
	    	else
	    		cargaToast(getString(R.string.m_conexion));
	    }
	    else
	    {
	    	JSONObject json = (JSONObject)JSONValue.parse(result);
	    	String exito = json.get("exito").toString();
	    	int error_servidor = Integer.valueOf(json.get("error").toString());
	    	// On success the avatar number the server returns is stored and shown, and the avatar
	    	// dialog held in dialog is closed.
	    	if(exito.equals("true"))
	    	{      		
	    		int num_avatar = Integer.valueOf(json.get("num_avatar").toString());
	    		SharedPreferences.Editor editor = pref.edit();
				editor.putInt("ima", num_avatar);
	    		editor.commit();      
				avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
	    		dialog.cancel();
	    	}
	    	else
	    	{
	    		// Error 4 here means the session is no longer valid: the player becomes a guest
	    		// with a generated name and the lobby closes; other errors leave the dialog open.
	    		if(error_servidor == 4)
	    		{
	    			cargaToast(getString(R.string.m_error_sesion_expirada));
	    			dialog.cancel();
			    	if(error_servidor == 4)
			    	{
			    		SharedPreferences.Editor editor = pref.edit();
			    		editor.putString("uuid", "");
			    		editor.putString("nombre", "invitado" + Util.generaCodigo());
			    		editor.putInt("logged", 0);
			    		editor.commit();
						cargaToast(getString(R.string.m_error_sesion_expirada));
			    	}
	   				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;

	    		}
	    		else
	    			if(util.isOnline())
	    				cargaToast(getString(R.string.m_servidor_off));
	    			else
	    				cargaToast(getString(R.string.m_conexion));
	    	}
	    }
	}
	
	/**
	 * Rebuilds the table list from the reply. Each table must carry at least four player entries,
	 * because exactly four are read into fixed arrays of size 4.
	 */
	private void recargaMesas(JSONArray mesas)
	{
		valuesMesa = new ArrayList<DTOmesa>();
		
		for(int i=0; i<mesas.size(); i++)
		{
			JSONObject aux = (JSONObject)mesas.get(i);
			JSONArray jugadores = (JSONArray)aux.get("jugadores");
			int num = Integer.valueOf(aux.get("num").toString());
			int num_bots = Integer.valueOf(aux.get("num_bots").toString());
			int num_velocidad = Integer.valueOf(aux.get("num_velocidad").toString());
			int num_bazas = Integer.valueOf(aux.get("num_bazas").toString());
			int admin = Integer.valueOf(aux.get("admin").toString());
			
			String nombres[] = new String[4];
			int imas[] = new int[4];
			int puntos[] = new int[4];
			
			for(int j=0; j<4; j++)
			{
				JSONObject aux2 = (JSONObject)jugadores.get(j);
				nombres[j] = aux2.get("nombre").toString();
				imas[j] = Integer.valueOf(aux2.get("ima").toString());
				puntos[j] = Integer.valueOf(aux2.get("puntos").toString());
			}
			
			valuesMesa.add(new DTOmesa(num, nombres, imas, puntos, num_bots, num_velocidad, num_bazas, admin));
		}

		// A new adapter scrolls the list to the top, so the first visible row is saved here and
		// restored after the adapter is set.
		int y = listaMesas.getFirstVisiblePosition();

		Log.d("XXX", "bazas: " + valuesMesa.get(0).num_bazas);
		MesasItemAdapter adapter = new MesasItemAdapter(this, R.layout.lista_mesas, valuesMesa, myHeight, myWidth, pref.getInt("logged", 0));
		listaMesas.setAdapter(adapter);
		
		listaMesas.setSelection(y);
	}
	
	/**
	 * Rebuilds the chat from the reply; unlike the other lists, the scroll position is not kept.
	 */
	private void recargaChat(JSONArray mensajes)
	{
		ArrayList<DTOmensajes> values = new ArrayList<DTOmensajes>();
		
		for(int i=0; i<mensajes.size(); i++)
		{
			JSONObject aux = (JSONObject)mensajes.get(i);
			values.add(new DTOmensajes(aux.get("nombre").toString(), 
									   Integer.valueOf(aux.get("ima").toString()), 
									   aux.get("mensaje").toString()));
		}
			
		ChatItemAdapter adapter = new ChatItemAdapter(this, R.layout.lista_chat, values, myHeight, myWidth, 0);
		listaChat.setAdapter(adapter);	
	}
	
	/**
	 * Rebuilds the connected-player list from name and avatar only; the other DTOjug fields get
	 * empty or zero values.
	 */
	private void recargaConectados(JSONArray conectados)
	{
		ArrayList<DTOjug> values = new ArrayList<DTOjug>();
		
		for(int i=0; i<conectados.size(); i++)
		{
			JSONObject aux = (JSONObject)conectados.get(i);
			values.add(new DTOjug(aux.get("nombre").toString(),
								  Integer.valueOf(aux.get("ima").toString()),
								  "",
								  0,
								  0));
		}
		
		// Same save-and-restore of the scroll position as in recargaMesas.
		int y = listaCon.getFirstVisiblePosition();
			
		ConectadosItemAdapter adapter = new ConectadosItemAdapter(this, R.layout.lista_chat, values, myHeight, myWidth);
		listaCon.setAdapter(adapter);
		
		listaCon.setSelection(y);
		
		// Header shows the lobby name and how many players the reply listed, e.g. three entries
		// give "... - 3 online".
		tinfo.setText(getString(R.string.l_salon) + " " + pref.getString("nombre_salon", "")
												+ " - " 
												+ values.size()
												+ " online");
	}

	/**
	 * Looks up the views and attaches their handlers. The toast is created first because several
	 * handlers show toasts.
	 */
	private void init()
	{
			//	Iniciar toast
		iniciaToast();
		
			//	Inicializar botones
		tjug = (TextView)findViewById(R.id.tjug);
		// Header views; their sizes and fonts are set later by adjust.
		tpunt = (TextView)findViewById(R.id.tpunt);
		tinfo = (TextView)findViewById(R.id.tinfo);
		madero = (ImageView)findViewById(R.id.madero);
		avatar = (ImageView)findViewById(R.id.avatar);
		barra = (ImageView)findViewById(R.id.barra);
		bcerrar = (Button)findViewById(R.id.bcerrar);
	    // Same touch pattern on each button: press swaps to the pressed image, release restores it
	    // and performs the action; returning false leaves normal touch handling in place.
	    bcerrar.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
						cargaVentanaMenu();
					}
				return false;
			}
		});	 
	    bajustes = (Button)findViewById(R.id.bajustes);
	    bajustes.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
						cargaVentanaOpciones();
					}
				return false;
			}
		});	 
	    benviar = (Button)findViewById(R.id.benviar);
	    benviar.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					benviar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						benviar.setBackgroundResource(R.drawable.boton_azul_rect);
						// Ignores release with an empty field; accionEnviar further requires at
						// least two characters.
						if(mensaje.getText().toString().length() > 0)
							accionEnviar();
					}
				return false;
			}
		});	 
		mensaje = (EditText)findViewById(R.id.mensaje);
		mensaje.setLongClickable(false);
		// Enter only hides the keyboard; it does not send. When the editor action comes without a
		// key event (event is null) it is left unhandled.
		mensaje.setOnEditorActionListener(new TextView.OnEditorActionListener()     
		{        
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)                   
			{            
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{
					InputMethodManager inputManager = (InputMethodManager) V_Salon.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
					return true;       
				}
				else
					return false;    
			}
		});
		// Caps chat input at 100 characters.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);
		listaMesas = (ListView)findViewById(R.id.listaMesas);	
		// Table tap. Not seated: only a table with fewer than 4 players opens the join dialog.
		// Seated: only the player's own table opens its settings; taps on other tables do nothing.
		listaMesas.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				if(!util.penalizado(pref))
				{
					if(ID_MESA == -1)
					{
						if(valuesMesa.get(position).num < 4)
							cargaVentanaConectarMesa(position);
					}
					else
					if(ID_MESA == position)
						cargaVentanaAjustesMesa(position);
				}
				else
				{
					// Penalized players get a wait message: under one minute a seconds message,
					// exactly 1 the singular word, otherwise the plural, e.g. 5 gives the penalty
					// text, "5" and the plural word.
					int min = util.minutosPenalizacion(pref);
					if(min < 1)
						cargaToast(getString(R.string.m_penal_segundos));
					else
					if(min == 1)
						cargaToast(getString(R.string.m_penalizado)
								+ " "
								+ min
								+ " "
								+ getString(R.string.l_minuto));
					else
						cargaToast(getString(R.string.m_penalizado)
								+ " "
								+ min
								+ " "
								+ getString(R.string.l_minutos));					
				}
			}
		});	     
		listaCon = (ListView)findViewById(R.id.listaCon);
		listaChat = (ListView)findViewById(R.id.listaChat);
		
		// Ten placeholder tables so the list shows rows before the first reply; all ten share the
		// same arrays of "-" names and -1 images.
		valuesMesa = new ArrayList<DTOmesa>();
		
		String nombres1[] = new String[4];
		int imas1[] = new int[4];
		int puntos1[] = new int[4];
		
		for(int i=0; i<4; i++)
		{
			nombres1[i] = "-";
			imas1[i] = -1;
			puntos1[i] = -1;
		}
		
		for(int i=0; i< 10; i++)
			valuesMesa.add(new DTOmesa(0, nombres1, imas1, puntos1, 0, 0, 2, -1));
		int y = listaMesas.getFirstVisiblePosition();

		// The adapter is given the logged flag along with the rows and screen size.
		MesasItemAdapter adapter1 = new MesasItemAdapter(this, R.layout.lista_mesas, valuesMesa, myHeight, myWidth, pref.getInt("logged", 0));
		listaMesas.setAdapter(adapter1);
		
		listaMesas.setSelection(y);
	}
	
	/**
	 * Sizes and places every main view as a fraction of the screen. Products are computed before
	 * division to keep precision in integer math: with a width of 720, text size is 720*6/100 = 43
	 * px, whereas 6/100 first would give 0.
	 */
	private void adjust()
	{
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");	

		RelativeLayout.LayoutParams params;
		
		// Avatar box: with 720x1280, 720/9 = 80 px wide and 1280/14 = 91 px high.
		params = new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
		avatar.setLayoutParams(params);
		
		// Guests get name and score on one line, both topMargin myHeight/80; logged players get
		// the score stacked under the name at myHeight/28 in a smaller text size.
		if(pref.getInt("logged", 0) == 0)
		{
			params = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
			params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
			params.leftMargin = myWidth/50;
			params.topMargin = myHeight/80;
			tjug.setLayoutParams(params);
			tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			tjug.setTypeface(tf1);
			
			params = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
			params.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
			params.leftMargin = myWidth/50;
			params.topMargin = myHeight/80;
			tpunt.setLayoutParams(params);
			tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			tpunt.setTypeface(tf1);
		}
		else
		{
			params = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
			params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
			params.leftMargin = myWidth/50;
			tjug.setLayoutParams(params);
			tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			tjug.setTypeface(tf1);
			
			params = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
			params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
			params.leftMargin = myWidth/50;
			params.topMargin = myHeight/28;
			tpunt.setLayoutParams(params);
			tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			tpunt.setTypeface(tf1);		
		}
	
		// Close button pinned to the right edge with a small margin.
		params = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		// Settings button placed by left margin just left of the close button: width 720 gives 60
		// + 7 = 67 per button, twice is 134, so the margin is 720 - 134 = 586.
		params.leftMargin = myWidth - (myWidth/12 + myWidth/100)*2;
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
		bajustes.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(myWidth, myHeight/14);
		barra.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(myWidth, myHeight/20);
		params.addRule(RelativeLayout.BELOW, barra.getId());
		tinfo.setLayoutParams(params);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tinfo.setGravity(Gravity.CENTER);
		tinfo.setText(getString(R.string.l_salon) + " " + pref.getString("nombre_salon", ""));
		tinfo.setTypeface(tf1);

		// Table list height: with a height of 1280, 426 + 128 = 554 px; actualizaMuestraChat may
		// replace this.
		params = new RelativeLayout.LayoutParams(myWidth, myHeight/3 + myHeight/10);
		params.addRule(RelativeLayout.BELOW, tinfo.getId());
		listaMesas.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(myWidth, myHeight/2);
		params.addRule(RelativeLayout.BELOW, listaMesas.getId());
		madero.setLayoutParams(params);

		// Chat gets two thirds of the width (720/3*2 = 480) and the connected list most of the
		// rest (240 - 28 = 212), side by side under the tables.
		params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3 - myHeight/18);
		params.addRule(RelativeLayout.BELOW, listaMesas.getId());
		params.topMargin = myHeight/200;
		params.leftMargin = myWidth/80;
		listaChat.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(myWidth/3 - myWidth/25, myHeight/3 - myHeight/18);
		params.addRule(RelativeLayout.BELOW, listaMesas.getId());
		params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		params.topMargin = myHeight/200;
		params.leftMargin = myWidth/80;
		listaCon.setLayoutParams(params);

		// Input line under the chat with the send button to its right, matching the widths of the
		// two lists above.
		params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/13);
		params.addRule(RelativeLayout.BELOW, listaChat.getId());
		params.topMargin = myHeight/200;
		params.leftMargin = myWidth/80;
		mensaje.setLayoutParams(params);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		mensaje.setTypeface(tf2);

		params = new RelativeLayout.LayoutParams(myWidth/3 - myWidth/25, myHeight/13);
		params.addRule(RelativeLayout.BELOW, listaChat.getId());
		params.addRule(RelativeLayout.RIGHT_OF, mensaje.getId());
		params.topMargin = myHeight/200;
		params.leftMargin = myWidth/80;
		benviar.setLayoutParams(params);
		benviar.setPadding(0, 0, 0, myHeight/80);
		benviar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		benviar.setTypeface(tf1);
	}
	
	/**
	 * Avatar picker. The "select" preference holds the pending choice and starts as the current
	 * avatar; taps only change "select", and the close button decides what to do with it.
	 */
	private void cargaVentanaAvatares()
	{
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("select", pref.getInt("ima", 0));
		editor.commit();
		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_avatares);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params;
		// Dialog background scaled to three quarters of the width.
		params = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2 + myHeight/18); 
		fondo.setLayoutParams(params);
		
		final TextView ttitulo = (TextView) dialog.findViewById(R.id.tinfo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/50;
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf1);

		final GridView grid = (GridView) dialog.findViewById(R.id.grid);
		params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.topMargin = myHeight/50;
		grid.setLayoutParams(params);
		
		final Button bcerrar = (Button) dialog.findViewById(R.id.bcerrar);
		params = new RelativeLayout.LayoutParams(myWidth/3+myWidth/10, myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, grid.getId());
		params.topMargin = myHeight/50;
		bcerrar.setLayoutParams(params);
		bcerrar.setPadding(0, 0, 0, myHeight/60);
		bcerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bcerrar.setTypeface(tf1);

		bcerrar.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bcerrar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bcerrar.setBackgroundResource(R.drawable.boton_azul_rect);
						// Only a changed choice does anything: guests save it locally and close,
						// logged players send it to the server and the dialog stays open until
						// respuestaAvatarSetSalon closes it on success.
						if(pref.getInt("select", 0) != pref.getInt("ima", 0))
						{
							if(pref.getInt("logged", 0) == 0)
							{
								dialog.cancel();
								SharedPreferences.Editor editor = pref.edit();
					    		editor.putInt("ima", pref.getInt("select", 0));
					    		editor.commit();
								avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
							}
							else
								peticionAvatarSetSalon(pref.getInt("select", 0));
						}
						else
							dialog.cancel();
					}
				return false;
			}
		});	    
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
	        public void onDismiss(DialogInterface dialog)
	        {
	        	
	        }
	    });        
	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	    {
	        public void onCancel(DialogInterface dialog)
	        {
	        	
	        }
	    });
		dialog.show();
		
		ArrayList<DTOavatares> values = new ArrayList<DTOavatares>();
		
		// Marks the current avatar with 1 and every other with 0 so the grid can highlight it.
		for(int i=0; i<Avatares.NUM_AVATARES; i++)
		{
			if(i == pref.getInt("ima", 0))
				values.add(new DTOavatares(i, 1));
			else
				values.add(new DTOavatares(i, 0));
		}
		
		GridItemAdapter adapter = new GridItemAdapter(V_Salon.this, values, myHeight, myWidth);
		grid.setAdapter(adapter);
		grid.setSelection(pref.getInt("ima", 0));
	    grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
	        // A tap rebuilds the whole adapter to move the highlight, then stores the position as
	        // the pending choice.
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	        {
	       		ArrayList<DTOavatares> values = new ArrayList<DTOavatares>();
	       		for(int i=0; i<Avatares.NUM_AVATARES; i++)
	    		{
	    			if(i == position)
	    				values.add(new DTOavatares(i, 1));
	    			else
	    				values.add(new DTOavatares(i, 0));
	    		}
	    		GridItemAdapter adapter = new GridItemAdapter(V_Salon.this, values, myHeight, myWidth);
	    		grid.setAdapter(adapter);
	    		grid.setSelection(position);
	    		SharedPreferences.Editor editor = pref.edit();
	    		editor.putInt("select", position);
	    		editor.commit();
	        }
	    });
	}

	/**
	 * Lobby menu with three actions: change avatar, invite friends, leave the lobby.
	 */
	private void cargaVentanaMenu()
	{
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_salon);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/2 - myHeight/18); 
		fondo.setLayoutParams(params);
		
		final TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf1);
		// Title shows the lobby name stored in preferences.
		ttitulo.setText(getString(R.string.l_salon) + " " + pref.getString("nombre_salon", ""));

		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		imagen.setLayoutParams(params);
		imagen.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));

		final Button bcambiar = (Button) dialog.findViewById(R.id.bcambiar);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bcambiar.setLayoutParams(params);
		bcambiar.setPadding(0, 0, 0, myHeight/60);
		bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcambiar.setTypeface(tf1);

		ImageView imagen2 = (ImageView) dialog.findViewById(R.id.imagen2);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, imagen.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		imagen2.setLayoutParams(params);

		final Button bcompartir = (Button) dialog.findViewById(R.id.bcompartir);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagen2.getId());
		params.addRule(RelativeLayout.BELOW, imagen.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bcompartir.setLayoutParams(params);
		bcompartir.setPadding(0, 0, 0, myHeight/60);
		bcompartir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcompartir.setTypeface(tf1);

		final Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, bcompartir.getId());
		params.topMargin = myHeight/60;
		bsesion.setLayoutParams(params);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(tf1);

		bcambiar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bcambiar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bcambiar.setBackgroundResource(R.drawable.boton_verde_rect);
						// This dialog is cancelled before the next one opens, because the next
						// method reassigns the dialog field and a later cancel would close the new
						// dialog instead.
						dialog.cancel();
						cargaVentanaAvatares();
					}

				return false;
			}
		});
		bcompartir.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bcompartir.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bcompartir.setBackgroundResource(R.drawable.boton_verde_rect);
						dialog.cancel();
						cargaVentanaInvitar();
					}

				return false;
			}
		});
		bsesion.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
						dialog.cancel();
						// Leaving is queued as a code 4 request; the screen closes on its reply.
						accionDesconectarSalon();
					}

				return false;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
	        public void onDismiss(DialogInterface dialog)
	        {
	        	
	        }
	    });        
	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	    {
	        public void onCancel(DialogInterface dialog)
	        {
	        	
	        }
	    });
		dialog.show();
	}
	
	/**
	 * Progress dialog kept in its own field so replies can cancel it without touching whatever
	 * dialog is in dialog. It can be dismissed with back, which does not stop the queued request.
	 */
	private void cargaVentanaLoading(String tit, String mensaje)
	{
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/MAIANB.TTF");	
		
		dialogCargando = new Dialog(V_Salon.this, R.style.cust_dialog);
		dialogCargando.setContentView(R.layout.dialog_loading);
		dialogCargando.setCancelable(true);

		ImageView fondo = (ImageView) dialogCargando.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params;
		// Background spans three quarters of the width and two tenths of the height.
		params = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/10*2); 
		fondo.setLayoutParams(params);

		TextView ttitulo = (TextView) dialogCargando.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
		ttitulo.setTypeface(tf2);
		ttitulo.setText(tit);

		ProgressBar progreso = (ProgressBar) dialogCargando.findViewById(R.id.progreso);
		params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.topMargin = myHeight/100;
		params.leftMargin = myWidth/60;
		progreso.setLayoutParams(params);
		progreso.setVisibility(View.VISIBLE);

		TextView tinfo = (TextView) dialogCargando.findViewById(R.id.tinfo);
		params = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.addRule(RelativeLayout.RIGHT_OF, progreso.getId());
		params.topMargin = myHeight/40;
		params.leftMargin = myWidth/20;
		tinfo.setLayoutParams(params);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tinfo.setTypeface(tf2);
		tinfo.setText(mensaje);
		
		dialogCargando.show();
	}	

	/**
	 * Opens the system share chooser with a plain-text invitation whose subject includes the
	 * player's name.
	 */
	private void cargaVentanaInvitar()
	{
		String link = getString(R.string.m_share_body);

		Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.m_juega_con)
			        								     + " "
			        								     + pref.getString("nombre", "jug")
			        								     + " a la Siete y Media online");
        i.putExtra(android.content.Intent.EXTRA_TEXT, link);

        startActivity(Intent.createChooser(i, getString(R.string.m_invitar_via)));
	}
	
	/**
	 * Read-only summary of a table before joining: creator, speed and bot count, with a button
	 * that queues the join.
	 */
	private void cargaVentanaConectarMesa(final int pos)
	{
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_con_mesa);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(myWidth/2 + myWidth/20, myHeight/3 + myHeight/9); 
		fondo.setLayoutParams(params);
		
		final TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf1);
		ttitulo.setText(getString(R.string.m_ajustes_mesa));
		
		final ImageView iadmin = (ImageView) dialog.findViewById(R.id.iadmin);
		params = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.topMargin = myHeight/40;
		params.leftMargin = myWidth/15;
		iadmin.setLayoutParams(params);
		
		final TextView tadmin = (TextView) dialog.findViewById(R.id.tadmin);
		params = new RelativeLayout.LayoutParams(myWidth/2 - myHeight/15, tadmin.getLayoutParams().height); 
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.topMargin = myHeight/32;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, iadmin.getId());
		tadmin.setLayoutParams(params);
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		// admin is a seat index (0 to 3) into the table's names, or -1 when the table has none,
		// shown as "-".
		if(valuesMesa.get(pos).admin != -1)
			tadmin.setText(valuesMesa.get(pos).nombres[valuesMesa.get(pos).admin]);
		else
			tadmin.setText("-");
		tadmin.setTypeface(tf1);

		final ImageView itiempo = (ImageView) dialog.findViewById(R.id.itiempo);
		params = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
		params.addRule(RelativeLayout.BELOW, iadmin.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/15;
		itiempo.setLayoutParams(params);
		
		// Speed 0 shows the normal clock and text; any other value shows the fast ones.
		if(valuesMesa.get(pos).num_velocidad == 0)
			itiempo.setImageResource(R.drawable.tiempo_normal);
		else
			itiempo.setImageResource(R.drawable.tiempo_rojo);
		
		final TextView ttiempo = (TextView) dialog.findViewById(R.id.ttiempo);
		params = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
		params.addRule(RelativeLayout.BELOW, iadmin.getId());
		params.topMargin = myHeight/35;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
		ttiempo.setLayoutParams(params);
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		if(valuesMesa.get(pos).num_velocidad == 0)
			ttiempo.setText(getString(R.string.l_normal));
		else
			ttiempo.setText(getString(R.string.l_rapido));
		ttiempo.setTypeface(tf1);

		final ImageView ibots = (ImageView) dialog.findViewById(R.id.ibots);
		params = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
		params.addRule(RelativeLayout.BELOW, itiempo.getId());
		params.topMargin = myHeight/70;
		params.leftMargin = myWidth/15;
		ibots.setLayoutParams(params);

		final TextView tbots = (TextView) dialog.findViewById(R.id.tbots);
		params = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
		params.addRule(RelativeLayout.BELOW, itiempo.getId());
		params.topMargin = myHeight/35;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
		tbots.setLayoutParams(params);
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		tbots.setText("x " + valuesMesa.get(pos).num_bots);
		tbots.setTypeface(tf1);

		final Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, ibots.getId());
		params.topMargin = myHeight/55;
		bsesion.setLayoutParams(params);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(tf1);

		bsesion.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bsesion.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bsesion.setBackgroundResource(R.drawable.boton_verde_rect);
						dialog.cancel();
						// The dialog is closed first, then accionConectarMesa opens the progress
						// dialog and queues the join.
						accionConectarMesa(pos);
					}

				return false;
			}
		});
		dialog.show();
	}
	
	/**
	 * Settings of the player's own table. The player counts as admin when the table's admin seat
	 * equals ID_JUG; admins see three change buttons, others see the read-only summary. Both sets
	 * live in one layout and are toggled with INVISIBLE, which keeps their space so the relative
	 * positions still hold.
	 */
	private void cargaVentanaAjustesMesa(final int pos)
	{
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		
		boolean admin = false;
		if(valuesMesa.get(pos).admin == ID_JUG)
			admin = true;
		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_ajustes_mesa);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params;
		// Admins get a taller background to fit the three change buttons.
		if(!admin)
			params = new RelativeLayout.LayoutParams(myWidth/2 + myWidth/20, myHeight/2 - myHeight/20); 
		else
			params = new RelativeLayout.LayoutParams(myWidth/2 + myWidth/20, myHeight/3 + myHeight/6 + myHeight/60); 
		fondo.setLayoutParams(params);
		
		final TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf1);
		ttitulo.setText(getString(R.string.m_ajustes_mesa));

		final ImageView iadmin = (ImageView) dialog.findViewById(R.id.iadmin);
		params = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.topMargin = myHeight/40;
		params.leftMargin = myWidth/15;
		iadmin.setLayoutParams(params);
		if(admin)
			iadmin.setVisibility(View.INVISIBLE);
		
		final TextView tadmin = (TextView) dialog.findViewById(R.id.tadmin);
		params = new RelativeLayout.LayoutParams(myWidth/2 - myHeight/15, tadmin.getLayoutParams().height); 
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.topMargin = myHeight/32;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, iadmin.getId());
		tadmin.setLayoutParams(params);
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		
		if(valuesMesa.get(pos).admin != -1)
			tadmin.setText(valuesMesa.get(pos).nombres[valuesMesa.get(pos).admin]);
		else
			tadmin.setText("-");
		if(admin)
			tadmin.setVisibility(View.INVISIBLE);
		
		tadmin.setTypeface(tf1);

		final ImageView itiempo = (ImageView) dialog.findViewById(R.id.itiempo);
		params = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
		params.addRule(RelativeLayout.BELOW, iadmin.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/15;
		itiempo.setLayoutParams(params);
		if(admin)
			itiempo.setVisibility(View.INVISIBLE);
		
		if(valuesMesa.get(pos).num_velocidad == 0)
			itiempo.setImageResource(R.drawable.tiempo_normal);
		else
			itiempo.setImageResource(R.drawable.tiempo_rojo);
		
		final TextView ttiempo = (TextView) dialog.findViewById(R.id.ttiempo);
		params = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
		params.addRule(RelativeLayout.BELOW, iadmin.getId());
		params.topMargin = myHeight/35;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
		ttiempo.setLayoutParams(params);
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		if(valuesMesa.get(pos).num_velocidad == 0)
			ttiempo.setText(getString(R.string.l_normal));
		else
			ttiempo.setText(getString(R.string.l_rapido));
		if(admin)
			ttiempo.setVisibility(View.INVISIBLE);
		
		ttiempo.setTypeface(tf1);

		final ImageView ibots = (ImageView) dialog.findViewById(R.id.ibots);
		params = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
		params.addRule(RelativeLayout.BELOW, itiempo.getId());
		params.topMargin = myHeight/70;
		params.leftMargin = myWidth/15;
		ibots.setLayoutParams(params);
		if(admin)
			ibots.setVisibility(View.INVISIBLE);
				
		final TextView tbots = (TextView) dialog.findViewById(R.id.tbots);
		params = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
		params.addRule(RelativeLayout.BELOW, itiempo.getId());
		params.topMargin = myHeight/35;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
		tbots.setLayoutParams(params);
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		tbots.setText("x " + valuesMesa.get(pos).num_bots);
		if(admin)
			tbots.setVisibility(View.INVISIBLE);

		tbots.setTypeface(tf1);

		final ImageView imagentiempo = (ImageView) dialog.findViewById(R.id.imagentiempo);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/28;
		imagentiempo.setLayoutParams(params);
		if(!admin)
			imagentiempo.setVisibility(View.INVISIBLE);
		
		if(valuesMesa.get(pos).num_velocidad == 0)
			imagentiempo.setImageResource(R.drawable.tiempo_normal);
		else
			imagentiempo.setImageResource(R.drawable.tiempo_rojo);

		final Button bcambiartiempo = (Button) dialog.findViewById(R.id.bcambiartiempo);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagentiempo.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bcambiartiempo.setLayoutParams(params);
		bcambiartiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		if(!admin)
			bcambiartiempo.setVisibility(View.INVISIBLE);
		bcambiartiempo.setTypeface(tf1);
		bcambiartiempo.setPadding(0, 0, 0, myHeight/60);

		final ImageView imagenbazas = (ImageView) dialog.findViewById(R.id.imagenbazas);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, imagentiempo.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/28;
		imagenbazas.setLayoutParams(params);
		if(!admin)
			imagenbazas.setVisibility(View.INVISIBLE);

		final Button bcambiarbazas = (Button) dialog.findViewById(R.id.bcambiarbaza);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagenbazas.getId());
		params.addRule(RelativeLayout.BELOW, imagentiempo.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bcambiarbazas.setLayoutParams(params);
		bcambiarbazas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		if(!admin)
			bcambiarbazas.setVisibility(View.INVISIBLE);
		bcambiarbazas.setTypeface(tf1);
		bcambiarbazas.setPadding(0, 0, 0, myHeight/60);

		final ImageView imagenbots = (ImageView) dialog.findViewById(R.id.imagenbots);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, imagenbazas.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/28;
		imagenbots.setLayoutParams(params);
		if(!admin)
			imagenbots.setVisibility(View.INVISIBLE);
		
		final Button bcambiarbots = (Button) dialog.findViewById(R.id.bcambiarbots);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagenbots.getId());
		params.addRule(RelativeLayout.BELOW, imagenbazas.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bcambiarbots.setLayoutParams(params);
		bcambiarbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		if(!admin)
			bcambiarbots.setVisibility(View.INVISIBLE);
		bcambiarbots.setTypeface(tf1);
		bcambiarbots.setPadding(0, 0, 0, myHeight/60);

		final Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, ibots.getId());
		// The leave button sits lower for admins so it clears the change buttons.
		if(!admin)
			params.topMargin = myHeight/55;
		else
			params.topMargin = myHeight/12;
		bsesion.setLayoutParams(params);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bsesion.setTypeface(tf1);
		bsesion.setPadding(0, 0, 0, myHeight/60);

		bcambiartiempo.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect);
						dialog.cancel();
						cargaVentanaVelocidad();
					}

				return false;
			}
		});
		bcambiarbazas.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bcambiarbazas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bcambiarbazas.setBackgroundResource(R.drawable.boton_verde_rect);
						dialog.cancel();
						cargaVentanaBazas();
					}

				return false;
			}
		});
		bcambiarbots.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect);
						dialog.cancel();
						cargaVentanaBots();
					}

				return false;
			}
		});
		bsesion.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
						dialog.cancel();
						// Queues the leave-table request; progress stays until its code 3 reply.
						accionDesconectarMesa(pos);
					}

				return false;
			}
		});
		dialog.show();
	}
	
	/**
	 * Speed choice: each button only writes "num_velocidad" (0 normal, 1 fast); it reaches the
	 * server with the next status poll.
	 */
	private void cargaVentanaVelocidad()
	{
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_velocidad);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3); 
		fondo.setLayoutParams(params);
		
		final TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf1);
		ttitulo.setText(getString(R.string.m_velocidad_juego));

		final ImageView inormal = (ImageView) dialog.findViewById(R.id.inormal);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		inormal.setLayoutParams(params);

		final Button bnormal = (Button) dialog.findViewById(R.id.bnormal);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, inormal.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bnormal.setLayoutParams(params);
		bnormal.setPadding(0, 0, 0, myHeight/60);
		bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bnormal.setTypeface(tf1);

		final ImageView irapido = (ImageView) dialog.findViewById(R.id.irapido);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, inormal.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		irapido.setLayoutParams(params);

		final Button brapido = (Button) dialog.findViewById(R.id.brapido);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, inormal.getId());
		params.addRule(RelativeLayout.RIGHT_OF, irapido.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		brapido.setLayoutParams(params);
		brapido.setPadding(0, 0, 0, myHeight/60);
		brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		brapido.setTypeface(tf1);

		bnormal.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
						dialog.cancel();
						SharedPreferences.Editor editor = pref.edit();
			    		editor.putInt("num_velocidad", 0);
			    		editor.commit();
					}

				return false;
			}
		});
		brapido.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						brapido.setBackgroundResource(R.drawable.boton_verde_rect);
						dialog.cancel();
						SharedPreferences.Editor editor = pref.edit();
			    		editor.putInt("num_velocidad", 1);
			    		editor.commit();
					}

				return false;
			}
		});
		dialog.show();
	}
	
	/**
	 * Bot count editor starting from the stored value; the minus and plus buttons keep it within 0
	 * to 3, e.g. from 3 plus is ignored and minus gives 2. Only accept writes it to preferences,
	 * sent with the next poll.
	 */
	private void cargaVentanaBots()
	{
		sum = pref.getInt("num_bots", 0);
		
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_num_bots);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/4 + myHeight/28); 
		fondo.setLayoutParams(params);
		
		final TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf1);
		ttitulo.setText(getString(R.string.m_num_bots));
		
		final RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		params = new RelativeLayout.LayoutParams(rel0.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/16;
		rel0.setLayoutParams(params);
		
		final Button bmenos = (Button) dialog.findViewById(R.id.bmenos);
		params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params.topMargin = myHeight/70;
		bmenos.setLayoutParams(params);
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmenos.setTypeface(tf1);
		bmenos.setPadding(0, 0, 0, myHeight/60);
		
		final TextView tnum = (TextView) dialog.findViewById(R.id.tnum);
		params = new RelativeLayout.LayoutParams(tnum.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
		params.topMargin = myHeight/70;
		params.leftMargin = myWidth/15;
		params.rightMargin = myWidth/15;
		tnum.setLayoutParams(params);
		tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		tnum.setTypeface(tf1);
		tnum.setText(sum + "");
		
		final Button bmas = (Button) dialog.findViewById(R.id.bmas);
		params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.RIGHT_OF, tnum.getId());
		params.topMargin = myHeight/70;
		bmas.setLayoutParams(params);
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmas.setTypeface(tf1);
		bmas.setPadding(0, 0, 0, myHeight/60);
		
		final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		params = new RelativeLayout.LayoutParams(myWidth/3 - myWidth/50, myHeight/11);
		params.addRule(RelativeLayout.BELOW, rel0.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/70;
		baceptar.setLayoutParams(params);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		baceptar.setTypeface(tf1);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		
		bmenos.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
						// Lower bound 0.
						if(sum > 0)
						{
							sum--;
							tnum.setText(sum + "");
						}
					}
				return false;
			}
		});
		bmas.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bmas.setBackgroundResource(R.drawable.boton_verde_rect);
						// Upper bound 3.
						if(sum < 3)
						{
							sum++;
							tnum.setText(sum + "");
						}
					}
				return false;
			}
		});
		baceptar.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				else
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
		    		editor.putInt("num_bots", sum);
		    		editor.commit();
				}
				return false;
			}
		});
		dialog.show();
	}
	
	/**
	 * Trick count editor, reusing the bots layout; it starts at the stored value (default 5) and
	 * the buttons keep it within 2 to 10. Accept stores it for the next poll.
	 */
	private void cargaVentanaBazas()
	{
		sumBazas = pref.getInt("num_bazas_online", 5);
		
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_num_bots);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/4 + myHeight/28); 
		fondo.setLayoutParams(params);
		
		final TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf1);
		ttitulo.setText(getString(R.string.m_num_bazas));
		
		final RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		params = new RelativeLayout.LayoutParams(rel0.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/16;
		rel0.setLayoutParams(params);
		
		final Button bmenos = (Button) dialog.findViewById(R.id.bmenos);
		params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params.topMargin = myHeight/70;
		bmenos.setLayoutParams(params);
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmenos.setTypeface(tf1);
		bmenos.setPadding(0, 0, 0, myHeight/60);
		
		final TextView tnum = (TextView) dialog.findViewById(R.id.tnum);
		params = new RelativeLayout.LayoutParams(tnum.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
		params.topMargin = myHeight/70;
		params.leftMargin = myWidth/15;
		params.rightMargin = myWidth/15;
		tnum.setLayoutParams(params);
		tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		tnum.setTypeface(tf1);
		tnum.setText(sumBazas + "");
		
		final Button bmas = (Button) dialog.findViewById(R.id.bmas);
		params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.RIGHT_OF, tnum.getId());
		params.topMargin = myHeight/70;
		bmas.setLayoutParams(params);
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmas.setTypeface(tf1);
		bmas.setPadding(0, 0, 0, myHeight/60);
		
		final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		params = new RelativeLayout.LayoutParams(myWidth/3 - myWidth/50, myHeight/11);
		params.addRule(RelativeLayout.BELOW, rel0.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/70;
		baceptar.setLayoutParams(params);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		baceptar.setTypeface(tf1);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		
		bmenos.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
						// Lower bound 2.
						if(sumBazas > 2)
						{
							sumBazas--;
							tnum.setText(sumBazas + "");
						}
					}
				return false;
			}
		});
		bmas.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bmas.setBackgroundResource(R.drawable.boton_verde_rect);
						// Upper bound 10.
						if(sumBazas < 10)
						{
							sumBazas++;
							tnum.setText(sumBazas + "");
						}
					}
				return false;
			}
		});
		baceptar.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				else
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
		    		editor.putInt("num_bazas_online", sumBazas);
		    		editor.commit();
				}
				return false;
			}
		});
		dialog.show();
	}
	
	/**
	 * Lobby options: chat visibility and chat font size, each with an icon showing the current
	 * preference.
	 */
	private void cargaVentanaOpciones()
	{
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_salon);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3); 
		fondo.setLayoutParams(params);
		
		final TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf1);
		ttitulo.setText(getString(R.string.m_ajustes_salon));

		final ImageView iorden = (ImageView) dialog.findViewById(R.id.iorden);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		iorden.setLayoutParams(params);
		// chat_off 0 shows the chat-on icon, anything else the chat-off one.
		if(pref.getInt("chat_off", 0) == 0)
			iorden.setImageResource(R.drawable.chat_check);
		else
			iorden.setImageResource(R.drawable.chat_cross);

		final Button borden = (Button) dialog.findViewById(R.id.borden);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, iorden.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		borden.setLayoutParams(params);
		borden.setPadding(0, 0, 0, myHeight/60);
		borden.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		borden.setTypeface(tf1);

		final ImageView ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, borden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		ivelocidad.setLayoutParams(params);
		if(pref.getInt("tam_fuente", 0) == 0)
			ivelocidad.setImageResource(R.drawable.fuente_menos);
		else
			ivelocidad.setImageResource(R.drawable.fuente_mas);

		final Button bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, borden.getId());
		params.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bvelocidad.setLayoutParams(params);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bvelocidad.setTypeface(tf1);

		borden.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						borden.setBackgroundResource(R.drawable.boton_verde_rect);
						dialog.cancel();
						cargaVentanaMostrarChat();
					}

				return false;
			}
		});
		bvelocidad.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect);
						dialog.cancel();
						cargaVentanaFuente();
					}

				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Chat font choice: writes "tam_fuente" 0 or 1.
	 */
	private void cargaVentanaFuente()
	{
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_fuente);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3); 
		fondo.setLayoutParams(params);
		
		final TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf1);
		ttitulo.setText(getString(R.string.m_fuente_chat));

		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		imagen.setLayoutParams(params);

		final Button bpalo = (Button) dialog.findViewById(R.id.bpalo);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bpalo.setLayoutParams(params);
		bpalo.setPadding(0, 0, 0, myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bpalo.setTypeface(tf1);

		ImageView orden = (ImageView) dialog.findViewById(R.id.orden);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, bpalo.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		orden.setLayoutParams(params);

		final Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, bpalo.getId());
		params.addRule(RelativeLayout.RIGHT_OF, orden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bnumero.setLayoutParams(params);
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bnumero.setTypeface(tf1);

		bpalo.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
						dialog.cancel();
						SharedPreferences.Editor editor = pref.edit();
			    		editor.putInt("tam_fuente", 0);
			    		editor.commit();
						// Clearing the remembered chat text forces the chat list to be rebuilt on
						// the next reply even if no message changed.
						ultimoChat = "";
					}

				return false;
			}
		});
		bnumero.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
						dialog.cancel();
						SharedPreferences.Editor editor = pref.edit();
			    		editor.putInt("tam_fuente", 1);
			    		editor.commit();
						ultimoChat = "";
					}

				return false;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
	        public void onDismiss(DialogInterface dialog)
	        {
	        	
	        }
	    });        
	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	    {
	        public void onCancel(DialogInterface dialog)
	        {
	        	
	        }
	    });
		dialog.show();
	}
	
	/**
	 * Chat visibility choice: writes "chat_off" 0 (show) or 1 (hide) and applies it at once.
	 */
	private void cargaVentanaMostrarChat()
	{
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_mostrar_chat);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3); 
		fondo.setLayoutParams(params);
		
		final TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf1);
		ttitulo.setText(getString(R.string.m_mostrar_chat));

		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		imagen.setLayoutParams(params);

		final Button bpalo = (Button) dialog.findViewById(R.id.bpalo);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bpalo.setLayoutParams(params);
		bpalo.setPadding(0, 0, 0, myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bpalo.setTypeface(tf1);

		ImageView orden = (ImageView) dialog.findViewById(R.id.orden);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, bpalo.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		orden.setLayoutParams(params);

		final Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, bpalo.getId());
		params.addRule(RelativeLayout.RIGHT_OF, orden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bnumero.setLayoutParams(params);
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bnumero.setTypeface(tf1);

		bpalo.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
						dialog.cancel();
						SharedPreferences.Editor editor = pref.edit();
			    		editor.putInt("chat_off", 0);
			    		editor.commit();
						actualizaMuestraChat();
					}

				return false;
			}
		});
		bnumero.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
						dialog.cancel();
						SharedPreferences.Editor editor = pref.edit();
			    		editor.putInt("chat_off", 1);
			    		editor.commit();
						actualizaMuestraChat();
					}

				return false;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
	        public void onDismiss(DialogInterface dialog)
	        {
	        	
	        }
	    });        
	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	    {
	        public void onCancel(DialogInterface dialog)
	        {
	        	
	        }
	    });
		dialog.show();
	}
	
	/**
	 * Applies the "chat_off" preference. Shown: tables take h/3 + h/10 (554 px at 1280) with chat
	 * and players below. Hidden: the two lists turn INVISIBLE and tables grow to h/5*4 (1024 px at
	 * 1280).
	 */
	private void actualizaMuestraChat()
	{
		if(pref.getInt("chat_off", 0) == 0)
		{
			RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(myWidth, myHeight/3+myHeight/10);
			params.addRule(RelativeLayout.BELOW, tinfo.getId());
			listaMesas.setLayoutParams(params);
		
			listaCon.setVisibility(View.VISIBLE);
			listaChat.setVisibility(View.VISIBLE);
		}
		else
		{
			RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(myWidth, myHeight/5*4);
			params.addRule(RelativeLayout.BELOW, tinfo.getId());
			listaMesas.setLayoutParams(params);
			
			listaCon.setVisibility(View.INVISIBLE);
			listaChat.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows a message in the single Toast created by iniciaToast, inflating a fresh view each time
	 * and sizing the text from the screen width.
	 */
	private void cargaToast(String mensaje)
	{
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
		
		View layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.custom_toast));
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setLayoutParams(new RelativeLayout.LayoutParams(myWidth, myHeight/12));
		text.setGravity(Gravity.CENTER);
		text.setText(mensaje);
		text.setTypeface(tf1);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * One Toast object shared by all messages, shown at the top for the short duration.
	 */
	private void iniciaToast()
	{
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP , 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
}
