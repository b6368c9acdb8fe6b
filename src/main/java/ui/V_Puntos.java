/*
 * Shows a score table fetched from a game server, under a header bar with the player's avatar,
 * name and current score. onCreate reads the game id and server address from string resources into
 * static fields and sizes every view from the screen's pixel dimensions. It then calls cargaLista,
 * which opens a loading dialog, marks the selected mode button and starts an AsyncHttpPost
 * carrying TYPE and the game id. The task posts the form in the background and, back on the UI
 * thread, closes the dialog and either shows an error toast or turns the JSON "list" array into
 * UserRecord rows for the ListView. The two mode buttons set TYPE and call cargaLista again, and
 * asyncHttpPost holds only the latest request.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import txl.Pocha.R;

import util.Avatares;
import util.UserItemAdapter;
import util.UserRecord;
import util.Util;

/**
 * Muestra las puntuaciones
 *
 */
public class V_Puntos extends Activity {

	/**
	 * Static and filled in on each onCreate from string resources, so all instances of this
	 * activity share them; cargaLista needs them set before it builds the request URL.
	 */
	static int		ID_GAME				= 0;
	static String	ip					= null;							/* Ip servidor			*/
	static String	DOMINIO				= null;							/* Dominio				*/
	static String	SRV_CLUB_SCORE_LIST	= null;							/* Servicio Score List  */			

	/**
	 * Screen size in pixels, set in onCreate; adjust, the loading dialog and the toast derive all
	 * view sizes, margins and text sizes from these two values.
	 */
	private int		myHeight;											// my Height
	private int		myWidth;											// my Width

	private SharedPreferences	pref				= null;					// preferencias
	private Dialog				dialogCargando		= null;					// loading dialog
	private AsyncHttpPost		asyncHttpPost		= null;					// Peticion de http post
	private Toast				toast 				= null;					// Toast
	private Util				utilidad			= null;					// Utilidades

	private ListView			listaJugs			= null;					// La lista de jugadores
	private UserItemAdapter		adapt				= null;					// Adaptador
	private TextView			ttipo				= null;					// Titulo tipo
	private TextView			tpunt				= null;					// Etiqueta puntuacion
	private TextView			tjug				= null;					// Nombre jugador

	private ImageView			avatar				= null;					// Avatar
	private ImageView			barra				= null;					// Barra Azul
	private Button				bcerrar				= null;					// Boton de cerrar
	private Button				bhistorico			= null;					// Boton de cargar historico
	private Button				bmensual			= null;					// Boton de cargar Mensual

	/**
	 * Rebuilt from scratch on each successful response, so rows from the previous mode are never
	 * mixed in.
	 */
	private ArrayList<UserRecord>	values = null;							// All jugs
	
	/**
	 * Score mode sent as the "type" post field: 0 takes the all-time branch in cargaLista and
	 * anything else the monthly one. It starts at 1, so the first load is monthly, and cargaLista
	 * replaces the all-time title that onCreate writes first.
	 */
	int TYPE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Integer.valueOf throws NumberFormatException if the id_juego resource is not a whole
		// number, which stops the activity here.
		ID_GAME					= Integer.valueOf(getString(R.string.id_juego));
		ip						= getString(R.string.host_ip); // ip servidor
		// The service string is appended directly after ":8080", so it has to begin with the path
		// separator for the URL to be well formed.
		DOMINIO 				= "http://" + ip + ":8080";
		SRV_CLUB_SCORE_LIST 	= getString(R.string.srv_club_score_list);
		// Hide Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Layout
		setContentView(R.layout.v_puntos);
		// screen sizes
		DisplayMetrics dm = new DisplayMetrics();
		// heightPixels and widthPixels follow the current orientation; on a 1080x1920 portrait
		// screen the header avatar becomes 120x137 px and most text 64 px (1080 * 6 / 100).
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		myHeight	= dm.heightPixels;
		myWidth		= dm.widthPixels;
		// Preferences
		pref = getSharedPreferences(this.getString(R.string.pref_name), Context.MODE_PRIVATE);
		utilidad = new Util(this.getApplicationContext());
		// Init components
		init();
		// Adjust components
		adjust();
		// Imagen de jugador
		avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
		// Nombre del jugador.
		tjug.setText(pref.getString("nombre", "jug"));
		// Pon tipo de puntuacion
		ttipo.setText("TOP 100 " + getString(R.string.l_historico));
		// Pon mi puntuacion actual
		tpunt.setText(String.format("%,d", utilidad.puntuacionActual(pref) ));
		// Show All
		cargaLista();

		///////////////// A D S
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		///////////////// Interstitial
		interstitial = new InterstitialAd(V_Puntos.this);
		// Requested now so the ad has time to load before the delayed check below.
		interstitial.setAdUnitId(getString(R.string.ads_intersitial));
		AdRequest adIntersitial = new AdRequest.Builder().build();
		interstitial.loadAd(adIntersitial);
		
		// Los muestro a los 2 segundos, solo si aleatorio(0, 5) devuelve 5
		Handler sInterstitialRapido = new Handler();
		// After 2000 ms the ad is shown only if Util.aleatorio(0, 5) returns 5 and the
		// interstitial has finished loading; otherwise nothing happens and no retry is scheduled.
		sInterstitialRapido.postDelayed(new Runnable() { 
		      public void run() {
		  			if ( Util.aleatorio(0, 5) == 5 ){
		  				// Show intesrtitial
		  				if (interstitial.isLoaded()) {
		  					interstitial.show();
		  				}
		  			}

		      } 
		}, 2000 ); 

		// Si eres invitado no manejas puntuaciones
		if (pref.getInt("logged", 0) == 0)
		{
			// Guests (logged is 0 or absent, with 0 as the default) get the header score hidden,
			// but the list still loads.
			tpunt.setVisibility(View.GONE);	    			
		}
		
	}

	/**
	 * Intersitial ads
	 */
	private InterstitialAd interstitial;

	/**
	 * Initialize Components
	 */
	private void init() {
		// The toast must exist before any failed response calls cargaToast, which only sets its
		// view and shows it.
		iniciaToast();

		listaJugs		= (ListView) findViewById(R.id.listaJugs);
		ttipo			= (TextView) findViewById(R.id.ttipo);
		tpunt			= (TextView) findViewById(R.id.tpunt);
		tjug			= (TextView) findViewById(R.id.tjug);
		avatar			= (ImageView) findViewById(R.id.avatar);
		barra			= (ImageView) findViewById(R.id.barra);
		bcerrar			= (Button) findViewById(R.id.bcerrar);

		// Swaps to the pressed image on ACTION_DOWN and back on ACTION_UP, finishing the activity
		// on release; returning false leaves the event unconsumed so the button's own handling
		// still runs.
		bcerrar.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				}else
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					finish();
				}
				return false;
			}
		});  

		bmensual	= (Button) findViewById(R.id.bmensual);
		
		// The request starts on finger down rather than on click. cargaLista disables the button
		// for the mode just chosen, and Android skips a view's OnTouchListener while it is
		// disabled, so pressing the current mode again sends nothing.
		bmensual.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					TYPE = 1;
					cargaLista();
				}
				return false;
			}
		});


		bhistorico	= (Button) findViewById(R.id.bhistorico);
		// Same pattern as the monthly button, with TYPE 0 for the all-time list.
		bhistorico.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					TYPE = 0;
					cargaLista();
				}
				return false;
			}
		});
		

	}

	/**
	 * Adjust
	 */
	@SuppressWarnings("deprecation")
	private void adjust()  {
		// Loaded from assets on every call; createFromAsset throws if the font file is not under
		// assets/fonts.
		Typeface tempus 	= Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		// Avatar
		RelativeLayout.LayoutParams params 	= new RelativeLayout.LayoutParams(myWidth / 9, myHeight/14);
		// The avatar box is one ninth of the width by one fourteenth of the height, the same
		// height as the blue bar, so it fits inside it.
		avatar.setLayoutParams(params);
		// Tjug
		RelativeLayout.LayoutParams uno 	= new RelativeLayout.LayoutParams(tjug.getLayoutParams());	// Parametros del texto nombre
		// Copying the layout's own params keeps its width and height while adding the RIGHT_OF
		// rule and margins; the score is chained the same way to the right of the name.
		uno.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		uno.leftMargin		= myWidth  / 50;
		uno.topMargin		= myHeight / 80;
		tjug.setLayoutParams(uno);
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100 );
		tjug.setTypeface(tempus);
		// Tpunt
		RelativeLayout.LayoutParams dos 	= new RelativeLayout.LayoutParams(tpunt.getLayoutParams());	// Parametros del texto puntuacion
		dos.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
		dos.leftMargin		= myWidth  / 50;
		dos.topMargin		= myHeight / 80;
		tpunt.setLayoutParams(dos);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100 );
		tpunt.setTypeface(tempus);
		// Boton cerrar
		RelativeLayout.LayoutParams cinco   = new RelativeLayout.LayoutParams(myWidth / 12, myHeight / 18);
		// Anchored to the parent's right edge, one twelfth of the width by one eighteenth of the
		// height.
		cinco.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
		cinco.topMargin = myHeight / 140; 												
		cinco.rightMargin  = myWidth / 100;											
		bcerrar.setLayoutParams(cinco);
		// Barra
		RelativeLayout.LayoutParams tres 	= new RelativeLayout.LayoutParams(myWidth, myHeight/14);
		barra.setLayoutParams(tres);
		// Titulo
		RelativeLayout.LayoutParams parame = new RelativeLayout.LayoutParams(ttipo.getLayoutParams());
		parame.addRule(RelativeLayout.BELOW, barra.getId());
		parame.addRule(RelativeLayout.CENTER_HORIZONTAL);
		parame.topMargin  = myHeight / 20;
		ttipo.setLayoutParams(parame);
		ttipo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100 );
		ttipo.setTypeface(tempus);
		// Boton de tipo mensual
		RelativeLayout.LayoutParams boton1 = new RelativeLayout.LayoutParams(myWidth / 3, myHeight/10);
		boton1.addRule(RelativeLayout.BELOW, ttipo.getId());
		boton1.topMargin 	= myHeight / 50;
		// Roughly centres the pair of buttons: at 1080 px width the margin is 135 + 36 = 171 px,
		// each button is 360 px, the gap is 27 px, giving 171 + 360 + 27 + 360 = 918 and 162 px
		// left on the right.
		boton1.leftMargin	= myWidth / 8 + myWidth / 30;
		bmensual.setLayoutParams(boton1);
		bmensual.setPadding(0, 0, 0, myHeight / 60);
		bmensual.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6/100 );
		bmensual.setTypeface(tempus);
		// Boton de tipo historico
		RelativeLayout.LayoutParams boton2 = new RelativeLayout.LayoutParams(myWidth / 3, myHeight/10);
		boton2.addRule(RelativeLayout.BELOW, ttipo.getId());
		boton2.addRule(RelativeLayout.RIGHT_OF, bmensual.getId());
		boton2.topMargin 	= myHeight / 50;
		boton2.leftMargin	= myWidth / 40;
		bhistorico.setLayoutParams(boton2);
		bhistorico.setPadding(0, 0, 0, myHeight / 60);
		bhistorico.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6/100 );
		bhistorico.setTypeface(tempus);
		// Lista
		RelativeLayout.LayoutParams botones 	= new RelativeLayout.LayoutParams(myWidth /8 * 7, myHeight/2 + myHeight/15);
		// The list is placed below the mode buttons; the width divides before multiplying, so at
		// 1080x1920 it is 135 * 7 = 945 px by 960 + 128 = 1088 px.
		botones.addRule(RelativeLayout.BELOW, bhistorico.getId());
		botones.addRule(RelativeLayout.CENTER_HORIZONTAL);
		botones.topMargin  = myHeight / 40;
		listaJugs.setLayoutParams(botones);
		// Renderiza
		barra.bringToFront();
		avatar.bringToFront();
		tjug.bringToFront();
		tpunt.bringToFront();
		avatar.bringToFront();
		bcerrar.bringToFront();
	}

	/**
	 * Carga las puntuaciones
	 <br>
	type-->0 todo	
	type-->1 mes 
	 */
	public void cargaLista() {

		// Only 0 takes the all-time branch; any other value, including the initial 1, is treated
		// as monthly.
		if (TYPE==0)
		{
			// Carga la ventana
			cargaVentanaLoading(getString(R.string.app_name_formal), getString(R.string.l_cargando) + " TOP " + getString(R.string.l_historico)  );
			ttipo.setText("TOP 100 " + getString(R.string.l_historico));
			// Boton
			bhistorico.setBackgroundResource(R.drawable.boton_verde_rect_press);
			bhistorico.setEnabled(false);
			bmensual.setBackgroundResource(R.drawable.boton_verde_rect);
			bmensual.setEnabled(true);


		}else{
			// Carga la ventana
			cargaVentanaLoading(getString(R.string.app_name_formal), getString(R.string.l_cargando) + " TOP " + getString(R.string.l_mensual)  );
			ttipo.setText("TOP 100 " + getString(R.string.l_mensual));
			// Boton
			bhistorico.setBackgroundResource(R.drawable.boton_verde_rect);
			bhistorico.setEnabled(true);
			bmensual.setBackgroundResource(R.drawable.boton_verde_rect_press);
			bmensual.setEnabled(false);
		} 

		// Both values travel as strings in a form body, for example type=1 plus the parsed game
		// id.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("type"		, "" + TYPE);
		data.put("id_game"	, "" + ID_GAME);

		// cancel(true) interrupts the previous task's background thread; a cancelled AsyncTask
		// gets onCancelled instead of onPostExecute, so its result never reaches the list.
		if (asyncHttpPost != null)
			asyncHttpPost.cancel(true);

		asyncHttpPost	= new AsyncHttpPost(data);
		// doInBackground runs off the UI thread and onPostExecute back on it, which is where the
		// dialog and list are touched.
		asyncHttpPost.execute(DOMINIO + SRV_CLUB_SCORE_LIST );

	}


	/**
	 * Carga la ventana de loading
	 * @param titulo
	 * @param info
	 */
	private void cargaVentanaLoading(String titulo, String info) {
		// FONT
		Typeface tempus 	= Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface maian		= Typeface.createFromAsset(getAssets(),"fonts/MAIANB.TTF");
		// Ventana Nueva
		dialogCargando 		= new Dialog(this, R.style.cust_dialog );   
		// Each call builds a new Dialog and stores it in dialogCargando, so onPostExecute
		// dismisses the most recent one.
		dialogCargando.setContentView(R.layout.dialog_loading);
		// Cancelable, so the back key closes the dialog without stopping the request; the later
		// dismiss on a closed dialog has no effect.
		dialogCargando.setCancelable(true);
		// Imagen de fondo
		ImageView fondo 	= (ImageView) dialogCargando.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams dos 	= new RelativeLayout.LayoutParams(myWidth/4 * 3, myHeight/10 * 2);
		fondo.setLayoutParams(dos);
		// Titulo
		TextView ttitulo 	= (TextView) dialogCargando.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams a 	= new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		a.topMargin = myHeight / 50;
		a.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(a);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 8/100 );
		ttitulo.setTypeface(maian );
		ttitulo.setText(titulo);
		// Progreso
		ProgressBar progreso 	= (ProgressBar) dialogCargando.findViewById(R.id.progreso);
		// Both sides use the width so the spinner stays square.
		RelativeLayout.LayoutParams b 	= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		b.addRule(RelativeLayout.BELOW, ttitulo.getId());
		b.topMargin 	= myHeight / 100;
		b.leftMargin	= myWidth / 60;
		progreso.setLayoutParams(b);
		progreso.setVisibility(View.VISIBLE);

		// Info
		TextView tinfo 	= (TextView) dialogCargando.findViewById(R.id.tinfo);
		RelativeLayout.LayoutParams tres 	= new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
		tres.addRule(RelativeLayout.BELOW, ttitulo.getId());
		tres.addRule(RelativeLayout.RIGHT_OF, progreso.getId());
		tres.topMargin 	= myHeight / 40;
		tres.leftMargin	= myWidth / 20;
		tinfo.setLayoutParams(tres);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4/100 );
		tinfo.setTypeface(maian);
		tinfo.setText(info);
		// Muestra la ventana
		dialogCargando.show();

	}

	/**
	 * Carga el toast con un mensaje
	 * @param m
	 */
	private void	cargaToast(String m)
	{
		Typeface tempus 	= Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate( R.layout.custom_toast,
        							   (ViewGroup) findViewById(R.id.custom_toast));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setLayoutParams(new RelativeLayout.LayoutParams(myWidth, myHeight/12));
        text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        text.setText(m);
        text.setTypeface(tempus);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
        // A fresh custom layout is inflated each time and put into the single Toast made by
        // iniciaToast, shown at the top for the short duration.
        toast.setView(layout);
        toast.show();
		
	}
	
	/**
	 * Borra el toast, lo inicia
	 */
	private void	iniciaToast() {
		// A Toast made with the constructor has no view until cargaToast sets one; only gravity
		// and duration are fixed here.
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
	
	/**
	 * Asynchronous Post HTTP
	 */
	public class AsyncHttpPost extends AsyncTask<String, String, String> {
		/**
		 * Form fields taken from cargaLista's map; read only in doInBackground.
		 */
		private HashMap<String, String> mData = null;// post data
		/**
		 * Set by doInBackground when sending or reading fails; onPostExecute checks it before
		 * trying to parse.
		 */
		private boolean error				  = false;

		/**
		 * constructor
		 * @param data
		 */
		public AsyncHttpPost(HashMap<String, String> data) {
			mData	= data;
			error	= false;
		}


		@Override
		protected String doInBackground(String... params) {
			// Stays empty when an exception is caught, which onPostExecute also treats as a
			// failure.
			String result = "";
			// Connection time-out, tiempo de sondeo
			HttpParams httpParameters = new BasicHttpParams();
			// 5000 ms to connect and 5000 ms of silence while reading; exceeding either throws an
			// IOException subtype, caught below as an error.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 5000;	
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpPost httppost = new HttpPost(params[0]);
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// add your data
			for (String key : mData.keySet()) {
				// Every map entry becomes one form field.
				postParameters.add(new BasicNameValuePair(key, mData.get(key)));
			}

			try {
				// UTF-8 form encoding; the outer catch covers only an unsupported charset.
				httppost.setEntity(new UrlEncodedFormEntity(postParameters,HTTP.UTF_8));
				try {
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity ht = response.getEntity();
					// Reads the whole body using the response's declared charset, or ISO-8859-1
					// when none is declared.
					result = EntityUtils.toString(ht);
				} catch (ClientProtocolException e) 
				{
					e.printStackTrace();
					error = true;

				} catch (IOException e) 
				{
					e.printStackTrace();
					error = true;
				}

			} catch (UnsupportedEncodingException e ) 
			{
				e.printStackTrace();
				error = true;
			} 

			// Reached after success or any caught error, closing the client that was created for
			// this one request.
			httpclient.getConnectionManager().shutdown();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// No hay red, se ha ido o no responde JSON.
			if  (error || result == null || "".equals(result) || !(JSONValue.parse(result) instanceof JSONObject))
			{
				// Failure covers the error flag, an empty body, or a body that does not parse to a
				// JSON object, such as an array or plain text; the dialog closes either way.
				dialogCargando.dismiss();
				cargaToast(getString(R.string.m_error_cargando));
			}else{
				dialogCargando.dismiss();
				// Parse JSON
				JSONObject jsonObject = (JSONObject) JSONValue.parse(result);
				// Each entry of the "list" array is read for nick, avatar and points.
				JSONArray list = (JSONArray)jsonObject.get("list");
				// Crea ArrayList con jugadores
				values 		= new ArrayList<UserRecord>();
				int contador = 0;
				for (int i = 0; i < list.size(); i++) {
					JSONObject jugador = (JSONObject) list.get(i);	
					contador = i+1;
					// Rank is the 1-based array position (contador = i + 1), so the server's order
					// decides ranks; points are parsed as an int and grouped, for example 1234567
					// shows as 1,234,567 in an English locale.
					UserRecord usra = new UserRecord(jugador.get("nick").toString(), "" + contador, jugador.get("avatar").toString(), String.format("%,d", Integer.valueOf(jugador.get("points").toString())));
					values.add(usra);
				}
				// Crea adaptador
				adapt = new UserItemAdapter(V_Puntos.this , 
						R.layout.lista_puntuaciones, values	, 
						myWidth		, myHeight		);			 
				// Assign adaptador
				listaJugs.setAdapter(adapt);

			}
		}


	}

}
