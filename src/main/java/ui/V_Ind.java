/*
 * Runs a four-seat trick-taking card game on one screen, with seat 0 as the local player and seats
 * 1 to 3 played automatically. Hand and table state live in a Cartas object, and turn order,
 * predictions, tricks and points live in a Partida; handlers change them and then call the
 * actualiza methods to repaint. Each hand has a bidding phase (fase 0) and a playing phase (fase
 * 1). Automated turns chain through Handler.postDelayed callbacks spaced by TIEMPO, while seat 0
 * acts through the bet buttons and the action button. terminaRonda and terminaPartida score tricks
 * and hands, and in adventure mode they fill res_nivel for checking against niv.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.plattysoft.leonids.ParticleSystem;

import dto.DTOjug;
import dto.DTOnivel;
import dto.DTOresnivel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lista.JugsItemAdapter;
import lista.MenuItemAdapter;

import log.Cartas;
import log.Partida;

import txl.Pocha.R;

import util.Avatares;
import util.NivelSingle;
import util.Util;

/**
 * All table state sits in fields that the touch handlers, the CountDownTimer and the delayed
 * callbacks share. Every Handler here is created on the main thread and posts to its looper, so
 * all of them run one at a time on that thread without locking.
 */
public class V_Ind extends Activity {
	
	/**
	 * Countdown shown next to the speaking seat. iniciaTimer cancels the previous timer before it
	 * starts a new one, and onDestroy cancels it so that no tick writes to the views after the
	 * screen closes.
	 */
	private CountDownTimer countDown;
	/**
	 * recargaJugadoresTermina sets this once the last hand of the schedule has been scored.
	 * terminaPartida then shows the adventure summary instead of the play-again buttons, and
	 * nuevaPartida clears it for the next hand.
	 */
	private boolean rondas_terminada = false;
	/**
	 * Screen size in pixels, read once in onCreate. Every size and margin in this class is an
	 * integer percentage or fraction of these two values, so they must be set before init, adjust
	 * or any layout method runs.
	 */
	private int myWidth, myHeight;
	private Util utilidad;
	private Toast toast;
	/**
	 * Holds the four hands (imanos, seat by position), the remaining card count per seat (manos),
	 * the card each seat has on the table (juego, a single space when empty) and seat 0's selected
	 * card.
	 */
	private Cartas carts;
	/**
	 * Turn and score state. mano is the seat that leads the trick, habla the seat that acts,
	 * triunfo the trump suit, and inicial the suit led, or -1 before the first card. It also holds
	 * each seat's name, avatar, prediction, tricks won and points.
	 */
	private Partida part;
	
	private ProgressBar progreso;
	private RelativeLayout relhabla, relhabla1, reltermina, relapuesta, relexito;
	private ImageView fondoApuesta, mesa, avatar, madero, barra, ihabla, iexito;
	private ImageView iinicial, itriunfo, ijug1, ijug2, ijug3;
	private TextView tinicial, ttriunfo, tapuesta, tnumapuesta, tjug, tespera, ttiempohabla, tresultado;
	private TextView tnombrehabla, tinfohabla, tjug1, tjug2, tjug3, tinfo1, tinfo2, texito;
	/**
	 * Four won/predicted labels, indexed by seat.
	 */
	private TextView[] bazas;
	/**
	 * Four table card views, indexed by seat. Slot 0 is drawn upright and slots 1 to 3 are rotated
	 * through giraCarta.
	 */
	private ImageView[] cartas;
	/**
	 * Card backs for seats 1 to 3. The row is the seat minus one and there are ten columns, one
	 * per possible card.
	 */
	private ImageView[][] atras;
	/**
	 * Ten views for seat 0's hand. After actualizaMano, position i shows carts.imanos[0][i] for
	 * every card still held.
	 */
	private ImageView[] manos;	
	private Button bcontinuar, bsi, bno, baceptar, bmenos, bmas, bjug1, bjug2, bjug3;
	private Button baccion, bcerrar, bajustes, baventura;
	/**
	 * dialog holds whichever menu, settings or adventure dialog was opened last, and the button
	 * handlers of those dialogs cancel through this field. dialogAvatar holds the opponent popup
	 * that the seat buttons open on press and cancel on release.
	 */
	private Dialog dialog, dialogAvatar;
	private ListView listaJugs;
	/**
	 * Delay in milliseconds before each automated turn and each trick cleanup. actualizaAjustes
	 * sets it to 3000 at normal speed and 1500 at fast speed.
	 */
	private int TIEMPO = 3000;

	/**
	 * NUM_APUESTA is the value on seat 0's bid counter. BAZAS_ACTUAL is the number of cards dealt
	 * per seat this hand, which is also the most tricks a seat can win. NUM_BAZAS is the largest
	 * hand size from preferences, and NUM_RONDA counts hands played at that size. fase is 0 while
	 * bidding and 1 while playing, and activa is 1 when seat 0 may pick cards.
	 */
	private int NUM_APUESTA, BAZAS_ACTUAL, NUM_BAZAS, NUM_RONDA, fase, ultimoHabla, activa;
	/**
	 * Private preferences holding the player's name and avatar, the settings sonido, velocidad and
	 * color_mesa, and the adventure counters aventura, nivel_ind, reintentos_ind and puntos_ind.
	 */
	private SharedPreferences pref;
	
	/**
	 * One player per sound effect. Each sonido method releases and recreates its player before
	 * starting it, and onDestroy releases all five.
	 */
	MediaPlayer mp_exito, mp_carta, mp_bien, mp_error, mp_planto;
	/**
	 * Full-screen ad requested in onCreate. terminaPartida shows it only if it has finished
	 * loading.
	 */
	private InterstitialAd interstitial;
	 
	/**
	 * Level number read from nivel_ind by cargaAventuraInicial. It selects niv and appears in the
	 * adventure dialogs.
	 */
	int NIVEL_ACTUAL;
	
	/**
	 * Builds the table for the first hand. It reads the settings, creates the game objects, binds
	 * and sizes the views, deals one card per seat, and picks a random lead seat and trump suit.
	 * actualizaHabla then either shows the bid panel or schedules the first automated bid.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both window calls must come before setContentView, because a window feature cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_ind);
		
		// The screen size is needed before init and adjust, since every layout value below is
		// computed from it.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
		pref=this.getSharedPreferences(getString(R.string.pref_name),MODE_PRIVATE);
		
		// Util gets the application context. carts and part are created here and filled by
		// iniciaPartida and iniciaCartas below.
		utilidad = new Util(getApplicationContext());
		carts = new Cartas();
		part = new Partida();

		// The players are created once here, and the sonido methods rebuild them after each use.
		mp_exito = MediaPlayer.create(this, R.raw.exito_epico);
		mp_carta = MediaPlayer.create(this, R.raw.repart);
		mp_bien = MediaPlayer.create(this, R.raw.exito);
		mp_error = MediaPlayer.create(this, R.raw.fuera);
		mp_planto = MediaPlayer.create(this, R.raw.planto);

		// Largest hand size for this game. It defaults to 2 when the setting has never been saved.
		NUM_BAZAS = pref.getInt("num_bazas", 2);
		// Hands start at one card per seat and change size according to the schedule in
		// nuevaPartida.
		BAZAS_ACTUAL = 1;
		NUM_APUESTA = 0;
		NUM_RONDA = 0;
		fase = 0; 
		
		// Order matters. init binds the views that adjust sizes and that iniciaPartida fills in.
		// iniciaCartas must deal before the actualiza calls below read the hands.
		init();		
		adjust();		
		iniciaPartida();	
		iniciaCartas(BAZAS_ACTUAL); 
		initCartas();
		initAtras();
		initMano();
		initJugadores();
		
		// habla starts at the lead seat, so the first bid comes from the player who will lead.
		// inicial -1 means no suit has been led yet.
		part.mano = Util.aleatorio(0, 3);
		part.habla = part.mano;
		part.triunfo = Util.aleatorio(0, 3);
		part.inicial = -1;
		// actualizaHabla runs after the hand is drawn because, for an automated seat, it posts the
		// first siguienteHabla callback.
		actualizaMano();
		actualizaHabla();
		actualizaAtras();
		actualizaAjustes();
		actualizaPalos();
		
		// Banner ad in the layout. The interstitial below is loaded now so that it may be ready
		// when the first hand ends.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	    
    	interstitial = new InterstitialAd(this);
    	
    	interstitial.setAdUnitId(getString(R.string.ads_intersitial));
    	
    	AdRequest adRequest2 = new AdRequest.Builder().build();
    	interstitial.loadAd(adRequest2);
	    
	    // In adventure mode, the level rules dialog opens over the table and a zeroed result
	    // record is created. terminaRonda and terminaPartida write into res_nivel only when this
	    // same preference is 1.
	    if(pref.getInt("aventura", 0) == 1){
	    	cargaAventuraInicial();
	    	// The record must exist before the first trick ends, because terminaRonda adds to it
	    	// in adventure mode.
	    	res_nivel = new DTOresnivel(0, 0, 0, 0, 0);
	    }
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	}

	/**
	 * habla -1 is the stop marker that the delayed callbacks check. Any turn still queued then
	 * returns without touching released players or views.
	 */
	@Override
	protected void onDestroy() {
		part.habla = -1;
		if(countDown != null) countDown.cancel();
		if(mp_exito != null) mp_exito.release();
		if(mp_carta != null) mp_carta.release();
		if(mp_bien != null) mp_bien.release();
		if(mp_error != null) mp_error.release();
		if(mp_planto != null) mp_planto.release();
		super.onDestroy();
	}
     
	/**
	 * Returning false for the menu key leaves that key unconsumed. The back key opens the in-game
	 * menu instead of closing the screen, and every other key is reported as consumed.
	 */
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {			  
		if (keyCode == KeyEvent.KEYCODE_MENU){
	        return false;
	    }	 
	    if (keyCode == KeyEvent.KEYCODE_BACK){
	    	cargaVentanaMenu();
	    }
	    return true;
    }
	
	/**
	 * Selects or deselects a card in seat 0's hand by testing the touch point against each card
	 * view's bounds. Cards are scanned from the highest index down because later cards are drawn
	 * over earlier ones, so the visible card wins where views overlap. Example: with card 4
	 * raised, touching card 2 lowers card 4 and raises card 2, and touching card 4 again lowers
	 * it. Only presses are handled, and only while activa is 1.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if (activa == 1){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
				int carta_anterior = carts.dameCartaSeleccionada();
				// Index of the last card in seat 0's hand. With an empty hand this is -1, so the
				// loop body never runs.
				int total = carts.numeroCartasInd(0)-1;
				boolean encontrado=false;
				
				// encontrado stops the scan at the first card hit, so the cards beneath it are
				// ignored.
				for (int i = total; (i >= 0) && !encontrado; i--){		
					if (carta_anterior != i && event.getY() > manos[i].getTop() && event.getY() < manos[i].getBottom() && event.getX() > manos[i].getLeft() && event.getX() < manos[i].getRight()){
						if (carts.hayCartaSeleccionada()){
							bajaCarta(carta_anterior);
						}
						
						subeCarta(i);
						encontrado=true;
					}else if (carta_anterior == i && event.getY() > manos[i].getTop() && event.getY() < manos[i].getBottom() && event.getX() > manos[i].getLeft() && event.getX() < manos[i].getRight()){
						bajaCarta(carta_anterior);
						encontrado = true;
					}
				}
			}
		}
		// Returning false leaves the event to the default Activity handling.
		return false;
	}
	
	/**
	 * Celebrates a won game. It plays the epic sound and shows the win text twice along with seat
	 * 0's name and avatar, fading them in. It then fires particle bursts at 500, 750 and 1000 ms
	 * and hides the three views at 3000 ms.
	 */
	private void animacionExitoEpico(){
		sonidoExitoEpico();
		tinfo2.setText(getString(R.string.m_ganas) + "!");
		tinfo1.setText(getString(R.string.m_ganas) + "!");
		// Shows seat 0's saved avatar and name in the banner strip below the text.
		iexito.setImageResource(util.Avatares.getAvatar(pref.getInt("ima", 0)));
		texito.setText(pref.getString("nombre", "jug"));
		
		// Brought to the front so the banner draws above the table cards and the hand views.
		tinfo2.bringToFront();
		tinfo1.bringToFront();
		relexito.bringToFront();
		
		tinfo1.setVisibility(View.VISIBLE);
		tinfo2.setVisibility(View.VISIBLE);
		relexito.setVisibility(View.VISIBLE);
		
		// The same Animation instance is attached to all three views, so they fade in together.
		Animation cssanimation = AnimationUtils.loadAnimation(this, R.drawable.fadein);			
		tinfo1.setAnimation(cssanimation);
		tinfo2.setAnimation(cssanimation);
		relexito.setAnimation(cssanimation);
		
	    new Handler().postDelayed(new Runnable() { 
	    	public void run() {			
	    		// The bursts are emitted from tinfo2, the banner text view, using the star
	    		// drawables.
	    		new ParticleSystem(V_Ind.this, 50, R.drawable.star3, 300).setSpeedRange(0.1f, 0.25f).oneShot(tinfo2, 50);		
	    	}
	    }, 500); 
	    
	    new Handler().postDelayed(new Runnable() { 
	    	public void run() {			
	    		new ParticleSystem(V_Ind.this, 25, R.drawable.star2, 600).setSpeedRange(0.1f, 0.3f).oneShot(tinfo2, 25);	
	    		new ParticleSystem(V_Ind.this, 25, R.drawable.star3, 300).setSpeedRange(0.1f, 0.3f).oneShot(tinfo2, 25);	
	    	}
	    }, 750); 
	    
	    new Handler().postDelayed(new Runnable() { 
	    	public void run() {			
	    		new ParticleSystem(V_Ind.this, 25, R.drawable.star2, 300).setSpeedRange(0.1f, 0.35f).oneShot(tinfo2, 25);	
	    		new ParticleSystem(V_Ind.this, 25, R.drawable.star3, 600).setSpeedRange(0.1f, 0.35f).oneShot(tinfo2, 25);	
	    	}
	    }, 1000); 
	    
	    // The banner hides after 3 seconds. At normal speed TIEMPO is also 3000 ms, so it clears
	    // about when terminaPartida runs.
	    new Handler().postDelayed(new Runnable() { 
	    	public void run() {	
				tinfo1.setVisibility(View.GONE);
				tinfo2.setVisibility(View.GONE);
				relexito.setVisibility(View.GONE);
	    	}
	    }, 3000); 		
	}
	
	/**
	 * Same sequence as animacionExitoEpico, used for a hand in which seat 0 met its bid exactly.
	 * It uses the aciertas text and smaller particle bursts.
	 */
	private void animacionExito(){
		sonidoExito();
		tinfo2.setText(getString(R.string.m_aciertas) + "!");
		tinfo1.setText(getString(R.string.m_aciertas) + "!");
		iexito.setImageResource(util.Avatares.getAvatar(pref.getInt("ima", 0)));
		texito.setText(pref.getString("nombre", "jug"));
		
		tinfo2.bringToFront();
		tinfo1.bringToFront();
		relexito.bringToFront();
		
		tinfo1.setVisibility(View.VISIBLE);
		tinfo2.setVisibility(View.VISIBLE);
		relexito.setVisibility(View.VISIBLE);
		
		Animation cssanimation = AnimationUtils.loadAnimation(this, R.drawable.fadein);			
		tinfo1.setAnimation(cssanimation);
		tinfo2.setAnimation(cssanimation);
		relexito.setAnimation(cssanimation);
		
	    new Handler().postDelayed(new Runnable() { 
	    	public void run() {			
	    		new ParticleSystem(V_Ind.this, 25, R.drawable.star3, 300).setSpeedRange(0.1f, 0.25f).oneShot(tinfo2, 25);		
	    	}
	    }, 500); 
	    
	    new Handler().postDelayed(new Runnable() { 
	    	public void run() {			
	    		new ParticleSystem(V_Ind.this, 15, R.drawable.star2, 600).setSpeedRange(0.1f, 0.3f).oneShot(tinfo2, 15);	
	    	}
	    }, 750); 
	    
	    new Handler().postDelayed(new Runnable() { 
	    	public void run() {			
	    		new ParticleSystem(V_Ind.this, 15, R.drawable.star3, 600).setSpeedRange(0.1f, 0.35f).oneShot(tinfo2, 15);	
	    	}
	    }, 1000); 
	    
	    new Handler().postDelayed(new Runnable() { 
	    	public void run() {	
				tinfo1.setVisibility(View.GONE);
				tinfo2.setVisibility(View.GONE);
				relexito.setVisibility(View.GONE);
	    	}
	    }, 3000); 		
	}
	
	/**
	 * Plays only when the sonido preference is 1. The player is stopped, released and recreated
	 * before start, so repeated calls restart the sound from the beginning instead of resuming it.
	 */
	private void sonidoExitoEpico(){
		if(pref.getInt("sonido", 0) == 1){
	    	if(mp_exito.isPlaying() || mp_exito != null){
	    		mp_exito.stop();
	    		mp_exito.release();
	    		mp_exito = MediaPlayer.create(this, R.raw.exito_epico);
	    	}
	        mp_exito.start();		
		}
	}

	/**
	 * Sound for meeting the bid. Uses the same recreate-then-start pattern as sonidoExitoEpico.
	 */
	private void sonidoExito(){
		if(pref.getInt("sonido", 0) == 1){
	    	if(mp_bien.isPlaying() || mp_bien != null){
	    		mp_bien.stop();
	    		mp_bien.release();
	    		mp_bien = MediaPlayer.create(this, R.raw.exito);
	    	}
	        mp_bien.start();		
		}
	}
	
	/**
	 * Sound for seat 0 playing a card. Uses the same recreate-then-start pattern.
	 */
	private void sonidoCarta(){		
		if(pref.getInt("sonido", 0) == 1){
	    	if(mp_carta.isPlaying() || mp_carta != null){
	    		mp_carta.stop();
	    		mp_carta.release();
	    		mp_carta = MediaPlayer.create(this, R.raw.repart);
	    	}
	        mp_carta.start();		
		}
	}

	/**
	 * Sound for a last bid from seat 0 that baceptar refuses. Uses the same pattern.
	 */
	private void sonidoPlanto(){		
		if(pref.getInt("sonido", 0) == 1){
	    	if(mp_planto.isPlaying() || mp_planto != null){
	    		mp_planto.stop();
	    		mp_planto.release();
	    		mp_planto = MediaPlayer.create(this, R.raw.planto);
	    	}
	        mp_planto.start();		
		}
	}
	
	/**
	 * Sound for a hand in which seat 0 missed its bid. Uses the same pattern.
	 */
	private void sonidoError(){
		if(pref.getInt("sonido", 0) == 1){
	    	if(mp_error.isPlaying() || mp_error != null){
	    		mp_error.stop();
	    		mp_error.release();
	    		mp_error = MediaPlayer.create(this, R.raw.fuera);
	    	}
	        mp_error.start();		
		}
	}
		
	/**
	 * Fills the four seats once per screen. Seat 0 comes from the saved profile. Seats 1 to 3 each
	 * get a random gender, then a random name and avatar index from that gender's Avatares lists.
	 * Points are zeroed only here, so they accumulate across hands.
	 */
	private void iniciaPartida(){
		
		avatar.setImageResource(util.Avatares.getAvatar(pref.getInt("ima", 0)));
		tjug.setText(pref.getString("nombre", "jug"));

		// Seat 0's name and avatar index also feed the ranking lists and the avatar popup.
		part.nombres[0] = pref.getString("nombre", "jug");
		part.imagenes[0] = pref.getInt("ima", 0);
		
		// Each opponent draws its gender separately, so the mix of names and avatars changes on
		// every screen.
		if(Avatares.generaGenero() == 1){
			part.nombres[1] = Avatares.NOMBRE_MUJERES[util.Util.aleatorio(0, util.Avatares.NOMBRE_MUJERES.length-1)];
			part.imagenes[1] = util.Avatares.ava_mujer[util.Util.aleatorio(0, util.Avatares.ava_mujer.length-1)];
		}else{
			part.nombres[1] = Avatares.NOMBRE_HOMBRES[util.Util.aleatorio(0, util.Avatares.NOMBRE_HOMBRES.length-1)];
			part.imagenes[1] = util.Avatares.ava_hombre[util.Util.aleatorio(0, util.Avatares.ava_hombre.length-1)];
		}
		
		if(Avatares.generaGenero() == 1){
			part.nombres[2] = Avatares.NOMBRE_MUJERES[util.Util.aleatorio(0, util.Avatares.NOMBRE_MUJERES.length-1)];
			part.imagenes[2] = util.Avatares.ava_mujer[util.Util.aleatorio(0, util.Avatares.ava_mujer.length-1)];
		}else{
			part.nombres[2] = Avatares.NOMBRE_HOMBRES[util.Util.aleatorio(0, util.Avatares.NOMBRE_HOMBRES.length-1)];
			part.imagenes[2] = util.Avatares.ava_hombre[util.Util.aleatorio(0, util.Avatares.ava_hombre.length-1)];
		}
		
		if(Avatares.generaGenero() == 1){
			part.nombres[3] = Avatares.NOMBRE_MUJERES[util.Util.aleatorio(0, util.Avatares.NOMBRE_MUJERES.length-1)];
			part.imagenes[3] = util.Avatares.ava_mujer[util.Util.aleatorio(0, util.Avatares.ava_mujer.length-1)];
		}else{
			part.nombres[3] = Avatares.NOMBRE_HOMBRES[util.Util.aleatorio(0, util.Avatares.NOMBRE_HOMBRES.length-1)];
			part.imagenes[3] = util.Avatares.ava_hombre[util.Util.aleatorio(0, util.Avatares.ava_hombre.length-1)];				
		}
		
		// All four seats start at 0 points, and only terminaPartida changes the points after this.
		part.puntos[0] = 0;
		part.puntos[1] = 0;
		part.puntos[2] = 0;					
		part.puntos[3] = 0;
		// -1 marks a seat that has not bid yet. actualizaBazas hides the label of such a seat.
		part.predice[0] = -1;
		part.predice[1] = -1;
		part.predice[2] = -1;					
		part.predice[3] = -1;	
		part.num_bazas[0] = 0;
		part.num_bazas[1] = 0;
		part.num_bazas[2] = 0;					
		part.num_bazas[3] = 0;		
	}

	/**
	 * Resets the table and deals a new hand of num_bazas cards per seat. A single space marks an
	 * empty table slot, which actualizaJuego skips. carts.manos holds each seat's remaining card
	 * count, which actualizaAtras uses to decide how many backs to show.
	 */
	private void iniciaCartas(int num_bazas){
		
		for (int i = 0; i < 4; i++) {	
			carts.juego[i] = " "; 
			carts.manos[i] = num_bazas;
		}
		
		// The deck is rebuilt and shuffled before every deal, so no card order carries over from
		// the previous hand.
		carts.iniciaCartasInd();
		carts.barajaCartasInd();
		carts.reparteCartas(num_bazas);
	}
	
	/**
	 * Takes one automated turn for the seat in part.habla and passes the turn on. While bidding,
	 * the seat's prediction comes from carts.cuantasBazas. While playing, the seat picks a card
	 * and then either moves to the next seat or, when the next seat is the leader, closes the
	 * trick through terminaRonda. actualizaHabla schedules the following automated turn, so the
	 * chain keeps going until seat 0 must act.
	 */
	private void siguienteHabla(){

		if(fase==0){
			// The bid is computed from this seat's hand, the trump suit and the number of cards
			// dealt.
			int num_bazas = carts.cuantasBazas(part.habla, part.triunfo, BAZAS_ACTUAL);
			part.predice[part.habla] = num_bazas;
			
			// The seat after the last bidder is the leader, so this branch handles the final bid
			// of the hand.
			if(((part.habla+1)%4) == part.mano){
				
				// The last bidder may not make numeroPredice() equal the number of cards dealt.
				// Its bid is shifted by one: down when above zero, up from zero. For example, 2
				// becomes 1 and 0 becomes 1. baceptar enforces the same rule for seat 0.
				if(part.numeroPredice() == BAZAS_ACTUAL){
					if(part.predice[part.habla] > 0){
						part.predice[part.habla] = part.predice[part.habla] - 1;
					}else{
						part.predice[part.habla] = part.predice[part.habla] + 1;
					}
				}
				
				// Bidding ends and play starts with the leader, which is the seat after the last
				// bidder.
				fase = 1;
				part.habla = (part.habla+1)%4;
				actualizaHabla();
				actualizaAtras();
				actualizaBazas();
			}else{
				part.habla = (part.habla+1)%4;
				actualizaHabla();
				actualizaAtras();
				actualizaBazas();
			}
		}else{
			// Card choice order: first a position from tieneQueTirarTriunfo, then one from
			// tieneQueTirarInicial for the led suit, otherwise a random card. A -1 from either
			// method means it gave no forced card.
			int pos = carts.tieneQueTirarTriunfo(part.habla, part.triunfo);
			String card;
			
			if(pos != -1){
				card = carts.imanos[part.habla][pos];
			}else{
				pos = carts.tieneQueTirarInicial(part.habla, part.inicial);
				if(pos != -1){
					card = carts.imanos[part.habla][pos];
				}else{
					// With only one card left, the random pick is skipped and position 0 is used.
					if(carts.numeroCartasInd(part.habla) > 1){
						pos = util.Util.aleatorio(0, carts.numeroCartasInd(part.habla)-1);
					}else{
						pos = 0;
					}
					card = carts.imanos[part.habla][pos];
				}
			}
			Log.d("XXX", "card: " + card);
			// The card is placed in this seat's table slot and removed from the hand before the
			// count drops, so the hand and carts.manos stay in step.
			carts.actualizaJuegoInd(card, part.habla);
			carts.actualizaManoInd(card, part.habla);
			carts.manos[part.habla] = carts.manos[part.habla]-1;
			
			// Compacts the hand after the removal. This is skipped when the hand is now empty.
			if(carts.numeroCartasInd(part.habla) > 0){
				carts.ordenaCartasVacias(part.habla);
			}
			
			// If the next seat is the leader, all four cards are down, so the trick is scored
			// without advancing habla.
			if(((part.habla+1)%4) == part.mano){	
				actualizaAtras();
				actualizaJuego();
				actualizaBazas();
				actualizaPalos();
				terminaRonda();				
			}else{
				// Only the first card of a trick sets the led suit. Later cards leave inicial
				// unchanged until terminaRonda resets it to -1.
				if(part.inicial == -1){
					part.inicial = carts.damePalo(card);
				}
				
				part.habla = (part.habla+1)%4;
				actualizaHabla();
				actualizaAtras();
				actualizaJuego();
				actualizaBazas();
				actualizaPalos();
			}
		}
	}
	
	/**
	 * Plays seat 0's raised card when the action button is released during play.
	 * carts.puedeTirarCarta checks the move against the led suit and trump; an illegal card is
	 * just lowered back and nothing else changes. A legal card follows the same path as in
	 * siguienteHabla: table, hand, count and compaction, then either the next seat or
	 * terminaRonda.
	 */
	private void decisionJugador(){
		if(fase==1 && carts.hayCartaSeleccionada()){			
			// puedeTirarCarta receives the raised card's code, seat 0, the led suit and the trump
			// suit.
			if(carts.puedeTirarCarta(carts.imanos[0][carts.dameCartaSeleccionada()], 0, part.inicial, part.triunfo)){
				sonidoCarta();
				// The card code is read before actualizaManoInd removes the card from the hand.
				String card = carts.imanos[0][carts.dameCartaSeleccionada()];
				carts.actualizaJuegoInd(card, 0);
				carts.actualizaManoInd(card, 0);
				carts.manos[0] = carts.manos[0]-1;
				
				if(carts.numeroCartasInd(0) > 0){
					carts.ordenaCartasVacias(0);
				}
				
				if(((part.habla+1)%4) == part.mano){	
					// The action button is hidden as the trick closes, so no second card can be
					// sent while the trick result is shown.
					baccion.setVisibility(View.GONE);
					actualizaAtras();
					actualizaMano();
					actualizaJuego();
					actualizaBazas();
					actualizaPalos();
					terminaRonda();				
				}else{
					if(part.inicial == -1){
						part.inicial = carts.damePalo(card);
					}
					
					part.habla = (part.habla+1)%4;
					actualizaHabla();
					// actualizaMano redraws seat 0's hand without the played card and respaces the
					// fan for one fewer card.
					actualizaMano();
					actualizaAtras();
					actualizaJuego();
					actualizaBazas();
					actualizaPalos();
				}
			}else{
				// An illegal choice only lowers the card again, so the player can pick another
				// one.
				bajaCarta(carts.dameCartaSeleccionada());
			}
		}
	}

	/**
	 * Scores a finished trick. carts.quienGanaBaza picks the winning seat from the led suit and
	 * trump, that seat's table card is tinted green, and its trick count goes up. When seat 0 has
	 * no cards left, the hand is over and terminaPartida runs after TIEMPO. Otherwise, after the
	 * same delay, the winner leads a new trick on a cleared table. The delay keeps the four cards
	 * visible long enough to read.
	 */
	private void terminaRonda(){

		// quien is the winning seat index. It selects both the highlighted table slot and the
		// trick counter below.
		int quien = carts.quienGanaBaza(part.inicial, part.triunfo);
		cartas[quien].setAlpha(180);
		cartas[quien].setBackgroundColor(Color.GREEN);
		
		part.num_bazas[quien]=part.num_bazas[quien]+1;
		
		// In adventure mode, only tricks won by seat 0 count toward the level result.
		if (pref.getInt("aventura", 0) == 1)
		{
			if (quien == 0){
				res_nivel.nbazas = res_nivel.nbazas + 1;
			}
		}
		
		actualizaBazas();

		// Every seat holds the same number of cards when a trick ends, so an empty hand for seat 0
		// marks the end of the hand.
		if(carts.numeroCartasInd(0) == 0){
			
			// An exact bid triggers the success animation. Any other trick count plays the error
			// sound and, in adventure mode, adds one failed hand for the sinfallos rule.
			if(part.predice[0] == part.num_bazas[0]){
				animacionExito();
			}else{
				sonidoError();
				
				if (pref.getInt("aventura", 0) == 1)
				{
					res_nivel.nfallos = res_nivel.nfallos + 1;
				}
			}
			
			// Ending the hand after TIEMPO lets the last trick and the success or error feedback
			// show first.
			new Handler().postDelayed(new Runnable() { 
				 public void run() {
					 // Returns without acting if the screen was destroyed during the delay.
					 if (part.habla == -1) return;
					 terminaPartida();
				 }
			}, TIEMPO); 
			
		}else{
		
			new Handler().postDelayed(new Runnable() { 
				 public void run() {
					if (part.habla == -1) return;
					// The trick winner leads next and speaks first. Resetting inicial lets the
					// next first card set the led suit.
					part.mano = quien;
					part.habla = part.mano;
					part.inicial = -1;
							
					// Clears every table slot and undoes the green tint and lowered alpha of the
					// winning card.
					for (int i = 0; i < 4; i++) {
						carts.juego[i]=" ";
						cartas[i].setVisibility(View.INVISIBLE);
						cartas[i].setAlpha(255);
						cartas[i].setBackgroundColor(Color.TRANSPARENT);
					 }
					 
					// Here actualizaHabla posts the next automated turn or enables seat 0's action
					// button.
					actualizaHabla();
					actualizaAtras();
					actualizaJuego();
					actualizaBazas();
					actualizaPalos();
				 }
			}, TIEMPO);  
		}
	}

	/**
	 * Scores the hand and shows the end panel. An exact bid earns 10 plus 5 per trick won; a miss
	 * loses 5 per trick of difference. Examples: bid 2 and won 2 gives +20, bid 0 and won 0 gives
	 * +10, bid 3 and won 1 gives -10. The ranking is then rebuilt and the adventure results are
	 * recorded. At the end of the schedule, the level verdict is saved.
	 */
	private void terminaPartida(){
		
		for (int i = 0; i < 4; i++) {
			// Scoring covers all four seats, including the automated ones, so the ranking compares
			// them on the same terms.
			if(part.predice[i]==part.num_bazas[i]){
				part.puntos[i] += 10;
				part.puntos[i] += part.num_bazas[i] * 5;	
			}else{
				part.puntos[i] -= (Math.abs(part.predice[i]-part.num_bazas[i]) * 5);
			}
		}
		
		// Hides the opponent avatars and the table, so the ranking list and the end buttons stand
		// alone.
		bjug1.setVisibility(View.GONE);
		bjug2.setVisibility(View.GONE);
		bjug3.setVisibility(View.GONE);
		ijug1.setVisibility(View.GONE);
		ijug2.setVisibility(View.GONE);
		ijug3.setVisibility(View.GONE);
		for (int i = 0; i < 4; i++) {
			cartas[i].setVisibility(View.INVISIBLE);
			bazas[i].setVisibility(View.INVISIBLE);
		}
		tinicial.setVisibility(View.INVISIBLE);
		iinicial.setVisibility(View.INVISIBLE);
		ttriunfo.setVisibility(View.INVISIBLE);
		itriunfo.setVisibility(View.INVISIBLE);
		// The play-again pair is shown by default. The adventure final below swaps it for the
		// continue button.
		bcontinuar.setVisibility(View.GONE);
		bsi.setVisibility(View.VISIBLE);
		bno.setVisibility(View.VISIBLE);
		listaJugs.setVisibility(View.VISIBLE);
		tresultado.setVisibility(View.VISIBLE);
		tespera.setVisibility(View.VISIBLE);
		tespera.setText(getString(R.string.m_seguir_jugando));

		reltermina.setVisibility(View.VISIBLE);	
		
		// This must run before the adventure check below, because it sets rondas_terminada for the
		// last hand.
		recargaJugadoresTermina();
		
		// puntosMax starts at 0, so the difference is measured against the best opponent or zero,
		// whichever is larger. Example: seat 0 has 40 and the opponents have 25, -5 and 10, which
		// gives dif_puntos 15. If every opponent were negative and seat 0 had 20, the difference
		// would be 20.
		if (pref.getInt("aventura", 0) == 1)
		{
			// Records the size of the hand just played. With the schedule in nuevaPartida, this is
			// 1 after the final hand.
			res_nivel.num_manos = BAZAS_ACTUAL;
			res_nivel.puntos = part.puntos[0];
			
			int puntosMax = 0;
			for (int i = 1; i < 4; i++) {
				if(part.puntos[i] > puntosMax){
					puntosMax=part.puntos[i];
				}
			}
			
			// Seat 0's lead over the best opponent; negative when seat 0 trails.
			res_nivel.dif_puntos = res_nivel.puntos - puntosMax;
		}
		
		// Runs only after the final hand of an adventure level. The results dialog opens, the
		// continue button replaces yes and no, and the verdict is written to preferences.
		if (rondas_terminada && pref.getInt("aventura", 0) == 1)
		{
			cargaAventura();

			tresultado.setText(getString(R.string.m_resumen_nivel)+ " " + NIVEL_ACTUAL);
			bsi.setVisibility(View.GONE);
			bno.setVisibility(View.GONE);
			bcontinuar.setVisibility(View.VISIBLE);

			// A pass unlocks the next level and resets reintentos_ind to 3; nivel_ind is raised
			// only while it is below 150, so this code never takes it past 150. A fail takes one
			// retry away, counting from 3 when none is stored.
			if(nivelSuperado()){
				tespera.setText(getString(R.string.m_exito_nivel_1) + " " +NIVEL_ACTUAL + " " + getString(R.string.m_exito_nivel_2));
				SharedPreferences.Editor editor = pref.edit();
				if (pref.getInt("nivel_ind", 1) < 150)
				{
					editor.putInt("nivel_ind", pref.getInt("nivel_ind", 1) + 1);
				}
				editor.putInt("reintentos_ind", 3);
				editor.commit();
			}else{
				tespera.setText(getString(R.string.m_fallo_nivel) + " " +NIVEL_ACTUAL);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("reintentos_ind", pref.getInt("reintentos_ind", 3) - 1);
				editor.commit();
			}
		}
				
        // The interstitial is offered only when it has loaded, and then only when
        // Util.aleatorio(0, 3) returns 3.
        if(interstitial.isLoaded()){
        	if(util.Util.aleatorio(0, 3) == 3){
        		interstitial.show();
        	}
        }
	}

	/**
	 * Adventure results for the current level: seat 0's tricks, failed hands, last hand size,
	 * points and lead over the best opponent. It is created only when the aventura preference is
	 * 1.
	 */
	DTOresnivel res_nivel;
	/**
	 * Rules of the level in NIVEL_ACTUAL. cargaAventuraInicial loads them, and nivelSuperado and
	 * cargaAventura read them.
	 */
	DTOnivel niv;

	/**
	 * Decides whether the level's rules were met after the final hand. All five tests must pass.
	 * Seat 0's points must be at least the best opponent's, floored at 0 as in terminaPartida. The
	 * lead must be at least niv.dif_puntos and the points at least niv.puntos. There must be no
	 * failed hands when niv.sinfallos is set, and at least niv.num_bazas tricks. Example: rules
	 * 10, 50, sinfallos off, 5 tricks; a result of 60 points against a best of 45 (lead 15) with 6
	 * tricks passes.
	 */
	private boolean nivelSuperado()
	{		
		boolean superado = false;
		
		int puntosMax = 0;
		// Same best-opponent search as in terminaPartida, starting from 0.
		for (int i = 1; i < 4; i++) {
			if(part.puntos[i] > puntosMax){
				puntosMax = part.puntos[i];
			}
		}
		// With sinfallos off, the failure test passes whatever nfallos holds.
		if(res_nivel.puntos >= puntosMax && 
		   res_nivel.dif_puntos >= niv.dif_puntos &&
		   res_nivel.puntos >= niv.puntos &&
		   ((niv.sinfallos && res_nivel.nfallos == 0 || !niv.sinfallos)) &&
		   res_nivel.nbazas >= niv.num_bazas){
			superado = true;
		}

		return superado;
	}
	
	/**
	 * Starts the next hand after the player taps yes on the end panel. Predictions and trick
	 * counts reset, but points carry over. Hand size climbs, holds, then descends: with NUM_BAZAS
	 * 3, the sizes are 1, 2, 3, 3, 3, 3, 2, 1. recargaJugadoresTermina ends the game after the
	 * size-1 hand that follows the hold. The lead seat and trump suit are drawn again, as in
	 * onCreate.
	 */
	private void nuevaPartida(){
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
		
		// Per-hand counters reset here. part.puntos is not touched, so scores build up across the
		// game.
		part.predice[0] = -1;
		part.predice[1] = -1;
		part.predice[2] = -1;					
		part.predice[3] = -1;	
		part.num_bazas[0] = 0;
		part.num_bazas[1] = 0;
		part.num_bazas[2] = 0;					
		part.num_bazas[3] = 0;	
				
		// Climb phase: a card is added each hand until NUM_BAZAS is reached. Reaching it counts as
		// the first hand at the top, so NUM_RONDA becomes 1.
		if(BAZAS_ACTUAL < NUM_BAZAS && NUM_RONDA == 0){
			BAZAS_ACTUAL = BAZAS_ACTUAL+1;
			
			if (BAZAS_ACTUAL == NUM_BAZAS){
				NUM_RONDA = NUM_RONDA+1;
			}
		}else{
			// Hold, then descend: NUM_RONDA counts up to 4 hands at the top, and after that each
			// hand drops a card. With NUM_BAZAS 1 the climb is skipped and five one-card hands are
			// played before the game ends.
			if (NUM_RONDA < 4){
				NUM_RONDA = NUM_RONDA+1;
			}else{
				BAZAS_ACTUAL = BAZAS_ACTUAL-1;
			}
		}
		
		// Cleared so that the adventure summary appears only after the final hand.
		rondas_terminada = false;
		
		NUM_APUESTA = 0;
		fase = 0; 
		
		// Same dealing and repaint order as in onCreate.
		iniciaCartas(BAZAS_ACTUAL); 
		initCartas();
		initAtras();
		initMano();
		initJugadores();
		
		// A new lead seat and trump suit are drawn for every hand, whoever won the last trick.
		part.mano = Util.aleatorio(0, 3);
		part.habla = part.mano;
		part.triunfo = Util.aleatorio(0, 3);
		part.inicial = -1;
		actualizaMano();
		actualizaHabla();
		actualizaAtras();
		actualizaAjustes();
		actualizaPalos();
	}
	
	/**
	 * Binds the four table card views by the names carta0 to carta3 and places them around the
	 * centre. Seat 0 is below and upright, seat 2 is above, and seats 3 and 1 are on the left and
	 * right. The side seats swap width and height because their image is rotated a quarter turn.
	 * Example on 720 by 1280: the upright card is 115 by 153 pixels and the side cards 153 by 115.
	 * Every slot starts hidden, opaque and without the green tint.
	 */
	private void initCartas(){
		int id;
		
		cartas = new ImageView[4];	
		for (int i = 0; i < cartas.length; i++) {
			id = getResources().getIdentifier("carta" + i, "id", getPackageName());
			cartas[i] = (ImageView) findViewById(id);
		}
		
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams((myWidth*16)/100, (myHeight*12)/100);
		lp0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Seat 0's slot is centred horizontally, a third of the height plus a seventeenth down.
		lp0.topMargin = myHeight/3 + (myHeight/17);
		cartas[0].setLayoutParams(lp0);		
		cartas[0].setVisibility(View.INVISIBLE);
		cartas[0].setAlpha(255);
		cartas[0].setBackgroundColor(Color.TRANSPARENT);
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((myHeight*12)/100, (myWidth*16)/100);
		lp1.topMargin = myHeight/5 + (myHeight/11);
		lp1.leftMargin = myWidth/5 + (myWidth/50);
		cartas[3].setLayoutParams(lp1);	
		cartas[3].setVisibility(View.INVISIBLE);
		cartas[3].setAlpha(255);
		cartas[3].setBackgroundColor(Color.TRANSPARENT);
		
	    // giraCarta's position argument is the seat minus one: 90 degrees for seat 3, -180 for
	    // seat 2 and -90 for seat 1. The back image carta_1o stays until actualizaJuego draws a
	    // real card.
	    giraCarta(cartas[3], 2, "carta_1o");
	    
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((myWidth*16)/100, (myHeight*12)/100);		
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp2.topMargin = myHeight/6;
		cartas[2].setLayoutParams(lp2);	
		cartas[2].setVisibility(View.INVISIBLE);
		cartas[2].setAlpha(255);
		cartas[2].setBackgroundColor(Color.TRANSPARENT);
		
	    giraCarta(cartas[2], 1, "carta_1o");
	    	    
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams((myHeight*12)/100, (myWidth*16)/100);
		lp3.topMargin = myHeight/5 + (myHeight/11);
		lp3.leftMargin = myWidth/2 + (myWidth/12);
		cartas[1].setLayoutParams(lp3);	
		cartas[1].setVisibility(View.INVISIBLE);
		cartas[1].setAlpha(255);
		cartas[1].setBackgroundColor(Color.TRANSPARENT);
		
	    giraCarta(cartas[1], 0, "carta_1o");

	}
	
	/**
	 * Binds the 3 by 10 grid of card backs for seats 1 to 3 from views named atras plus row plus
	 * column, e.g. atras25 for row 2, column 5. Rows 0 and 2 stack upward along the right and left
	 * edges, and row 1 runs leftward along the top. Each step is a third of a card length, so the
	 * backs overlap.
	 */
	private void initAtras(){
		int id;
		
		// Rows are indexed by seat minus one, and the ten columns match the ten hand views of seat
		// 0.
		atras = new ImageView[3][10];	
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 10; j++) {
				id = getResources().getIdentifier("atras" + i + j, "id", getPackageName());
				atras[i][j] = (ImageView) findViewById(id);
			}
		}
		int margen = 0;
		
		for (int i = 0; i < 10; i++) {			
			RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams((myWidth*6)/100, (myHeight*7)/100);
			// Example on 720 by 1280: the first back sits at top 576 and each next one 46 pixels
			// higher, so the tenth is at 162.
			lp0.topMargin = ((myHeight*45)/100)-margen;
			lp0.leftMargin = myWidth - ((myWidth*6)/100);	
			atras[0][i].setLayoutParams(lp0);	
			margen = margen + (((myHeight*11)/100)/3);
			atras[0][i].setVisibility(View.VISIBLE);
		}
		
		margen = 0;
		
		for (int i = 0; i < 10; i++) {			
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((myWidth*12)/100, (myHeight*4)/100);
			lp1.topMargin = (myHeight*6)/100;
			// Row 1 starts at 70 % of the width and moves left by a third of 19 % of the width,
			// e.g. 504, then 459, on a 720-pixel screen.
			lp1.leftMargin = ((myWidth*70)/100)-margen;	
			atras[1][i].setLayoutParams(lp1);	
			margen = margen + (((myWidth*19)/100)/3);
			atras[1][i].setVisibility(View.VISIBLE);
		}
		
		margen = 0;
		
		for (int i = 0; i < 10; i++) {			
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((myWidth*6)/100, (myHeight*7)/100);
			// Row 2 has no left margin, so it sits on the left edge at the same heights as row 0.
			lp2.topMargin = ((myHeight*45)/100)-margen;	
			atras[2][i].setLayoutParams(lp2);	
			margen = margen + (((myHeight*11)/100)/3);
			atras[2][i].setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds the ten hand views, mano0 to mano9. Their images and positions are set later by
	 * actualizaMano and ajustaManoPantalla.
	 */
	private void initMano(){
		int id;
		
		manos = new ImageView[10];	
		for (int i = 0; i < 10; i++) {
			id = getResources().getIdentifier("mano" + i, "id", getPackageName());
			manos[i] = (ImageView) findViewById(id);
		}		
		
	}
	
	/**
	 * Shows the three opponent avatar buttons and images that terminaPartida hides, using the
	 * avatar indexes chosen in iniciaPartida.
	 */
	private void initJugadores(){
		bjug1.setVisibility(View.VISIBLE);
		ijug1.setVisibility(View.VISIBLE);
		bjug2.setVisibility(View.VISIBLE);
		ijug2.setVisibility(View.VISIBLE);
		bjug3.setVisibility(View.VISIBLE);
		ijug3.setVisibility(View.VISIBLE);
		
		ijug1.setImageResource(util.Avatares.getAvatar(part.imagenes[1]));	
		ijug2.setImageResource(util.Avatares.getAvatar(part.imagenes[2]));	
		ijug3.setImageResource(util.Avatares.getAvatar(part.imagenes[3]));
	}
	
	/**
	 * Applies the saved settings. velocidad 0 gives 3000 ms between automated turns and any other
	 * value 1500 ms. color_mesa 0 gives the mesa table image and any other value mesa_azul.
	 * Callbacks already posted keep the delay they were posted with.
	 */
	private void actualizaAjustes(){
		if(pref.getInt("velocidad", 0) == 0){
			TIEMPO = 3000;
		}else{
			TIEMPO = 1500;
		}
		if(pref.getInt("color_mesa", 0) == 0){
			mesa.setImageResource(R.drawable.mesa);
		}else{
			mesa.setImageResource(R.drawable.mesa_azul);
		}
	}
	
	/**
	 * Redraws seat 0's hand. A raised card is lowered first, so its selection flag and raised
	 * margin do not carry over to whatever card now sits at that position. Each held card's view
	 * gets the drawable named carta_ plus the card code. ajustaManoPantalla then spreads the fan
	 * for the new count and hides the rest.
	 */
	private void actualizaMano(){
		if (carts.hayCartaSeleccionada()){
			bajaCarta(carts.dameCartaSeleccionada());
		}
		
		for (int i = 0; i < carts.numeroCartasInd(0); i++) {
			// The drawable is looked up by name at runtime, so every card code must have a
			// matching carta_ drawable.
			manos[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + carts.imanos[0][i], "drawable", getPackageName())));
			manos[i].setVisibility(View.VISIBLE);
		}
		
		ajustaManoPantalla(carts.numeroCartasInd(0));
	}
	
	/**
	 * Shows every occupied table slot. Seat 0's card is drawn upright, and seats 1 to 3 are
	 * rotated through giraCarta with position seat minus one. Empty slots are left as they are, so
	 * hiding them is terminaRonda's job.
	 */
	private void actualizaJuego(){
		for (int i = 0; i < 4; i++) {
			// A single space is the empty-slot marker set by iniciaCartas and terminaRonda.
			if (!carts.juego[i].equals(" ")){
				cartas[i].setVisibility(View.VISIBLE);
				if (i != 0){
					giraCarta(cartas[i], i-1, "carta_" + carts.juego[i]);
				}else{
					cartas[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + carts.juego[i], "drawable", getPackageName())));
				}
			}
		}
	}
	
	/**
	 * Shows whose turn it is and drives the next step of the turn chain. It restarts the
	 * four-second countdown. While bidding, it opens the bid panel for seat 0 or posts
	 * siguienteHabla after TIEMPO. While playing, it enables seat 0's action button or posts
	 * siguienteHabla. Each call for an automated seat posts one callback, so calling it twice for
	 * the same turn makes that seat act twice.
	 */
	private void actualizaHabla(){

		tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);
		
		// The countdown label is shown only while an automated seat is acting.
		if(part.habla != 0){
			ttiempohabla.setVisibility(View.VISIBLE);
		}else{
			ttiempohabla.setVisibility(View.INVISIBLE);
		}
		
		tinfohabla.setText(getString(R.string.l_habla));
		tnombrehabla.setText(part.nombres[part.habla]);
		int ima = part.imagenes[part.habla];
		// An avatar index of -1 falls back to the sombra image.
		if(ima != -1){
			ihabla.setImageResource(util.Avatares.getAvatar(ima));
		}else{
			ihabla.setImageResource(R.drawable.sombra);
		}
		ttiempohabla.setText("00:03");
		
		// A four-second timer; iniciaTimer cancels the one started for the previous seat.
		iniciaTimer(0, 4);
		
		// The automated seat's bid is posted after TIEMPO so that the player can follow the turns.
		if(fase==0){
			if(part.habla==0){
				muestraApuesta();	
			}else{
				ocultaApuesta();				
				  
			    new Handler().postDelayed(new Runnable() { 
			    	public void run() {			
			    		// The check on habla != -1 guards against a callback arriving late. habla
			    		// is set to -1 when the table is destroyed.
			    		if (part.habla!=-1){
			    		siguienteHabla();	
			    		}
			    	}
			    }, TIEMPO); 
			}
		}else{
			// Seat 0's turn in play. activa 1 lets onTouchEvent raise cards, and the green button
			// sends the raised card through decisionJugador.
			if(part.habla==0){
				activa = 1;
				baccion.setVisibility(View.VISIBLE);
				baccion.setBackgroundResource(R.drawable.boton_verde_rect);
				baccion.setText(getString(R.string.l_tirar));
			}else{				 
				// For an automated turn, the selection flag is cleared, activa drops to 0 and the
				// action button is hidden, so seat 0's touches do nothing until the turn comes
				// back.
				if(carts.hayCartaSeleccionada()){
					carts.setCartaSeleccionada(carts.dameCartaSeleccionada(), false);
				}
				activa = 0;
				baccion.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() { 
					 public void run() {
						if (part.habla!=-1){
						 siguienteHabla();
						}
					}
				}, TIEMPO); 
			}
		}
	}
	
	/**
	 * Repaints the card backs of seats 1 to 3. All backs reset to the normal image, the backs of
	 * played cards are hidden through actualizaNumeroAtras, and the speaking seat's row switches
	 * to its highlighted image.
	 */
	private void actualizaAtras(){
		
		for (int i = 0; i < 3; i++) {
			 for (int j = 0; j < 10; j++) {
				 atras[i][j].setVisibility(View.VISIBLE);
		    }
		}
		
		for (int i = 0; i < 10; i++) {
			atras[0][i].setVisibility(View.VISIBLE);
			atras[1][i].setVisibility(View.VISIBLE);
			atras[2][i].setVisibility(View.VISIBLE);
			atras[0][i].setImageResource(R.drawable.atras0_d);
			atras[1][i].setImageResource(R.drawable.atras0_f);
			atras[2][i].setImageResource(R.drawable.atras0_i);
		}
		
		// Row r gets the remaining card count of seat r + 1.
		actualizaNumeroAtras(0, carts.manos[1]);
		actualizaNumeroAtras(1, carts.manos[2]);
		actualizaNumeroAtras(2, carts.manos[3]);
		
		// Seat 0 has no row, so on its turn every row keeps the normal image.
		if(part.habla==1){
			for (int i = 0; i < 10; i++) {
				atras[0][i].setImageResource(R.drawable.atras1_d);
			}
		}else if(part.habla==2){
			for (int i = 0; i < 10; i++) {
				atras[1][i].setImageResource(R.drawable.atras1_f);
			}
		}else if(part.habla==3){
			for (int i = 0; i < 10; i++) {
				atras[2][i].setImageResource(R.drawable.atras1_i);
			}
		}
	}
	
	/**
	 * Shows the trump icon and, once a suit has been led, the led-suit icon. Suit indexes map to
	 * images: 0 espadas, 1 oros, 2 bastos, 3 copas. While inicial is -1, the led-suit icon and its
	 * label are hidden.
	 */
	private void actualizaPalos(){
		if(part.triunfo == 0){
			itriunfo.setImageResource(R.drawable.espadas);
		}else if(part.triunfo == 1){
			itriunfo.setImageResource(R.drawable.oros);
		}else if(part.triunfo == 2){
			itriunfo.setImageResource(R.drawable.bastos);
		}else if(part.triunfo == 3){
			itriunfo.setImageResource(R.drawable.copas);
		}
		itriunfo.setVisibility(View.VISIBLE);
		ttriunfo.setVisibility(View.VISIBLE);
		
		if(part.inicial != -1){
			if(part.inicial == 0){
				iinicial.setImageResource(R.drawable.espadas);
			}else if(part.inicial == 1){
				iinicial.setImageResource(R.drawable.oros);
			}else if(part.inicial == 2){
				iinicial.setImageResource(R.drawable.bastos);
			}else if(part.inicial == 3){
				iinicial.setImageResource(R.drawable.copas);
			}
			iinicial.setVisibility(View.VISIBLE);
			tinicial.setVisibility(View.VISIBLE);
		}else{
			iinicial.setVisibility(View.INVISIBLE);
			tinicial.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows a won/predicted label for every seat that has bid, e.g. 1/2 B in red, turning green
	 * when the two numbers match. Seats still at -1 keep their label hidden.
	 */
	private void actualizaBazas(){					
		for (int i = 0; i < 4; i++) {
			bazas[i].setVisibility(View.GONE);			
		}
		
		for (int i = 0; i < 4; i++) {
			if(part.predice[i]!=-1){
				bazas[i].setText(part.num_bazas[i]+"/"+part.predice[i]+" B");
				bazas[i].setVisibility(View.VISIBLE);	
				
				if(part.num_bazas[i]==part.predice[i]){
					bazas[i].setTextColor(getResources().getColor(R.color.color_verde));	
				}else{
					bazas[i].setTextColor(getResources().getColor(R.color.color_rojo));
				}
			}
		}
					
	}
	
	/**
	 * Lays out seat 0's hand as an overlapping fan at 60 % of the screen height. Each card is 20 %
	 * wide and 17 % high. The step between cards grows as the hand shrinks, and from five cards
	 * down a start offset shifts the fan toward the middle. Example on a 720-pixel width: ten
	 * cards step 64 pixels from 0; three cards start at 151 and step 132, giving lefts 151, 283
	 * and 415. Views past num_cartas are hidden, and a count outside 0 to 10 changes nothing.
	 */
	private void ajustaManoPantalla(int num_cartas){
		// Brought to the front in index order, so higher positions draw over lower ones, which
		// matches the reverse scan in onTouchEvent.
		for (int j = 0; j < 10; j++) {
			manos[j].bringToFront();
		}
		
		int margen = 0;
					
		if(num_cartas == 10){
			for (int i = 0; i < num_cartas; i++) {
				RelativeLayout.LayoutParams lpm0 = new RelativeLayout.LayoutParams((myWidth*20)/100, (myHeight*17)/100);
				lpm0.topMargin = (myHeight*60)/100;
				lpm0.leftMargin = margen;
				manos[i].setLayoutParams(lpm0);	
				margen = margen + (((myWidth*27)/100)/3);						
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);			
			}	
		}else if(num_cartas == 9){
			for (int i = 0; i < num_cartas; i++) {
				RelativeLayout.LayoutParams lpm0 = new RelativeLayout.LayoutParams((myWidth*20)/100, (myHeight*17)/100);
				lpm0.topMargin = (myHeight*60)/100;
				lpm0.leftMargin = margen;
				manos[i].setLayoutParams(lpm0);	
				margen = margen + (((myWidth*30)/100)/3);						
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);			
			}	
			for (int j = 9; j < 10; j++) {
				manos[j].setVisibility(View.INVISIBLE);				
			}
		}else if(num_cartas == 8){
			for (int i = 0; i < num_cartas; i++) {
				RelativeLayout.LayoutParams lpm0 = new RelativeLayout.LayoutParams((myWidth*20)/100, (myHeight*17)/100);
				lpm0.topMargin = (myHeight*60)/100;
				lpm0.leftMargin = margen;
				manos[i].setLayoutParams(lpm0);	
				margen = margen + (((myWidth*34)/100)/3);						
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);			
			}	
			for (int j = 8; j < 10; j++) {
				manos[j].setVisibility(View.INVISIBLE);				
			}
		}else if(num_cartas == 7){
			for (int i = 0; i < num_cartas; i++) {
				RelativeLayout.LayoutParams lpm0 = new RelativeLayout.LayoutParams((myWidth*20)/100, (myHeight*17)/100);
				lpm0.topMargin = (myHeight*60)/100;
				lpm0.leftMargin = margen;
				manos[i].setLayoutParams(lpm0);	
				margen = margen + (((myWidth*40)/100)/3);						
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);			
			}	
			for (int j = 7; j < 10; j++) {
				manos[j].setVisibility(View.INVISIBLE);				
			}
		}else if(num_cartas == 6){
			for (int i = 0; i < num_cartas; i++) {
				RelativeLayout.LayoutParams lpm0 = new RelativeLayout.LayoutParams((myWidth*20)/100, (myHeight*17)/100);
				lpm0.topMargin = (myHeight*60)/100;
				lpm0.leftMargin = margen;
				manos[i].setLayoutParams(lpm0);	
				margen = margen + (((myWidth*48)/100)/3);						
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);			
			}	
			for (int j = 6; j < 10; j++) {
				manos[j].setVisibility(View.INVISIBLE);				
			}
		}else if(num_cartas == 5){
			// From five cards down, margen starts at half of a width share, pushing the fan to the
			// right.
			margen = ((myWidth*12)/100)/2;
			for (int i = 0; i < num_cartas; i++) {
				RelativeLayout.LayoutParams lpm0 = new RelativeLayout.LayoutParams((myWidth*20)/100, (myHeight*17)/100);
				lpm0.topMargin = (myHeight*60)/100;
				lpm0.leftMargin = margen;
				manos[i].setLayoutParams(lpm0);	
				margen = margen + (((myWidth*52)/100)/3);						
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);			
			}	
			for (int j = 5; j < 10; j++) {
				manos[j].setVisibility(View.INVISIBLE);				
			}
		}else if(num_cartas == 4){
			margen = ((myWidth*26)/100)/2;
			for (int i = 0; i < num_cartas; i++) {
				RelativeLayout.LayoutParams lpm0 = new RelativeLayout.LayoutParams((myWidth*20)/100, (myHeight*17)/100);
				lpm0.topMargin = (myHeight*60)/100;
				lpm0.leftMargin = margen;
				manos[i].setLayoutParams(lpm0);	
				margen = margen + (((myWidth*55)/100)/3);						
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);			
			}	
			for (int j = 4; j < 10; j++) {
				manos[j].setVisibility(View.INVISIBLE);				
			}
		}else if(num_cartas == 3){
			margen = ((myWidth*42)/100)/2;
			for (int i = 0; i < num_cartas; i++) {
				RelativeLayout.LayoutParams lpm0 = new RelativeLayout.LayoutParams((myWidth*20)/100, (myHeight*17)/100);
				lpm0.topMargin = (myHeight*60)/100;
				lpm0.leftMargin = margen;
				manos[i].setLayoutParams(lpm0);	
				margen = margen + (((myWidth*55)/100)/3);						
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);			
			}	
			for (int j = 3; j < 10; j++) {
				manos[j].setVisibility(View.INVISIBLE);				
			}
		}else if(num_cartas == 2){
			margen = ((myWidth*58)/100)/2;
			for (int i = 0; i < num_cartas; i++) {
				RelativeLayout.LayoutParams lpm0 = new RelativeLayout.LayoutParams((myWidth*20)/100, (myHeight*17)/100);
				lpm0.topMargin = (myHeight*60)/100;
				lpm0.leftMargin = margen;
				manos[i].setLayoutParams(lpm0);	
				margen = margen + (((myWidth*58)/100)/3);						
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);			
			}	
			for (int j = 2; j < 10; j++) {
				manos[j].setVisibility(View.INVISIBLE);				
			}
		}else if(num_cartas == 1){
			// A single card is placed at 40 % of the width, e.g. left 288 on a 720-pixel screen.
			margen = ((myWidth*80)/100)/2;
			for (int i = 0; i < num_cartas; i++) {
				RelativeLayout.LayoutParams lpm0 = new RelativeLayout.LayoutParams((myWidth*20)/100, (myHeight*17)/100);
				lpm0.topMargin = (myHeight*60)/100;
				lpm0.leftMargin = margen;
				manos[i].setLayoutParams(lpm0);	
				margen = margen + (((myWidth*40)/100)/3);						
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);			
			}	
			for (int j = 1; j < 10; j++) {
				manos[j].setVisibility(View.INVISIBLE);				
			}
		}else if(num_cartas == 0){
			for (int j = 0; j < 10; j++) {
				manos[j].setVisibility(View.INVISIBLE);				
			}
		}
	}
	
	// Hides the played cards alternately from the left and right ends of the row
	private void actualizaNumeroAtras(int pos, int manos){	
			boolean ocultar0 = true;
			
			// Example: with 7 cards left, 3 backs are hidden, taken from column 0, then column 9,
			// then column 1.
			int ocultas = 10 - manos;
			
			int col_izq = 0;
			int col_der = 9;
			
			for (int i = 0; i < ocultas; i++) {
				if(ocultar0){
					atras[pos][col_izq].setVisibility(View.INVISIBLE);
					col_izq++;
					ocultar0=!ocultar0;	
				}else{
					atras[pos][col_der].setVisibility(View.INVISIBLE);
					col_der--;
					ocultar0=!ocultar0;
				}
			}
	}
	
	/**
	 * Builds the end-of-hand ranking. Seat 0 comes first, then seats 1 to 3, sorted by points from
	 * highest down and shown in listaJugs. The top entry is shown as the winner in the speaker
	 * panel. The method also detects the last hand of the schedule, sets rondas_terminada and
	 * opens the final dialog.
	 */
	private void recargaJugadoresTermina(){
		ArrayList<DTOjug> values = new ArrayList<DTOjug>();
	    
		// The fourth DTOjug argument is 0 for seat 0 and 1 for the other seats.
		values.add(new DTOjug(part.nombres[0], part.imagenes[0], "", 0, part.puntos[0]));
		
		for (int i = 1; i < 4; i++) {
			values.add(new DTOjug(part.nombres[i], part.imagenes[i], "", 1, part.puntos[i]));
		}
		
		// Descending sort by points, because the comparator negates o1 minus o2. Collections.sort
		// is stable, so ties keep seat order and seat 0 stays ahead of an opponent with equal
		// points.
		Collections.sort(values, new Comparator<DTOjug>() {
		    @Override
		    public int compare(DTOjug o1, DTOjug o2) {
		        return -(o1.puntos - o2.puntos);
		    }
		});
	   
		// The adapter is given the screen size along with the sorted list.
		final JugsItemAdapter adapter = new JugsItemAdapter(this, R.layout.lista_jugadores, values, myHeight, myWidth);
	    listaJugs.setAdapter(adapter);
	    ttiempohabla.setVisibility(View.GONE);	
		// The speaker panel now shows the top-ranked seat with the gana label, and the countdown
		// label is hidden.
		tnombrehabla.setText(values.get(0).nombre);
		ihabla.setImageResource(util.Avatares.getAvatar(values.get(0).ima));
		tinfohabla.setText(getString(R.string.l_gana));
		// True only after the size-1 hand that ends the descent, when NUM_RONDA has reached 4 and
		// BAZAS_ACTUAL is 1. In the schedule 1, 2, 3, 3, 3, 3, 2, 1, the first size-1 hand fails
		// this test because NUM_RONDA is still 0.
		if((BAZAS_ACTUAL >= NUM_BAZAS || NUM_RONDA != 0) && (NUM_RONDA >= 4) && (BAZAS_ACTUAL-1 == 0)){
			rondas_terminada = true;

			// Points are compared, not seats, so a tie with the top counts as seat 0 leading.
			// puntos_ind goes up by one when no opponent has more points than seat 0.
			if(values.get(0).puntos == part.puntos[0]){
				
				int puntosMax=Integer.MIN_VALUE;
				for (int i = 1; i < 4; i++) {
					if(part.puntos[i] > puntosMax){
						puntosMax=part.puntos[i];
					}
				}
				
				if(part.puntos[0] >= puntosMax){
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("puntos_ind", pref.getInt("puntos_ind", 0) + 1);
					editor.commit();
				}
				
		    	animacionExitoEpico();
				// The final dialog waits 2500 ms so the win animation is seen first, and it is
				// skipped if the screen closed meanwhile.
				new Handler().postDelayed(new Runnable() { 
			    	public void run() {	
		    			if (part.habla == -1) return;
		    			cargaVentanaFinal(values.get(0).nombre, values.get(0).ima);
			    	}
			    }, 2500);
			}else{
				// When an opponent leads, the final dialog opens at once and shows that opponent.
				cargaVentanaFinal(values.get(0).nombre, values.get(0).ima);
			}
		}
	}
	
	/**
	 * Lowers a hand card back to the row at 60 % of the height and clears its selection flag.
	 * Negative positions are ignored.
	 */
	public void bajaCarta(int posiciones){	
		if (posiciones > -1){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) manos[posiciones].getLayoutParams();
			// Only the top margin is reset; the left margin keeps the card's place in the fan.
			layoutParams.setMargins(layoutParams.leftMargin, (myHeight*60)/100, layoutParams.rightMargin, layoutParams.bottomMargin);
			manos[posiciones].setLayoutParams(layoutParams);
			carts.setCartaSeleccionada(posiciones, false);
		}		
	}
	
	/**
	 * Raises a hand card by 7 % of the screen height and marks it selected, e.g. from 768 to 679
	 * pixels on a 1280 screen. Only the top margin changes, so the card keeps its place in the
	 * fan.
	 */
	public void subeCarta(int posiciones){		
		if (posiciones > -1){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) manos[posiciones].getLayoutParams();
			layoutParams.setMargins(layoutParams.leftMargin, ((myHeight*60)/100)-(((myHeight*7)/100)), layoutParams.rightMargin, layoutParams.bottomMargin);
			manos[posiciones].setLayoutParams(layoutParams);
			carts.setCartaSeleccionada(posiciones, true);
		}
	}

	/**
	 * Loads the drawable named by identificador, rotates it for a side or top seat, and sets it on
	 * the view. Position 0 gives -90 degrees, 1 gives -180, 2 gives 90, and any other value keeps
	 * -90. A new bitmap is decoded on every call.
	 */
	public void giraCarta(ImageView carta, int posicion, String identificador){
		int angulo = -90;
		
		if (posicion==0){
			angulo=-90;
		}else if (posicion==1){
			angulo=-180;
		}else if (posicion==2){
			angulo=90;
		}
		   
	    // The drawable is found by name at runtime, as in actualizaMano.
	    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(identificador, "drawable", getPackageName())); 
	    Matrix matrix = new Matrix(); 
	    matrix.reset(); 
	    matrix.postRotate(angulo, carta.getWidth(), carta.getHeight());
	    carta.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	/**
	 * Opens the bid panel for seat 0 with the counter reset to 0. activa 0 keeps the hand
	 * untouchable while bidding. The counter is red when seat 0 bids last and the current value
	 * would make numeroPredice() plus the bid equal the cards dealt, which is the value baceptar
	 * refuses. Otherwise it is green.
	 */
	public void muestraApuesta(){

		itriunfo.setVisibility(View.VISIBLE);
		ttriunfo.setVisibility(View.VISIBLE);
		relapuesta.setVisibility(View.VISIBLE);
		fondoApuesta.setVisibility(View.VISIBLE);
		baceptar.setVisibility(View.VISIBLE);
		tapuesta.setVisibility(View.VISIBLE);
		
		activa = 0;
		NUM_APUESTA = 0;
		tnumapuesta.setText(""+NUM_APUESTA);

		// When the next seat is the leader, seat 0 is the last bidder, so the restricted value is
		// shown in red.
		if(((part.habla+1)%4) == part.mano){
			if(part.numeroPredice()+NUM_APUESTA != BAZAS_ACTUAL)
			{
				tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));	
			}else{
				tnumapuesta.setTextColor(getResources().getColor(R.color.color_rojo));		
			}
		}else{
			tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));	
		}
	}
	
	public void ocultaApuesta(){
		relapuesta.setVisibility(View.INVISIBLE);
		fondoApuesta.setVisibility(View.INVISIBLE);
		baceptar.setVisibility(View.INVISIBLE);
		tapuesta.setVisibility(View.INVISIBLE);	
	}
			
    /**
     * Restarts the turn countdown for hasta minus desde seconds and updates the label once per
     * second with the whole seconds left. The previous timer is cancelled first, so two timers
     * never write to the same label. Example: iniciaTimer(0, 4) runs 4000 ms with one-second
     * ticks.
     */
    private void iniciaTimer(int desde, int hasta){		
        if (countDown != null){
        	countDown.cancel();
        }

		// onFinish does nothing, so the label keeps the value of its last tick.
		countDown = new CountDownTimer((hasta - desde) * 1000, 1000) {
            @Override
            public void onTick(long l) {
            	long v = l/1000;
            	if(v>=0){
            		ttiempohabla.setText("00:0"+v);
            	}
            }
            
            @Override
            public void onFinish() {
            }            
        };
        
        countDown.start();
    }
	
	/**
	 * Binds the fixed views and installs every touch handler. Each button swaps to its pressed
	 * image on press and acts on release. Each handler returns false, so the view's normal touch
	 * handling continues.
	 */
	private void init(){
		iniciaToast();
		
		progreso = (ProgressBar) findViewById(R.id.progreso);
		relhabla = (RelativeLayout) findViewById(R.id.relhabla);
		relhabla1 = (RelativeLayout) findViewById(R.id.relhabla1);
		reltermina = (RelativeLayout) findViewById(R.id.reltermina);		
		relapuesta = (RelativeLayout) findViewById(R.id.relapuesta);
		relexito = (RelativeLayout) findViewById(R.id.relexito);
		listaJugs = (ListView) findViewById(R.id.listaJugs);
		tnumapuesta = (TextView) findViewById(R.id.tnumapuesta);
		tapuesta = (TextView) findViewById(R.id.tapuesta);
		tinicial = (TextView) findViewById(R.id.tinicial);
		ttriunfo = (TextView) findViewById(R.id.ttriunfo);
		tjug = (TextView) findViewById(R.id.tjug);	
		tespera = (TextView) findViewById(R.id.tespera);
		tresultado = (TextView) findViewById(R.id.tresultado);
		tinfohabla = (TextView) findViewById(R.id.tinfohabla);
		ttiempohabla = (TextView) findViewById(R.id.ttiempohabla);
		tnombrehabla = (TextView) findViewById(R.id.tnombrehabla);	
		tjug1 = (TextView) findViewById(R.id.tjug1);
		tjug2 = (TextView) findViewById(R.id.tjug2);
		tjug3 = (TextView) findViewById(R.id.tjug3);	
		tinfo1 = (TextView) findViewById(R.id.tinfo1);
		tinfo2 = (TextView) findViewById(R.id.tinfo2);
		texito = (TextView) findViewById(R.id.texito);
		
		bazas = new TextView[4];
		bazas[0] = (TextView) findViewById(R.id.tbazas0);
		bazas[1] = (TextView) findViewById(R.id.tbazas1);
		bazas[2] = (TextView) findViewById(R.id.tbazas2);
		bazas[3] = (TextView) findViewById(R.id.tbazas3);
		
		fondoApuesta = (ImageView) findViewById(R.id.fondoApuesta);
		iinicial = (ImageView) findViewById(R.id.iinicial);
		itriunfo = (ImageView) findViewById(R.id.itriunfo);
		madero = (ImageView) findViewById(R.id.madero);	
		ijug1 = (ImageView) findViewById(R.id.ijug1);
		ijug2 = (ImageView) findViewById(R.id.ijug2);
		ijug3 = (ImageView) findViewById(R.id.ijug3);		
		mesa = (ImageView) findViewById(R.id.mesa);			
		avatar = (ImageView) findViewById(R.id.avatar);
		barra = (ImageView) findViewById(R.id.barra);	
		ihabla = (ImageView) findViewById(R.id.ihabla);	
		iexito = (ImageView) findViewById(R.id.iexito);
		
		bmenos = (Button) findViewById(R.id.bmenos);	
		bmenos.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
	    			// The bid never goes below 0, and the colour is recomputed after each step as
	    			// in muestraApuesta.
	    			if(NUM_APUESTA > 0){
	    				NUM_APUESTA = NUM_APUESTA-1;
    					tnumapuesta.setText(""+NUM_APUESTA);
    					if(((part.habla+1)%4) == part.mano){
    						if(part.numeroPredice()+NUM_APUESTA != BAZAS_ACTUAL)
    						{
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
		bmas = (Button) findViewById(R.id.bmas);
		
		bmas.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bmas.setBackgroundResource(R.drawable.boton_verde_rect);
	        		// The bid never goes above BAZAS_ACTUAL, the most tricks a seat can win in
	        		// this hand.
	        		if(NUM_APUESTA < BAZAS_ACTUAL){
	    				NUM_APUESTA = NUM_APUESTA+1;
	    				tnumapuesta.setText(""+NUM_APUESTA);
	    				if(((part.habla+1)%4) == part.mano){
	    					if(part.numeroPredice()+NUM_APUESTA != BAZAS_ACTUAL)
	    					{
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
		baceptar = (Button) findViewById(R.id.baceptar);
		
		baceptar.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
	        		// Confirms seat 0's bid during bidding; the bid is stored before the check. If
	        		// seat 0 bids last and numeroPredice() then equals BAZAS_ACTUAL, the bid is
	        		// set back to -1, the planto sound plays and the panel stays open for another
	        		// value. Otherwise the turn moves on, and after the last bid, play begins with
	        		// the leader.
	        		if(fase==0){
	    				part.predice[part.habla] = NUM_APUESTA;
	    				
	    				if(((part.habla+1)%4) == part.mano){
	    					if(part.numeroPredice() != BAZAS_ACTUAL)
	    					{
	    						fase = 1;
	    						part.habla = (part.habla+1)%4;
	    						actualizaHabla();
	    						actualizaAtras();
	    						actualizaBazas();
	    						ocultaApuesta();	
	    					}else{
	    						// Resetting to -1 leaves seat 0 without a bid, so the next tap on
	    						// accept runs the same check again.
	    						part.predice[part.habla] = -1;
	    						sonidoPlanto();
	    					}
	    				}else{
	    					// Not the last bidder, so the bid is accepted as it is and the next
	    					// seat speaks.
	    					part.habla = (part.habla+1)%4;
	    					actualizaHabla();
	    					actualizaAtras();
	    					actualizaBazas();
	    					ocultaApuesta();							
	    				}
	    			}
	        	}
				return false;
			}
		});
		bsi = (Button) findViewById(R.id.bsi);
		
		bsi.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bsi.setBackgroundResource(R.drawable.boton_verde_rect);		
	        		// Starts the next hand of the schedule, keeping the current points.
	        		nuevaPartida();			
	        	}
				return false;
			}
		});
		bno = (Button) findViewById(R.id.bno);
		
		bno.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bno.setBackgroundResource(R.drawable.boton_rojo_rect);	
	        		// In adventure mode, leaving costs a retry, so the surrender dialog asks
	        		// first; otherwise the screen closes with a fade.
	        		if(pref.getInt("aventura", 0) == 1){
	        			cargaVentanaRendirse();
	        		}else{
			        	V_Ind.this.overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);		
						V_Ind.this.finish();	
	        		}	
	        	}
				return false;
			}
		});
		bcontinuar = (Button) findViewById(R.id.bcontinuar);		
		bcontinuar.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bcontinuar.setBackgroundResource(R.drawable.boton_naranja_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bcontinuar.setBackgroundResource(R.drawable.boton_naranja_rect);		
		        	V_Ind.this.overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);		
					V_Ind.this.finish();	
	        	}
				return false;
			}
		});
		
		baccion = (Button) findViewById(R.id.baccion);
		
		baccion.setOnTouchListener(new OnTouchListener(){
			// The press colour shows whether a card may be played now: green when activa is 1, red
			// otherwise. Release calls decisionJugador, which does nothing outside play or without
			// a raised card.
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		if(activa == 1){
	        			baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        		}else{
	        			baccion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	        		}
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		if(activa == 1){
	        			baccion.setBackgroundResource(R.drawable.boton_verde_rect);
	        		}else{
	        			baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
	        		}
	        		decisionJugador();
	        	}
				return false;
			}
		});
		baccion.setVisibility(View.GONE);
		
		bjug1 = (Button) findViewById(R.id.bjug1);
		
		// Opens the info popup for an opponent while the button is held and closes it on release.
		// The seat shown depends on part.id_jug. With id_jug 0, the three buttons show seats 1, 2
		// and 3, and each higher id_jug rotates that by one; e.g. id_jug 2 gives seats 3, 0 and 1.
		bjug1.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bjug1.setBackgroundResource(R.drawable.customshapedark_press);
	        		if(part.id_jug==0){
	        			cargaVentanaAvatar(1);
	        		}else if(part.id_jug==1){
	        			cargaVentanaAvatar(2);
	        		}else if(part.id_jug==2){
	        			cargaVentanaAvatar(3);
	        		}else if(part.id_jug==3){
	        			cargaVentanaAvatar(0);
	        		}
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bjug1.setBackgroundResource(R.drawable.customshapedark);
	        		// dialogAvatar is the popup created on the matching press, and release cancels
	        		// it.
	        		dialogAvatar.cancel();
	        	}
				return false;
			}
		});
		bjug2 = (Button) findViewById(R.id.bjug2);
		
		bjug2.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bjug2.setBackgroundResource(R.drawable.customshapedark_press);
	        		if(part.id_jug==0){
	        			cargaVentanaAvatar(2);
	        		}else if(part.id_jug==1){
	        			cargaVentanaAvatar(3);
	        		}else if(part.id_jug==2){
	        			cargaVentanaAvatar(0);
	        		}else if(part.id_jug==3){
	        			cargaVentanaAvatar(1);
	        		}
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bjug2.setBackgroundResource(R.drawable.customshapedark);
	        		dialogAvatar.cancel();
	        	}
				return false;
			}
		});
		bjug3 = (Button) findViewById(R.id.bjug3);
		
		bjug3.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bjug3.setBackgroundResource(R.drawable.customshapedark_press);
	        		if(part.id_jug==0){
	        			cargaVentanaAvatar(3);
	        		}else if(part.id_jug==1){
	        			cargaVentanaAvatar(0);
	        		}else if(part.id_jug==2){
	        			cargaVentanaAvatar(1);
	        		}else if(part.id_jug==3){
	        			cargaVentanaAvatar(2);
	        		}
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bjug3.setBackgroundResource(R.drawable.customshapedark);
	        		dialogAvatar.cancel();
	        	}
				return false;
			}
		});
		bcerrar = (Button) findViewById(R.id.bcerrar);
		
		bcerrar.setOnTouchListener(new View.OnTouchListener() {				
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {					
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP){ 
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					// The close button opens the in-game menu, the same as the back key.
					cargaVentanaMenu();
				}
				return false;				
			}
		});
		bajustes = (Button) findViewById(R.id.bajustes);	
		bajustes.setOnTouchListener(new View.OnTouchListener() {				
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {					
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP){ 
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					cargaVentanaOpciones();
				}
				return false;				
			}
		});
		baventura = (Button) findViewById(R.id.baventura);	
		baventura.setOnTouchListener(new View.OnTouchListener() {				
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {					
					baventura.setBackgroundResource(R.drawable.boton_aventura_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP){ 
					baventura.setBackgroundResource(R.drawable.boton_aventura);
					// Shows the adventure results and rules so far. adjust makes this button
					// visible only in adventure mode.
					cargaAventura();
				}
				return false;				
			}
		});	
	}
	
	/**
	 * Sizes and places every fixed view from the screen size and sets the fonts. Sizes are integer
	 * fractions of myWidth and myHeight, so the layout scales with the device. Views that start
	 * hidden here, such as the speaker panel, the end panel and the success banner, are shown
	 * later by the game flow.
	 */
	private void adjust(){	
		
		Typeface comicBook = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface madBlast = Typeface.createFromAsset(getAssets(),"fonts/Comix.ttf");
		
		// The player's avatar takes a ninth of the width and the height of the top bar, a
		// fourteenth of the screen.
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams((myWidth/9), (myHeight/14));
		avatar.setLayoutParams(lp0);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		lp.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		lp.leftMargin = myWidth/50;
		lp.topMargin = myHeight/80;	
		tjug.setLayoutParams(lp);		
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tjug.setTypeface(comicBook);
				
		RelativeLayout.LayoutParams lpb5 = new RelativeLayout.LayoutParams((myWidth/12), (myHeight/18));
		lpb5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpb5.topMargin = myHeight/140;
		lpb5.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(lpb5);
		
		RelativeLayout.LayoutParams lpb6 = new RelativeLayout.LayoutParams((myWidth/12), (myHeight/18));
		// Top-bar buttons are placed right to left in slots of width/12 plus width/100: close at
		// the right edge, settings two slots in, adventure three. Example on 720 pixels: the slot
		// is 67, settings is at 586 and adventure at 519.
		lpb6.leftMargin = myWidth-(((myWidth/12)+(myWidth/100))*2);
		lpb6.topMargin = myHeight/140;
		lpb6.rightMargin = myWidth/100;
		bajustes.setLayoutParams(lpb6);
		
		RelativeLayout.LayoutParams lpb7 = new RelativeLayout.LayoutParams((myWidth/12), (myHeight/18));
		lpb7.leftMargin = myWidth-(((myWidth/12)+(myWidth/100))*3);
		lpb7.topMargin = myHeight/140;
		lpb7.rightMargin = myWidth/100;
		baventura.setLayoutParams(lpb7);
		
		// The adventure button exists only in adventure mode.
		if (pref.getInt("aventura", 0) == 0)
		{
			baventura.setVisibility(View.GONE);
		}else{
			baventura.setVisibility(View.VISIBLE);
		}

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(myWidth, (myHeight/14));
		barra.setLayoutParams(lp2);
		
		// The table image fills the width below the bar and about two thirds of the height. The
		// wood strip below it takes the last third.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(myWidth, ((myHeight-(myHeight/3))+(myHeight/30)));
		lp1.addRule(RelativeLayout.BELOW, barra.getId());	
		mesa.setLayoutParams(lp1);
		
		RelativeLayout.LayoutParams lpb1 = new RelativeLayout.LayoutParams((myWidth/7), (myWidth/7));
		lpb1.topMargin = (myHeight/2)-(myHeight/15);	
		lpb1.leftMargin = (myWidth/5);	
		iinicial.setLayoutParams(lpb1);
		
		RelativeLayout.LayoutParams lpb2 = new RelativeLayout.LayoutParams((myWidth/7), (myWidth/7));
		lpb2.addRule(RelativeLayout.RIGHT_OF, iinicial.getId());
		lpb2.topMargin = (myHeight/2)-(myHeight/15);	
		lpb2.leftMargin = (myWidth/4)+(myWidth/14);
		itriunfo.setLayoutParams(lpb2);
		
		RelativeLayout.LayoutParams lpb1t = new RelativeLayout.LayoutParams(tinicial.getLayoutParams());	
		lpb1t.topMargin = (myHeight/2)-(myHeight/10);
		lpb1t.leftMargin = (myWidth/5);	
		tinicial.setLayoutParams(lpb1t);
		tinicial.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tinicial.setTypeface(comicBook);
		
		RelativeLayout.LayoutParams lpb2t = new RelativeLayout.LayoutParams(ttriunfo.getLayoutParams());
		lpb2t.addRule(RelativeLayout.RIGHT_OF, tinicial.getId());
		lpb2t.topMargin = (myHeight/2)-(myHeight/10);
		lpb2t.leftMargin = (myWidth/4)+(myWidth/14);
		ttriunfo.setLayoutParams(lpb2t);
		ttriunfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		ttriunfo.setTypeface(comicBook);	
		
		RelativeLayout.LayoutParams lpb0t0 = new RelativeLayout.LayoutParams(bazas[0].getLayoutParams());
		lpb0t0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpb0t0.topMargin = (myHeight/3)*2 - (myHeight/7);
		bazas[0].setLayoutParams(lpb0t0);
		bazas[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		bazas[0].setTypeface(comicBook);
		// Placeholder text, which actualizaBazas replaces; it also hides the labels of seats that
		// have not bid.
		bazas[0].setText("0/3 B");
		
		RelativeLayout.LayoutParams lpb0t1 = new RelativeLayout.LayoutParams(bazas[1].getLayoutParams());
		lpb0t1.leftMargin = (myWidth/5)*4;
		lpb0t1.topMargin = (myHeight/2)-(myHeight/5)+(myHeight/40);
		bazas[1].setLayoutParams(lpb0t1);
		bazas[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		bazas[1].setTypeface(comicBook);
		bazas[1].setText("0/3 B");
		
		RelativeLayout.LayoutParams lpb0t2 = new RelativeLayout.LayoutParams(bazas[2].getLayoutParams());
		lpb0t2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpb0t2.addRule(RelativeLayout.BELOW, barra.getId());
		lpb0t2.topMargin = (myHeight/20);
		bazas[2].setLayoutParams(lpb0t2);
		bazas[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		bazas[2].setTypeface(comicBook);
		bazas[2].setText("0/3 B");
		
		RelativeLayout.LayoutParams lpb0t3 = new RelativeLayout.LayoutParams(bazas[3].getLayoutParams());
		lpb0t3.leftMargin = (myWidth/14);
		lpb0t3.topMargin = (myHeight/2)-(myHeight/5)+(myHeight/40);
		bazas[3].setLayoutParams(lpb0t3);
		bazas[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		bazas[3].setTypeface(comicBook);
		bazas[3].setText("0/3 B");
		
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/4));
		lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp3.addRule(RelativeLayout.BELOW, barra.getId());
		lp3.topMargin = (myHeight/12);
		fondoApuesta.setLayoutParams(lp3);
	
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(tapuesta.getLayoutParams());
		lp4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp4.addRule(RelativeLayout.BELOW, barra.getId());
		lp4.topMargin = (myHeight/11);
		tapuesta.setLayoutParams(lp4);
		tapuesta.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tapuesta.setTypeface(comicBook);
		tapuesta.setText(getString(R.string.m_cuantas_bazas));
		
		RelativeLayout.LayoutParams lp4b = new RelativeLayout.LayoutParams(relapuesta.getLayoutParams());
		lp4b.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp4b.addRule(RelativeLayout.BELOW, tapuesta.getId());
		lp4b.topMargin = (myHeight/660);
		relapuesta.setLayoutParams(lp4b);
		
		RelativeLayout.LayoutParams lpb3m = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
		lpb3m.topMargin = (myHeight/70);
		bmenos.setLayoutParams(lpb3m);
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*10)/100);
		bmenos.setTypeface(comicBook);
		bmenos.setPadding(0, 0, 0, myHeight/80);
		
		RelativeLayout.LayoutParams lpb3t = new RelativeLayout.LayoutParams(tnumapuesta.getLayoutParams());
		lpb3t.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
		lpb3t.topMargin = (myHeight/70);
		lpb3t.leftMargin = (myWidth/15);
		lpb3t.rightMargin = (myWidth/15);
		tnumapuesta.setLayoutParams(lpb3t);
		tnumapuesta.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*10)/100);
		tnumapuesta.setTypeface(comicBook);
		tnumapuesta.setText("0");		
		
		RelativeLayout.LayoutParams lpb3a = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
		lpb3a.addRule(RelativeLayout.RIGHT_OF, tnumapuesta.getId());
		lpb3a.topMargin = (myHeight/70);
		bmas.setLayoutParams(lpb3a);
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*10)/100);
		bmas.setTypeface(comicBook);
		bmas.setPadding(0, 0, 0, myHeight/80);
		
		RelativeLayout.LayoutParams lpb4 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/11));
		lpb4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpb4.addRule(RelativeLayout.BELOW, relapuesta.getId());
		lpb4.topMargin = (myHeight/70);
		baceptar.setLayoutParams(lpb4);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		baceptar.setTypeface(comicBook);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		
		RelativeLayout.LayoutParams lp1m = new RelativeLayout.LayoutParams(myWidth, (myHeight/3));
		lp1m.addRule(RelativeLayout.BELOW, mesa.getId());
		madero.setLayoutParams(lp1m);
		
		RelativeLayout.LayoutParams lpl = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
		lpl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpl.addRule(RelativeLayout.BELOW, listaJugs.getId());
		lpl.topMargin = (myHeight/40);
		tespera.setLayoutParams(lpl);
		tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tespera.setTypeface(comicBook);
		
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
		lp5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp5.addRule(RelativeLayout.BELOW, barra.getId());
		lp5.topMargin = (myHeight/20);
		tresultado.setLayoutParams(lp5);
		tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tresultado.setTypeface(comicBook);
		
		RelativeLayout.LayoutParams lp2m = new RelativeLayout.LayoutParams((myWidth/3)*2, ((myHeight/4)+(myHeight/30)));
		lp2m.addRule(RelativeLayout.BELOW, barra.getId());
		lp2m.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp2m.topMargin = (myHeight/8);
		listaJugs.setLayoutParams(lp2m);
						
		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/8));
		lp6.leftMargin = (myWidth/3)*2;		
		lp6.addRule(RelativeLayout.BELOW, mesa.getId());
		relhabla.setLayoutParams(lp6);
		
		RelativeLayout.LayoutParams lp12 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/8));
		relhabla1.setLayoutParams(lp12);
		
		RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams((myWidth/10), (myWidth/10));
		lp7.leftMargin = (myWidth/60);	
		lp7.topMargin = (myHeight/80);
		ihabla.setLayoutParams(lp7);	
		ihabla.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams((myWidth/3), tinfohabla.getLayoutParams().height);
		lp9.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
		lp9.leftMargin = (myWidth/60);
		tinfohabla.setLayoutParams(lp9);
		tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*4)/100);
		tinfohabla.setVisibility(View.INVISIBLE);
		tinfohabla.setTypeface(comicBook);
		
		RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams((myWidth/3), ttiempohabla.getLayoutParams().height);
		lp8.addRule(RelativeLayout.BELOW, tinfohabla.getId());
		lp8.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());	
		lp8.leftMargin = (myWidth/60);	
		lp8.topMargin = (myHeight/80);
		ttiempohabla.setLayoutParams(lp8);
		ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*4)/100);
		ttiempohabla.setVisibility(View.INVISIBLE);
		ttiempohabla.setTypeface(comicBook);
		
		RelativeLayout.LayoutParams lp10 = new RelativeLayout.LayoutParams((myWidth/3), tnombrehabla.getLayoutParams().height);
		lp10.addRule(RelativeLayout.BELOW, ihabla.getId());
		lp10.leftMargin = (myWidth/60);
		tnombrehabla.setLayoutParams(lp10);
		tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*4)/100);
		tnombrehabla.setVisibility(View.INVISIBLE);
		tnombrehabla.setTypeface(comicBook);
		
		RelativeLayout.LayoutParams lp13 = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/8));
		lp13.addRule(RelativeLayout.BELOW, mesa.getId());
		baccion.setLayoutParams(lp13);
		baccion.setPadding(0, 0, 0, myHeight/60);
		baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*7)/100);
		baccion.setTypeface(comicBook);
		
		RelativeLayout.LayoutParams lp14 = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
		lp14.addRule(RelativeLayout.BELOW, barra.getId());
		lp14.topMargin = (myHeight/12);
		lp14.leftMargin = myWidth-(myWidth/8);
		bjug1.setLayoutParams(lp14);
		
		RelativeLayout.LayoutParams lp16 = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
		lp16.addRule(RelativeLayout.BELOW, barra.getId());
		lp16.topMargin = (myHeight/12);
		lp16.leftMargin = myWidth-(myWidth/8);
		ijug1.setLayoutParams(lp16);
		
		RelativeLayout.LayoutParams lp18 = new RelativeLayout.LayoutParams((myWidth/4), (myWidth/8));
		lp18.addRule(RelativeLayout.BELOW, barra.getId());
		lp18.leftMargin = myWidth-((myWidth/4)+(myWidth/8));
		lp18.topMargin = (myHeight/12);
		tjug1.setLayoutParams(lp18);
		tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tjug1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		tjug1.setTypeface(comicBook);
		
		RelativeLayout.LayoutParams lp21 = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
		lp21.addRule(RelativeLayout.BELOW, barra.getId());
		lp21.leftMargin = (myWidth/8);
		bjug2.setLayoutParams(lp21);
		
		RelativeLayout.LayoutParams lp23 = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
		lp23.addRule(RelativeLayout.BELOW, barra.getId());
		lp23.leftMargin = (myWidth/8);
		ijug2.setLayoutParams(lp23);
		
		RelativeLayout.LayoutParams lp25 = new RelativeLayout.LayoutParams((myWidth/4), (myWidth/8));
		lp25.addRule(RelativeLayout.BELOW, barra.getId());
		lp25.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
		tjug2.setLayoutParams(lp25);
		tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tjug2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		tjug2.setTypeface(comicBook);
	
		RelativeLayout.LayoutParams lp28 = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
		lp28.addRule(RelativeLayout.BELOW, barra.getId());
		lp28.topMargin = (myHeight/3);
		bjug3.setLayoutParams(lp28);
		
		RelativeLayout.LayoutParams lp30 = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
		lp30.addRule(RelativeLayout.BELOW, barra.getId());
		lp30.topMargin = (myHeight/3);
		ijug3.setLayoutParams(lp30);
		
		RelativeLayout.LayoutParams lp32 = new RelativeLayout.LayoutParams((myWidth/4), (myWidth/8));
		lp32.addRule(RelativeLayout.BELOW, barra.getId());
		lp32.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
		lp32.topMargin = (myHeight/3);
		tjug3.setLayoutParams(lp32);
		tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tjug3.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		tjug3.setTypeface(comicBook);

		RelativeLayout.LayoutParams lp0s = new RelativeLayout.LayoutParams((myWidth)/14, (myWidth)/14);
		lp0s.addRule(RelativeLayout.BELOW, barra.getId());
		lp0s.leftMargin = (myWidth)/40;
		lp0s.topMargin = (myWidth)/40;
		progreso.setLayoutParams(lp0s);
		progreso.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams lp_termina = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/4));
		lp_termina.addRule(RelativeLayout.BELOW, tespera.getId());
		lp_termina.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_termina.topMargin = (myWidth/40);
		reltermina.setLayoutParams(lp_termina);
		reltermina.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams lpbsi = new RelativeLayout.LayoutParams((myWidth/3)-((myWidth)/50), (myHeight/10));
		bsi.setLayoutParams(lpbsi);
		bsi.setPadding(0, 0, 0, myHeight/60);
		bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		bsi.setTypeface(comicBook);
		
		RelativeLayout.LayoutParams lpbno = new RelativeLayout.LayoutParams((myWidth/3)-((myWidth)/50), (myHeight/10));
		lpbno.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
		lpbno.leftMargin = (myWidth/25);
		bno.setLayoutParams(lpbno);
		bno.setPadding(0, 0, 0, myHeight/60);
		bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		bno.setTypeface(comicBook);
		
		RelativeLayout.LayoutParams lpbcont = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/10));
		bcontinuar.setLayoutParams(lpbcont);
		bcontinuar.setPadding(0, 0, 0, myHeight/60);
		bcontinuar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		bcontinuar.setTypeface(comicBook);
		
		// tinfo1 and tinfo2 share the same position, size and font, so the two copies of the
		// banner text overlap. Only tinfo1 gets the vertical gradient shader, which spans its
		// first 250 pixels.
		RelativeLayout.LayoutParams tinfo1_layout = new RelativeLayout.LayoutParams(tinfo1.getLayoutParams());
		tinfo1_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tinfo1_layout.topMargin = (myHeight/4);
		tinfo1.setLayoutParams(tinfo1_layout);
		tinfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8)/100);
		tinfo1.setTypeface(madBlast);
		tinfo1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		tinfo1.setVisibility(View.GONE);		
		Shader textShader = new LinearGradient(0, 0, 0, 250,new int[]{Color.parseColor("#AE8913"), 
			   Color.parseColor("#FFEEB5") },new float[]{0, 1}, Shader.TileMode.CLAMP);
			
		tinfo1.getPaint().setShader(textShader);
			
		RelativeLayout.LayoutParams tinfo2_layout = new RelativeLayout.LayoutParams(tinfo2.getLayoutParams());
		tinfo2_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tinfo2_layout.topMargin = (myHeight/4);
		tinfo2.setLayoutParams(tinfo2_layout);
		tinfo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8)/100);
		tinfo2.setTypeface(madBlast);
		tinfo2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);		
		tinfo2.setVisibility(View.GONE);	
		
		RelativeLayout.LayoutParams relexito_layout = new RelativeLayout.LayoutParams((myWidth/2), (myWidth/8));
		relexito_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relexito_layout.addRule(RelativeLayout.BELOW, tinfo2.getId());
		relexito.setLayoutParams(relexito_layout);
		relexito.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);		
		relexito.setVisibility(View.GONE);
			
		RelativeLayout.LayoutParams iexito_layout = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
		iexito.setLayoutParams(iexito_layout);	
		
		RelativeLayout.LayoutParams texito_layout = new RelativeLayout.LayoutParams(texito.getLayoutParams());
		texito_layout.addRule(RelativeLayout.RIGHT_OF, iexito.getId());
		texito_layout.topMargin = (myHeight/75);
		texito.setLayoutParams(texito_layout);
		texito.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8)/100);
		texito.setTypeface(comicBook);
		
		// Brings the top bar and its controls above the table views that overlap them.
		barra.bringToFront();		
		avatar.bringToFront();
		tjug.bringToFront();		
		avatar.bringToFront();
		bcerrar.bringToFront();
		bajustes.bringToFront();
		baventura.bringToFront();
	}
		
	/**
	 * Builds the info popup for seat id_avatar with its avatar, name and points; the points are
	 * formatted with grouping separators through %,d. The popup is stored in dialogAvatar so that
	 * the seat button's release can cancel it. The dismiss and cancel listeners do nothing.
	 */
	private void cargaVentanaAvatar(final int id_avatar){
		
		Typeface comicBook = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		dialogAvatar = new Dialog(V_Ind.this,R.style.cust_dialog);
		dialogAvatar.setContentView(R.layout.dialog_avatar_partida);
	
		ImageView fondo = (ImageView) dialogAvatar.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp_fondo = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/7));
		fondo.setLayoutParams(lp_fondo);
	
		ImageView imagenavatar = (ImageView) dialogAvatar.findViewById(R.id.imagenavatar);
		RelativeLayout.LayoutParams lp_imagenavatar = new RelativeLayout.LayoutParams((myHeight/9), (myHeight/9));
		lp_imagenavatar.topMargin = (myHeight/80);
		lp_imagenavatar.leftMargin = (myWidth/60);
		imagenavatar.setLayoutParams(lp_imagenavatar);
		imagenavatar.setImageResource(util.Avatares.getAvatar(part.imagenes[id_avatar]));
	
		TextView tnombreavatar = (TextView) dialogAvatar.findViewById(R.id.tnombreavatar);
		RelativeLayout.LayoutParams lp_tnombre = new RelativeLayout.LayoutParams(tnombreavatar.getLayoutParams());
		lp_tnombre.topMargin = (myHeight/75);
		lp_tnombre.leftMargin = (myWidth/50);
		lp_tnombre.addRule(RelativeLayout.RIGHT_OF, imagenavatar.getId());
		tnombreavatar.setLayoutParams(lp_tnombre);
		tnombreavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*7)/100);	
		tnombreavatar.setText(part.nombres[id_avatar]);
		tnombreavatar.setTypeface(comicBook);
	
		TextView tpuntosavatar = (TextView) dialogAvatar.findViewById(R.id.tpuntosavatar);
		RelativeLayout.LayoutParams lp_tpuntos = new RelativeLayout.LayoutParams(tpuntosavatar.getLayoutParams());
		lp_tpuntos.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		lp_tpuntos.addRule(RelativeLayout.RIGHT_OF, imagenavatar.getId());	
		lp_tpuntos.leftMargin = (myWidth/50);
		lp_tpuntos.topMargin = (myHeight/100);
		tpuntosavatar.setLayoutParams(lp_tpuntos);
		tpuntosavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);	
		tpuntosavatar.setText(String.format("%,d", part.puntos[id_avatar]) + " ");
		tpuntosavatar.setTypeface(comicBook);	
		
		ImageView amarraco = (ImageView) dialogAvatar.findViewById(R.id.amarraco);
		RelativeLayout.LayoutParams lp_amarraco = new RelativeLayout.LayoutParams((myHeight/32), (myHeight/32));
		lp_amarraco.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		lp_amarraco.addRule(RelativeLayout.RIGHT_OF, tpuntosavatar.getId());	
		lp_amarraco.topMargin = (myHeight/60);
		amarraco.setLayoutParams(lp_amarraco);
		
		dialogAvatar.setOnDismissListener(new DialogInterface.OnDismissListener() {		
			@Override
			public void onDismiss(DialogInterface arg0) {													
			}
		});
		
		dialogAvatar.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {              
            }
        });		
	
		dialogAvatar.show();
	}
	
	/**
	 * Settings menu. Each of the four buttons cancels this dialog through the shared dialog field
	 * and opens its sub-dialog, which then replaces dialog. The icons show the current speed,
	 * sound and table colour.
	 */
	private void cargaVentanaOpciones(){	
		
		Typeface comicBook = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
	
		dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa);
	
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp_fondo = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/2)+(myHeight/15));
		fondo.setLayoutParams(lp_fondo);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams lp_ttitulo = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp_ttitulo.topMargin = (myHeight/50);
		lp_ttitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp_ttitulo);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		ttitulo.setTypeface(comicBook);	
		ttitulo.setText(getString(R.string.m_ajustes_partida));
	
		ImageView ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad);
		RelativeLayout.LayoutParams lp_velocidad = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		lp_velocidad.topMargin = (myHeight/12);
		lp_velocidad.leftMargin = (myWidth/11);
		ivelocidad.setLayoutParams(lp_velocidad);	
		// The speed icon reflects the saved setting: velocidad 0 shows tiempo_normal, any other
		// value tiempo_rojo.
		if(pref.getInt("velocidad", 0) == 0){
			ivelocidad.setImageResource(R.drawable.tiempo_normal);
		}else{
			ivelocidad.setImageResource(R.drawable.tiempo_rojo);		
		}
		
		Button bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
		RelativeLayout.LayoutParams lp_b1 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/10));
		lp_b1.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		lp_b1.topMargin = (myHeight/12);
		lp_b1.leftMargin = (myWidth/70);
		bvelocidad.setLayoutParams(lp_b1);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);	
		bvelocidad.setTypeface(comicBook);
		
		ImageView isonido = (ImageView) dialog.findViewById(R.id.isonido);
		RelativeLayout.LayoutParams lp_sonido = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		lp_sonido.addRule(RelativeLayout.BELOW, bvelocidad.getId());
		lp_sonido.topMargin = (myHeight/60);
		lp_sonido.leftMargin = (myWidth/11);
		isonido.setLayoutParams(lp_sonido);	
	
		if(pref.getInt("sonido", 0) == 0){
			isonido.setImageResource(R.drawable.sonido_off);
		}else{
			isonido.setImageResource(R.drawable.sonido_on);		
		}
		
		Button bsonido = (Button) dialog.findViewById(R.id.bsonido);
		RelativeLayout.LayoutParams lp_b2 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/10));
		lp_b2.addRule(RelativeLayout.BELOW, bvelocidad.getId());
		lp_b2.addRule(RelativeLayout.RIGHT_OF, isonido.getId());
		lp_b2.topMargin = (myHeight/60);
		lp_b2.leftMargin = (myWidth/70);
		bsonido.setLayoutParams(lp_b2);
		bsonido.setPadding(0, 0, 0, myHeight/60);
		bsonido.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);	
		bsonido.setTypeface(comicBook);

		ImageView icolor = (ImageView) dialog.findViewById(R.id.icolor);
		RelativeLayout.LayoutParams lp_color = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		lp_color.addRule(RelativeLayout.BELOW, bsonido.getId());
		lp_color.topMargin = (myHeight/60);
		lp_color.leftMargin = (myWidth/11);
		icolor.setLayoutParams(lp_color);	

		if(pref.getInt("color_mesa", 0) == 0){
			icolor.setImageResource(R.drawable.color_verde);
		}else{
			icolor.setImageResource(R.drawable.color_azul);		
		}
		
		Button bcolor = (Button) dialog.findViewById(R.id.bcolor);
		RelativeLayout.LayoutParams lp_b3 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/10));
		lp_b3.addRule(RelativeLayout.BELOW, bsonido.getId());
		lp_b3.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
		lp_b3.topMargin = (myHeight/60);
		lp_b3.leftMargin = (myWidth/70);
		bcolor.setLayoutParams(lp_b3);
		bcolor.setPadding(0, 0, 0, myHeight/60);
		bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);	
		bcolor.setTypeface(comicBook);
		
		ImageView ireglas = (ImageView) dialog.findViewById(R.id.ireglas);
		RelativeLayout.LayoutParams lp_reglas = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		lp_reglas.addRule(RelativeLayout.BELOW, bcolor.getId());
		lp_reglas.topMargin = (myHeight/60);
		lp_reglas.leftMargin = (myWidth/11);
		ireglas.setLayoutParams(lp_reglas);	
		
		Button breglas = (Button) dialog.findViewById(R.id.breglas);
		RelativeLayout.LayoutParams lp_b4 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/10));
		lp_b4.addRule(RelativeLayout.BELOW, bcolor.getId());
		lp_b4.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
		lp_b4.topMargin = (myHeight/60);
		lp_b4.leftMargin = (myWidth/70);
		breglas.setLayoutParams(lp_b4);
		breglas.setPadding(0, 0, 0, myHeight/60);
		breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);	
		breglas.setTypeface(comicBook);
		
		bvelocidad.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect);
	        		// This dialog is closed before the sub-dialog is built, because building the
	        		// sub-dialog replaces the dialog field.
	        		dialog.cancel();
	        		cargaVentanaVelocidad();
	        	}
				return false;
			}
		});
		
		bsonido.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bsonido.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bsonido.setBackgroundResource(R.drawable.boton_verde_rect);
	        		dialog.cancel();
	        		cargaVentanaSonido();
	        	}
				return false;
			}
		});
		
		bcolor.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
	        		dialog.cancel();
	        		cargaVentanaColor();
	        	}
				return false;
			}
		});

		breglas.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		breglas.setBackgroundResource(R.drawable.boton_verde_rect);
	        		dialog.cancel();
	        		cargaVentanaReglas();
	        	}
				return false;
			}
		});

		dialog.show();
	}
	
	/**
	 * Speed choice. Writes velocidad 0 (normal) or 1 (fast) and calls actualizaAjustes, so TIEMPO
	 * changes for the next turn that is posted.
	 */
	private void cargaVentanaVelocidad(){	
		
		Typeface comicBook = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
	
		dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_velocidad);
	
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp_fondo = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/3));
		fondo.setLayoutParams(lp_fondo);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams lp_ttitulo = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp_ttitulo.topMargin = (myHeight/50);
		lp_ttitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp_ttitulo);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		ttitulo.setTypeface(comicBook);	
		ttitulo.setText(getString(R.string.m_velocidad_juego));
	
		ImageView inormal = (ImageView) dialog.findViewById(R.id.inormal);
		RelativeLayout.LayoutParams lp_normal = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		lp_normal.topMargin = (myHeight/12);
		lp_normal.leftMargin = (myWidth/11);
		inormal.setLayoutParams(lp_normal);	
		
		Button bnormal = (Button) dialog.findViewById(R.id.bnormal);
		RelativeLayout.LayoutParams lp_b1 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/10));
		lp_b1.addRule(RelativeLayout.RIGHT_OF, inormal.getId());
		lp_b1.topMargin = (myHeight/12);
		lp_b1.leftMargin = (myWidth/70);
		bnormal.setLayoutParams(lp_b1);
		bnormal.setPadding(0, 0, 0, myHeight/60);
		bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);	
		bnormal.setTypeface(comicBook);
		
		ImageView irapido = (ImageView) dialog.findViewById(R.id.irapido);
		RelativeLayout.LayoutParams lp_rapido = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		lp_rapido.addRule(RelativeLayout.BELOW, inormal.getId());
		lp_rapido.topMargin = (myHeight/60);
		lp_rapido.leftMargin = (myWidth/11);
		irapido.setLayoutParams(lp_rapido);	
		
		Button brapido = (Button) dialog.findViewById(R.id.brapido);
		RelativeLayout.LayoutParams lp_b2 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/10));
		lp_b2.addRule(RelativeLayout.BELOW, inormal.getId());
		lp_b2.addRule(RelativeLayout.RIGHT_OF, irapido.getId());
		lp_b2.topMargin = (myHeight/60);
		lp_b2.leftMargin = (myWidth/70);
		brapido.setLayoutParams(lp_b2);
		brapido.setPadding(0, 0, 0, myHeight/60);
		brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);	
		brapido.setTypeface(comicBook);
										
		bnormal.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
	        		dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("velocidad", 0);
					editor.commit();
					actualizaAjustes();
	        	}
				return false;
			}
		});
		
		brapido.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		brapido.setBackgroundResource(R.drawable.boton_verde_rect);
	        		dialog.cancel();
	        		SharedPreferences.Editor editor = pref.edit();
					editor.putInt("velocidad", 1);
					editor.commit();
					actualizaAjustes();
	        	}
				return false;
			}
		});
	
		dialog.show();
	}
	
	/**
	 * Table colour choice. Writes color_mesa 0 or 1 and applies it at once through
	 * actualizaAjustes.
	 */
	private void cargaVentanaColor(){	
		
		Typeface comicBook = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
	
		dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);
	
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp_fondo = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/3));
		fondo.setLayoutParams(lp_fondo);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams lp_ttitulo = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp_ttitulo.topMargin = (myHeight/50);
		lp_ttitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp_ttitulo);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		ttitulo.setTypeface(comicBook);	
		ttitulo.setText(getString(R.string.m_color_mesa));
	
		ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);
		RelativeLayout.LayoutParams lp_v = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		lp_v.topMargin = (myHeight/12);
		lp_v.leftMargin = (myWidth/11);
		iverde.setLayoutParams(lp_v);	
		
		Button bverde = (Button) dialog.findViewById(R.id.bverde);
		RelativeLayout.LayoutParams lp_b1 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/10));
		lp_b1.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
		lp_b1.topMargin = (myHeight/12);
		lp_b1.leftMargin = (myWidth/70);
		bverde.setLayoutParams(lp_b1);
		bverde.setPadding(0, 0, 0, myHeight/60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);	
		bverde.setTypeface(comicBook);
		
		ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);
		RelativeLayout.LayoutParams lp_a = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		lp_a.addRule(RelativeLayout.BELOW, iverde.getId());
		lp_a.topMargin = (myHeight/60);
		lp_a.leftMargin = (myWidth/11);
		iazul.setLayoutParams(lp_a);	
		
		Button bazul = (Button) dialog.findViewById(R.id.bazul);
		RelativeLayout.LayoutParams lp_b2 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/10));
		lp_b2.addRule(RelativeLayout.BELOW, iverde.getId());
		lp_b2.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
		lp_b2.topMargin = (myHeight/60);
		lp_b2.leftMargin = (myWidth/70);
		bazul.setLayoutParams(lp_b2);
		bazul.setPadding(0, 0, 0, myHeight/60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);	
		bazul.setTypeface(comicBook);
										
		bverde.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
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
		
		bazul.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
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
	
	/**
	 * Scrollable rules text. The text comes from the layout; only its size, font and box are set
	 * here.
	 */
	private void cargaVentanaReglas(){
				
		Typeface font1 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
		dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reglas);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp_fondo = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/2));
		fondo.setLayoutParams(lp_fondo);
		
		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams lp_scroll = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/2)-(myHeight/15));
		lp_scroll.topMargin = (myHeight/30);
		lp_scroll.leftMargin = (myWidth/15);
		scroll.setLayoutParams(lp_scroll);
		
		TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);	
		treglas.setTypeface(font1);
		
		dialog.show();
	}
	
	/**
	 * In-game menu with a points ranking and an exit button. In adventure mode, exit goes through
	 * the surrender dialog; otherwise the screen closes.
	 */
	private void cargaVentanaMenu(){	
	
		Typeface comicBook = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
	
		dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_mesa);
	
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp_fondo = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/2)+(myHeight/75));
		fondo.setLayoutParams(lp_fondo);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams lp_ttitulo = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp_ttitulo.topMargin = (myHeight/50);
		lp_ttitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp_ttitulo);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		ttitulo.setTypeface(comicBook);	
		ttitulo.setText(getString(R.string.m_resumen_partida));
	
		ListView listaMenu = (ListView) dialog.findViewById(R.id.listaMenu);
		RelativeLayout.LayoutParams lp_lista = new RelativeLayout.LayoutParams((myWidth/2), (myHeight/4)+(myHeight/30));
		lp_lista.topMargin = (myHeight/12);
		lp_lista.leftMargin = (myWidth/11);
		listaMenu.setLayoutParams(lp_lista);
		
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams lp_b1 = new RelativeLayout.LayoutParams((myWidth/2), (myHeight/10));
		lp_b1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_b1.addRule(RelativeLayout.BELOW, listaMenu.getId());
		lp_b1.topMargin = (myHeight/60);
		bsesion.setLayoutParams(lp_b1);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);	
		bsesion.setTypeface(comicBook);
						
		bsesion.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
	    			if(pref.getInt("aventura", 0) == 1)
	    			{
	    				cargaVentanaRendirse();
	    			}else{
	    				V_Ind.this.overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
	        			V_Ind.this.finish();
	    			}
	        	}
				return false;
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {		
			@Override
			public void onDismiss(DialogInterface arg0) {													
			}
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {              
            }
        });

		// Here part.listos is passed as the fourth DTOjug value, where the end ranking passes 0 or
		// 1.
		ArrayList<DTOjug> jugs = new ArrayList<DTOjug>();
		
		for (int i = 0; i < 4; i++) {
			jugs.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i]));
		}
		
		Collections.sort(jugs, new Comparator<DTOjug>() {
		    @Override
		    public int compare(DTOjug o1, DTOjug o2) {
		        return -(o1.puntos - o2.puntos);
		    }
		});
		
		// The menu adapter is given the screen size along with the sorted list.
		listaMenu.setAdapter(new MenuItemAdapter(V_Ind.this, R.layout.lista_menu, jugs, myHeight, myWidth));  
	
		dialog.show();
	}
			
	/**
	 * Sound choice. It reuses the table colour layout with relabelled buttons and icons: the first
	 * button writes sonido 1 and the second sonido 0. The sonido methods read the preference at
	 * play time, so the change applies from the next sound.
	 */
	private void cargaVentanaSonido(){	
		
		Typeface comicBook = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
	
		dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);
	
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp_fondo = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/3));
		fondo.setLayoutParams(lp_fondo);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams lp_ttitulo = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp_ttitulo.topMargin = (myHeight/50);
		lp_ttitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp_ttitulo);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		ttitulo.setTypeface(comicBook);	
		ttitulo.setText(getString(R.string.m_sonido_partida));
	
		ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);
		RelativeLayout.LayoutParams lp_v = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		lp_v.topMargin = (myHeight/12);
		lp_v.leftMargin = (myWidth/11);
		iverde.setLayoutParams(lp_v);	
		iverde.setImageResource(R.drawable.sonido_on);
		
		Button bverde = (Button) dialog.findViewById(R.id.bverde);
		RelativeLayout.LayoutParams lp_b1 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/10));
		lp_b1.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
		lp_b1.topMargin = (myHeight/12);
		lp_b1.leftMargin = (myWidth/70);
		bverde.setLayoutParams(lp_b1);
		bverde.setPadding(0, 0, 0, myHeight/60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);	
		bverde.setTypeface(comicBook);
		bverde.setText(getString(R.string.m_sonido_on));
		
		ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);
		RelativeLayout.LayoutParams lp_a = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		lp_a.addRule(RelativeLayout.BELOW, iverde.getId());
		lp_a.topMargin = (myHeight/60);
		lp_a.leftMargin = (myWidth/11);
		iazul.setLayoutParams(lp_a);	
		iazul.setImageResource(R.drawable.sonido_off);
		
		Button bazul = (Button) dialog.findViewById(R.id.bazul);
		RelativeLayout.LayoutParams lp_b2 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/10));
		lp_b2.addRule(RelativeLayout.BELOW, iverde.getId());
		lp_b2.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
		lp_b2.topMargin = (myHeight/60);
		lp_b2.leftMargin = (myWidth/70);
		bazul.setLayoutParams(lp_b2);
		bazul.setPadding(0, 0, 0, myHeight/60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);	
		bazul.setTypeface(comicBook);
		bazul.setText(getString(R.string.m_sonido_off));
										
		bverde.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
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
		
		bazul.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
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
	
	/**
	 * Reads the current level, loads its rules into niv and shows them before the first hand. niv
	 * comes from the NivelSingle list at index NIVEL_ACTUAL - 1, so level 1 is entry 0.
	 * nivelSuperado and cargaAventura read niv, so this must run first in adventure mode.
	 */
	private void cargaAventuraInicial(){

		NIVEL_ACTUAL = pref.getInt("nivel_ind", 1);

		Typeface comicBook = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface font1 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
		dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_aventura_inicial);
	
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp_fondo = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/3)+(myHeight/10));
		fondo.setLayoutParams(lp_fondo);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams lp_ttitulo = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp_ttitulo.topMargin = (myHeight/50);
		lp_ttitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp_ttitulo);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		ttitulo.setTypeface(comicBook);	
		ttitulo.setText(getString(R.string.l_aventura));
	
		TextView tsubtitulo = (TextView) dialog.findViewById(R.id.tsubtitulo);
		RelativeLayout.LayoutParams lp_tsubtitulo = new RelativeLayout.LayoutParams(tsubtitulo.getLayoutParams());
		lp_tsubtitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_tsubtitulo.addRule(RelativeLayout.BELOW, ttitulo.getId());
		tsubtitulo.setLayoutParams(lp_tsubtitulo);
		tsubtitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tsubtitulo.setTypeface(comicBook);	
		tsubtitulo.setText(getString(R.string.l_nivel) + " " + NIVEL_ACTUAL);
				
		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams lp_scroll = new RelativeLayout.LayoutParams(scroll.getLayoutParams());
		lp_scroll.addRule(RelativeLayout.BELOW, tsubtitulo.getId());
		lp_scroll.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_scroll.topMargin = (myHeight/50);
		scroll.setLayoutParams(lp_scroll);
				
		TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);	
		treglas.setTypeface(font1);
		treglas.setPadding(myWidth/30, myHeight/50, myWidth/30, myHeight/50);
		
		// NIVEL_ACTUAL comes from nivel_ind, default 1, which terminaPartida raises on a pass up
		// to 150.
		niv = NivelSingle.getInstance(this).niveles.get(NIVEL_ACTUAL - 1);
		
		int num_manos = niv.num_manos;
		// A rule stored as -1 is shown as a dash.
		String dif_puntos = (niv.dif_puntos != -1)? ("" + niv.dif_puntos) : "-";
		String puntos = (niv.puntos != -1)? ("" + niv.puntos) : "-";
		// Rule flags are shown with the si and no strings.
		String con_reintentos = ((niv.reintento)? getString(R.string.l_si) : getString(R.string.l_no));
		String sin_fallos = ((niv.sinfallos)? getString(R.string.l_si) : getString(R.string.l_no));
		String num_bazas = (niv.num_bazas != -1)? ("" + niv.num_bazas) : "-";
		
		String num_manos_s = getString(R.string.m_num_manos) + ": " + num_manos + "\n";
		String dif_puntos_s = num_manos_s + getString(R.string.m_dif_puntos) + ": " + dif_puntos + "\n";
		String puntos_s = dif_puntos_s + getString(R.string.m_puntos_min) + ": " + puntos + "\n";
		String con_reintentos_s = puntos_s + getString(R.string.m_con_reintentos) + ": " + con_reintentos + "\n";
		String sin_fallos_s = con_reintentos_s + getString(R.string.m_sin_fallos) + ": " + sin_fallos + "\n";
		String num_bazas_s = sin_fallos_s + getString(R.string.m_bazas_min) + ": " + num_bazas;
		
		treglas.setText(num_bazas_s);
		
		dialog.show();
	}
	
	/**
	 * Shows the level results so far next to the rules: hand size, point lead, points, failed
	 * hands and tricks from res_nivel, followed by the same rules text as cargaAventuraInicial. It
	 * is used both from the adventure button during play and after the final hand.
	 */
	private void cargaAventura(){

		Typeface comicBook = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface font1 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
		dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_aventura);
	
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp_fondo = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/2)+(myHeight/5)+(myHeight/30));
		fondo.setLayoutParams(lp_fondo);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams lp_ttitulo = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp_ttitulo.topMargin = (myHeight/50);
		lp_ttitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp_ttitulo);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		ttitulo.setTypeface(comicBook);	
		ttitulo.setText(getString(R.string.l_aventura));
	
		TextView tsubtitulo = (TextView) dialog.findViewById(R.id.tsubtitulo);
		RelativeLayout.LayoutParams lp_tsubtitulo = new RelativeLayout.LayoutParams(tsubtitulo.getLayoutParams());
		lp_tsubtitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_tsubtitulo.addRule(RelativeLayout.BELOW, ttitulo.getId());
		tsubtitulo.setLayoutParams(lp_tsubtitulo);
		tsubtitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tsubtitulo.setTypeface(comicBook);	
		tsubtitulo.setText(getString(R.string.l_nivel) + " " + NIVEL_ACTUAL);
		
		TextView tregla0 = (TextView) dialog.findViewById(R.id.tregla0);
		RelativeLayout.LayoutParams lp_treglas0 = new RelativeLayout.LayoutParams(tregla0.getLayoutParams());
		lp_treglas0.addRule(RelativeLayout.BELOW, tsubtitulo.getId());
		lp_treglas0.leftMargin = (myWidth/20);
		lp_treglas0.topMargin = (myHeight/70);
		tregla0.setLayoutParams(lp_treglas0);
		tregla0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tregla0.setTypeface(comicBook);	
		tregla0.setText(getString(R.string.m_num_manos) + ": ");
		
		TextView tregla01 = (TextView) dialog.findViewById(R.id.tregla01);			
		RelativeLayout.LayoutParams lp_treglas01 = new RelativeLayout.LayoutParams(tregla01.getLayoutParams());
		lp_treglas01.addRule(RelativeLayout.BELOW, tsubtitulo.getId());
		lp_treglas01.addRule(RelativeLayout.RIGHT_OF, tregla0.getId());
		lp_treglas01.topMargin = (myHeight/70);
		tregla01.setLayoutParams(lp_treglas01);
		tregla01.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tregla01.setTypeface(comicBook);	
		// Shows the last hand size played over the level's num_manos.
		tregla01.setText(res_nivel.num_manos + " / " + niv.num_manos);
		
		TextView tregla1 = (TextView) dialog.findViewById(R.id.tregla1);
		RelativeLayout.LayoutParams lp_treglas1 = new RelativeLayout.LayoutParams(tregla1.getLayoutParams());
		lp_treglas1.addRule(RelativeLayout.BELOW, tregla0.getId());
		lp_treglas1.leftMargin = (myWidth/20);
		tregla1.setLayoutParams(lp_treglas1);
		tregla1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tregla1.setTypeface(comicBook);	
		tregla1.setText(getString(R.string.m_dif_puntos) + ": ");
		
		TextView tregla11 = (TextView) dialog.findViewById(R.id.tregla11);	
		
		RelativeLayout.LayoutParams lp_treglas11 = new RelativeLayout.LayoutParams(tregla11.getLayoutParams());
		lp_treglas11.addRule(RelativeLayout.BELOW, tregla0.getId());
		lp_treglas11.addRule(RelativeLayout.RIGHT_OF, tregla1.getId());
		tregla11.setLayoutParams(lp_treglas11);
		tregla11.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tregla11.setTypeface(comicBook);	
		tregla11.setText(res_nivel.dif_puntos + "");
		
		TextView tregla2 = (TextView) dialog.findViewById(R.id.tregla2);
		RelativeLayout.LayoutParams lp_treglas2 = new RelativeLayout.LayoutParams(tregla2.getLayoutParams());
		lp_treglas2.addRule(RelativeLayout.BELOW, tregla1.getId());
		lp_treglas2.leftMargin = (myWidth/20);
		tregla2.setLayoutParams(lp_treglas2);
		tregla2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tregla2.setTypeface(comicBook);	
		tregla2.setText(getString(R.string.m_puntos_actuales) + ": ");
		
		TextView tregla21 = (TextView) dialog.findViewById(R.id.tregla21);	
		
		RelativeLayout.LayoutParams lp_treglas21 = new RelativeLayout.LayoutParams(tregla21.getLayoutParams());
		lp_treglas21.addRule(RelativeLayout.BELOW, tregla1.getId());
		lp_treglas21.addRule(RelativeLayout.RIGHT_OF, tregla2.getId());
		tregla21.setLayoutParams(lp_treglas21);
		tregla21.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tregla21.setTypeface(comicBook);	
		tregla21.setText(res_nivel.puntos + "");
		
		TextView tregla3 = (TextView) dialog.findViewById(R.id.tregla3);
		RelativeLayout.LayoutParams lp_treglas3 = new RelativeLayout.LayoutParams(tregla3.getLayoutParams());
		lp_treglas3.addRule(RelativeLayout.BELOW, tregla2.getId());
		lp_treglas3.leftMargin = (myWidth/20);
		tregla3.setLayoutParams(lp_treglas3);
		tregla3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tregla3.setTypeface(comicBook);	
		tregla3.setText(getString(R.string.m_numero_fallos) + ": ");
		
		TextView tregla31 = (TextView) dialog.findViewById(R.id.tregla31);	
		
		RelativeLayout.LayoutParams lp_treglas31 = new RelativeLayout.LayoutParams(tregla31.getLayoutParams());
		lp_treglas31.addRule(RelativeLayout.BELOW, tregla2.getId());
		lp_treglas31.addRule(RelativeLayout.RIGHT_OF, tregla3.getId());
		tregla31.setLayoutParams(lp_treglas31);
		tregla31.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tregla31.setTypeface(comicBook);	
		tregla31.setText(res_nivel.nfallos + "");
		
		TextView tregla4 = (TextView) dialog.findViewById(R.id.tregla4);
		RelativeLayout.LayoutParams lp_treglas4 = new RelativeLayout.LayoutParams(tregla4.getLayoutParams());
		lp_treglas4.addRule(RelativeLayout.BELOW, tregla3.getId());
		lp_treglas4.leftMargin = (myWidth/20);
		tregla4.setLayoutParams(lp_treglas4);
		tregla4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tregla4.setTypeface(comicBook);	
		tregla4.setText(getString(R.string.m_numero_bazas) + ": ");
		
		TextView tregla41 = (TextView) dialog.findViewById(R.id.tregla41);	

		RelativeLayout.LayoutParams lp_treglas41 = new RelativeLayout.LayoutParams(tregla41.getLayoutParams());
		lp_treglas41.addRule(RelativeLayout.BELOW, tregla3.getId());
		lp_treglas41.addRule(RelativeLayout.RIGHT_OF, tregla4.getId());
		tregla41.setLayoutParams(lp_treglas41);
		tregla41.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tregla41.setTypeface(comicBook);	
		tregla41.setText(res_nivel.nbazas + "");

		TextView treglasnivel = (TextView) dialog.findViewById(R.id.treglasnivel);
		RelativeLayout.LayoutParams lp_treglasnivel = new RelativeLayout.LayoutParams(treglasnivel.getLayoutParams());
		lp_treglasnivel.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_treglasnivel.addRule(RelativeLayout.BELOW, tregla4.getId());
		lp_treglasnivel.topMargin = (myHeight/70);
		treglasnivel.setLayoutParams(lp_treglasnivel);
		treglasnivel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		treglasnivel.setTypeface(comicBook);	
		treglasnivel.setText(getString(R.string.m_reglas_nivel));
	
		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams lp_scroll = new RelativeLayout.LayoutParams(scroll.getLayoutParams());
		lp_scroll.addRule(RelativeLayout.BELOW, treglasnivel.getId());
		lp_scroll.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_scroll.topMargin = (myHeight/50);
		scroll.setLayoutParams(lp_scroll);
				
		TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);	
		treglas.setTypeface(font1);
		treglas.setPadding(myWidth/30, myHeight/50, myWidth/30, myHeight/50);
		
		int num_manos = niv.num_manos;
		String dif_puntos = (niv.dif_puntos != -1)? ("" + niv.dif_puntos) : "-";
		String puntos = (niv.puntos != -1)? ("" + niv.puntos) : "-";
		String con_reintentos = ((niv.reintento)? getString(R.string.l_si) : getString(R.string.l_no));
		String sin_fallos = ((niv.sinfallos)? getString(R.string.l_si) : getString(R.string.l_no));
		String num_bazas = (niv.num_bazas != -1)? ("" + niv.num_bazas) : "-";
		
		String num_manos_s = getString(R.string.m_num_manos) + ": " + num_manos + "\n";
		String dif_puntos_s = num_manos_s + getString(R.string.m_dif_puntos) + ": " + dif_puntos + "\n";
		String puntos_s = dif_puntos_s + getString(R.string.m_puntos_min) + ": " + puntos + "\n";
		String con_reintentos_s = puntos_s + getString(R.string.m_con_reintentos) + ": " + con_reintentos + "\n";
		String sin_fallos_s = con_reintentos_s + getString(R.string.m_sin_fallos) + ": " + sin_fallos + "\n";
		String num_bazas_s = sin_fallos_s + getString(R.string.m_bazas_min) + ": " + num_bazas;
		
		treglas.setText(num_bazas_s);
		
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams lp_b5 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/12));
		lp_b5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_b5.addRule(RelativeLayout.BELOW, scroll.getId());
		lp_b5.topMargin = (myHeight/80);
		baceptar.setLayoutParams(lp_b5);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);	
		baceptar.setTypeface(comicBook);
		
		// Accept only closes this dialog. After the final hand, the continue button on the end
		// panel then closes the screen.
		baceptar.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
	    			dialog.cancel();
	        	}
				return false;
			}
		});
		
		dialog.show();
		
	}

	/**
	 * Confirms leaving an adventure level. Leaving takes one from reintentos_ind, counting from 3
	 * when unset, and closes the screen; cancel only closes the dialog.
	 */
	private void cargaVentanaRendirse(){

		Typeface comicBook = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface font1 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
		dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_rendirse);
	
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp_fondo = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/2)-(myHeight/15));
		fondo.setLayoutParams(lp_fondo);
		
		TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
		RelativeLayout.LayoutParams lp_tinfo = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
		lp_tinfo.topMargin = (myHeight/50);
		lp_tinfo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tinfo.setLayoutParams(lp_tinfo);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		tinfo.setTypeface(comicBook);	
				
		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams lp_scroll = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/3)-(myHeight/10));
		lp_scroll.addRule(RelativeLayout.BELOW, tinfo.getId());
		lp_scroll.topMargin = (myHeight/40);
		lp_scroll.leftMargin = (myWidth/15);
		scroll.setLayoutParams(lp_scroll);
				
		TextView treintentos = (TextView) dialog.findViewById(R.id.treintentos);
		treintentos.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*4)/100);	
		treintentos.setTypeface(font1);
		
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams lp_rel0 = new RelativeLayout.LayoutParams((myWidth/2), (myHeight/10));
		lp_rel0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_rel0.addRule(RelativeLayout.BELOW, scroll.getId());
		lp_rel0.topMargin = (myHeight/50);
		rel0.setLayoutParams(lp_rel0);
				
		Button bsalir = (Button) dialog.findViewById(R.id.bsalir);
		bsalir.setLayoutParams(new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100), (myHeight/13)));
		bsalir.setPadding(0, 0, 0, myHeight/80);
		bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);	
		bsalir.setTypeface(comicBook);
	
		Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams lp_b2 = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100), (myHeight/13));
		lp_b2.leftMargin = (myWidth/50);
		lp_b2.addRule(RelativeLayout.RIGHT_OF, bsalir.getId());
		bcancelar.setLayoutParams(lp_b2);
		bcancelar.setPadding(0, 0, 0, myHeight/80);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);	
		bcancelar.setTypeface(comicBook);
		
		dialog.show();
		
		bsalir.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
	        		dialog.cancel();
		    		SharedPreferences.Editor editor = pref.edit();
		    		editor.putInt("reintentos_ind", pref.getInt("reintentos_ind", 3) - 1);
		    		editor.commit();
					V_Ind.this.overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					V_Ind.this.finish();
	        	}
				return false;
			}
		});
						
		bcancelar.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
	        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
	        		dialog.cancel();
	        	}
				return false;
			}
		});
	}
		
	/**
	 * Final dialog naming the game winner with their avatar. setCancelable(false) stops the back
	 * key from closing it, so the accept button, which also closes the screen, is the way out.
	 */
	private void cargaVentanaFinal(String username, int ima_avatar){
	
		Typeface comicBook = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
	
		dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_final);
		dialog.setCancelable(false);
	
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp_fondo = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/3)+(myHeight/10));
		fondo.setLayoutParams(lp_fondo);
		
		TextView tinfo0 = (TextView) dialog.findViewById(R.id.tinfo0);
		RelativeLayout.LayoutParams lp_tinfo0 = new RelativeLayout.LayoutParams(tinfo0.getLayoutParams());
		lp_tinfo0.addRule(RelativeLayout.CENTER_HORIZONTAL);lp_tinfo0.topMargin = (myHeight/80);
		tinfo0.setLayoutParams(lp_tinfo0);
		tinfo0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*7)/100);
		tinfo0.setTypeface(comicBook);
		
		ImageView avatar = (ImageView) dialog.findViewById(R.id.avatar);
		RelativeLayout.LayoutParams lp_avatar = new RelativeLayout.LayoutParams((myHeight/12), (myHeight/12));
		lp_avatar.addRule(RelativeLayout.BELOW, tinfo0.getId());	
		lp_avatar.topMargin = (myHeight/80);
		lp_avatar.leftMargin = (myWidth/40);
		avatar.setLayoutParams(lp_avatar);
		avatar.setImageResource(util.Avatares.getAvatar(ima_avatar));
	
		TextView tnombre = (TextView) dialog.findViewById(R.id.tnombre);
		RelativeLayout.LayoutParams lp_tnombre = new RelativeLayout.LayoutParams((myWidth/2), tnombre.getLayoutParams().height);
		lp_tnombre.addRule(RelativeLayout.BELOW, tinfo0.getId());
		lp_tnombre.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		lp_tnombre.topMargin = (myHeight/55);
		tnombre.setLayoutParams(lp_tnombre);
		tnombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*7)/100);
		tnombre.setText(username);
		tnombre.setTypeface(comicBook);
		tnombre.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);	
		
		ImageView palo0 = (ImageView) dialog.findViewById(R.id.palo0);
		RelativeLayout.LayoutParams lp_palo0 = new RelativeLayout.LayoutParams((myHeight/18), (myHeight/18));
		lp_palo0.addRule(RelativeLayout.BELOW, avatar.getId());	
		lp_palo0.topMargin = (myHeight/60);
		lp_palo0.leftMargin = (myWidth/5);
		palo0.setLayoutParams(lp_palo0);
	
		ImageView palo1 = (ImageView) dialog.findViewById(R.id.palo1);
		RelativeLayout.LayoutParams lp_palo1 = new RelativeLayout.LayoutParams((myHeight/18), (myHeight/18));
		lp_palo1.addRule(RelativeLayout.BELOW, avatar.getId());	
		lp_palo1.addRule(RelativeLayout.RIGHT_OF, palo0.getId());	
		lp_palo1.topMargin = (myHeight/60);
		palo1.setLayoutParams(lp_palo1);
		
		ImageView palo2 = (ImageView) dialog.findViewById(R.id.palo2);
		RelativeLayout.LayoutParams lp_palo2 = new RelativeLayout.LayoutParams((myHeight/18), (myHeight/18));
		lp_palo2.addRule(RelativeLayout.BELOW, avatar.getId());	
		lp_palo2.addRule(RelativeLayout.RIGHT_OF, palo1.getId());	
		lp_palo2.topMargin = (myHeight/60);
		palo2.setLayoutParams(lp_palo2);
		
		ImageView palo3 = (ImageView) dialog.findViewById(R.id.palo3);
		RelativeLayout.LayoutParams lp_palo3 = new RelativeLayout.LayoutParams((myHeight/18), (myHeight/18));
		lp_palo3.addRule(RelativeLayout.BELOW, avatar.getId());	
		lp_palo3.addRule(RelativeLayout.RIGHT_OF, palo2.getId());	
		lp_palo3.topMargin = (myHeight/60);
		palo3.setLayoutParams(lp_palo3);
			
		TextView tinfo1 = (TextView) dialog.findViewById(R.id.tinfo1);
		RelativeLayout.LayoutParams lp_tinfo1 = new RelativeLayout.LayoutParams(tinfo1.getLayoutParams());
		lp_tinfo1.addRule(RelativeLayout.CENTER_HORIZONTAL);lp_tinfo1.addRule(RelativeLayout.BELOW, palo3.getId());	
		lp_tinfo1.topMargin = (myHeight/60);
		tinfo1.setLayoutParams(lp_tinfo1);
		tinfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*7)/100);
		tinfo1.setTypeface(comicBook);
		
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams lp_baceptar = new RelativeLayout.LayoutParams((myWidth/2)-(myHeight/20), (myHeight/10));
		lp_baceptar.addRule(RelativeLayout.CENTER_HORIZONTAL);lp_baceptar.addRule(RelativeLayout.BELOW, tinfo1.getId());	
		lp_baceptar.topMargin = (myHeight/60);
		baceptar.setLayoutParams(lp_baceptar);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);	
		baceptar.setTypeface(comicBook);
		
		baceptar.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View caller, MotionEvent event){
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        		baceptar.setBackgroundResource(R.drawable.boton_verde_rect_press);
					
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		baceptar.setBackgroundResource(R.drawable.boton_verde_rect);
	        		dialog.cancel();
			    		    
		        	V_Ind.this.overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);		
					V_Ind.this.finish();	
	        	}
				return false;
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {		
			@Override
			public void onDismiss(DialogInterface arg0) {													
			}
		});	
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {              
            }
        });
		
		dialog.show();
	}
		
	/**
	 * Prepares a short toast anchored to the top of the screen.
	 */
	private void iniciaToast(){
		toast = new Toast(getApplicationContext());	
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
}
