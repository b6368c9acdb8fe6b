/*
 * Runs the in-game table screen of a four-seat card game. It polls a server on a fixed delay,
 * redraws hands, table cards, bids, trick counters, chat and player info from each JSON reply, and
 * sends the user's bids, card plays, chat lines and exit choices. One scheduler, pull(), reads
 * PROX_PETICION to choose the next request; user actions only set that code, and respuestaPull()
 * sets it back to polling after each reply and schedules the next tick. Server seat numbers are
 * rotated so the user always sits at the bottom, and cached JSON text skips redraws when nothing
 * changed.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.plattysoft.leonids.ParticleSystem;

import dto.DTOjug;
import dto.DTOmensajes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import lista.ChatItemAdapter;
import lista.JugsItemAdapter;
import lista.MenuItemAdapter;

import log.Cartas;
import log.Partida;

import net.PeticionPullMesa;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import txl.Pocha.R;

import util.Avatares;
import util.Util;

//Pantalla principal de la partida.
public class V_Mesa extends Activity {

	
	/**
	 * Server host read from resources in onCreate; being static, it is shared by all instances of
	 * this screen and overwritten each time one is created.
	 */
	static String ip;
	
	//Controlo el lanzamiento de peticiones al servidor.
	private boolean primeraEjecucion = false;
	
	// Lanza peticion PULL con cada refresco.
	static int TIEMPO_PULL = 2000;
	/**
	 * Code of the request pull() sends when its delay ends: 0 polls the state, 1 sends the bid or
	 * card stored in "decision", 2 sends the chat line stored in "mensaje", 3 leaves the table, 4
	 * answers the end-of-game choice. -1 stops the loop, and any other value also ends it by
	 * clearing PULL_ACTIVO.
	 */
	private int PROX_PETICION;
	/**
	 * Set true in onCreate and onResume and cleared only by pull() when the loop ends; onResume
	 * reads it to choose between restarting the loop itself and just resetting PROX_PETICION to 0
	 * for the runnable still queued.
	 */
	private boolean PULL_ACTIVO;
	/**
	 * Consecutive failed replies while the device is online; respuestaPull resets it on any usable
	 * reply and closes the screen on the third failure in a row (count above 2).
	 */
	private int ERROR_COUNT;

	//Almacena si el usuario esta en mesa o las ha abandonado. En este caso las ventanas no se actualizan.
	private boolean jugando;

	private boolean arrastre;
	
	//Variables para detectar cambios de información.
	private int ultimaFase;
	/**
	 * Last JSON text applied to each part of the screen; actualizaEstadoMesa compares every new
	 * reply against these and redraws only the parts whose text changed. A JSON array's text is
	 * never empty, so the first reply always redraws all of them.
	 */
	private String ultimaMano;
	private String ultimaManos;
	private String ultimoJuego;
	private String ultimoChat;
	private String ultimoJugs;
	private String ultimoPuntos;
	/**
	 * Speaker, trick winner and phase last seen; a change in any of the three triggers the refresh
	 * of suits, opponent hands, counters and the turn panel.
	 */
	private int ultimoHabla;
	private int ultimoGana;
	
	//Instancia con la informacion sobre la partida de juego.
	private Partida part;
	/**
	 * Holds the user's hand (mano), the cards on the table (juego) and each seat's card count
	 * (manos), all filled from server replies.
	 */
	private Cartas carts;
	
	//Almacena el numero de rondas a jugar, de bazas (maximo) de la ronda actual, 
	//la apuesta del usuario y la ronda actual.
	private int NUM_RONDA,NUM_BAZAS,BAZAS_ACTUAL,NUM_APUESTA,RONDA;
	
	//SONIDO
	//Para mostrar sonidos al usuariod de forma local.
	MediaPlayer mp_exito,mp_carta,mp_bien,mp_error,mp_planto;
	
	//AJUSTES
	//Para guardar y recuperar información del dispositivo.
	private SharedPreferences pref;
		
	//VISTAS
	
	//Controla si el usuario puede tirar cara o apostar y el estado del boton de elección.
	private boolean activa;

	//Tamaño en pixeles de la pantalla.
	private int myHeight;
	/**
	 * Screen size in pixels, read once in onCreate; adjust, initCartas, initAtras,
	 * ajustaManoPantalla and every dialog compute sizes and margins as fractions of these two
	 * values.
	 */
	private int myWidth;
	
	//Botones:
	private Button bcerrar,baccion,bajustes,bmenos,bmas,baceptar,bjug1,bjug2,bjug3,bno,bsi,bchat;

	//Imagenes a reutilizar como botones.
	private ImageView barra, madero, mesa,fondoApuesta,iexito;
	
	//Imagenes dinámicas.
	private ImageView[] cartas;
	/**
	 * Image slots for the user's own hand, ids mano0 to mano9; slot i shows carts.mano[i].
	 */
	private ImageView[] manos;
	/**
	 * Face-down cards of the three opponents as [position][slot]: position 0 right, 1 top, 2 left,
	 * ten slots each.
	 */
	private ImageView[][] atras;
	
	//Imagenes info<jug>.
	private ImageView ijug1,ijug2,ijug3,ihabla;
	/**
	 * Suit icons for the lead suit (inicial) and the trump (triunfo).
	 */
	private ImageView iinicial, itriunfo;
	
	//Identidad
	private ImageView avatar;
	
	//Textview.
	private TextView tjug,tpunt,texito;
	private TextView ttiempohabla,tnombrehabla,tespera,tinfohabla,tinfo1,tinfo2,tresultado,tnumapuesta,tapuesta;
	/**
	 * Won/bid counters per screen position, indexed like cartas: 0 bottom (the user), 1 right, 2
	 * top, 3 left.
	 */
	private TextView[] bazas;
	private TextView tjug1,tjug2,tjug3;
	private TextView tinicial, ttriunfo;

	//DIALOGS:
	
	//Utiles para mostrar ventanas.
	private Dialog dialog, dialogAvatar;
	
	//Relativelayout para simplificar la visibilidad de los objetos.
	private RelativeLayout relhabla,relhabla1,relapuesta,reltermina,relexito;
	
	//TOKEN Y CLASES UTIL
	private Util util;
	
	//LISTAS
	private ListView listaJugs,listaChat;
	
	//Mensajes de android.
	private Toast toast;

	/**
	 * Spinner shown from the moment an action is queued until respuestaPull handles the reply to
	 * it.
	 */
	private ProgressBar progreso;

	/**
	 * Current turn countdown, kept so that iniciaTimer and onDestroy can cancel it before it
	 * writes to ttiempohabla again.
	 */
	private CountDownTimer countDown;
	
	//Direccion del servidor y ruta del servicio.
	static String DOMINIO;
	/**
	 * Service path appended to DOMINIO; together they form the URL every PeticionPullMesa request
	 * is executed against.
	 */
	static String SRV_POCHA;
	
	// PUBLICI
	private InterstitialAd interstitial;
	
	/**
	 * Builds the screen and starts the poll loop. Views are found and sized before pref, util and
	 * the models exist; that order works because the listeners set in init only read those fields
	 * when touched.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ip = getString(R.string.host_ip);
		DOMINIO = "http://"+ ip +":8080";
		SRV_POCHA = this.getString(R.string.srv_path);
		
		//Quitamos la barra superior y mostramos a pantalla completa.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Muestra v_mesa.xml al abrir la pantalla.
		setContentView(R.layout.v_mesa);
        
		// Display size must be known before init and adjust run, since every view size is derived
		// from it.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
		
		// Starting state: no card can be picked, the user counts as playing, the loop is active
		// with a poll as first request, and the change caches are set so the first reply redraws
		// everything.
		activa = false;
		ERROR_COUNT = 0;
		jugando = true;
		arrastre = false;
		PULL_ACTIVO=true;
		PROX_PETICION=0;
		ultimoHabla=-1;
		ultimoGana=-1;
		ultimaFase=-1;
		ultimaMano="";
		ultimaManos="";
		ultimoJuego="";
		ultimoChat="";
		ultimoJugs="";
		ultimoPuntos="";
		
		
		// init binds views and listeners, adjust sizes them; initCartas, initAtras and initMano
		// then look up slots by generated ids. All four need setContentView to have run first.
		init();
		adjust();
		
		initCartas();
		initAtras();
		initMano();
		
		//Acceso a memoria persistente.
	    pref = this.getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
	    util = new Util(getApplicationContext());
	    
	    // Game models start empty and are filled only from server replies in actualizaEstadoMesa.
	    carts = new Cartas();
	    part = new Partida();
	    
	    // Applies the stored table color; it needs pref, so it runs after pref is assigned.
	    actualizaAjustes();
		
	    //Carga de sonidos.
	    mp_exito = MediaPlayer.create(this, R.raw.exito_epico);
	    // Each sound has its own player; the sonido* methods rebuild the matching player before
	    // each play.
	    mp_carta = MediaPlayer.create(this, R.raw.repart);
	    mp_bien = MediaPlayer.create(this, R.raw.exito);
	    mp_error = MediaPlayer.create(this, R.raw.fuera);
	    mp_planto = MediaPlayer.create(this, R.raw.planto);
	    
	    //Mostramos info de usuario.
 		avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima",0)));
		// Defaults shown when nothing is stored yet: avatar index 0 and the name "jug".
		tjug.setText(pref.getString("nombre", "jug"));
		// Points with grouping separators; 12345 shows as 12,345 in an English locale.
		tpunt.setText(String.format("%,d", util.puntuacionActual(pref)));
	    
	    //Inicia la primera petición.
	    peticionPull();
	    
		// Carga del anuncio intersticial.
        interstitial = new InterstitialAd(this);
        // loadAd starts loading; respuestaPull only shows the ad once isLoaded() is true.
        interstitial.setAdUnitId(getString(R.string.ads_intersitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        
        //No se muestran las pocha sin loguear en la mesa.
        if(pref.getInt("logged", 0)==0){
        	// Guests (logged 0, also the default) have their points hidden on this screen.
        	tpunt.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		// Ends the loop while the screen is not visible: the queued runnable sees -1 and clears
		// PULL_ACTIVO instead of sending a request.
		PROX_PETICION = -1;
		super.onStop();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key is not consumed; the back key opens the table menu dialog instead of
		// closing the screen, and the event is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			cargaVentanaMenu();
		}
		return true;
	}
	
	/**
	 * The first call comes right after onCreate, which already started polling, so it only sets
	 * primeraEjecucion. Later calls restart the loop if it ended, or set a pending -1 from onStop
	 * back to 0 so the queued runnable polls again, and then redraw the user's name and avatar
	 * from preferences.
	 */
	protected void onResume() {
		//Solo recarga el avatar cuando hemos estado en las ventanas segundarias.
		if(primeraEjecucion){
			if (!PULL_ACTIVO){
				PULL_ACTIVO = true;
				PROX_PETICION = 0;
				peticionPull();
			}else{
				PROX_PETICION = 0;
			}
			//Mostramos info de usuario.
			avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima",0)));
			tjug.setText(pref.getString("nombre", "jug"));
		}else{
			primeraEjecucion=true;
		} 
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the turn timer and marks the loop as ended, so a queued runnable ends the loop
		// instead of sending a request.
		if(countDown != null) countDown.cancel();
		PROX_PETICION = -1;
		super.onDestroy();
	}
	
	/**
	 * Picks a card from the hand while the user may play (activa). Slots are hit-tested from the
	 * highest index down because later slots are drawn on top, so the first hit is the card the
	 * user sees. Tapping another card raises it and lowers any raised one; tapping the raised card
	 * lowers it. Returns false, so the event is not consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		//Selección de una carta de la mano al tocarla.
		if(activa){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int indice = carts.dameCartaSeleccionada();
				boolean cerrar = false;
				// Only the first carts.numeroCartas() slots are tested, the same ones recargaMano
				// fills with images.
				int max = carts.numeroCartas()-1;
				for(int i=max;i>=0&&!cerrar;i--){
					if(indice != i && event.getY()>manos[i].getTop() && event.getY()<manos[i].getBottom()
							&& event.getX()>manos[i].getLeft() && event.getX()<manos[i].getRight()){
					    cerrar = true;
					    if(carts.hayCartaSeleccionada())
					    	bajaCarta(indice);
						subeCarta(i);
					}else if(indice == i && event.getY()>manos[i].getTop() && event.getY()<manos[i].getBottom()
							&& event.getX()>manos[i].getLeft() && event.getX()<manos[i].getRight()){
						cerrar = true;
						bajaCarta(indice);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Game-win celebration: plays the epic sound, shows the "won" text in both overlay texts with
	 * the user's avatar and name, fades them in, fires three star bursts from tinfo2 at 500, 750
	 * and 1000 ms, and hides all three views at 3000 ms. Each step is posted with its own delay on
	 * a new Handler, so they run in that order on the calling thread.
	 */
	private void animacionExitoEpico() {
		sonidoExitoEpico();
		tinfo2.setText(getString(R.string.m_ganas)+"!");		
		tinfo1.setText(getString(R.string.m_ganas)+"!");
		iexito.setImageResource(Avatares.getAvatar(pref.getInt("ima",0)));;
		texito.setText(pref.getString("nombre", "jug"));
		
		
		// Raised so the texts and the avatar box draw above the cards and table images.
		tinfo2.bringToFront();
		tinfo1.bringToFront();
		relexito.bringToFront();
		
		tinfo1.setVisibility(View.VISIBLE);
		tinfo2.setVisibility(View.VISIBLE);
		relexito.setVisibility(View.VISIBLE);
		

		// One Animation instance is set on the three views, so they fade in together.
		Animation a = AnimationUtils.loadAnimation(this, R.drawable.fadein);		
		tinfo1.setAnimation(a);
		tinfo2.setAnimation(a);
		relexito.setAnimation(a);
		
		new Handler().postDelayed(new Runnable() {
			// Añadimos 50 estrellas al contenedor con una animación de 300
			// milisegundos
			public void run() {
				ParticleSystem ps = new ParticleSystem(V_Mesa.this,50,R.drawable.star3, 300);
				ps.setSpeedRange(0.1f, 0.25f).oneShot(tinfo2, 50);
			}
		}, 500);
		
		new Handler().postDelayed(new Runnable() {
			// Añadimos 25 estrellas al contenedor con una animación de 600
			// milisegundos
			public void run() {
				ParticleSystem ps = new ParticleSystem(V_Mesa.this,25,R.drawable.star2, 600);
				 ps.setSpeedRange(0.1f, 0.3f).oneShot(tinfo2, 25);
				ParticleSystem ps1 = new ParticleSystem(V_Mesa.this,25,R.drawable.star3, 300);
				ps1.setSpeedRange(0.1f, 0.3f).oneShot(tinfo2, 25);
			}
		}, 750);
		
		new Handler().postDelayed(new Runnable() {
			// Añadimos 25 estrellas al contenedor con una animación de 600
			// milisegundos
			public void run() {
				ParticleSystem ps = new ParticleSystem(V_Mesa.this,25,R.drawable.star2, 300);
				 ps.setSpeedRange(0.1f, 0.35f).oneShot(tinfo2, 25);
				ParticleSystem ps1 = new ParticleSystem(V_Mesa.this,25,R.drawable.star3, 600);
				ps1.setSpeedRange(0.1f, 0.35f).oneShot(tinfo2, 25);
			}
		}, 1000);
		
		new Handler().postDelayed(new Runnable() {
			// Ocultamos el mensaje tras 3 segundos.
			public void run() {
				tinfo1.setVisibility(View.GONE);
				tinfo2.setVisibility(View.GONE);
				relexito.setVisibility(View.GONE);
			}
		}, 3000);
	}
	
	
	/**
	 * Same sequence as animacionExitoEpico with the "hit your bid" text, the normal success sound
	 * and smaller bursts; actualizaEstadoMesa calls it at the end of a hand when the user won
	 * exactly the tricks bid.
	 */
	private void animacionExito() {
		sonidoExito();
		tinfo2.setText(getString(R.string.m_aciertas)+"!");
		tinfo1.setText(getString(R.string.m_aciertas)+"!");
		iexito.setImageResource(Avatares.getAvatar(pref.getInt("ima",0)));;
		texito.setText(pref.getString("nombre", "jug"));	
		
		tinfo2.bringToFront();
		tinfo1.bringToFront();
		relexito.bringToFront();
		
		tinfo1.setVisibility(View.VISIBLE);
		tinfo2.setVisibility(View.VISIBLE);
		relexito.setVisibility(View.VISIBLE);
		

		Animation a = AnimationUtils.loadAnimation(this, R.drawable.fadein);		
		tinfo1.setAnimation(a);
		tinfo2.setAnimation(a);
		relexito.setAnimation(a);

		new Handler().postDelayed(new Runnable() {
			// Añadimos 25 estrellas al contenedor con una animación de 300
			// milisegundos
			public void run() {
				ParticleSystem ps1 = new ParticleSystem(V_Mesa.this,25,R.drawable.star3, 300);
				ps1.setSpeedRange(0.1f, 0.25f).oneShot(tinfo2, 25);
			}
		}, 500);
		
		new Handler().postDelayed(new Runnable() {
			// Añadimos 15 estrellas al contenedor con una animación de 600
			// milisegundos
			public void run() {
				ParticleSystem ps = new ParticleSystem(V_Mesa.this,15,R.drawable.star2, 600);
				 ps.setSpeedRange(0.1f, 0.3f).oneShot(tinfo2, 15);
			}
		}, 750);
		
		new Handler().postDelayed(new Runnable() {
			// Añadimos 15 estrellas al contenedor con una animación de 600
			// milisegundos
			public void run() {
				ParticleSystem ps1 = new ParticleSystem(V_Mesa.this,15,R.drawable.star3, 600);
				ps1.setSpeedRange(0.1f, 0.35f).oneShot(tinfo2, 15);
			}
		}, 1000);
		
		new Handler().postDelayed(new Runnable() {
			// Ocultamos el mensaje tras 3 segundos.
			public void run() {
				tinfo1.setVisibility(View.GONE);
				tinfo2.setVisibility(View.GONE);
				relexito.setVisibility(View.GONE);
			}
		}, 3000);
	}
	
	/**
	 * Plays only when the "sonido" setting is 1 (default 0, off). The player is stopped, released
	 * and rebuilt before start, so a sound still playing restarts from the beginning instead of
	 * being ignored.
	 */
	private void sonidoExitoEpico() {
		if(pref.getInt("sonido", 0)==1){
			if (mp_exito.isPlaying() || mp_exito != null) {
				  mp_exito.stop();
				  mp_exito.release();
				  mp_exito  = MediaPlayer.create(V_Mesa.this, R.raw.exito_epico);
			  }
			  mp_exito.start();
		}
	}      


	/**
	 * Same stop, release, rebuild and start pattern as sonidoExitoEpico, for the success sound.
	 */
	private void sonidoExito() {
		if(pref.getInt("sonido", 0)==1){
			if (mp_bien.isPlaying() || mp_bien != null) {
				  mp_bien.stop();
				  mp_bien.release();
				  mp_bien  = MediaPlayer.create(V_Mesa.this, R.raw.exito);
			  }
			  mp_bien.start();
		}
	}      

	/**
	 * Card sound with the same pattern; accionDecision plays it when a legal card is queued.
	 */
	private void sonidoCarta() {
		if(pref.getInt("sonido", 0)==1){
			if (mp_carta.isPlaying() || mp_carta != null) {
				  mp_carta.stop();
				  mp_carta.release();
				  mp_carta  = MediaPlayer.create(V_Mesa.this, R.raw.repart);
			  }
			  mp_carta.start();
		}
	}      
	
	/**
	 * Rejection sound with the same pattern; the accept listener plays it when the last bidder's
	 * bid would make the bids add up to the round's tricks.
	 */
	private void sonidoPlanto() {
		if(pref.getInt("sonido", 0)==1){
			if (mp_planto.isPlaying() || mp_planto != null) {
				  mp_planto.stop();
				  mp_planto.release();
				  mp_planto  = MediaPlayer.create(V_Mesa.this, R.raw.planto);
			  }
			  mp_planto.start();
		}
	}      

	/**
	 * Miss sound with the same pattern; played at the end of a hand when the user's tricks differ
	 * from the bid.
	 */
	private void sonidoError() {
		if(pref.getInt("sonido", 0)==1){
			if (mp_error.isPlaying() || mp_error != null) {
				  mp_error.stop();
				  mp_error.release();
				  mp_error  = MediaPlayer.create(V_Mesa.this, R.raw.fuera);
			  }
			  mp_error.start();
		}
	}      
	
	//Inicia el proceso de peticiones al servidor periódicas desde el cliente.

	public void pull() {
		// Waits TIEMPO_PULL ms (2000 unless changed) and then sends the request named by
		// PROX_PETICION at that moment, not when the delay was posted, so an action taken during
		// the wait, such as accionDecision setting 1, goes out on that tick. The loop only
		// continues through respuestaPull, which calls pull() again after handling a reply,
		// keeping one chain of request, reply and delay. A -1 here or when the delay ends clears
		// PULL_ACTIVO.
		if(PROX_PETICION != -1){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(PROX_PETICION == 0){
					peticionPull();
				}else if(PROX_PETICION == 1){
					peticionDecision();
				}else if(PROX_PETICION == 2){
					peticionEnviar();
				}else if(PROX_PETICION == 3){
					peticionSalirMesa();
				}else if(PROX_PETICION == 4){
					peticionTermina();
				}else{
					PULL_ACTIVO = false;
				}
			}
		}, TIEMPO_PULL);
		}else{
			PULL_ACTIVO = false;
		}
	}

	/**
	 * Sends the "quien_habla" state request for the stored table and lounge ids with the session
	 * fields. Offline, the screen closes with a toast and PROX_PETICION becomes -1.
	 */
	public void peticionPull() {
		
		if (util.isOnline()) {
			Log.d("XXX","peticionPullSalon");

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("service","quien_habla");
			params.put("uuid", pref.getString("uuid", ""));
			// Ints from preferences are sent as text; a missing id goes out as "0".
			params.put("id_mesa", pref.getInt("id_mesa",0)+"");
			params.put("id_salon", pref.getInt("id_salon",0)+"");
			//Control de sesión.
			params.put("logged", pref.getInt("logged",0)+"");
			params.put("api_key", pref.getString("api_key", "aassddff"));

			// The last constructor argument (0 here) is the tipo respuestaPull switches on to
			// handle this reply.
			new PeticionPullMesa(params,
					V_Mesa.this,0).execute(DOMINIO+SRV_POCHA);
		} else {
			// Without a connection the screen closes right away, and -1 marks the loop as ended.
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}

	/**
	 * Handles each server reply; tipo names the request it answers (0 poll, 1 decision, 2 chat, 3
	 * leave, 4 end choice). A usable reply with "exito" true updates the table, and for tipos 1, 2
	 * and 4 switches the next request back to polling unless the loop is ending. "exito" false
	 * closes the screen, and error 2 also drops the stored session. A failed or empty reply is
	 * retried on the next tick twice in a row while online; the third failure, or being offline,
	 * closes the screen.
	 */
	@SuppressWarnings("unchecked")
	public void respuestaPull(String salida, boolean error,int tipo){
		Log.d("XXX","respuestaPullMesa ");
		if(!error && salida != null && !"".equals(salida)){
			ERROR_COUNT = 0;
			// "exito" is compared as text, so a boolean true and the string "true" both pass.
			JSONObject msg = (JSONObject) JSONValue.parse(salida);
			String r = msg.get("exito").toString();
			
			if(r.equals("true")){
				// A plain poll leaves PROX_PETICION as it is, so an action queued during the
				// request is sent on the next tick.
				if(tipo == 0){
					actualizaEstadoMesa(msg);
				}else if(tipo == 1){
					//Decision de carta hecho.
					progreso.setVisibility(View.GONE);
					// Back to polling, but a -1 set meanwhile is kept so the loop still ends.
					if(PROX_PETICION != -1)PROX_PETICION=0;
					actualizaEstadoMesa(msg);
				}else if(tipo == 2){
					//Mensaje en chat enviado.
					if(PROX_PETICION != -1)PROX_PETICION=0;	
					// The tipo 2 reply is applied like a poll, so the line just sent shows up from
					// this same reply.
					actualizaEstadoMesa(msg);
				}else if(tipo == 3){
					//Detiene el PULL y salta a la pantalla anterior.
					progreso.setVisibility(View.GONE);
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					// The interstitial shows only if it has finished loading and
					// Util.aleatorio(0,3) returns 3.
					if (interstitial.isLoaded()) {if (Util.aleatorio(0,3)==3) {interstitial.show();}}
					PROX_PETICION = -1;
				}else if(tipo == 4){
					//Desicion de partida tomada.
					progreso.setVisibility(View.GONE);
					if(PROX_PETICION != -1)PROX_PETICION=0;
					// jugando false marks the user as waiting for the next game;
					// actualizaEstadoMesa sets it back once a reply brings a speaking seat (habla
					// above -1).
					jugando = false;
					tespera.setText(getString(R.string.m_esperando_jugadores));
					actualizaEstadoMesa(msg);
				}
			}else{
				//Finalizando la llamada al PULL en caso de ERROR: Cerrar ventana.
				int num_error = Integer.valueOf(msg.get("error").toString());
				
				// Error 2: the stored session is cleared and replaced by a guest name with a
				// generated code, logged out, before the screen closes.
				if(num_error == 2){
					//Retira el UUID porque se ha generado uno nuevo para el usuario.
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("uuid", "");
					editor.putString("nombre", "invitado"+ Util.generaCodigo());
					editor.putInt("logged", 0);
					// commit() writes synchronously, so the cleared session is stored before
					// finish() runs.
					editor.commit();	
					cargaToast(getString(R.string.m_error_sesion_expirada));
				}
				
				progreso.setVisibility(View.GONE);
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				finish();
				if (interstitial.isLoaded()) {if (Util.aleatorio(0,3)==3) {interstitial.show();}}
				// -1 after finish() makes the pull() call below clear PULL_ACTIVO instead of
				// scheduling another request.
				PROX_PETICION = -1;
			}
			// Reached on every parsed reply, including the closing branches, where PROX_PETICION
			// is -1 and pull() only ends the loop.
			pull();
		}else{
			// Empty or failed reply: a server problem while online is retried, lost connectivity
			// is not.
			if(util.isOnline()){
				ERROR_COUNT++;
				// ERROR_COUNT goes 1 and 2 with retries; the third consecutive failure makes it 3
				// and closes the screen.
				if(ERROR_COUNT > 2){
					//Cierra la aplicacion general.
					cargaToast(getString(R.string.m_servidor_off));
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}else{
					pull();
				}
			}else{	
				// Offline closes at once, without using the retry count.
				cargaToast(getString(R.string.m_conexion));
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);	
				finish();
				PROX_PETICION = -1;
			}
		}
	}
	
	/**
	 * Queues the user's move for the next tick. In phase 1 it needs a raised card that
	 * carts.puedeTirarCarta accepts against the lead suit and trump; a card it refuses is just
	 * lowered. In any other phase it sends part.predice for the speaking seat. The choice is
	 * stored in preferences because peticionDecision reads it from there when the tick fires.
	 */
	public void accionDecision() {
		if(part.fase == 1){
			//Decidiendo la carta a jugar
			if(carts.hayCartaSeleccionada()){
				if(carts.puedeTirarCarta(carts.mano[carts.dameCartaSeleccionada()],part.inicial, part.triunfo)){
					sonidoCarta();
					// Hand entries are "carta_" plus the server code (see recargaMano);
					// substring(6) drops that six-character prefix, so "carta_X" is sent as "X".
					String carta = carts.mano[carts.dameCartaSeleccionada()].substring(6);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("decision",carta);
					editor.commit();
					// Sent by pull() on the next tick; until the reply arrives baccion is hidden,
					// the spinner shows and card taps are ignored because activa is false.
					PROX_PETICION = 1;
					
					baccion.setVisibility(View.GONE);
					progreso.setVisibility(View.VISIBLE);
					activa = false;
					
				}else{
					bajaCarta(carts.dameCartaSeleccionada());
				}
			}
		}else{
			//Decidiendo las bazas a ganar
			SharedPreferences.Editor editor = pref.edit();
			// predice[habla] was set to NUM_APUESTA by the accept listener just before this call.
			editor.putString("decision",part.predice[part.habla]+"");
			editor.commit();
			PROX_PETICION = 1;
			progreso.setVisibility(View.VISIBLE);
			
			// The bid panel closes at once; the new bid appears when a reply redraws the counters.
			ocultaApuesta();
		}
	}

	/**
	 * Sends the stored "decision" as "decision_jug"; its tipo 1 reply hides the spinner and
	 * returns the loop to polling.
	 */
	public void peticionDecision() {
		if (util.isOnline()) {
			Log.d("XXX","peticionDecision");
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("service","decision_jug");
			params.put("uuid", pref.getString("uuid", ""));
			params.put("decision", pref.getString("decision", ""));
			params.put("id_mesa", pref.getInt("id_mesa",0)+"");
			params.put("id_salon", pref.getInt("id_salon",0)+"");

			new PeticionPullMesa(params,
					V_Mesa.this,1).execute(DOMINIO+SRV_POCHA);
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Queues a chat line for the next tick through the "mensaje" preference; lines shorter than
	 * two characters get a toast instead, so "ok" is queued and "k" is not.
	 */
	public void accionEnviar(String mensaje) {
		if(mensaje.length()>1){
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("mensaje",mensaje);
			editor.commit();
			PROX_PETICION = 2;
		}else{
			cargaToast(getString(R.string.m_mensaje_invalido));
		}
	}

	/**
	 * Posts the stored "mensaje" as "mens_mesa"; the tipo 2 reply goes to actualizaEstadoMesa,
	 * which redraws the chat when its text changed.
	 */
	public void peticionEnviar() {
		if (util.isOnline()) {
			Log.d("XXX","peticionEnviar");

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("service","mens_mesa");
			params.put("uuid", pref.getString("uuid", ""));
			params.put("mensaje", pref.getString("mensaje", ""));
			params.put("id_mesa", pref.getInt("id_mesa",0)+"");
			params.put("id_salon", pref.getInt("id_salon",0)+"");

			new PeticionPullMesa(params,
					V_Mesa.this,2).execute(DOMINIO+SRV_POCHA);
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}

	/**
	 * Queues leaving; the request goes out on the next tick and its tipo 3 reply closes the
	 * screen.
	 */
	public void accionSalirMesa() {
		progreso.setVisibility(View.VISIBLE);
		PROX_PETICION = 3;
	}

	/**
	 * Sends "desc_mesa" for the stored table and lounge; offline closes the screen like the other
	 * requests.
	 */
	public void peticionSalirMesa() {
		if (util.isOnline()) {
			Log.d("XXX","peticionSalirMesa");

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("service","desc_mesa");
			params.put("uuid", pref.getString("uuid", ""));
			params.put("id_mesa", pref.getInt("id_mesa",0)+"");
			params.put("id_salon", pref.getInt("id_salon",0)+"");

			new PeticionPullMesa(params,
					V_Mesa.this,3).execute(DOMINIO+SRV_POCHA);
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Answer from the end-of-game panel: 0 (bno) leaves through request 3, any other value (bsi
	 * passes 1) continues through request 4. The panel hides at once and the spinner shows until
	 * the reply.
	 */
	public void accionTermina(int fin) {
		progreso.setVisibility(View.VISIBLE);
		reltermina.setVisibility(View.GONE);
		
		//Otra partida o volver al salon
		if(fin==0){
			PROX_PETICION = 3;
		}else{
			PROX_PETICION = 4;
		}
	}

	/**
	 * Sends "termina_partida" with the "otra" preference, which reads as 1 when never stored.
	 */
	public void peticionTermina() {
		if (util.isOnline()) {
			Log.d("XXX","peticionTermina");

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("service","termina_partida");
			params.put("uuid", pref.getString("uuid", ""));
			params.put("otra", pref.getInt("otra", 1)+"");
			params.put("id_mesa", pref.getInt("id_mesa",0)+"");
			params.put("id_salon", pref.getInt("id_salon",0)+"");

			new PeticionPullMesa(params,
					V_Mesa.this,4).execute(DOMINIO+SRV_POCHA);
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Looks up the four table-card slots carta0 to carta3 and places them around the centre from
	 * the user's view: 0 bottom, 1 right, 2 top, 3 left. Slots are 16% of the width by 12% of the
	 * height, with the side slots swapping the two because giraCarta turns their images 90
	 * degrees. Each slot starts hidden, opaque, and with an image already turned for its side.
	 */
	private void initCartas() {
		cartas = new ImageView[4];
		//Inicialización de las ImageView de las cartas jugadas.
		for (int i = 0; i < (cartas.length); i++) {
			String rs_imagen = "";
			rs_imagen = "carta" + i;
			// getIdentifier resolves the id by name at run time, so the layout must define carta0
			// to carta3.
			cartas[i] = (ImageView) findViewById(getResources().getIdentifier(
					rs_imagen, "id", getPackageName()));
		}
		
		//POSICIONA SEGUN EL PUNTO DE VISTA DEL JUGADOR.
		
		//Un jugador valido siempre abajo
		RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(myWidth*16/100,myHeight*12/100);
		layParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// For a 1920-pixel height: 1920/3 + 1920/17 = 640 + 112 = 752 pixels from the top.
		layParam.topMargin = myHeight/3+myHeight/17;
		cartas[0].setLayoutParams(layParam);
		
		cartas[0].setVisibility(View.INVISIBLE);
		// Opaque with no background, the state actualizaEnJuego restores after actualizaGana's
		// highlight (alpha 180, green).
		cartas[0].setAlpha(255);
		cartas[0].setBackgroundColor(Color.TRANSPARENT);
		
		//Un jugador valido arriba
		RelativeLayout.LayoutParams layParam2 = new RelativeLayout.LayoutParams(myWidth*16/100,myHeight*12/100);
		layParam2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParam2.topMargin = myHeight/6;
		cartas[2].setLayoutParams(layParam2);
		
		cartas[2].setVisibility(View.INVISIBLE);
		cartas[2].setAlpha(255);
		cartas[2].setBackgroundColor(Color.TRANSPARENT);
		
		// valor 1 turns the image -180 degrees for the top seat.
		giraCarta(cartas[2], 1,"carta_1o");
		
		//Un jugador valido izquierda.
		RelativeLayout.LayoutParams layParam3 = new RelativeLayout.LayoutParams(myHeight*12/100,myWidth*16/100);
		layParam3.topMargin = myHeight/5+myHeight/11;
		layParam3.leftMargin = myWidth/5+myWidth/50;
		cartas[3].setLayoutParams(layParam3);
		
		cartas[3].setVisibility(View.INVISIBLE);
		cartas[3].setAlpha(255);
		cartas[3].setBackgroundColor(Color.TRANSPARENT);
		
		// valor 2 turns the image 90 degrees for the left seat; valor 0 below gives -90 for the
		// right seat.
		giraCarta(cartas[3], 2,"carta_1o");
		
		//Un jugador valido derecha.
		RelativeLayout.LayoutParams layParam4 = new RelativeLayout.LayoutParams(myHeight*12/100,myWidth*16/100);
		layParam4.topMargin = myHeight/5+myHeight/11;
		layParam4.leftMargin = myWidth/2+myWidth/12;
		cartas[1].setLayoutParams(layParam4);
		
		cartas[1].setVisibility(View.INVISIBLE);
		cartas[1].setAlpha(255);
		cartas[1].setBackgroundColor(Color.TRANSPARENT);
		
		giraCarta(cartas[1], 0,"carta_1o");
	}
	
	//Asigna las imagenes de las mano de atras de los jugadores.
	private void initAtras() {

		//Inicialización de las ImageView de las cartas de los rivales.
		atras = new ImageView[3][10];
		
		// Ids are built as "atras" + position + slot, so position 0 slot 5 is atras05.
		for (int i =0; i < (3);i++){
			for (int j = 0; j < 10; j++){
				atras[i][j] = (ImageView) findViewById(getResources()
						.getIdentifier("atras" + i + j, "id", getPackageName()));
			}
		}
		
		//POSICIONA SEGUN JUGADOR.
		int desplazamiento;
		
		//JUGADOR DERECHA
		desplazamiento = 0;
		// Right column: slots stack upward from 9/20 of the height, each a third of 11% of the
		// height above the previous, so they overlap. For 1920 pixels: start 864, step 211/3 = 70,
		// so slot 9 sits at 864 - 630 = 234.
		for(int i=0;i<10;i++){
	        RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(myWidth*6/100,myHeight*7/100);
			layParam.topMargin = 9*myHeight/20 - desplazamiento;
			// Pinned to the right edge: the left margin is the width minus the card's 6% width.
			layParam.leftMargin = myWidth - myWidth*6/100;
			atras[0][i].setLayoutParams(layParam);
			desplazamiento = desplazamiento +(myHeight*11/100/3);
			atras[0][i].setVisibility(View.INVISIBLE);
		}

		//JUGADOR ARRIBA
		desplazamiento = 0;
		// Top row: slots run leftward from 70% of the width, a third of 19% of the width apart.
		// For 1080 pixels: start 756, step 205/3 = 68.
		for(int i=0;i<10;i++){
			RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(myWidth*12/100,myHeight*4/100);
			layParam.topMargin = myHeight*6/100;
			layParam.leftMargin = myWidth*70/100 - desplazamiento;
			atras[1][i].setLayoutParams(layParam);
			desplazamiento = desplazamiento + (myWidth*19/100/3);
			atras[1][i].setVisibility(View.INVISIBLE);
		}
		
		//JUGADOR IZQUIERDA
		desplazamiento = 0;
		// Left column uses the right column's sizes and steps with no left margin, so it sits
		// against the left edge.
		for(int i=0;i<10;i++){
	        RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(myWidth*6/100,myHeight*7/100);
			layParam.topMargin = 9*myHeight/20 - desplazamiento;
			atras[2][i].setLayoutParams(layParam);
			desplazamiento = desplazamiento + (myHeight*11/100/3);
			atras[2][i].setVisibility(View.INVISIBLE);
		}
       
	}
	
	//Asigna las imagenes de la mano del jugador válido.
	private void initMano() {

		//Inicialización de las ImageView de su propia mano.
		manos = new ImageView[10];
		// Looks up mano0 to mano9; their size and position are set later by ajustaManoPantalla
		// once the hand size is known.
		for (int i = 0; i <10;i++){
			String rs_imagen = "";
			rs_imagen = "mano" + i;
			manos[i] = (ImageView) findViewById(getResources()
					.getIdentifier(rs_imagen, "id", getPackageName()));
		}
		
	}
	
	//Ajusta el tamaño y posición de las cartas de la mano del usuario. Hay 10*(20/100) cartas max.
	private void ajustaManoPantalla(int tam) {
		// Lays out tam cards (0 to 10) in one row at 3/5 of the height, each 20% wide and 17%
		// high, and hides the unused slots. Fewer cards get a wider step and, from 5 down, a left
		// offset, so small hands spread out toward the middle. For a 1080-pixel width and tam 5:
		// start 129/2 = 64, step 561/3 = 187, so the cards start at 64, 251, 438, 625 and 812. Any
		// other tam leaves the slots as they were.
		int left;
		// Ten cards: step (27% of the width)/3; for 1080 pixels 291/3 = 97, so the last card
		// starts at 873 and ends at 1089.
		if(tam ==10){
			left = 0;
			for(int i=0;i<tam;i++){
				RelativeLayout.LayoutParams layParam4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				layParam4.topMargin = 3*myHeight/5;
				layParam4.leftMargin = left;
				manos[i].setLayoutParams(layParam4);
				left += (27*myWidth/100)/3;
				// bringToFront in index order leaves the highest slot on top, which is why
				// onTouchEvent tests slots from the highest index down.
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
		}else if(tam ==9){
			left = 0;
			for(int i=0;i<tam;i++){
				RelativeLayout.LayoutParams layParam4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				layParam4.topMargin = 3*myHeight/5;
				layParam4.leftMargin = left;
				manos[i].setLayoutParams(layParam4);
				left += (1*(3*myWidth/10))/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=9;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if(tam ==8){
			left = 0;
			for(int i=0;i<tam;i++){
				RelativeLayout.LayoutParams layParam4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				layParam4.topMargin = 3*myHeight/5;
				layParam4.leftMargin = left;
				manos[i].setLayoutParams(layParam4);
				left += (17*myWidth/50)/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=8;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if(tam ==7){
			left = 0;
			for(int i=0;i<tam;i++){
				RelativeLayout.LayoutParams layParam4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				layParam4.topMargin = 3*myHeight/5;
				layParam4.leftMargin = left;
				manos[i].setLayoutParams(layParam4);
				left += myWidth*40/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=7;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if(tam ==6){
			left = 0;
			for(int i=0;i<tam;i++){
				RelativeLayout.LayoutParams layParam4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				layParam4.topMargin = 3*myHeight/5;
				layParam4.leftMargin = left;
				manos[i].setLayoutParams(layParam4);
				left += myWidth*48/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=6;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if(tam ==5){
			left = myWidth*12/100/2;
			for(int i=0;i<tam;i++){
				RelativeLayout.LayoutParams layParam4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				layParam4.topMargin = 3*myHeight/5;
				layParam4.leftMargin = left;
				manos[i].setLayoutParams(layParam4);
				left += myWidth*52/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=5;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if(tam ==4){
			left = myWidth*26/100/2;
			for(int i=0;i<tam;i++){
				RelativeLayout.LayoutParams layParam4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				layParam4.topMargin = 3*myHeight/5;
				layParam4.leftMargin = left;
				manos[i].setLayoutParams(layParam4);
				left += myWidth*55/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=4;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if(tam ==3){
			left = myWidth*42/100/2;
			for(int i=0;i<tam;i++){
				RelativeLayout.LayoutParams layParam4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				layParam4.topMargin = 3*myHeight/5;
				layParam4.leftMargin = left;
				manos[i].setLayoutParams(layParam4);
				left += myWidth*55/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=3;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if(tam ==2){
			left = myWidth*58/100/2;
			for(int i=0;i<tam;i++){
				RelativeLayout.LayoutParams layParam4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				layParam4.topMargin = 3*myHeight/5;
				layParam4.leftMargin = left;
				manos[i].setLayoutParams(layParam4);
				left += myWidth*58/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=2;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if(tam ==1){
			left = myWidth*80/100/2;
			for(int i=0;i<tam;i++){
				RelativeLayout.LayoutParams layParam4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				layParam4.topMargin = 3*myHeight/5;
				layParam4.leftMargin = left;
				manos[i].setLayoutParams(layParam4);
				left += 2*myWidth*20/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=1;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if(tam ==0){
			for(int i=0;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * End-of-hand view: clears all cards, suit icons, counters and opponent buttons, shows the
	 * score list, the wait text and the continue/leave panel, fills the ranking, then credits the
	 * user when no other seat has more points. Ties count as first, because only a strictly higher
	 * score clears primero.
	 */
	private void terminaPartida(){
		//Limpio el tablero
		for(int i=0;i<10;i++){
			manos[i].setVisibility(View.INVISIBLE);
			atras[0][i].setVisibility(View.INVISIBLE);
			atras[1][i].setVisibility(View.INVISIBLE);
			atras[2][i].setVisibility(View.INVISIBLE);
		}
		
		for(int i=0;i<4;i++){
			cartas[i].setVisibility(View.INVISIBLE);	
			bazas[i].setVisibility(View.INVISIBLE);
		}
	
		tinicial.setVisibility(View.INVISIBLE);	
		iinicial.setVisibility(View.INVISIBLE);	
		ttriunfo.setVisibility(View.INVISIBLE);	
		itriunfo.setVisibility(View.INVISIBLE);	
		
		bjug1.setVisibility(View.GONE);
		bjug2.setVisibility(View.GONE);
		bjug3.setVisibility(View.GONE);
		ijug1.setVisibility(View.GONE);
		ijug2.setVisibility(View.GONE);
		ijug3.setVisibility(View.GONE);
		
		//Muestra los botones de jugar.
		bsi.setVisibility(View.VISIBLE);
		bno.setVisibility(View.VISIBLE);
		//Muestra la puntuación actual de la partida finalizada.
		listaJugs.setVisibility(View.VISIBLE);
		tresultado.setVisibility(View.VISIBLE);
		tespera.setVisibility(View.VISIBLE);
		tespera.setText(getString(R.string.m_seguir_jugando));
		//Términar en esta partida o buscar otra.
		reltermina.setVisibility(View.VISIBLE);
		
		//Mostramos la clasificación
		recargaJugadoresTermina(true);
		
		//Actualizo la puntuación del usuario si ha quedado el primero de la partida.
		boolean primero = true;
		for (int i = 0; i < 4&&primero; i++){
			// With points {10, 12, 12, 5} and id_jug 1, seat 2's 12 is not more than 12, so the
			// user still counts as first.
			if(part.id_jug != i && part.puntos[part.id_jug]<part.puntos[i]){
				primero = false;
			}
		}
		//Solo los usuarios logados aumentan las pochas.
		if(primero){
			// Only logged users get the stored score raised; the text is refreshed either way.
			if(pref.getInt("logged", 0)==1)util.actualizaPuntuacionActual(pref);
			tpunt.setText(String.format("%,d", util.puntuacionActual(pref)));
		}
	}
	
	
	/**
	 * Undoes terminaPartida's panel when play resumes: opponent buttons and avatars shown again,
	 * score list, texts and the continue/leave panel hidden.
	 */
	private void ocultaTerminaPartida(){

		bjug1.setVisibility(View.VISIBLE);
		bjug2.setVisibility(View.VISIBLE);
		bjug3.setVisibility(View.VISIBLE);
		ijug1.setVisibility(View.VISIBLE);
		ijug2.setVisibility(View.VISIBLE);
		ijug3.setVisibility(View.VISIBLE);
		
		listaJugs.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);
		tespera.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);
		listaJugs.setVisibility(View.GONE);
		reltermina.setVisibility(View.GONE);
	}
	
	/**
	 * Rebuilds the user's hand from the reply. "-" or " " marks an empty slot and is stored as "
	 * "; any other code becomes the drawable name "carta_" + code. A raised card is lowered first
	 * so no slot keeps the raised margin, then carts.ordenaCartasVacias runs, the first
	 * numeroCartas() slots get their images and ajustaManoPantalla lays them out.
	 */
	private void recargaMano(JSONArray cm) {
		for (int i = 0; i < cm.size(); i++) {
			JSONObject m = (JSONObject) cm.get(i);
			if(!m.get("carta").toString().equals("-") && !m.get("carta").toString().equals(" ")){
				carts.mano[i] = "carta_"+m.get("carta").toString();
			}else{
				carts.mano[i] = " ";
			}
		}
		
		if(carts.hayCartaSeleccionada())bajaCarta(carts.dameCartaSeleccionada());
		
		// Skipped for an empty hand.
		if(carts.numeroCartas() > 0)carts.ordenaCartasVacias();
		
		//Actualiza la mano
		for (int i = 0; i < (carts.numeroCartas()); i++) {
			// The drawable is found by name, so each card code the server sends needs a matching
			// carta_ drawable.
			manos[i].setImageDrawable(getResources().getDrawable(getResources()
					.getIdentifier(carts.mano[i], "drawable", getPackageName())));
			manos[i].setVisibility(View.VISIBLE);
		}
		ajustaManoPantalla(carts.numeroCartas());
	}
	
	/**
	 * Copies each seat's game points ("pjug") into part.puntos, in server seat order.
	 */
	private void recargaPuntos(JSONArray cp) {
		for (int i = 0; i < cp.size(); i++ ) {
			JSONObject m = (JSONObject) cp.get(i);
			part.puntos[i] = Integer.valueOf(m.get("pjug").toString());
		}
	}
	
	/**
	 * Stores the card each seat has on the table, in server seat order, then redraws them.
	 */
	private void recargaJuego(JSONArray cj) {
		for (int i = 0; i < cj.size(); i++) {
			JSONObject m = (JSONObject) cj.get(i);
			carts.juego[i] = m.get("carta").toString();
		}
		actualizaEnJuego();
	}
	
	/**
	 * Draws the table cards turned to the user's view: server seat i goes to screen slot (i -
	 * id_jug + 4) % 4, so the user's own card is always slot 0 at the bottom. For id_jug 2, seat 0
	 * lands in slot 2 (top) and seat 3 in slot 1 (right). Side and top slots get a rotated bitmap,
	 * the bottom slot the drawable as is, and " " or "-" hides the slot.
	 */
	private void actualizaEnJuego() {
		//Siempre en orden.
		for (int i = 0; i < 4; i++) {
			//Posicionar según jugador
			int indice = i;
			if(part.id_jug == 1){
				if(i == 0)indice = 3;
				if(i == 1)indice = 0;
				if(i == 2)indice = 1;
				if(i == 3)indice = 2;
			}else if(part.id_jug == 2){
				if(i == 0)indice = 2;
				if(i == 1)indice = 3;
				if(i == 2)indice = 0;
				if(i == 3)indice = 1;
			}else if(part.id_jug == 3){
				if(i == 0)indice = 1;
				if(i == 1)indice = 2;
				if(i == 2)indice = 3;
				if(i == 3)indice = 0;
			}
			// Clears the previous winner highlight before redrawing.
			cartas[indice].setAlpha(255);
			cartas[indice].setBackgroundColor(Color.TRANSPARENT);
			if(!carts.juego[i].equals(" ") && !carts.juego[i].equals("-")){
				cartas[indice].setVisibility(View.VISIBLE);
				// Slot 1, 2 or 3 maps to giraCarta valor 0, 1 or 2, that is -90, -180 and 90
				// degrees.
				if(indice != 0)giraCarta(cartas[indice], indice-1, "carta_"+carts.juego[i]);
				else cartas[indice].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_"+carts.juego[i], "drawable", getPackageName())));
			}else{
				cartas[indice].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Reads tricks won from cb and bids from cp, both under "pbazas", pairing entry i of each
	 * array; cp is read at every index of cb.
	 */
	private void recargaBazas(JSONArray cb,JSONArray cp) {
		for (int i = 0; i < cb.size(); i++) {
			JSONObject mb = (JSONObject) cb.get(i);
			JSONObject mp = (JSONObject) cp.get(i);
			
			part.num_bazas[i] = Integer.valueOf(mb.get("pbazas").toString());
			part.predice[i] = Integer.valueOf(mp.get("pbazas").toString());
		}
		actualizaBazas();
	}
	
	/**
	 * Hides every counter, then shows "won/bid B" for each seat whose bid is not -1, placed with
	 * the same seat rotation as actualizaEnJuego. Green means the seat has exactly its bid so far,
	 * red otherwise: 1/2 B is red, 2/2 B green.
	 */
	private void actualizaBazas() {
		for (int i = 0; i < 4; i++ ){
			bazas[i].setVisibility(View.GONE);
		}
		
		for (int i = 0; i < 4; i++ ){
			//Posicionar según jugador
			int indice = i;
			if(part.id_jug == 1){
				if(i == 0)indice = 3;
				if(i == 1)indice = 0;
				if(i == 2)indice = 1;
				if(i == 3)indice = 2;
			}else if(part.id_jug == 2){
				if(i == 0)indice = 2;
				if(i == 1)indice = 3;
				if(i == 2)indice = 0;
				if(i == 3)indice = 1;
			}else if(part.id_jug == 3){
				if(i == 0)indice = 1;
				if(i == 1)indice = 2;
				if(i == 2)indice = 3;
				if(i == 3)indice = 0;
			}
			
			if(part.predice[i] != -1){
				bazas[indice].setText(part.num_bazas[i] + "/" +part.predice[i]+" B");
				bazas[indice].setVisibility(View.VISIBLE);
				if(part.num_bazas[i]==part.predice[i]){
					bazas[indice].setTextColor(getResources().getColor(R.color.color_verde));
				}else{
					bazas[indice].setTextColor(getResources().getColor(R.color.color_rojo));
				}
			}
		}
	}
	
	/**
	 * Stores each seat's card count, then redraws the three opponent hands: all slots shown with
	 * the plain back, each position trimmed to its count, and the position of the seat to speak
	 * switched to the other back image. Position k shows server seat (id_jug + k + 1) % 4, so for
	 * id_jug 0 the right, top and left positions are seats 1, 2 and 3.
	 */
	private void recargaAtras(JSONArray cj) {
		for (int i = 0; i < cj.size(); i++) {
			JSONObject m = (JSONObject) cj.get(i);
			carts.manos[i] = Integer.valueOf(m.get("num").toString());
		}
		
		for (int i = 0; i < 3; i++) {
			for(int j=0;j<10;j++){
				atras[i][j].setVisibility(View.VISIBLE);
			}
		}
		
		for(int i=0;i<10;i++){
			//Visibles todos
			atras[0][i].setImageResource(R.drawable.atras0_d);
			atras[1][i].setImageResource(R.drawable.atras0_f);
			atras[2][i].setImageResource(R.drawable.atras0_i);
		}
		
		//Mantiene los invisibles según numero de cartas.
		//Posiciones: 0 derecha, 1 arriba, 2 izquierda.
		if(part.id_jug == 0){
			actualizaNumeroAtras(0,carts.manos[1]);
			actualizaNumeroAtras(1,carts.manos[2]);
			actualizaNumeroAtras(2,carts.manos[3]);
		}else if(part.id_jug == 1){
			actualizaNumeroAtras(0,carts.manos[2]);
			actualizaNumeroAtras(1,carts.manos[3]);
			actualizaNumeroAtras(2,carts.manos[0]);
		}else if(part.id_jug == 2){
			actualizaNumeroAtras(0,carts.manos[3]);
			actualizaNumeroAtras(1,carts.manos[0]);
			actualizaNumeroAtras(2,carts.manos[1]);
		}else if(part.id_jug == 3){
			actualizaNumeroAtras(0,carts.manos[0]);
			actualizaNumeroAtras(1,carts.manos[1]);
			actualizaNumeroAtras(2,carts.manos[2]);
		}
		
		//Actualiza el imagen del jugador que habla.
		if(part.habla != part.id_jug){
			if(part.id_jug == 0){
				if(part.habla == 1){
					for(int i=0;i<10;i++){
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}else if(part.habla == 2){
					for(int i=0;i<10;i++){
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}else if(part.habla == 3){
					for(int i=0;i<10;i++){
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}
			}else if(part.id_jug == 1){
				if(part.habla == 2){
					for(int i=0;i<10;i++){
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}else if(part.habla == 3){
					for(int i=0;i<10;i++){
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}else if(part.habla == 0){
					for(int i=0;i<10;i++){
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}
			}else if(part.id_jug == 2){
				if(part.habla == 3){
					for(int i=0;i<10;i++){
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}else if(part.habla == 0){
					for(int i=0;i<10;i++){
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}else if(part.habla == 1){
					for(int i=0;i<10;i++){
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}
			}else if(part.id_jug == 3){
				if(part.habla == 0){
					for(int i=0;i<10;i++){
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}else if(part.habla == 1){
					for(int i=0;i<10;i++){
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}else if(part.habla == 2){
					for(int i=0;i<10;i++){
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}
			}
		}
		
	}
	
	/**
	 * Hides 10 - nm backs in position j, taking turns from the first and the last slot, so the nm
	 * left visible stay in the middle. For nm 7 it hides slot 0, then 9, then 1, leaving slots 2
	 * to 8; nm 10 hides none.
	 */
	private void actualizaNumeroAtras(int j,int nm){
		int inicio = 0;
		int fin = 9;
		for(int i =0;i<(10-nm);i++){
			if(i%2==0){
				atras[j][inicio].setVisibility(View.INVISIBLE);
				inicio++;
			}
			else{
				atras[j][fin].setVisibility(View.INVISIBLE);
				fin--;	
			}			
		}
	}
	
	/**
	 * Rebuilds the whole chat list whenever its text changes; each entry needs "nombre", an
	 * integer "ima" and "mensaje".
	 */
	private void recargaChat(JSONArray cjs) {
		ArrayList<DTOmensajes> mensajes = new ArrayList<DTOmensajes>();
		for (int i = 0; i < cjs.size(); i++) {
			JSONObject mj = (JSONObject) cjs.get(i);
			mensajes.add(new DTOmensajes(mj.get("nombre").toString(), Integer.valueOf(mj.get("ima").toString()), mj.get("mensaje").toString()));
		}
		ChatItemAdapter adapLista = new ChatItemAdapter(this,
				R.layout.lista_chat, mensajes,myHeight,myWidth,1);
		listaChat.setAdapter(adapLista);
	}
	
	/**
	 * Copies name, avatar, "puntos" (as prestigios) and ready flag for each seat. Opponent buttons
	 * are shown only while jugando, and the avatars follow the seat rotation: ijug1 is seat
	 * (id_jug + 1) % 4, ijug2 (id_jug + 2) % 4, ijug3 (id_jug + 3) % 4.
	 */
	private void recargaJugadores(JSONArray cjs) {
		for (int i = 0; i < cjs.size(); i++ ) {
			JSONObject j = (JSONObject) cjs.get(i);
			part.nombres[i] = j.get("nombre").toString();
			part.imagenes[i] = Integer.valueOf(j.get("ima").toString());
			part.prestigios[i] = Integer.valueOf(j.get("puntos").toString());
			part.listos[i] = Integer.valueOf(j.get("listo").toString());
		}
		
		if(jugando){
			bjug1.setVisibility(View.VISIBLE);
			ijug1.setVisibility(View.VISIBLE);
			bjug2.setVisibility(View.VISIBLE);
			ijug2.setVisibility(View.VISIBLE);
			bjug3.setVisibility(View.VISIBLE);
			ijug3.setVisibility(View.VISIBLE);
		}
		
		if(part.id_jug == 0){
			ijug1.setImageResource(Avatares.getAvatar(part.imagenes[1]));
			ijug2.setImageResource(Avatares.getAvatar(part.imagenes[2]));
			ijug3.setImageResource(Avatares.getAvatar(part.imagenes[3]));
		}else if(part.id_jug == 1){
			ijug1.setImageResource(Avatares.getAvatar(part.imagenes[2]));
			ijug2.setImageResource(Avatares.getAvatar(part.imagenes[3]));
			ijug3.setImageResource(Avatares.getAvatar(part.imagenes[0]));
		}else if(part.id_jug == 2){
			ijug1.setImageResource(Avatares.getAvatar(part.imagenes[3]));
			ijug2.setImageResource(Avatares.getAvatar(part.imagenes[0]));
			ijug3.setImageResource(Avatares.getAvatar(part.imagenes[1]));
		}else if(part.id_jug == 3){
			ijug1.setImageResource(Avatares.getAvatar(part.imagenes[0]));
			ijug2.setImageResource(Avatares.getAvatar(part.imagenes[1]));
			ijug3.setImageResource(Avatares.getAvatar(part.imagenes[2]));
		}
	}
	
	
	/**
	 * Ranks the four seats by game points, highest first, into the score list. With mostrafinal
	 * set and habla -2 it opens the final dialog for the leader; if the user's points equal the
	 * top score the epic animation plays first and the dialog opens 2500 ms later, so a tie for
	 * the top also counts as the user's win here.
	 */
	private void recargaJugadoresTermina(boolean mostrafinal) {
		
		//Ordenamos por puntujacion 
		//Tratamiento de lista de datos a mostrar
		ArrayList<DTOjug> jugs = new ArrayList<DTOjug>();
		for (int i = 0; i < 4; i++) {
			jugs.add(new DTOjug(part.nombres[i],part.imagenes[i],"",part.listos[i],part.puntos[i]));
		}
		Collections.sort(jugs, new Comparator<DTOjug>() {
			  // Metodo de comparación
			  public int compare(DTOjug d1, DTOjug d2) {
			    // The negated difference gives descending order: compare(10, 12) returns 2, so 12
			    // comes first.
			    return -(d1.puntos-d2.puntos);
			  }
			});
		
		JugsItemAdapter adapLista = new JugsItemAdapter(this,
				R.layout.lista_jugadores, jugs,myHeight,myWidth);
	
		listaJugs.setAdapter(adapLista);
		
		//Si el usuario activo consigue la partida.
		if(part.habla == -2 && mostrafinal){
			if(jugs.get(0).puntos == part.puntos[part.id_jug]){
				animacionExitoEpico();
				
				new Handler().postDelayed(new Runnable() {
					// Muestra la ventana con el ganador 
					public void run() {
						// jugs is read by the delayed runnable after sorting; nothing changes it
						// in between.
						cargaVentanaFinal(jugs.get(0).nombre,jugs.get(0).ima);
					}
				}, 2500);
			}else{
				cargaVentanaFinal(jugs.get(0).nombre,jugs.get(0).ima);
			}
		}
	}

	/**
	 * Marks the trick winner's table card with alpha 180 and a green background, using the same
	 * seat-to-slot rotation; actualizaEnJuego restores both on its next redraw.
	 */
	private void actualizaGana() {
		int indice = part.gana;
		if(part.id_jug == 1){
			if(part.gana == 0)indice = 3;
			if(part.gana == 1)indice = 0;
			if(part.gana == 2)indice = 1;
			if(part.gana == 3)indice = 2;
		}else if(part.id_jug == 2){
			if(part.gana == 0)indice = 2;
			if(part.gana == 1)indice = 3;
			if(part.gana == 2)indice = 0;
			if(part.gana == 3)indice = 1;
		}else if(part.id_jug == 3){
			if(part.gana == 0)indice = 1;
			if(part.gana == 1)indice = 2;
			if(part.gana == 2)indice = 3;
			if(part.gana == 3)indice = 0;
		}
		cartas[indice].setAlpha(180);
		cartas[indice].setBackgroundColor(Color.GREEN);
	}

	/**
	 * Fills the turn panel. With a seat to speak (indice above -1) it shows that seat and counts
	 * down from 30 / num_velocidad seconds; otherwise it shows the trick winner gana_e for 45 /
	 * num_velocidad seconds. Elapsed time is tserver minus tiempo. If the user speaks, phase 0
	 * opens the bid panel and other phases enable card play; otherwise the selection flag is
	 * cleared and chat is enabled.
	 */
	private void actualizaHabla(int indice,int gana_e,String tiempo,String tserver) {
		tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);
		ttiempohabla.setVisibility(View.VISIBLE);
		
		// num_velocidad 2 and a difference of 4 give a limit of 15 seconds and 11 shown.
		Long seg = Long.valueOf(tserver) - Long.valueOf(tiempo);
		//Habla
		if(indice > -1){
			// A speaking seat while the end-of-game panel is up means play resumed, so the panel
			// is removed.
			if(!jugando){
				jugando = true;
				ocultaTerminaPartida();
			}
			tinfohabla.setText(getString(R.string.l_habla));
			tnombrehabla.setText(part.nombres[indice]);
			int imagen = part.imagenes[indice];
			// Avatar -1 shows the shadow image instead of an avatar.
			if(imagen != -1){
				ihabla.setImageResource(Avatares.getAvatar(imagen));
			}else{
				ihabla.setImageResource(R.drawable.sombra);
			}
			// Shown at once; the timer's first tick replaces it with the padded mm:ss form.
			ttiempohabla.setText("00:"+(30/part.num_velocidad-seg));
			
			iniciaTimer(seg.intValue(), 30/part.num_velocidad);
		}else{
			//Gana
			tinfohabla.setText(getString(R.string.l_gana));
			tnombrehabla.setText(part.nombres[gana_e]);
			int imagen = part.imagenes[gana_e];
			if(imagen != -1){
				ihabla.setImageResource(Avatares.getAvatar(imagen));
			}else{
				ihabla.setImageResource(R.drawable.sombra);
			}
			ttiempohabla.setText("00:"+(45/part.num_velocidad-seg));
			iniciaTimer(seg.intValue(), 45/part.num_velocidad);
		}
		
		//Activo
		if(indice == part.id_jug){
			// Chat is disabled during the user's own turn.
			bchat.setEnabled(false);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
			// Phase 0: bid panel open, card taps off, play button invisible but still taking its
			// layout space.
			if(part.fase == 0){
				//Elección de puja
				muestraApuesta();
				activa = false;
				baccion.setVisibility(View.INVISIBLE);
			}else{
				ocultaApuesta();
				// Play phase: card taps allowed and the play button shown.
				activa = true;
				baccion.setVisibility(View.VISIBLE);
			}
		}else{
			if(carts.hayCartaSeleccionada()) carts.setCartaSeleccionada(carts.dameCartaSeleccionada(),false);
			bchat.setEnabled(true);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect);
			activa = false;
			baccion.setVisibility(View.GONE);
			
			ocultaApuesta();
		}
	}

	
	/**
	 * Shows the trump icon always and the lead-suit icon only when inicial is not -1; suit codes 0
	 * to 3 map to the espadas, oros, bastos and copas drawables.
	 */
	private void actualizaPalos() {
		
		if(part.triunfo == 0)itriunfo.setImageResource(R.drawable.espadas);
		else if(part.triunfo == 1)itriunfo.setImageResource(R.drawable.oros);
		else if(part.triunfo == 2)itriunfo.setImageResource(R.drawable.bastos);
		else if(part.triunfo == 3)itriunfo.setImageResource(R.drawable.copas);
		itriunfo.setVisibility(View.VISIBLE);
		ttriunfo.setVisibility(View.VISIBLE);
		
		if(part.inicial != -1){
			if(part.inicial == 0)iinicial.setImageResource(R.drawable.espadas);
			else if(part.inicial == 1)iinicial.setImageResource(R.drawable.oros);
			else if(part.inicial == 2)iinicial.setImageResource(R.drawable.bastos);
			else if(part.inicial == 3)iinicial.setImageResource(R.drawable.copas);
			iinicial.setVisibility(View.VISIBLE);
			tinicial.setVisibility(View.VISIBLE);
			
		}else{
			iinicial.setVisibility(View.INVISIBLE);
			tinicial.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Puts a raised card back at 3/5 of the height and clears its selection in carts; -1, meaning
	 * no selection, is ignored.
	 */
	public void bajaCarta(int indice) {
		if(indice > -1){
			RelativeLayout.LayoutParams layParam = (RelativeLayout.LayoutParams) manos[indice].getLayoutParams();
			layParam.setMargins(layParam.leftMargin, 3*myHeight/5, layParam.rightMargin, layParam.bottomMargin);

			manos[indice].setLayoutParams(layParam);
			carts.setCartaSeleccionada(indice, false);
		}
	}

	/**
	 * Raises a card by 7% of the height and marks it selected; for 1920 pixels the top goes from
	 * 1152 to 1152 - 134 = 1018.
	 */
	public void subeCarta(int indice) {
		if(indice > -1){
			RelativeLayout.LayoutParams layParam = (RelativeLayout.LayoutParams) manos[indice].getLayoutParams();
			int top = 3*myHeight/5 - (myHeight*7/100);
			layParam.setMargins(layParam.leftMargin, top, layParam.rightMargin, layParam.bottomMargin);
			manos[indice].setLayoutParams(layParam);
			carts.setCartaSeleccionada(indice, true);
		}
	}
	
    //Imagen sobre el gráfico, con angulo de giro.
    public void giraCarta(ImageView imgView,int valor, String rs) {
    	// Decodes the named drawable and draws it turned by a fixed angle per side: valor 0 (and
    	// any other value) -90, 1 -180, 2 90 degrees. createBitmap with filtering builds a new
    	// bitmap, which replaces the view's image.
    	int valorAngulo = -90;
		if(valor != 0){
			if(valor == 1){
				valorAngulo = 180-360;
			}else if(valor == 2){
				valorAngulo = 90;
			}
		}

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(rs,"drawable", getPackageName()));
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(valorAngulo, imgView.getWidth(), imgView.getHeight());
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		imgView.setImageBitmap(bitmap);
    }
	
    /**
     * Opens the bid panel at 0 and colors the number. When the seat after the speaker is the
     * dealer (part.mano, from "banca"), the user bids last, and a bid making the total equal
     * BAZAS_ACTUAL shows red. With 5 tricks, part.numeroPredice() at 4 and a bid of 1 the total is
     * 5, so red. Card taps stay blocked while bidding.
     */
    public void muestraApuesta() {
    	itriunfo.setVisibility(View.VISIBLE);
    	ttriunfo.setVisibility(View.VISIBLE);
		relapuesta.setVisibility(View.VISIBLE);
		fondoApuesta.setVisibility(View.VISIBLE);
		baceptar.setVisibility(View.VISIBLE);
		tapuesta.setVisibility(View.VISIBLE);
		activa = false;
		NUM_APUESTA=0;
		tnumapuesta.setText(""+NUM_APUESTA);

		if((part.habla + 1)%4 == part.mano){
			//Soy el último en apostar: la suma de apuestas no puede igualar las bazas de la ronda.
			if(part.numeroPredice()+NUM_APUESTA != BAZAS_ACTUAL){
				tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));
			}else{
				tnumapuesta.setTextColor(getResources().getColor(R.color.color_rojo));
			}
		}else{
			tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));
		}
	}
	
	/**
	 * Hides only the bid panel; the suit icons stay as actualizaPalos left them.
	 */
	public void ocultaApuesta() {
		relapuesta.setVisibility(View.INVISIBLE);
		fondoApuesta.setVisibility(View.INVISIBLE);
		baceptar.setVisibility(View.INVISIBLE);
		tapuesta.setVisibility(View.INVISIBLE);
	}

	//Actualiza la pantalla de juego con los datos del servidor.
	public void actualizaEstadoMesa(JSONObject msg) {
		// Applies a full state reply. Scalars (seat, speed, trick counts, speaker, dealer, winner,
		// phase, suits) are always copied; each array is redrawn only when its text differs from
		// the cache. A change of speaker, winner or phase refreshes suits, backs, counters and
		// either the turn panel or the winner mark. Last, a negative habla ends the hand once,
		// guarded by jugando, and a later speaking seat resumes play.
		tpunt.setText(String.format("%,d", util.puntuacionActual(pref)));
		JSONArray cjs = (JSONArray) msg.get("jugadores"); 
		JSONArray cm = (JSONArray) msg.get("mano"); 
		JSONArray cms = (JSONArray) msg.get("manos"); 
		JSONArray cb = (JSONArray) msg.get("bazas"); 
		JSONArray cp = (JSONArray) msg.get("predice"); 
		JSONArray cj = (JSONArray) msg.get("juego"); 
		JSONArray cjp = (JSONArray) msg.get("puntos"); 
		JSONArray cchat = (JSONArray) msg.get("mensajes"); 
		String tiempo = msg.get("tiempo").toString();
		String tserver = msg.get("tserver").toString();
		
		// id_jug is the user's server seat, the base of every seat-to-screen rotation in this
		// class.
		part.id_jug = Integer.valueOf(msg.get("id_jugador").toString());
		part.num_velocidad = Integer.valueOf(msg.get("num_velocidad").toString());
		NUM_BAZAS = Integer.valueOf(msg.get("num_bazas").toString());
		BAZAS_ACTUAL = Integer.valueOf(msg.get("bazas_actual").toString());
		part.habla = Integer.valueOf(msg.get("habla").toString());
		// The server's "banca" becomes part.mano, used to find the last bidder.
		part.mano = Integer.valueOf(msg.get("banca").toString());
		part.gana = Integer.valueOf(msg.get("gana").toString());
		part.fase = Integer.valueOf(msg.get("fase").toString());
		part.inicial = Integer.valueOf(msg.get("inicial").toString());
		part.triunfo = Integer.valueOf(msg.get("triunfo").toString());
		
		// Comparing array text is a cheap change test: identical replies skip the image lookups
		// and layout work.
		if(!cm.toString().equals(ultimaMano)){
			ultimaMano = cm.toString();
			//Actualiza mano
			recargaMano(cm);
		}
		
		if(!cjp.toString().equals(ultimoPuntos)){
			ultimoPuntos = cjp.toString();
			//Actualiza puntos
			recargaPuntos(cjp);
		}
		
		if(!cj.toString().equals(ultimoJuego)){
			ultimoJuego = cj.toString();
			//Actualiza en juego
			recargaJuego(cj);
		}
		
		if(!cchat.toString().equals(ultimoChat)){
			ultimoChat = cchat.toString();
			//Actualiza mensajes
			recargaChat(cchat);
		}
		
		if(!cjs.toString().equals(ultimoJugs)){
			ultimoJugs = cjs.toString();
			//Actualiza jugadores
			recargaJugadores(cjs);
			// While the results are up, player changes also refresh the ranking, without reopening
			// the final dialog.
			if(!jugando)recargaJugadoresTermina(false);
		}
		
		
		// Any of the three changing means a new speaker, a trick won or a phase switch.
		if(ultimoHabla != part.habla || ultimoGana != part.gana || part.fase != ultimaFase){
			ultimoHabla = part.habla;
			ultimoGana = part.gana;
			ultimaFase = part.fase;
			//Actualiza palos
			actualizaPalos();
			//Actualiza atras
			recargaAtras(cms);
			//Actualiza bazas y predicciones
			recargaBazas(cb,cp);
			
			// habla -2 outside phase 2 updates neither panel; phase 2 only highlights the winning
			// card.
			if(part.habla != -2 && part.fase != 2){
				//Actualiza la imagen, el nombre, avatar
				actualizaHabla(part.habla,part.gana,tiempo,tserver);
			}else if(part.fase == 2){
				//Marca la carta ganadora
				actualizaGana();
			}
		}
		
		//Comprobar partida terminada y muestro los resultados.
		if(jugando && part.habla < 0){
			// Runs once per hand end: jugando false blocks re-entry until a speaking seat returns.
			jugando = false;
			actualizaGana();
			
			//Exito o bien o error
			if(part.predice[part.id_jug] == part.num_bazas[part.id_jug]){
				animacionExito();
			}else{
				sonidoError();
			}
			
			// Results appear 1.5 s later so the last trick and the animation are seen first;
			// tiempo and tserver are taken from this reply.
			new Handler().postDelayed(new Runnable() {
				// Muestra la puntuación actual tras 1,5 segundos.
				public void run() {
					terminaPartida();
					//Muestra el estado actual.
					actualizaHabla(part.habla,part.gana,tiempo,tserver);
				}
			}, 1500);
			
		}else if(!jugando && part.habla > -1){
			// Play resumed after the results: restore the table view and redraw the table cards.
			jugando = true;
			ocultaTerminaPartida();
			
			actualizaEnJuego();
		}
	}
	
	//Cambia el fondo de la mesa según las opciones.
	private void actualizaAjustes() {
		//Actualiza opción de la mesa
		if(pref.getInt("color_mesa", 0)==0){
			// color_mesa 0, also the default, shows the first table image; any other value shows
			// the blue one.
			mesa.setImageResource(R.drawable.mesa);
		}else{
			mesa.setImageResource(R.drawable.mesa_azul);
		}
	}
	
	//Devuelve el numero de jugadores humanes reales.
	public int numeroJugadoresReales() {
		// Counts seats whose name is not exactly "bot"; the menu uses it to decide whether leaving
		// mid-hand goes through the penalty dialog.
		int contador = 0;
		for (int i = 0; i < 4; i++){
			if(!part.nombres[i].equals("bot")) contador++;
		}
		return contador;
	}
	
	//Controla el tiempo de cada jugador hasta abandonar.
	private void iniciaTimer(int segu,int objetivo) {
		// Replaces any running countdown with one of objetivo - segu seconds, ticking every second
		// and writing mm:ss to ttiempohabla; 75 seconds left shows 01:15 and 5 shows 00:05.
		// Nothing is done when it finishes.
		if(countDown!= null)countDown.cancel();
		countDown = new CountDownTimer((objetivo-segu)*1000, 1000) {
			public void onTick(long millisUntilFinished) {
				long seconds = millisUntilFinished / 1000;
				if (seconds >= 0) {
					// Minutes and seconds under 10 get a leading zero.
					long secondsLeft = (seconds % 60);
					if(secondsLeft < 10){
						long min1 = (seconds / 60);
						if(min1<10){
							ttiempohabla.setText("0"+min1+":0"+secondsLeft);
						}else{
							ttiempohabla.setText(min1+":0"+secondsLeft);
						}
					}else{
						long min1 = (seconds / 60);
						if(min1<10){
							ttiempohabla.setText("0"+min1+":"+secondsLeft);
						}else{
							ttiempohabla.setText(min1+":"+secondsLeft);
						}
					}
				}
			}
			public void onFinish() {}
		}.start();
	}
	
	// Nos conectamos con las vistas creadas en el v_mesa.xml y asignamos los manejadores de eventos a cada elemento que lo necesite.
	private void init() {
		// The shared Toast must exist before any cargaToast, which only swaps its view.
		iniciaToast();
		
		progreso=(ProgressBar)findViewById(R.id.progreso);

		//RELATIVE
        relhabla = (RelativeLayout)findViewById(R.id.relhabla);
        relhabla1 = (RelativeLayout)findViewById(R.id.relhabla1);
        reltermina = (RelativeLayout)findViewById(R.id.reltermina);
        relapuesta = (RelativeLayout)findViewById(R.id.relapuesta);
        relexito = (RelativeLayout)findViewById(R.id.relexito);
		
		//LISTAS
		listaJugs = (ListView)findViewById(R.id.listaJugs);
		listaChat = (ListView)findViewById(R.id.listaChat);
		
		//TEXTVIEW:BAZAS
		bazas = new TextView[4];
		// Counter order matches cartas: 0 bottom, 1 right, 2 top, 3 left, with positions set in
		// adjust.
		bazas[0] = (TextView)findViewById(R.id.tbazas0);
		bazas[1] = (TextView)findViewById(R.id.tbazas1);
		bazas[2] = (TextView)findViewById(R.id.tbazas2);
		bazas[3] = (TextView)findViewById(R.id.tbazas3);
		
		//TEXTVIEW
		tnumapuesta = (TextView)findViewById(R.id.tnumapuesta);
		tapuesta = (TextView)findViewById(R.id.tapuesta);
		
		tinicial= (TextView)findViewById(R.id.tinicial);
		ttriunfo= (TextView)findViewById(R.id.ttriunfo);
		tjug= (TextView)findViewById(R.id.tjug);
		tpunt= (TextView)findViewById(R.id.tpunt);
		tespera= (TextView)findViewById(R.id.tespera);
		tresultado= (TextView)findViewById(R.id.tresultado);
		tinfohabla= (TextView)findViewById(R.id.tinfohabla);
		ttiempohabla= (TextView)findViewById(R.id.ttiempohabla);
		tnombrehabla= (TextView)findViewById(R.id.tnombrehabla);
		tjug1 = (TextView)findViewById(R.id.tjug1);
		tjug2 = (TextView)findViewById(R.id.tjug2);
		tjug3 = (TextView)findViewById(R.id.tjug3);
		tinfo1 = (TextView)findViewById(R.id.tinfo1);
		tinfo2 = (TextView)findViewById(R.id.tinfo2);
		texito = (TextView)findViewById(R.id.texito);
		
		
		//IMAGEN
		fondoApuesta= (ImageView)findViewById(R.id.fondoApuesta);
		iinicial= (ImageView)findViewById(R.id.iinicial);
		itriunfo= (ImageView)findViewById(R.id.itriunfo);
		madero = (ImageView)findViewById(R.id.madero);
		ijug1 = (ImageView)findViewById(R.id.ijug1);
		ijug2 = (ImageView)findViewById(R.id.ijug2);
		ijug3 = (ImageView)findViewById(R.id.ijug3);
		mesa = (ImageView)findViewById(R.id.mesa);
		avatar = (ImageView)findViewById(R.id.avatar);

		barra = (ImageView)findViewById(R.id.barra);
		ihabla = (ImageView)findViewById(R.id.ihabla);
		iexito = (ImageView)findViewById(R.id.iexito);
		
		//BOTONES
		
		//Boton -
		bmenos = (Button)findViewById(R.id.bmenos);
		// Each button here uses a touch listener: ACTION_DOWN sets the pressed background,
		// ACTION_UP restores it and runs the action; returning false lets the button handle the
		// event too.
		bmenos.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect);

					// The bid stops at 0; the color rule is checked again after each change.
					if(NUM_APUESTA>0){
						NUM_APUESTA--;
						tnumapuesta.setText(""+NUM_APUESTA);
						
						if((part.habla + 1)%4 == part.mano){
							//Soy el último en apostar: la suma de apuestas no puede igualar las bazas de la ronda.
							if(part.numeroPredice()+NUM_APUESTA != BAZAS_ACTUAL){
								tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));
							}else{
								tnumapuesta.setTextColor(getResources().getColor(R.color.color_rojo));
							}
						}else{
							tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));
						}
					}
					
				}
				return false;
			}
		});
		
		//Boton +
		bmas = (Button)findViewById(R.id.bmas);
		bmas.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bmas.setBackgroundResource(R.drawable.boton_verde_rect);
					// The bid stops at BAZAS_ACTUAL, the tricks of this round.
					if(NUM_APUESTA<BAZAS_ACTUAL){
						NUM_APUESTA++;
						tnumapuesta.setText(""+NUM_APUESTA);
						
						if((part.habla + 1)%4 == part.mano){
							//Soy el último en apostar: la suma de apuestas no puede igualar las bazas de la ronda.
							if(part.numeroPredice()+NUM_APUESTA != BAZAS_ACTUAL){
								tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));
							}else{
								tnumapuesta.setTextColor(getResources().getColor(R.color.color_rojo));
							}
						}else{
							tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));
						}
					}
				}
				return false;
			}
		});
	
		//Boton ACEPTAR
		baceptar = (Button)findViewById(R.id.baceptar);
		baceptar.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					// Only in the bid phase. The bid is written into predice first so
					// part.numeroPredice() includes it; if the user bids last and the total equals
					// the round's tricks, the bid is reset to -1, the rejection sound plays and
					// nothing is sent.
					if(part.fase==0){
						part.predice[part.habla] = NUM_APUESTA;
						if((part.habla + 1)%4 == part.mano){
							//Soy el último en apostar: la suma de apuestas no puede igualar las bazas de la ronda.
							if(part.numeroPredice() != BAZAS_ACTUAL){
								accionDecision();
							}else{
								part.predice[part.habla] = -1;
								sonidoPlanto();
							}
						}else{
							accionDecision();
						}
					}
				}
				return false;
			}
		});
		
		//Boton SI en VENTANA TERMINA
		bsi = (Button)findViewById(R.id.bsi);
		bsi.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bsi.setBackgroundResource(R.drawable.boton_verde_rect);
					// bsi continues (request 4); bno below leaves (request 3).
					accionTermina(1);
				}
				return false;
			}
		});
				
		//Boton NO en VENTANA TERMINA
		bno = (Button)findViewById(R.id.bno);
		bno.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bno.setBackgroundResource(R.drawable.boton_rojo_rect);
					accionTermina(0);
				}
				return false;
			}
		});
		
		//Boton CHAT
		bchat = (Button) findViewById(R.id.bchat);
		bchat.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bchat.setBackgroundResource(R.drawable.boton_azul_rect);
					// Opens the message dialog; its send button hands the text to accionEnviar.
					cargaVentanaChat();
				}
				return false;
			}
		});
		
		//Boton ACCION: juega la carta seleccionada; el color depende de si el usuario puede actuar.
		baccion = (Button)findViewById(R.id.baccion);
		baccion.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The pressed color shows whether activa is set; accionDecision is called on
					// every release either way.
					if(activa)baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
					else baccion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if(activa)baccion.setBackgroundResource(R.drawable.boton_verde_rect);
					else baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
					accionDecision();
				}
				return false;
			}
		});
		// Hidden until actualizaHabla gives the user a card turn.
		baccion.setVisibility(View.GONE);
		
		//Boton JUGADOR 1
		bjug1 = (Button)findViewById(R.id.bjug1);
		bjug1.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bjug1.setBackgroundResource(R.drawable.customshapedark_press);
					// Shows the seat drawn in ijug1, (id_jug + 1) % 4, while pressed and closes it
					// on release, so the button works as press and hold.
					if(part.id_jug == 0){
						cargaVentanaAvatar(1);
					}else if(part.id_jug == 1){
						cargaVentanaAvatar(2);
					}else if(part.id_jug == 2){
						cargaVentanaAvatar(3);
					}else if(part.id_jug == 3){
						cargaVentanaAvatar(0);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bjug1.setBackgroundResource(R.drawable.customshapedark);
					// dialogAvatar was built by the ACTION_DOWN branch of the same gesture.
					dialogAvatar.cancel();
				}
				return false;
			}
		});
		
		//Boton JUGADOR 2
		bjug2 = (Button)findViewById(R.id.bjug2);
		bjug2.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							bjug2.setBackgroundResource(R.drawable.customshapedark_press);
							// Same press-and-hold view for ijug2's seat, (id_jug + 2) % 4.
							if(part.id_jug == 0){
								cargaVentanaAvatar(2);
							}else if(part.id_jug == 1){
								cargaVentanaAvatar(3);
							}else if(part.id_jug == 2){
								cargaVentanaAvatar(0);
							}else if(part.id_jug == 3){
								cargaVentanaAvatar(1);
							}
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							bjug2.setBackgroundResource(R.drawable.customshapedark);
							dialogAvatar.cancel();
						}
						return false;
					}
				});
		
		//Boton JUGADOR 3
		bjug3 = (Button)findViewById(R.id.bjug3);
		bjug3.setOnTouchListener(new OnTouchListener() {
									public boolean onTouch(View v, MotionEvent event) {
										if (event.getAction() == MotionEvent.ACTION_DOWN) {
											bjug3.setBackgroundResource(R.drawable.customshapedark_press);
											// Same press-and-hold view for ijug3's seat, (id_jug +
											// 3) % 4.
											if(part.id_jug == 0){
												cargaVentanaAvatar(3);
											}else if(part.id_jug == 1){
												cargaVentanaAvatar(0);
											}else if(part.id_jug == 2){
												cargaVentanaAvatar(1);
											}else if(part.id_jug == 3){
												cargaVentanaAvatar(2);
											}
										} else if (event.getAction() == MotionEvent.ACTION_UP) {
											bjug3.setBackgroundResource(R.drawable.customshapedark);
											dialogAvatar.cancel();
										}
										return false;
									}
								});
		
		//Boton CERRAR
		bcerrar = (Button) findViewById(R.id.bcerrar);
		bcerrar.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					// Opens the table menu, the same as the back key.
					cargaVentanaMenu();
				}
				return false;
			}
		});
		
		//Boton AJUSTES
		bajustes = (Button) findViewById(R.id.bajustes);
		bajustes.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					cargaVentanaOpciones();
				}
				return false;
			}
		});
	}

	// Metodo que al cargar la pantalla, posiciona y define el tamaño de cada
	// pieza dependiendo del tamaño/resolución de la pantalla del dispositivo.
	// Para ello recibe el alto y ancho de la pantalla y los multiplica por el
	// coeficiente pertinente con la idea de respetar la proporcion de las
	// piezas dependiendo de si se muestra en un móvil o en una tablet
	private void adjust() {
		
		Typeface fuenteBold = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface fuenteComix = Typeface.createFromAsset(getAssets(), "fonts/Comix.ttf");
		//AVATAR: ARRIBA IZQ
        RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(myWidth/9,myHeight/14);
		// Avatar box width/9 by height/14, the same height as the top bar, so it fits inside it.
		avatar.setLayoutParams(layParam);
		
		//NOMBRE
		RelativeLayout.LayoutParams layParam4 = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		layParam4.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		layParam4.leftMargin = myWidth/50;
		layParam4.topMargin = myHeight/80;
		tjug.setLayoutParams(layParam4);
		// Text sizes are raw pixels tied to the width, so text scales with the screen: 6% of 1080
		// is 64 pixels.
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		tjug.setTypeface(fuenteBold);
		
		//PUNTUACION: AL LADO DEL NOMBRE
		RelativeLayout.LayoutParams layParam5 = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		layParam5.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
		layParam5.leftMargin = myWidth/50;
		layParam5.topMargin = myHeight/80;
		tpunt.setLayoutParams(layParam5);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		tpunt.setTypeface(fuenteBold);
		
        //BOTON: CERRAR
        RelativeLayout.LayoutParams layParam3 = new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
		layParam3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layParam3.topMargin = myHeight/140;
		layParam3.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(layParam3);
		
        //BOTON: OPCIONES
        RelativeLayout.LayoutParams layParam18 = new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
        // Places the options button just left of the close button: the width minus twice (button
        // width + margin). For 1080 pixels, 1080 - 2 × (90 + 10) = 880, and the close button spans
        // 980 to 1070.
        layParam18.leftMargin=myWidth-((myWidth/12+myWidth/100)*2);
		layParam18.topMargin = myHeight/140;
		layParam18.rightMargin = myWidth/100;
		bajustes.setLayoutParams(layParam18);
		
		//BARRA
        RelativeLayout.LayoutParams layParam6 = new RelativeLayout.LayoutParams(myWidth,myHeight/14);
		barra.setLayoutParams(layParam6);
		
		//MESA
        RelativeLayout.LayoutParams layParam7 = new RelativeLayout.LayoutParams(myWidth,myHeight-(myHeight/3)+(myHeight/30));
		// Table image under the bar, 2/3 plus 1/30 of the height; the wood strip (madero) goes
		// under it.
		layParam7.addRule(RelativeLayout.BELOW, barra.getId());
		mesa.setLayoutParams(layParam7);
		
		//IMAIN INICIAL
        RelativeLayout.LayoutParams layParam8 = new RelativeLayout.LayoutParams(myWidth/7,myWidth/7);
		layParam8.topMargin = myHeight/2-(myHeight/15);
		layParam8.leftMargin = myWidth/5;
		iinicial.setLayoutParams(layParam8);
		
		//IMAGEN TRIUNFO
        RelativeLayout.LayoutParams layParam9 = new RelativeLayout.LayoutParams(myWidth/7,myWidth/7);
		layParam9.addRule(RelativeLayout.RIGHT_OF, iinicial.getId());
		layParam9.topMargin = myHeight/2-(myHeight/15);
		layParam9.leftMargin = myWidth/4+myWidth/14;
		itriunfo.setLayoutParams(layParam9);
		
		//TEXTVIEW DE IMINI
        RelativeLayout.LayoutParams layParam10 = new RelativeLayout.LayoutParams(tinicial.getLayoutParams());
		layParam10.topMargin = myHeight/2-(myHeight/10);
		layParam10.leftMargin = myWidth/5;
		tinicial.setLayoutParams(layParam10);
		tinicial.setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		tinicial.setTypeface(fuenteBold);
		
		//TEXTVIEW DE TRIUNFO
        RelativeLayout.LayoutParams layParam11 = new RelativeLayout.LayoutParams(ttriunfo.getLayoutParams());
		layParam11.addRule(RelativeLayout.RIGHT_OF, tinicial.getId());
		layParam11.topMargin = myHeight/2-(myHeight/10);
		layParam11.leftMargin = myWidth/4+myWidth/14;
		ttriunfo.setLayoutParams(layParam11);
		ttriunfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		ttriunfo.setTypeface(fuenteBold);
		
		//TEXTVIEW: BAZAS 0
		RelativeLayout.LayoutParams layParam12 = new RelativeLayout.LayoutParams(bazas[0].getLayoutParams());
		layParam12.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Bottom counter sits above the hand row: for 1920 pixels, 640 × 2 - 274 = 1006, while the
		// hand starts at 1152.
		layParam12.topMargin = myHeight/3*2-(myHeight/7);
		bazas[0].setLayoutParams(layParam12);
		bazas[0].setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		bazas[0].setTypeface(fuenteBold);
		// Sample text only; actualizaBazas replaces it and hides counters without a bid.
		bazas[0].setText("0/3 B");
		
		//TEXTVIEW: BAZAS 1
		RelativeLayout.LayoutParams layParam13 = new RelativeLayout.LayoutParams(bazas[1].getLayoutParams());
		layParam13.leftMargin = (myWidth/5*4);
		layParam13.topMargin =  myHeight / 2 - (myHeight / 5)+myHeight/40;
		bazas[1].setLayoutParams(layParam13);
		bazas[1].setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		bazas[1].setTypeface(fuenteBold);
		bazas[1].setText("0/3 B");
		
		//TEXTVIEW: BAZAS 2
		RelativeLayout.LayoutParams layParam14 = new RelativeLayout.LayoutParams(bazas[2].getLayoutParams());
		layParam14.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParam14.addRule(RelativeLayout.BELOW, barra.getId());
		layParam14.topMargin = myHeight / 20;
		bazas[2].setLayoutParams(layParam14);
		bazas[2].setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		bazas[2].setTypeface(fuenteBold);
		bazas[2].setText("0/3 B");
		
		//TEXTVIEW: BAZAS 3
		RelativeLayout.LayoutParams layParam15 = new RelativeLayout.LayoutParams(bazas[3].getLayoutParams());
		layParam15.leftMargin = myWidth / 14;
		layParam15.topMargin = myHeight / 2 - (myHeight / 5)+myHeight/40;
		bazas[3].setLayoutParams(layParam15);
		bazas[3].setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		bazas[3].setTypeface(fuenteBold);
		bazas[3].setText("0/3 B");
		
		//FONDO DE APUESTA
		RelativeLayout.LayoutParams layParam16 = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/4);
		layParam16.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParam16.addRule(RelativeLayout.BELOW, barra.getId());
		layParam16.topMargin = myHeight / 12;
		fondoApuesta.setLayoutParams(layParam16);
		
		//TEXTVIEW: APUESTA
		RelativeLayout.LayoutParams layParam17 = new RelativeLayout.LayoutParams(tapuesta.getLayoutParams());
		layParam17.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParam17.addRule(RelativeLayout.BELOW, barra.getId());
		layParam17.topMargin = myHeight / 11;
		tapuesta.setLayoutParams(layParam17);
		tapuesta.setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		tapuesta.setTypeface(fuenteBold);
		tapuesta.setText(getString(R.string.m_cuantas_bazas));
		
		//RELATIVE: BOTONESAPUESTA
		RelativeLayout.LayoutParams layParam28 = new RelativeLayout.LayoutParams(relapuesta.getLayoutParams());
		layParam28.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParam28.addRule(RelativeLayout.BELOW, tapuesta.getId());
		layParam28.topMargin = myHeight / 660;
		relapuesta.setLayoutParams(layParam28);
		
		//BOTON: -
        RelativeLayout.LayoutParams layParam19 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		layParam19.topMargin = myHeight/70;
		bmenos.setLayoutParams(layParam19);
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX,10*myWidth/100);
		bmenos.setTypeface(fuenteBold);
		bmenos.setPadding(0, 0, 0, myHeight/80);
		
		//TEXTVIEW: NUMERO APUESTA
		RelativeLayout.LayoutParams layParam30 = new RelativeLayout.LayoutParams(tnumapuesta.getLayoutParams());
		layParam30.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
		layParam30.topMargin = myHeight/70;
		layParam30.leftMargin= myWidth/15;
		layParam30.rightMargin= myWidth/15;
		tnumapuesta.setLayoutParams(layParam30);
		tnumapuesta.setTextSize(TypedValue.COMPLEX_UNIT_PX,10*myWidth/100);
		tnumapuesta.setTypeface(fuenteBold);
		tnumapuesta.setText("0");
		
        //BOTON: +
        RelativeLayout.LayoutParams layParam31 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
        layParam31.addRule(RelativeLayout.RIGHT_OF, tnumapuesta.getId());
        layParam31.topMargin = myHeight/70;
		bmas.setLayoutParams(layParam31);
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX,10*myWidth/100);
		bmas.setTypeface(fuenteBold);
		bmas.setPadding(0, 0, 0, myHeight/80);
		
        //BOTON: ACEPTAR APUESTA
        RelativeLayout.LayoutParams layParam29 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/11);
        layParam29.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layParam29.addRule(RelativeLayout.BELOW, relapuesta.getId());
        layParam29.topMargin = myHeight/70;
		baceptar.setLayoutParams(layParam29);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		baceptar.setTypeface(fuenteBold);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		
		//IMAGEN MADERO
        RelativeLayout.LayoutParams layParam20 = new RelativeLayout.LayoutParams(myWidth,myHeight/3);
		layParam20.addRule(RelativeLayout.BELOW, mesa.getId());
		madero.setLayoutParams(layParam20);
		
		//TEXTVIEW: ESPERA
		RelativeLayout.LayoutParams layParam23 = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
		layParam23.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParam23.addRule(RelativeLayout.BELOW, listaJugs.getId());
		layParam23.topMargin = myHeight/40;
		tespera.setLayoutParams(layParam23);
		tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		tespera.setTypeface(fuenteBold);
		
		//TEXTVIEW: RESULTADOS
		RelativeLayout.LayoutParams layParam22 = new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
		layParam22.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParam22.addRule(RelativeLayout.BELOW, barra.getId());
		layParam22.topMargin = myHeight/20;
		tresultado.setLayoutParams(layParam22);
		tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		tresultado.setTypeface(fuenteBold);
		
		//LISTA JUGADORES
	    RelativeLayout.LayoutParams layParam21 = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/4+(myHeight/30));
	    layParam21.addRule(RelativeLayout.BELOW, barra.getId());
	    layParam21.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    layParam21.topMargin = myHeight/8;
		listaJugs.setLayoutParams(layParam21);
		
		//LISTA CHAT
	    RelativeLayout.LayoutParams layParam24 = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/4);
	    layParam24.addRule(RelativeLayout.BELOW, mesa.getId());
	    layParam24.topMargin = myHeight/250;
	    layParam24.rightMargin = myWidth/150;
		listaChat.setLayoutParams(layParam24);
		
		//RELATIVE HABLA
	    RelativeLayout.LayoutParams layParam25 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/8);
		layParam25.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		layParam25.addRule(RelativeLayout.BELOW, mesa.getId());
		relhabla.setLayoutParams(layParam25);
		
		RelativeLayout.LayoutParams layParam26 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/8);
		relhabla1.setLayoutParams(layParam26);
		
		//IMAGENHABLA
	    RelativeLayout.LayoutParams layParam27 = new RelativeLayout.LayoutParams(myWidth/10,myWidth/10);
		layParam27.leftMargin = myWidth/60;
		layParam27.topMargin = myHeight/80;
		ihabla.setLayoutParams(layParam27);
		ihabla.setVisibility(View.INVISIBLE);
		
		//TEXTOHABLA
		RelativeLayout.LayoutParams layParam32 = new RelativeLayout.LayoutParams(myWidth/3,tinfohabla.getLayoutParams().height);
		layParam32.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
		layParam32.leftMargin = myWidth/60;
		tinfohabla.setLayoutParams(layParam32);
		tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX,4*myWidth/100);
		tinfohabla.setVisibility(View.INVISIBLE);
		tinfohabla.setTypeface(fuenteBold);
		
		//TTIEMPOHABLA
		RelativeLayout.LayoutParams layParam33 = new RelativeLayout.LayoutParams(myWidth/3,ttiempohabla.getLayoutParams().height);
		layParam33.addRule(RelativeLayout.BELOW, tinfohabla.getId());
		layParam33.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
		layParam33.leftMargin = myWidth/60;
		layParam33.topMargin = myHeight/80;
		ttiempohabla.setLayoutParams(layParam33);
		ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX,4*myWidth/100);
		ttiempohabla.setVisibility(View.INVISIBLE);
		ttiempohabla.setTypeface(fuenteBold);

		//TNOMBREHABLA
		RelativeLayout.LayoutParams layParam34 = new RelativeLayout.LayoutParams(myWidth/3,tnombrehabla.getLayoutParams().height);
		layParam34.addRule(RelativeLayout.BELOW, ihabla.getId());
		layParam34.leftMargin = myWidth/60;
		tnombrehabla.setLayoutParams(layParam34);
		tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX,4*myWidth/100);
		tnombrehabla.setVisibility(View.INVISIBLE);
		tnombrehabla.setTypeface(fuenteBold);
		
		//BOTON: CHAT
        RelativeLayout.LayoutParams layParam35 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		layParam35.addRule(RelativeLayout.BELOW, relhabla.getId());
		layParam35.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		layParam35.topMargin = myHeight/250;
		bchat.setLayoutParams(layParam35);
		bchat.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		bchat.setPadding(0, 0, 0, myHeight/60);
		bchat.setTypeface(fuenteBold);
		
		//BOTON: ACCION
        RelativeLayout.LayoutParams layParam36 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		layParam36.addRule(RelativeLayout.BELOW, relhabla.getId());
		layParam36.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		layParam36.topMargin = myHeight/250;
		baccion.setLayoutParams(layParam36);
		baccion.setPadding(0, 0, 0, myHeight/60);
		baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX,7*myWidth/100);
		baccion.setTypeface(fuenteBold);
		
		//BOTON: JUGADOR1
        RelativeLayout.LayoutParams layParam37 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		layParam37.addRule(RelativeLayout.BELOW, barra.getId());
		layParam37.topMargin = myHeight/12;
		// Right opponent against the right edge: left margin is the width minus its own width/8.
		layParam37.leftMargin = myWidth-(myWidth/8);
		bjug1.setLayoutParams(layParam37);
		
		//IMG JUGADOR 1
        RelativeLayout.LayoutParams layParam38 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		layParam38.addRule(RelativeLayout.BELOW, barra.getId());
		layParam38.topMargin = myHeight/12;
		layParam38.leftMargin = myWidth-(myWidth/8);
		ijug1.setLayoutParams(layParam38);
		
		//TEXTO JUGADOR 1
        RelativeLayout.LayoutParams layParam39 = new RelativeLayout.LayoutParams(myWidth/4,myWidth/8);
		layParam39.addRule(RelativeLayout.BELOW, barra.getId());
		layParam39.leftMargin = myWidth -(myWidth/4+myWidth/8);
		layParam39.topMargin = myHeight/12;
		tjug1.setLayoutParams(layParam39);
		tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		tjug1.setGravity(Gravity.CENTER);
		tjug1.setTypeface(fuenteBold);
		
		//BOTON: JUGADOR2
        RelativeLayout.LayoutParams layParam40 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		layParam40.addRule(RelativeLayout.BELOW, barra.getId());
		layParam40.leftMargin = myWidth/8;
		bjug2.setLayoutParams(layParam40);
		
		//IMG: JUGADOR 2
        RelativeLayout.LayoutParams layParam41 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		layParam41.addRule(RelativeLayout.BELOW, barra.getId());
		layParam41.leftMargin = myWidth/8;
		ijug2.setLayoutParams(layParam41);
		
		//TEXTO JUGADOR 2
        RelativeLayout.LayoutParams layParam42 = new RelativeLayout.LayoutParams(myWidth/4,myWidth/8);
		layParam42.addRule(RelativeLayout.BELOW, barra.getId());
		layParam42.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
		tjug2.setLayoutParams(layParam42);
		tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		tjug2.setGravity(Gravity.CENTER);
		tjug2.setTypeface(fuenteBold);
		
		//BOTON JUGADOR3
        RelativeLayout.LayoutParams layParam43 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		layParam43.addRule(RelativeLayout.BELOW, barra.getId());
		// Left opponent under the bar, a third of the height plus 1/40 of the width down.
		layParam43.topMargin = myHeight/3+(myWidth/40);
		bjug3.setLayoutParams(layParam43);
		
		//IMG:JUGADOR 3
        RelativeLayout.LayoutParams layParam44 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		layParam44.addRule(RelativeLayout.BELOW, barra.getId());
		layParam44.topMargin = myHeight/3+(myWidth/40);
		ijug3.setLayoutParams(layParam44);
		
		//TEXTO JUGADOR 3
        RelativeLayout.LayoutParams layParam45 = new RelativeLayout.LayoutParams(myWidth/4,myWidth/8);
		layParam45.addRule(RelativeLayout.BELOW, barra.getId());
		layParam45.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
		layParam45.topMargin = myHeight/3+(myWidth/40);
		tjug3.setLayoutParams(layParam45);
		tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		tjug3.setGravity(Gravity.CENTER);
		tjug3.setTypeface(fuenteBold);
	
		RelativeLayout.LayoutParams layParam46 = new RelativeLayout.LayoutParams(myWidth/14,myWidth/14);
		layParam46.addRule(RelativeLayout.BELOW, barra.getId());
		layParam46.leftMargin = myWidth/40;
		layParam46.topMargin = myWidth/40;
		progreso.setLayoutParams(layParam46);
		// Spinner hidden until an action is queued.
		progreso.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams layParam47 = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/4);
		layParam47.addRule(RelativeLayout.BELOW, tespera.getId());
		layParam47.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParam47.topMargin = myWidth/40;
		reltermina.setLayoutParams(layParam47);
		reltermina.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams layParam48 = new RelativeLayout.LayoutParams(myWidth/3-(myWidth/50),myHeight/10);
		bsi.setLayoutParams(layParam48);
		bsi.setPadding(0, 0, 0, myHeight/60);
		bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		bsi.setTypeface(fuenteBold);
		
		RelativeLayout.LayoutParams layParam49 = new RelativeLayout.LayoutParams(myWidth/3-(myWidth/50),myHeight/10);
		layParam49.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
		layParam49.leftMargin = myWidth/25;
		bno.setLayoutParams(layParam49);
		bno.setPadding(0, 0, 0, myHeight/60);
		bno.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		bno.setTypeface(fuenteBold);	
		
		RelativeLayout.LayoutParams layParam69 = new RelativeLayout.LayoutParams(tinfo1.getLayoutParams());
		layParam69.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParam69.topMargin = myHeight/4;
		tinfo1.setLayoutParams(layParam69);
		tinfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX,8*myWidth/100);
		tinfo1.setTypeface(fuenteComix);
		tinfo1.setGravity(Gravity.CENTER);
		tinfo1.setVisibility(View.GONE);
		
		//Aplico un degradado de color para mostrarlo en la cabecera.
		LinearGradient shader = new LinearGradient(0, 0, 0, 250, 
        new int[] { Color.parseColor("#AE8913"), Color.parseColor("#FFEEB5")}, new float[]{0,1}, Shader.TileMode.CLAMP); 
		// Vertical gradient from y 0 to 250 pixels, clamped beyond, painted into tinfo1's text;
		// tinfo2 takes the same position without it.
		tinfo1.getPaint().setShader(shader);
        
		
		RelativeLayout.LayoutParams layParam50 = new RelativeLayout.LayoutParams(tinfo2.getLayoutParams());
		layParam50.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParam50.topMargin = myHeight/4;
		tinfo2.setLayoutParams(layParam50);
		tinfo2.setTextSize(TypedValue.COMPLEX_UNIT_PX,8*myWidth/100);
		tinfo2.setTypeface(fuenteComix);
		tinfo2.setGravity(Gravity.CENTER);
		tinfo2.setVisibility(View.GONE);
		
		
		RelativeLayout.LayoutParams layParamexito = new RelativeLayout.LayoutParams(myWidth/2,myWidth/8);
		layParamexito.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParamexito.addRule(RelativeLayout.BELOW, tinfo2.getId());
		relexito.setLayoutParams(layParamexito);
		relexito.setGravity(Gravity.CENTER);
		relexito.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams layParamiexito = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		iexito.setLayoutParams(layParamiexito);

		RelativeLayout.LayoutParams layParamtexito = new RelativeLayout.LayoutParams(texito.getLayoutParams());
		layParamtexito.addRule(RelativeLayout.RIGHT_OF, iexito.getId());
		layParamtexito.topMargin = myHeight/75;
		texito.setLayoutParams(layParamtexito);
		texito.setTextSize(TypedValue.COMPLEX_UNIT_PX,8*myWidth/100);
		texito.setTypeface(fuenteBold);
		
		//Para mostrar PASO ENCIMA.
        barra.bringToFront();
        // Top-bar items are raised so they draw above the table views that overlap the bar.
        avatar.bringToFront();
        tjug.bringToFront();
        tpunt.bringToFront();
        avatar.bringToFront();
        bcerrar.bringToFront();
        bajustes.bringToFront();
		
	}
	
	/**
	 * Builds a new dialog with the given server seat's avatar, name and game points. The seat
	 * buttons call it on press and cancel dialogAvatar on release, so each press replaces the
	 * field's dialog.
	 */
	private void cargaVentanaAvatar(int id_jug) {
		Typeface fuenteBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		// A new Dialog on each call; the one held before is replaced.
		dialogAvatar = new Dialog(this, R.style.cust_dialog);
		dialogAvatar.setContentView(R.layout.dialog_avatar_partida);
		
		ImageView fondo = (ImageView)dialogAvatar.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams layParam0 = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/7);
		fondo.setLayoutParams(layParam0);
		
		ImageView iav = (ImageView) dialogAvatar.findViewById(R.id.imagenavatar);
	    RelativeLayout.LayoutParams layParamAvatar = new RelativeLayout.LayoutParams(myHeight/9,myHeight/9);
	    layParamAvatar.topMargin = myHeight/80;
	    layParamAvatar.leftMargin = myWidth/60;
		iav.setLayoutParams(layParamAvatar);
		// id_jug here is the server seat being shown, 0 to 3, not the user's own seat.
		iav.setImageResource(Avatares.getAvatar(part.imagenes[id_jug]));
		
		TextView nombre = (TextView) dialogAvatar.findViewById(R.id.tnombreavatar);
	    RelativeLayout.LayoutParams layParamNombre = new RelativeLayout.LayoutParams(nombre.getLayoutParams());
	    layParamNombre.topMargin = myHeight/75;
	    layParamNombre.leftMargin = myWidth/50;
	    layParamNombre.addRule(RelativeLayout.RIGHT_OF, iav.getId());
	    nombre.setLayoutParams(layParamNombre);
	    nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX,7*myWidth/100);
	    nombre.setText(part.nombres[id_jug]);
	    nombre.setTypeface(fuenteBold);
	    
	    TextView puntos = (TextView) dialogAvatar.findViewById(R.id.tpuntosavatar);
	    RelativeLayout.LayoutParams layParamPuntos = new RelativeLayout.LayoutParams(puntos.getLayoutParams());
	   
	    layParamPuntos.addRule(RelativeLayout.BELOW, nombre.getId());
	    layParamPuntos.addRule(RelativeLayout.RIGHT_OF, iav.getId());
	  
	    layParamPuntos.leftMargin = myWidth/50;
	    layParamPuntos.topMargin = myHeight/100;
	    puntos.setLayoutParams(layParamPuntos);
	    puntos.setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
	    // part.puntos comes from "pjug", the points in this game.
	    puntos.setText(part.puntos[id_jug]+" ");
	    puntos.setTypeface(fuenteBold);
	    
	    ImageView amarracos = (ImageView) dialogAvatar.findViewById(R.id.amarraco);
		RelativeLayout.LayoutParams layParamamarraco = new RelativeLayout.LayoutParams(myHeight/30,myHeight/30);
		layParamamarraco.addRule(RelativeLayout.BELOW, nombre.getId());
		layParamamarraco.addRule(RelativeLayout.RIGHT_OF, puntos.getId());
		layParamamarraco.topMargin = myHeight/60;
		amarracos.setLayoutParams(layParamamarraco);
		
	    dialogAvatar.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
	    });

	    dialogAvatar.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
	    dialogAvatar.show();
	}

	//Ventana que aparece al pulsar el botón de ajustes. 
	private void cargaVentanaOpciones() {
		// Options dialog with three entries, each closing it and opening its own dialog: sound,
		// table color and rules. The sound icon reflects the current "sonido" setting.
		Typeface fuenteBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa_multi);
		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams layParam0 = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/3+(myHeight/8));
		fondo.setLayoutParams(layParam0);
		
		TextView titulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams layParamtitulo = new RelativeLayout.LayoutParams(titulo.getLayoutParams());
		layParamtitulo.topMargin = myHeight/50;
		layParamtitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titulo.setLayoutParams(layParamtitulo);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		titulo.setTypeface(fuenteBold);
		titulo.setText(getString(R.string.m_ajustes_partida));
		
		ImageView isonido = (ImageView) dialog.findViewById(R.id.isonido);
		RelativeLayout.LayoutParams laysonido = new RelativeLayout.LayoutParams(myHeight/10-(myHeight/100),myHeight/10-(myHeight/100));
		laysonido.topMargin = myHeight/12;
		laysonido.leftMargin = myWidth/11;
		isonido.setLayoutParams(laysonido);
		if(pref.getInt("sonido", 0)==0){
			isonido.setImageResource(R.drawable.sonido_off);
		}else{
			isonido.setImageResource(R.drawable.sonido_on);
		}
		Button bsonido = (Button) dialog.findViewById(R.id.bsonido);
		RelativeLayout.LayoutParams layParamsonido = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		layParamsonido.topMargin = myHeight/12;
		layParamsonido.leftMargin = myWidth/70;
		layParamsonido.addRule(RelativeLayout.RIGHT_OF, isonido.getId());
		bsonido.setLayoutParams(layParamsonido);
		bsonido.setPadding(0, 0, 0, myHeight/60);
		bsonido.setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		bsonido.setTypeface(fuenteBold);
		
		ImageView icolor = (ImageView) dialog.findViewById(R.id.icolor);
		RelativeLayout.LayoutParams laycolor = new RelativeLayout.LayoutParams(myHeight/10-(myHeight/100),myHeight/10-(myHeight/100));
		laycolor.topMargin = myHeight/60;
		laycolor.leftMargin = myWidth/11;
		laycolor.addRule(RelativeLayout.BELOW, bsonido.getId());
		icolor.setLayoutParams(laycolor);

		Button bcolor = (Button) dialog.findViewById(R.id.bcolor);
		RelativeLayout.LayoutParams layParamcolor = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		layParamcolor.topMargin = myHeight/60;
		layParamcolor.leftMargin = myWidth/70;
		layParamcolor.addRule(RelativeLayout.BELOW, bsonido.getId());
		layParamcolor.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
		bcolor.setLayoutParams(layParamcolor);
		bcolor.setPadding(0, 0, 0, myHeight/60);
		bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		bcolor.setTypeface(fuenteBold);
		
		ImageView ireglas = (ImageView) dialog.findViewById(R.id.ireglas);
		RelativeLayout.LayoutParams layreglas = new RelativeLayout.LayoutParams(myHeight/10-(myHeight/100),myHeight/10-(myHeight/100));
		layreglas.topMargin = myHeight/60;
		layreglas.leftMargin = myWidth/11;
		layreglas.addRule(RelativeLayout.BELOW, bcolor.getId());
		ireglas.setLayoutParams(layreglas);

		Button breglas = (Button) dialog.findViewById(R.id.breglas);
		RelativeLayout.LayoutParams layParamreglas = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		layParamreglas.topMargin = myHeight/60;
		layParamreglas.leftMargin = myWidth/70;
		layParamreglas.addRule(RelativeLayout.BELOW, bcolor.getId());
		layParamreglas.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
		breglas.setLayoutParams(layParamreglas);
		breglas.setPadding(0, 0, 0, myHeight/60);
		breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		breglas.setTypeface(fuenteBold);
		
		bsonido.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsonido.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bsonido.setBackgroundResource(R.drawable.boton_verde_rect);
					// The options dialog is cancelled before the next one is built because both go
					// into the shared dialog field.
					dialog.cancel();
					cargaVentanaSonido();
				}
				return false;
			}
		});
		
		bcolor.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaColor();
				}
				return false;
			}
		});
		
		breglas.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					breglas.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaReglas();
				}
				return false;
			}
		});
        dialog.show();
	}
	
	//Elección de color de fondo de la mesa: verde, azul
	private void cargaVentanaColor() {
		// Table color choice: green stores color_mesa 0, blue stores 1, and actualizaAjustes
		// applies it at once.
		Typeface fuenteBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);
		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams layParam0 = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/3);
		fondo.setLayoutParams(layParam0);
		
		TextView titulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams layParamtitulo = new RelativeLayout.LayoutParams(titulo.getLayoutParams());
		layParamtitulo.topMargin = myHeight/50;
		layParamtitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titulo.setLayoutParams(layParamtitulo);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		titulo.setTypeface(fuenteBold);
		titulo.setText(getString(R.string.m_color_mesa));
		
		ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);
		RelativeLayout.LayoutParams layverde = new RelativeLayout.LayoutParams(myHeight/10-(myHeight/100),myHeight/10-(myHeight/100));
		layverde.topMargin = myHeight/12;
		layverde.leftMargin = myWidth/11;
		iverde.setLayoutParams(layverde);

		Button bverde = (Button) dialog.findViewById(R.id.bverde);
		RelativeLayout.LayoutParams layParamverde = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		layParamverde.topMargin = myHeight/12;
		layParamverde.leftMargin = myWidth/70;
		layParamverde.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
		bverde.setLayoutParams(layParamverde);
		bverde.setPadding(0, 0, 0, myHeight/60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		bverde.setTypeface(fuenteBold);
		
		ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);
		RelativeLayout.LayoutParams layazul = new RelativeLayout.LayoutParams(myHeight/10-(myHeight/100),myHeight/10-(myHeight/100));
		layazul.topMargin = myHeight/60;
		layazul.leftMargin = myWidth/11;
		layazul.addRule(RelativeLayout.BELOW, iverde.getId());
		iazul.setLayoutParams(layazul);

		Button bazul = (Button) dialog.findViewById(R.id.bazul);
		RelativeLayout.LayoutParams layParamazul = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		layParamazul.topMargin = myHeight/60;
		layParamazul.leftMargin = myWidth/70;
		layParamazul.addRule(RelativeLayout.BELOW, iverde.getId());
		layParamazul.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
		bazul.setLayoutParams(layParamazul);
		bazul.setPadding(0, 0, 0, myHeight/60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		bazul.setTypeface(fuenteBold);

		bverde.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bverde.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("color_mesa", 0);
					editor.commit();
					actualizaAjustes();
				}
				return false;
			}
		});
		
		bazul.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bazul.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("color_mesa", 1);
					editor.commit();
					actualizaAjustes();
				}
				return false;
			}
		});
		dialog.show();
	}
	
	//Muestra las reglas de pocha.
	private void cargaVentanaReglas() {
		// Rules dialog: scrollable text sized to the screen, with no buttons wired here.
		Typeface fuenteTexto = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");

		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reglas);
		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams layParam0 = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2);
		fondo.setLayoutParams(layParam0);
		
		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams layscroll = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2-(myHeight/15));
		layscroll.topMargin = myHeight/30;
		layscroll.leftMargin = myWidth/15;
		scroll.setLayoutParams(layscroll);
		
		TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		treglas.setTypeface(fuenteTexto);
		
        dialog.show();
	}
	
	//Cuadro de texto para escribir un mensaje en el chat.
	private void cargaVentanaChat() {
		// Message dialog: send closes it and passes the text to accionEnviar, cancel only closes
		// it. Input is limited to 100 characters, long press is off, and Enter only hides the
		// keyboard.
		Typeface fuenteBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface fuenteTexto = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");

		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_chat_partida);
		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams layParam0 = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/3-(myHeight/9));
		fondo.setLayoutParams(layParam0);
		
		TextView titulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams layParamtitulo = new RelativeLayout.LayoutParams(titulo.getLayoutParams());
		layParamtitulo.topMargin = myHeight/50;
		layParamtitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titulo.setLayoutParams(layParamtitulo);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		titulo.setTypeface(fuenteBold);
		titulo.setText(getString(R.string.m_enviar_mensaje));
		
		final EditText mensaje = (EditText) dialog.findViewById(R.id.mensaje);
		RelativeLayout.LayoutParams layParamnombre= new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/12);
		layParamnombre.topMargin = myHeight/12;
		layParamnombre.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(layParamnombre);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		mensaje.setTypeface(fuenteTexto);
		
		RelativeLayout imagenboton = (RelativeLayout) dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams laybot = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		laybot.addRule(RelativeLayout.CENTER_HORIZONTAL);
		laybot.addRule(RelativeLayout.BELOW, mensaje.getId());
		laybot.topMargin=myHeight/50;
		imagenboton.setLayoutParams(laybot);
		
		//Añadir clics a los botones de enviar y cancelar
		final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams layParambcrear= new RelativeLayout.LayoutParams(myWidth/4-(myWidth/100),myHeight/13);
		baceptar.setLayoutParams(layParambcrear);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		baceptar.setTypeface(fuenteBold);
	
		final Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams layParambcancelar= new RelativeLayout.LayoutParams(myWidth/4-(myWidth/100),myHeight/13);
		layParambcancelar.leftMargin = myWidth/50;
		layParambcancelar.addRule(RelativeLayout.RIGHT_OF, baceptar.getId());
		bcancelar.setLayoutParams(layParambcancelar);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		bcancelar.setTypeface(fuenteBold);
		
		baceptar.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
						baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
						baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
						dialog.cancel();
						accionEnviar(mensaje.getText().toString());
				}
				return false;
			}
		});
		
		bcancelar.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
									bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
									bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
									dialog.cancel();
							}
							return false;
						}
					});
	    
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
					}
	    });

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
					}
				});
		
		mensaje.setLongClickable(false);
		
		mensaje.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Enter is consumed after hiding the keyboard, so it neither inserts a line break
				// nor sends.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
	                return true;
				}
				return false;
			}
		});

		InputFilter[] fArre = new InputFilter[1];
		fArre[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(fArre);
        dialog.show();
	}
	
	/**
	 * Table menu: a ranking of the four seats by points, highest first, and a leave button.
	 * Leaving while a seat is speaking with more than one human at the table goes through the
	 * penalty dialog; otherwise leaving is queued directly.
	 */
	private void cargaVentanaMenu() {
		Typeface fuenteBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_mesa);
		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams layParam0 = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/2+(myHeight/75));
		fondo.setLayoutParams(layParam0);
		
		TextView titulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams layParamtitulo = new RelativeLayout.LayoutParams(titulo.getLayoutParams());
		layParamtitulo.topMargin = myHeight/50;
		layParamtitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titulo.setLayoutParams(layParamtitulo);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		titulo.setTypeface(fuenteBold);
		titulo.setText(getString(R.string.m_resumen_partida));
		
		ListView listamenu = (ListView) dialog.findViewById(R.id.listaMenu);
		RelativeLayout.LayoutParams layListaMenu= new RelativeLayout.LayoutParams(myWidth/2,myHeight/4+(myHeight/30));
		layListaMenu.topMargin = myHeight/12;
		layListaMenu.leftMargin = myWidth/11;
		listamenu.setLayoutParams(layListaMenu);
		
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams layParamsesion = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		layParamsesion.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParamsesion.addRule(RelativeLayout.BELOW, listamenu.getId());
		layParamsesion.topMargin = myHeight/60;
		bsesion.setLayoutParams(layParamsesion);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		bsesion.setTypeface(fuenteBold);
		
		bsesion.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					// A speaking seat (habla above -1) together with another human makes leaving
					// go through the penalty warning.
					if(numeroJugadoresReales()>1 && part.habla>-1) cargaVentanaPenalizacion();
					else accionSalirMesa();
				}
				return false;
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
					}
	    });

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
					}
				});
		
		// Rebuilt from part on each open, so it shows the latest points.
		ArrayList<DTOjug> jugs = new ArrayList<DTOjug>();
		for (int i = 0; i < 4; i++) {
			jugs.add(new DTOjug(part.nombres[i],part.imagenes[i],"",part.listos[i],part.puntos[i]));
		}
		
		Collections.sort(jugs, new Comparator<DTOjug>() {
			  // Metodo de comparación
			  public int compare(DTOjug d1, DTOjug d2) {
			    return -(d1.puntos-d2.puntos);
			  }
			});
		
		MenuItemAdapter adapLista = new MenuItemAdapter(this,
				R.layout.lista_menu, jugs,myHeight,myWidth);
		listamenu.setAdapter(adapLista);
		
        dialog.show();
	}
	
	/**
	 * Warning before leaving mid-hand: exit applies util.penaliza to the stored data and queues
	 * leaving, cancel keeps the user at the table. The listeners are attached after show(), which
	 * works because they are only used on touch.
	 */
	private void cargaVentanaPenalizacion() {
		Typeface fuenteBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface fuenteTexto = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");

		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_penalizacion);
		

		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams layParam0 = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2-(myHeight/15));
		fondo.setLayoutParams(layParam0);
		
		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams layscroll = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/3-(myHeight/15));
		layscroll.topMargin = myHeight/30;
		layscroll.leftMargin = myWidth/15;
		scroll.setLayoutParams(layscroll);
		
		TextView tpenalizacion = (TextView) dialog.findViewById(R.id.tpenalizacion);
		tpenalizacion.setTextSize(TypedValue.COMPLEX_UNIT_PX,4*myWidth/100);
		tpenalizacion.setTypeface(fuenteTexto);
		
		RelativeLayout imagenboton = (RelativeLayout) dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams laybot = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		laybot.addRule(RelativeLayout.CENTER_HORIZONTAL);
		laybot.addRule(RelativeLayout.BELOW, scroll.getId());
		laybot.topMargin=myHeight/50;
		imagenboton.setLayoutParams(laybot);
		
		//Añadir clics a los botones de salir y cancelar
		final Button bsalir = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams layParambsalir= new RelativeLayout.LayoutParams(myWidth/4-(myWidth/100),myHeight/13);
		bsalir.setLayoutParams(layParambsalir);
		bsalir.setPadding(0, 0, 0, myHeight/60);
		bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		bsalir.setTypeface(fuenteBold);
				
		final Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams layParambcancelar= new RelativeLayout.LayoutParams(myWidth/4-(myWidth/100),myHeight/13);
		layParambcancelar.leftMargin = myWidth/50;
		layParambcancelar.addRule(RelativeLayout.RIGHT_OF, bsalir.getId());
		bcancelar.setLayoutParams(layParambcancelar);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);
		bcancelar.setTypeface(fuenteBold);
        
        dialog.show();
        
        bsalir.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
						bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
						bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
						dialog.cancel();
						// util.penaliza runs before the leave request is queued.
						util.penaliza(pref);
						accionSalirMesa();
				}
				return false;
			}
		});
		
		bcancelar.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
									bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
									bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
									dialog.cancel();
							}
							return false;
						}
					});
	}
	
	/**
	 * Final dialog with the leader's name and avatar; only its accept button closes it.
	 */
	private void cargaVentanaFinal(String jugador,int avatar) {
		Typeface fuenteBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_final);
		
		// setCancelable(false) keeps the back key and outside taps from closing it.
		dialog.setCancelable(false);
		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams layParam0 = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/3+myHeight/10);
		fondo.setLayoutParams(layParam0);
		
		TextView titulo = (TextView) dialog.findViewById(R.id.tinfo0);
		RelativeLayout.LayoutParams layParampuntos = new RelativeLayout.LayoutParams(titulo.getLayoutParams());
		layParampuntos.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParampuntos.topMargin = myHeight/80;
		titulo.setLayoutParams(layParampuntos);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,7*myWidth/100);
		titulo.setTypeface(fuenteBold);	
		
		ImageView avatarjug = (ImageView) dialog.findViewById(R.id.avatar);
		RelativeLayout.LayoutParams layParamavatar = new RelativeLayout.LayoutParams(myHeight/12, myHeight/12);
		layParamavatar.addRule(RelativeLayout.BELOW, titulo.getId());
		layParamavatar.topMargin = myHeight/80;
		layParamavatar.leftMargin=myWidth/40;
		avatarjug.setLayoutParams(layParamavatar);
		avatarjug.setImageResource(Avatares.getAvatar(avatar));
		
		TextView nombrejug = (TextView) dialog.findViewById(R.id.tnombre);
		RelativeLayout.LayoutParams layParamnombre = new RelativeLayout.LayoutParams(myWidth/2, nombrejug.getLayoutParams().height);
		layParamnombre.addRule(RelativeLayout.BELOW, titulo.getId());
		layParamnombre.addRule(RelativeLayout.RIGHT_OF,avatarjug.getId());
		layParamnombre.topMargin = myHeight/55;
		nombrejug.setLayoutParams(layParamnombre);
		nombrejug.setTextSize(TypedValue.COMPLEX_UNIT_PX,7*myWidth/100);
		nombrejug.setText(jugador);
		nombrejug.setTypeface(fuenteBold);
		nombrejug.setGravity(Gravity.CENTER);
		
		ImageView palo0 = (ImageView)dialog.findViewById(R.id.palo0);
		RelativeLayout.LayoutParams layParam1 = new RelativeLayout.LayoutParams(myHeight/18,myHeight/18);
		layParam1.addRule(RelativeLayout.BELOW, avatarjug.getId());
		layParam1.topMargin = myHeight/60;
		layParam1.leftMargin = myWidth/5;
		palo0.setLayoutParams(layParam1);
		
		ImageView palo1 = (ImageView)dialog.findViewById(R.id.palo1);
		RelativeLayout.LayoutParams layParam2 = new RelativeLayout.LayoutParams(myHeight/18,myHeight/18);
		layParam2.addRule(RelativeLayout.BELOW, avatarjug.getId());
		layParam2.addRule(RelativeLayout.RIGHT_OF, palo0.getId());
		layParam2.topMargin = myHeight/60;
		palo1.setLayoutParams(layParam2);
		
		ImageView palo2 = (ImageView)dialog.findViewById(R.id.palo2);
		RelativeLayout.LayoutParams layParam3 = new RelativeLayout.LayoutParams(myHeight/18,myHeight/18);
		layParam3.addRule(RelativeLayout.BELOW, avatarjug.getId());
		layParam3.addRule(RelativeLayout.RIGHT_OF, palo1.getId());
		layParam3.topMargin = myHeight/60;
		palo2.setLayoutParams(layParam3);
		
		ImageView palo3 = (ImageView)dialog.findViewById(R.id.palo3);
		RelativeLayout.LayoutParams layParam4 = new RelativeLayout.LayoutParams(myHeight/18,myHeight/18);
		layParam4.addRule(RelativeLayout.BELOW, avatarjug.getId());
		layParam4.addRule(RelativeLayout.RIGHT_OF, palo2.getId());
		layParam4.topMargin = myHeight/60;
		palo3.setLayoutParams(layParam4);
		
		TextView info1 = (TextView) dialog.findViewById(R.id.tinfo1);
		RelativeLayout.LayoutParams layParamuntos2 = new RelativeLayout.LayoutParams(info1.getLayoutParams());
		layParamuntos2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParamuntos2.addRule(RelativeLayout.BELOW, palo3.getId());
		layParamuntos2.topMargin = myHeight/60;
		info1.setLayoutParams(layParamuntos2);
		info1.setTextSize(TypedValue.COMPLEX_UNIT_PX,7*myWidth/100);
		info1.setTypeface(fuenteBold);
		
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams layParambcrear= new RelativeLayout.LayoutParams(myWidth/2-(myHeight/20),myHeight/10);
		layParambcrear.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParambcrear.addRule(RelativeLayout.BELOW, info1.getId());
		layParambcrear.topMargin = myHeight/60;
		baceptar.setLayoutParams(layParambcrear);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		baceptar.setTypeface(fuenteBold);
		
		baceptar.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
								baceptar.setBackgroundResource(R.drawable.boton_verde_rect_press);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
								baceptar.setBackgroundResource(R.drawable.boton_verde_rect);
								dialog.cancel();
						}
						return false;
					}
				});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
        dialog.show();
	}
	
	private void cargaVentanaSonido() {
		// Reuses the color dialog layout with new labels and icons: the first button stores sonido
		// 1 (on), the second 0 (off). actualizaAjustes only redraws the table color; the sonido*
		// methods read the setting on each play, so the change applies to the next sound.
		Typeface fuenteBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);
		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams layParam0 = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/3);
		fondo.setLayoutParams(layParam0);
		
		TextView titulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams layParamtitulo = new RelativeLayout.LayoutParams(titulo.getLayoutParams());
		layParamtitulo.topMargin = myHeight/50;
		layParamtitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titulo.setLayoutParams(layParamtitulo);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		titulo.setTypeface(fuenteBold);
		titulo.setText(getString(R.string.m_sonido_partida));
		
		ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);
		RelativeLayout.LayoutParams layverde = new RelativeLayout.LayoutParams(myHeight/10-(myHeight/100),myHeight/10-(myHeight/100));
		layverde.topMargin = myHeight/12;
		layverde.leftMargin = myWidth/11;
		iverde.setLayoutParams(layverde);
		iverde.setImageResource(R.drawable.sonido_on);

		Button bverde = (Button) dialog.findViewById(R.id.bverde);
		RelativeLayout.LayoutParams layParamverde = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		layParamverde.topMargin = myHeight/12;
		layParamverde.leftMargin = myWidth/70;
		layParamverde.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
		bverde.setLayoutParams(layParamverde);
		bverde.setPadding(0, 0, 0, myHeight/60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		bverde.setTypeface(fuenteBold);
		bverde.setText(getString(R.string.m_sonido_on));
		
		ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);
		RelativeLayout.LayoutParams layazul = new RelativeLayout.LayoutParams(myHeight/10-(myHeight/100),myHeight/10-(myHeight/100));
		layazul.topMargin = myHeight/60;
		layazul.leftMargin = myWidth/11;
		layazul.addRule(RelativeLayout.BELOW, iverde.getId());
		iazul.setLayoutParams(layazul);
		iazul.setImageResource(R.drawable.sonido_off);

		Button bazul = (Button) dialog.findViewById(R.id.bazul);
		RelativeLayout.LayoutParams layParamazul = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		layParamazul.topMargin = myHeight/60;
		layParamazul.leftMargin = myWidth/70;
		layParamazul.addRule(RelativeLayout.BELOW, iverde.getId());
		layParamazul.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
		bazul.setLayoutParams(layParamazul);
		bazul.setPadding(0, 0, 0, myHeight/60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX,6*myWidth/100);
		bazul.setTypeface(fuenteBold);
		bazul.setText(getString(R.string.m_sonido_off));

		bverde.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bverde.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("sonido", 1);
					editor.commit();
					actualizaAjustes();
				}
				return false;
			}
		});
		
		bazul.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bazul.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("sonido", 0);
					editor.commit();
					actualizaAjustes();
				}
				return false;
			}
		});
		
		dialog.show();
	}
	
	//Muestra un mensaje en un toast personalizado.
	private void cargaToast(String frase) {
		// Inflates the custom toast view for each message, full width and 1/12 of the height, and
		// shows it on the shared Toast from iniciaToast.
		Typeface fuenteBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		
		View layout;
		layout = getLayoutInflater().inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));
		TextView text = (TextView) layout.findViewById(R.id.text);
		RelativeLayout.LayoutParams layParamTexto = new RelativeLayout.LayoutParams(myWidth,myHeight/12);
		text.setLayoutParams(layParamTexto);
		text.setGravity(Gravity.CENTER);
		text.setText(frase);
		text.setTypeface(fuenteBold);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,5*myWidth/100);

		toast.setView(layout);
		toast.show();
	}
	
	private void iniciaToast() {
		// One Toast for the whole screen, shown briefly at the top.
		toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP|Gravity.NO_GRAVITY,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);	
	}
	
	private void actualizaCartasMano() {
	}

}
