/*
 * Runs the main menu screen of a card game. It sizes every view from the screen's pixel
 * dimensions, shows the player's avatar and nick from SharedPreferences, and opens modal windows
 * for single play, avatars, club login, registration and account settings. Account and room
 * actions follow one pattern: a peticion method checks input and connectivity, shows the loading
 * dialog and starts a request object with a parameter map and this activity; the public respuesta
 * method with the same suffix closes that dialog, parses the JSON reply with json-simple, then
 * updates preferences and the screen or shows an error toast. Ads start only once UMP consent
 * allows them, and a Google Sign-In account is fed into the same server sign-in flow.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import dto.DTOavatares;
import dto.DTOsalones;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import lista.GridItemAdapter;
import lista.SalonesItemAdapter;

import net.PeticionAvatarSet;
import net.PeticionChangePass;
import net.PeticionConectarSalon;
import net.PeticionForgotPass;
import net.PeticionGSignIn;
import net.PeticionLogin;
import net.PeticionRegister;
import net.PeticionVersion;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import txl.Pocha.R;

import util.Avatares;
import util.Util;

/**
 * Single activity that owns all menu state. The one Dialog field 'dialog' is reused by every
 * window, so opening a new window replaces that reference, while 'dialogCargando' is a separate
 * loading overlay that each respuesta method cancels first. It implements OnClickListener only for
 * the Google sign-in button in the club window.
 */
public class V_Principal extends Activity implements View.OnClickListener {
    /**
     * Game id read from the id_juego string resource in onCreate and sent as id_game with club
     * login, register and sign-in requests. This and the server strings below are package-private
     * statics, so the rest of the ui package can read them once this activity has created.
     */
    static int ID_GAME;
    static String ip;
    static String DOMINIO;
    static String SRV_POCHA;
    static String SRV_CLUB_LOGIN;
    static String SRV_CLUB_GSIGNIN;
    static String SRV_CLUB_REGISTER;
    static String SRV_CLUB_AVATAR_SET;
    static String SRV_CLUB_CHANGE_PASS;
    static String SRV_CLUB_FORGOT_PASS;


    /**
     * Private preferences file named by R.string.pref_name. It is the shared state of every flow:
     * 'logged' (0 guest, 1 club member), 'gsign', 'nombre', 'ima', 'uuid', 'api_key' and others.
     * Writes use commit(), which saves synchronously, so a value written is readable on the very
     * next line.
     */
    private SharedPreferences pref;
    /**
     * Current modal window. Every cargaVentana method overwrites it. Code that opens a new window
     * from an old one therefore cancels the old one first; otherwise the old window loses its only
     * reference and stays on screen.
     */
    private Dialog dialog;
    /**
     * Loading overlay created by cargaVentanaLoading. Every respuesta method cancels it before
     * doing anything else, so a respuesta call is only expected after its peticion has shown this
     * dialog.
     */
    private Dialog dialogCargando;
    /**
     * Touch overlays. adjust() gives vcuadro the avatar's exact box and vcuadro1 the nick text's
     * box, then brings both to the front so they receive the taps meant for the avatar and the
     * nick.
     */
    private View vcuadro;
    private View vcuadro1;
    private ImageView avatar;
    private TextView tnombre;
    private ImageView logo;

    private TextView ttitulo;
    private ImageView palo0;
    private ImageView palo1;
    private ImageView palo2;
    private ImageView palo3;

    private Button bindividual;
    private Button bmultijugador;

    private Button btop;
    private ImageView adClasico;

    /**
     * Input fields bound by whichever dialog was built last. pass is assigned by the login,
     * register and change-password windows, and mail by the register and recover windows. Each
     * peticion method reads these fields, so it must run only while its own dialog is the one that
     * assigned them.
     */
    private EditText nombre, mail, repeat_mail, pass, nombremail, repeat_pass, new_pass;
    private InterstitialAd interstitial;

    /**
     * Display size in pixels, captured in onCreate. Every layout size, margin and text size in
     * this class is an integer fraction of these two values.
     */
    private int myWidth, myHeight;
    /**
     * Trick count chosen in the bazas window. Its buttons keep it between 2 and 10.
     */
    private int num_bazas;
    Animation shake;
    /**
     * One Toast object reused for every message. cargaToast replaces its view before each show.
     */
    private Toast toast;

    private Util util;
    /**
     * Maximum nick length. It is applied as an InputFilter.LengthFilter in the rename and register
     * windows, so typing stops at 12 characters.
     */
    public static int MAX_NICK_LENGTH = 12;

    // UMP
    private ConsentInformation consentInformation;
    /**
     * Guards initAdmob, which can be reached both from the consent form callback and directly at
     * the end of onCreate. getAndSet(true) returns false only for the first caller, so the SDK is
     * initialised and the interstitial requested at most once.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);


    //Google signin
    static int RC_SIGN_IN = 6969;
    /**
     * Built in onCreate from the sign-in options and used by signIn() to obtain the account picker
     * Intent.
     */
    GoogleSignInClient mGoogleSignInClient;

    /**
     * Order matters here. Server strings and screen metrics are filled before init() and adjust(),
     * because adjust() derives every size from myWidth and myHeight and init() binds the views it
     * sizes. The avatar and nick shown at start are the saved ones, defaulting to avatar index 0
     * and "jug".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Integer.valueOf throws NumberFormatException if the id_juego resource is not a plain
        // integer, which would stop the activity at this point.
        ID_GAME = Integer.valueOf(getString((R.string.id_juego)));
        ip = getString(R.string.host_ip);
        DOMINIO = "http://" + ip + ":8080";
        SRV_POCHA = getString(R.string.srv_path);
        SRV_CLUB_GSIGNIN = getString(R.string.srv_club_gsignin);
        SRV_CLUB_LOGIN = getString(R.string.srv_club_login);
        SRV_CLUB_REGISTER = getString(R.string.srv_club_register);
        SRV_CLUB_AVATAR_SET = getString(R.string.srv_club_avatar_set);
        SRV_CLUB_CHANGE_PASS = getString(R.string.srv_club_change_pass);
        SRV_CLUB_FORGOT_PASS = getString(R.string.srv_club_forgot_pass);

        // requestWindowFeature must run before setContentView; the framework rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.v_principal);


        // Full display size, read after the fullscreen flag is set. For example, on a 1080x1920
        // display the main title text becomes 1080*8/50 = 172 px and the bottom banner 1920/8 =
        // 240 px high.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        myHeight = displaymetrics.heightPixels;
        myWidth = displaymetrics.widthPixels;

        pref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);

        init();
        adjust();
        // Avatares.getAvatar maps the stored index to a drawable resource id, because
        // setImageResource needs a resource id.
        avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
        tnombre.setText(pref.getString("nombre", "jug"));


        shake = AnimationUtils.loadAnimation(this, R.drawable.shake);

        // Util instance for the instance form isOnline(), used by the respuesta handlers to choose
        // between the server-off and the no-connection toast. The peticion methods use the static
        // Util.isOnline(context) instead.
        util = new Util(getApplicationContext());
        //Intersticial
        interstitial = new InterstitialAd(this);
        // Only the ad unit is set here. loadAd happens in initAdmob once consent allows ads, so
        // until then isLoaded() stays false.
        interstitial.setAdUnitId(getString(R.string.ads_intersitial));

        // One-shot check two seconds after creation. The interstitial appears only if the
        // Util.aleatorio(0, 5) draw equals 5 and an ad has already finished loading. Otherwise
        // nothing is shown, and the check is not repeated.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int aleatorio = Util.aleatorio(0, 5);
                if (aleatorio == 5) {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            }
        };
        handler.postDelayed(runnable, 2000);

        //Login de Google
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        //UMP
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        // The consent update runs asynchronously. On success, UMP shows its form only if one is
        // required; once the form is dismissed or fails to load, ads start if canRequestAds() now
        // allows them. The error branch does nothing, so ads then depend only on the check that
        // follows.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                if (consentInformation.canRequestAds()) {
                                    initAdmob();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                });


        // Uses consent already stored from an earlier session, so ads can start without waiting
        // for the asynchronous update. The AtomicBoolean in initAdmob stops the callback from
        // initialising a second time.
        if (consentInformation.canRequestAds()) {
            initAdmob();
        }
    }

    /**
     * Initialises the Mobile Ads SDK with the app id from resources, then starts loading the
     * interstitial that the two-second timer may show.
     */
    private void initAdmob() {
        // A second call returns here, whether it comes from the consent callback or from onCreate.
        if (isMobileAdsInitializeCalled.getAndSet(true)) return;
        MobileAds.initialize(this, getString(R.string.id_app_admob));
        // Begin loading your interstitial.
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Only the Google sign-in button registers this activity as its click listener (see
     * cargaVentanaClub). Clicks from any other id are ignored.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.sign_in_button) {
            signIn();
        }
    }

    /**
     * Launches the Google account picker. The result comes back to onActivityResult under the
     * RC_SIGN_IN request code.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Handles only RC_SIGN_IN. A failed or cancelled pick makes getResult throw ApiException,
     * which is only logged, so the club window stays open and no preference changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult with ApiException.class either returns the account or throws; a
                // successful result goes on to updateUI and the server sign-in.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d("XXX", "firebaseAuthWithGoogle:" + account.getId());
                updateUI(account);
            } catch (ApiException e) {
                // Google Sign In failed
                Log.w("XXX", "Google sign in failed", e);
            }
        }
    }

    /**
     * Closes the current window if there is one. A non-null account then has its given name, email
     * and Google id sent to the club sign-in service. A null account leaves the stored login state
     * as it is.
     */
    private void updateUI(GoogleSignInAccount account) {
        if (dialog != null)
            dialog.cancel();
        if (account != null) {
            Log.d("TXL", "Hey google logged! " + account.getEmail());
            Log.d("TXL", "Hey google logged! " + account.getGivenName());
            Log.d("TXL", "Hey google logged! " + account.getId());

            peticionSignIn(account.getGivenName(), account.getEmail(), account.getId());
        } else {
            Log.d("TXL", "NOT google logged!");
            //No está logueado de momento
        }
    }

    /**
     * Only when the last login came from Google ('gsign' true) is the cached account sent to the
     * server again on every start, so a successful reply refreshes the stored api_key and points.
     * With no cached account, updateUI just closes any open window.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        if (pref.getBoolean("gsign", false))
            updateUI(GoogleSignIn.getLastSignedInAccount(this));
    }

    /**
     * Repaints avatar and nick when returning from another screen, since V_Salon, V_Ind or
     * V_Puntos may have run in between.
     */
    @Override
    protected void onResume() {
        super.onResume();
        avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
        tnombre.setText(pref.getString("nombre", "jug"));
        // Guests ('logged' 0) get a white nick; club members get gold, rgb(247, 181, 0), the same
        // colour the login handlers apply.
        if (pref.getInt("logged", 0) == 0) {
            tnombre.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tnombre.setTextColor(Color.rgb(247, 181, 0));
        }

    }

    /**
     * Menu is reported as not handled so the system may process it. Back closes this activity.
     * Every other key release is consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return false;
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return true;
    }


    /**
     * Action of the multiplayer button. A guest gets the club window instead of a room. A
     * logged-in player with connectivity starts the version check, which goes on to pick and join
     * a room; offline, only the connection toast appears.
     */
    public void accionConectar() {
        //Primero la comprobaciones
        //Está registrado?
        //Tiene conexion? Comprobamos la version y levantamos los salones del servidor

        if (pref.getInt("logged", 0) == 0) {//No registrado
            cargaVentanaClub();
        } else {//Sí, vamos con la pregunta de la conexion
            if (util.isOnline()) {
                peticionVersion();
            } else {
                cargaToast(getString(R.string.m_conexion));
            }
        }
    }

    /**
     * First step of joining. It asks the game server, with service=version_code, for its version
     * and room list; respuestaVersion takes the reply.
     */
    public void peticionVersion() {
        Log.d("XXX", "peticionVersion");
        cargaVentanaLoading(getString(R.string.app_name_formal), getString(R.string.m_comprobando_estado));
        // Si vamos a enviar algo, lo cargamos en esta variable
        HashMap<String, String> map = new HashMap<>();
        map.put("service", "version_code");

        PeticionVersion p = new PeticionVersion(map, V_Principal.this);
        p.execute(DOMINIO + SRV_POCHA);
    }

    /**
     * Continues the join. On a version mismatch it shows the update window; otherwise it ranks the
     * rooms and connects to the busiest. Any error or empty reply ends in one of two toasts,
     * chosen by whether the device is online.
     */
    public void respuestaVersion(String respuesta, boolean error) {
        dialogCargando.cancel();
        // Checked in order: the transport error flag, then null, then empty text. Only a non-empty
        // body is parsed, and it is expected to be a JSON object carrying 'exito'.
        if (!error && respuesta != null && !"".equals(respuesta)) {
            JSONObject root;
            root = (JSONObject) JSONValue.parse(respuesta);
            // 'exito' is compared as text, so a JSON boolean true and the string "true" both count
            // as success.
            String exito = root.get("exito").toString();
            if (exito.equals("true")) {
                int version_code = Integer.valueOf(root.get("version_code").toString());
                //Si la version no coincide, te alertamos
                if (version_code != Util.VERSION_CODE) {
                    cargaVentanaVersion();
                } else {
                    // 'salones' is a JSON array of objects with nombre, id_salon and num_con. Each
                    // field is converted through toString, so numbers may arrive as JSON numbers
                    // or as strings.
                    JSONArray a = (JSONArray) root.get("salones");
                    ArrayList<DTOsalones> values = new ArrayList<>();
                    //No me interesa el primero que es el general
                    for (int i = 1; i < a.size(); i++) {
                        JSONObject r = (JSONObject) a.get(i);
                        values.add(new DTOsalones(r.get("nombre").toString(), Integer.valueOf(r.get("id_salon").toString()), Integer.valueOf(r.get("num_con").toString())));
                    }
                    // Sorts in descending order of num_con. For rooms with 3, 10 and 7 connections
                    // the order becomes 10, 7, 3, so index 0 is the busiest room.
                    Collections.sort(values, new Comparator<DTOsalones>() {
                        @Override
                        public int compare(DTOsalones p1, DTOsalones p2) {
                            return -(p1.num_con - p2.num_con);
                        }
                    });
                    //Actualizamos el nombre del mejor sala y nos conectamos al servidor
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("nombre_salon", values.get(0).nombre);
                    editor.commit();

                    peticionConectar(values.get(0).id_salon);
                }
            } else if (util.isOnline())
                cargaToast(getString(R.string.m_servidor_off));
            else
                cargaToast(getString(R.string.m_conexion));
        } else {
            if (util.isOnline())
                cargaToast(getString(R.string.m_servidor_off));
            else
                cargaToast(getString(R.string.m_conexion));
        }
    }

    /**
     * Second step of joining room id_salon. It sends the saved nick, avatar index, monthly points,
     * uuid and logged flag. Numbers go as decimal strings through "" + value, and an empty uuid is
     * sent when none is stored.
     */
    public void peticionConectar(int id_salon) {
        Log.d("XXX", "peticionConectar");
        // Opens a fresh loading window; the one from the version step was cancelled at the start
        // of respuestaVersion.
        cargaVentanaLoading("Pocha", getString(R.string.m_conectando_salon));
        // Si vamos a enviar algo, lo cargamos en esta variable
        HashMap<String, String> map = new HashMap<>();
        map.put("service", "con_id_salon");
        map.put("nombre", pref.getString("nombre", "jug"));
        map.put("ima", "" + pref.getInt("ima", 0));
        map.put("puntos", "" + pref.getLong("points_month", 0));
        map.put("uuid", pref.getString("uuid", ""));
        map.put("id_salon", "" + id_salon);
        map.put("logged", "" + pref.getInt("logged", 0));

        PeticionConectarSalon p = new PeticionConectarSalon(map, V_Principal.this);
        p.execute(DOMINIO + SRV_POCHA);
    }

    /**
     * On success it stores the server's uuid and room id and opens V_Salon with the fade
     * transition. On failure, error code 1 maps to m_salon_lleno, and anything else falls back to
     * the server-off or no-connection toast.
     */
    public void respuestaConectar(String respuesta, boolean error) {
        dialogCargando.cancel();
        if (!error && respuesta != null && !"".equals(respuesta)) {
            JSONObject root;
            root = (JSONObject) JSONValue.parse(respuesta);
            String exito = root.get("exito").toString();
            int error_code = Integer.valueOf(root.get("error").toString());
            if (exito.equals("true")) {
                // The uuid issued by the server replaces the stored one and is sent on later
                // connect requests. The login handlers reset it to "".
                String uuid = root.get("uuid").toString();
                int id_salon = Integer.valueOf(root.get("id_salon").toString());
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("uuid", uuid);
                editor.putInt("id_salon", id_salon);
                editor.commit();
                // V_Salon is started from the application context. The id and uuid it may need are
                // already committed to preferences at this point.
                Intent intent = new Intent(getApplicationContext(), V_Salon.class);
                startActivity(intent);
                overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
            } else {
                if (error_code == 1)//SALON LLENO
                    cargaToast(getString(R.string.m_salon_lleno));
                else if (util.isOnline())
                    cargaToast(getString(R.string.m_servidor_off));
                else
                    cargaToast(getString(R.string.m_conexion));
            }
        } else {
            if (util.isOnline())
                cargaToast(getString(R.string.m_servidor_off));
            else
                cargaToast(getString(R.string.m_conexion));
        }
    }


    /**
     * Server sign-in for a Google account. It sends given name, email, Google id and ID_GAME to
     * the gsignin path; offline, only the connection toast appears.
     */
    public void peticionSignIn(String nick, String mail, String id) {
        if (Util.isOnline(getApplicationContext())) {
            cargaVentanaLoading(getString(R.string.app_name_formal), getString(R.string.m_conectando_server));
            // Si vamos a enviar algo, lo cargamos en esta variable
            HashMap<String, String> map = new HashMap<>();
            map.put("givename", nick);
            map.put("mail", mail);
            map.put("id", id);
            map.put("id_game", "" + ID_GAME);

            PeticionGSignIn p = new PeticionGSignIn(map, V_Principal.this);
            p.execute(DOMINIO + SRV_CLUB_GSIGNIN);
        } else {
            cargaToast(getString(R.string.m_conexion));
        }
    }

    /**
     * Same reply shape as respuestaLogin. On success it stores the session (api_key, id_user,
     * nick, avatar, monthly and total points), sets 'logged' 1 and 'gsign' true, clears 'uuid',
     * and repaints the header in gold. On failure it maps error codes to messages and windows.
     */
    public void respuestaSignIn(String respuesta, boolean error) {
        dialogCargando.cancel();
        if (!error && respuesta != null && !"".equals(respuesta)) {
            JSONObject root;
            root = (JSONObject) JSONValue.parse(respuesta);
            String exito = root.get("exito").toString();
            int error_code = Integer.valueOf(root.get("error").toString());
            if (exito.equals("true")) {
                String api_key = root.get("api_key").toString();
                int ava = Integer.valueOf(root.get("avatar").toString());
                // id_user and both point counts are parsed as long and stored with putLong, so
                // values beyond int range are kept.
                long id_user = Long.valueOf(root.get("id_user").toString());
                String nick = root.get("nick").toString();
                long points_month = Long.valueOf(root.get("points_month").toString());
                long points_total = Long.valueOf(root.get("points_total").toString());

                SharedPreferences.Editor editor = pref.edit();
                editor.putString("api_key", api_key);
                editor.putString("nombre", nick);
                editor.putInt("ima", ava);
                editor.putLong("id_user", id_user);
                editor.putInt("logged", 1);
                editor.putLong("points_month", points_month);
                editor.putLong("points_total", points_total);
                // 'uuid' is reset on every new login, so the next room join starts without a
                // previous room identity.
                editor.putString("uuid", "");//Para cuando se jueguen partidas online
                // 'gsign' true makes onStart resend the cached Google account and makes the
                // settings window disable its change-password button.
                editor.putBoolean("gsign", true);
                editor.commit();

                avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
                tnombre.setText(pref.getString("nombre", "jug"));
                tnombre.setTextColor(Color.rgb(247, 181, 0));

            } else {
                // Error codes: 8 m_error_wrong_pass, 7 m_error_emailnick_inexistentes, 6 banned
                // with the ban window, 5 mail not validated with the validate window, 2
                // m_error_emailnick_invalidos. No dialog.cancel() is needed here, because updateUI
                // already closed the club window before the request.
                switch (error_code) {
                    case 8:
                        cargaToast(getString(R.string.m_error_wrong_pass));
                        break;
                    case 7:
                        cargaToast(getString(R.string.m_error_emailnick_inexistentes));
                        break;
                    case 6:
                        cargaToast(getString(R.string.m_error_usuario_baneado));
                        cargaVentanaBan();
                        break;
                    case 5:
                        cargaToast(getString(R.string.m_error_mail_no_validado));
                        //Ventana para recordar que debe validarlo
                        cargaVentanaValidar();
                        break;
                    case 2:
                        cargaToast(getString(R.string.m_error_emailnick_invalidos));
                        break;
                    // Any unlisted code uses the same fallback as transport errors: the server-off
                    // toast when online, the connection toast when not.
                    default:
                        if (util.isOnline())
                            cargaToast(getString(R.string.m_servidor_off));
                        else
                            cargaToast(getString(R.string.m_conexion));
                        break;
                }
            }

        } else {
            if (util.isOnline())
                cargaToast(getString(R.string.m_servidor_off));
            else
                cargaToast(getString(R.string.m_conexion));
        }

    }


    /**
     * Sends the login window's credentials. Both fields must be non-empty, then the device must be
     * online; each failed check shows its own toast and sends nothing.
     */
    public void peticionLogin() {

        // Oculta el teclado
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // nombremail is assigned only by cargaVentanaLogin, so this method must run from that
        // window's button.
        imm.hideSoftInputFromWindow(pass.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(nombremail.getWindowToken(), 0);


        Context context = getApplicationContext();
        String pas = pass.getText().toString();
        String nick_email = nombremail.getText().toString();

        //Los campos estan rellenos?
        if (nick_email.length() > 0 && pass.length() > 0) {
            if (Util.isOnline(context)) {
                // Logica Httppost
                cargaVentanaLoading(getString(R.string.app_name_formal), getString(R.string.m_conectando_server));

                // The typed nick or email is saved before sending, so the login window prefills it
                // next time even if this login fails.
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("last_nick_email", nick_email);
                editor.commit();

                // Si vamos a enviar algo, lo cargamos en esta variable
                HashMap<String, String> map = new HashMap<>();
                map.put("nick_email", nick_email);
                map.put("pass", pas);
                map.put("id_game", "" + ID_GAME);

                PeticionLogin p = new PeticionLogin(map, V_Principal.this);
                p.execute(DOMINIO + SRV_CLUB_LOGIN);

            } else {
                cargaToast(getString(R.string.m_conexion));
            }
        } else {
            cargaToast(getString(R.string.m_error_credenciales_invalidos));
        }
    }

    /**
     * Completes the login. On success it stores the session exactly as respuestaSignIn does but
     * with 'gsign' false, then closes the login window. Codes 8, 7 and 2 leave the window open so
     * the user can correct the fields.
     */
    public void respuestaLogin(String respuesta, boolean error) {
        //cancela dialog
        dialogCargando.cancel();
        if (!error && respuesta != null && !"".equals(respuesta)) {
            JSONObject root;
            root = (JSONObject) JSONValue.parse(respuesta);
            String exito = root.get("exito").toString();
            int error_code = Integer.valueOf(root.get("error").toString());
            if (exito.equals("true")) {
                String api_key = root.get("api_key").toString();
                int ava = Integer.valueOf(root.get("avatar").toString());
                long id_user = Long.valueOf(root.get("id_user").toString());
                String nick = root.get("nick").toString();
                long points_month = Long.valueOf(root.get("points_month").toString());
                long points_total = Long.valueOf(root.get("points_total").toString());

                SharedPreferences.Editor editor = pref.edit();
                editor.putString("api_key", api_key);
                editor.putString("nombre", nick);
                editor.putInt("ima", ava);
                editor.putLong("id_user", id_user);
                editor.putInt("logged", 1);
                editor.putLong("points_month", points_month);
                editor.putLong("points_total", points_total);
                editor.putString("uuid", "");//Para cuando se jueguen partidas online
                // 'gsign' false stops onStart from resending a Google account and keeps
                // change-password enabled in settings.
                editor.putBoolean("gsign", false);
                editor.commit();

                avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
                tnombre.setText(pref.getString("nombre", "jug"));
                tnombre.setTextColor(Color.rgb(247, 181, 0));
                dialog.cancel();

            } else {
                switch (error_code) {
                    case 8:
                        cargaToast(getString(R.string.m_error_wrong_pass));
                        break;
                    case 7:
                        cargaToast(getString(R.string.m_error_emailnick_inexistentes));
                        break;
                    // Codes 6 and 5 close the login window before opening the ban or validate
                    // window, since those replace the shared dialog reference.
                    case 6:
                        cargaToast(getString(R.string.m_error_usuario_baneado));
                        dialog.cancel();
                        cargaVentanaBan();
                        break;
                    case 5:
                        cargaToast(getString(R.string.m_error_mail_no_validado));
                        //Ventana para recordar que debe validarlo
                        dialog.cancel();
                        cargaVentanaValidar();
                        break;
                    case 2:
                        cargaToast(getString(R.string.m_error_emailnick_invalidos));
                        break;
                    default:
                        if (util.isOnline())
                            cargaToast(getString(R.string.m_servidor_off));
                        else
                            cargaToast(getString(R.string.m_conexion));
                        break;
                }
            }

        } else {
            if (util.isOnline())
                cargaToast(getString(R.string.m_servidor_off));
            else
                cargaToast(getString(R.string.m_conexion));
        }

    }


    /**
     * Client-side checks run in order, each with its own toast: all four fields filled, both
     * emails equal, Util.validMail on the first email, then connectivity. Only after all of them
     * are the nick, mail, password and ID_GAME sent to the register path.
     */
    public void peticionRegister() {

        // Oculta el teclado
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard from each register field; these fields are assigned only by
        // cargaVentanaRegister.
        imm.hideSoftInputFromWindow(pass.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(nombre.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(repeat_mail.getWindowToken(), 0);

        Context context = getApplicationContext();
        String pas = pass.getText().toString();
        String name = nombre.getText().toString();
        String mai1 = mail.getText().toString();
        String mai2 = repeat_mail.getText().toString();


        //Los campos estan rellenos?
        if (name.length() > 0 && mai1.length() > 0 && mai2.length() > 0 && pass.length() > 0) {
            //Son iguales los mail?
            if (mai1.equals(mai2)) {
                //Tiene mail correcto?
                if (Util.validMail(mai1)) {
                    if (Util.isOnline(context)) {
                        // Logica Httppost
                        cargaVentanaLoading(getString(R.string.app_name_formal), getString(R.string.m_conectando_server));

                        // Si vamos a enviar algo, lo cargamos en esta variable
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("nick", name);
                        map.put("mail", mai1);
                        map.put("pass", pas);
                        map.put("id_game", "" + ID_GAME);


                        PeticionRegister p = new PeticionRegister(map, V_Principal.this);
                        p.execute(DOMINIO + SRV_CLUB_REGISTER);

                    } else {
                        cargaToast(getString(R.string.m_conexion));
                    }
                } else {
                    cargaToast(getString(R.string.m_error_email_invalido));
                }
            } else {
                cargaToast(getString(R.string.m_error_email_coinciden));
            }
        } else {
            cargaToast(getString(R.string.m_error_credenciales_invalidos));
        }


    }

    /**
     * Success shows m_usuario_registrado, closes the register window and opens the validate-mail
     * reminder. Server codes 6, 3 and 2 map to email-or-nick in use, invalid email and invalid
     * nick, and leave the register window open.
     */
    public void respuestaRegister(String respuesta, boolean error) {
        dialogCargando.cancel();
        if (!error && respuesta != null && !"".equals(respuesta)) {
            JSONObject root;
            root = (JSONObject) JSONValue.parse(respuesta);
            String exito = root.get("exito").toString();
            int error_code = Integer.valueOf(root.get("error").toString());
            if (exito.equals("true")) {
                cargaToast(getString(R.string.m_usuario_registrado));
                dialog.cancel();
                cargaVentanaValidar();
            } else {
                switch (error_code) {
                    case 6:
                        cargaToast(getString(R.string.m_error_emailnick_en_uso));
                        break;
                    case 3:
                        cargaToast(getString(R.string.m_error_email_invalido));
                        break;
                    case 2:
                        cargaToast(getString(R.string.m_error_nick_invalido));
                        break;
                    default:
                        if (util.isOnline())
                            cargaToast(getString(R.string.m_servidor_off));
                        else
                            cargaToast(getString(R.string.m_conexion));
                        break;
                }
            }

        } else {
            if (util.isOnline())
                cargaToast(getString(R.string.m_servidor_off));
            else
                cargaToast(getString(R.string.m_conexion));
        }
    }

    /**
     * Saves a logged-in player's avatar on the server. The request is identified by the stored
     * nick and api_key. It is called from the avatar window's close button only when the selection
     * changed.
     */
    public void peticionAvatarSet(int avatar_elegido) {
        if (Util.isOnline(getApplicationContext())) {
            // Logica Httppost
            cargaVentanaLoading(getString(R.string.app_name_formal), getString(R.string.m_conectando_server));
            // Si vamos a enviar algo, lo cargamos en esta variable
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("nick", pref.getString("nombre", "jug"));
            map.put("api_key", pref.getString("api_key", "aassddff"));
            map.put("num_avatar", "" + avatar_elegido);

            PeticionAvatarSet p = new PeticionAvatarSet(map, V_Principal.this);
            p.execute(DOMINIO + SRV_CLUB_AVATAR_SET);

        } else {
            cargaToast(getString(R.string.m_conexion));
        }
    }

    /**
     * Stores the num_avatar echoed back by the server, not the local 'select', then closes the
     * avatar window. Code 4 shows m_error_sesion_expirada, closes the window and drops the player
     * to guest mode through sesionExpirada.
     */
    public void respuestaAvatarSet(String respuesta, boolean error) {
        dialogCargando.cancel();
        if (!error && respuesta != null && !"".equals(respuesta)) {
            JSONObject root;
            root = (JSONObject) JSONValue.parse(respuesta);
            String exito = root.get("exito").toString();
            int error_code = Integer.valueOf(root.get("error").toString());
            if (exito.equals("true")) {
                int num_avatar = Integer.valueOf(root.get("num_avatar").toString());
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("ima", num_avatar);
                editor.commit();
                avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
                dialog.cancel();
            } else {
                switch (error_code) {
                    case 4:
                        cargaToast(getString(R.string.m_error_sesion_expirada));
                        dialog.cancel();
                        sesionExpirada();
                        break;
                    default:
                        if (util.isOnline())
                            cargaToast(getString(R.string.m_servidor_off));
                        else
                            cargaToast(getString(R.string.m_conexion));
                        break;
                }
            }

        } else {
            if (util.isOnline())
                cargaToast(getString(R.string.m_servidor_off));
            else
                cargaToast(getString(R.string.m_conexion));
        }
    }

    /**
     * Checks run in this order: all three fields filled, online, new password equal to its
     * repetition. The request identifies the account by the stored nick plus the current password,
     * with no api_key.
     */
    public void peticionChangePass() {

        // Oculta el teclado
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // pass here is the ori_pass field, because cargaVentanaCambiaPass assigned it last.
        imm.hideSoftInputFromWindow(pass.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(new_pass.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(repeat_pass.getWindowToken(), 0);

        Context context = getApplicationContext();
        String pass1 = pass.getText().toString();
        String pass2 = new_pass.getText().toString();
        String pass3 = repeat_pass.getText().toString();


        //Los campos estan rellenos?
        if (pass1.length() > 0 && pass2.length() > 0 && pass3.length() > 0) {
            if (Util.isOnline(context)) {
                if (pass2.equals(pass3)) {
                    // Logica Httppost
                    cargaVentanaLoading(getString(R.string.app_name_formal), getString(R.string.m_conectando_server));

                    // Si vamos a enviar algo, lo cargamos en esta variable
                    HashMap<String, String> map = new HashMap<>();
                    map.put("nick", pref.getString("nombre", "jug"));
                    map.put("pass", pass1);
                    map.put("new_pass", pass2);

                    PeticionChangePass p = new PeticionChangePass(map, V_Principal.this);
                    p.execute(DOMINIO + SRV_CLUB_CHANGE_PASS);

                } else {
                    cargaToast(getString(R.string.m_error_mismatch_pass));
                }

            } else {
                cargaToast(getString(R.string.m_conexion));
            }
        } else {
            cargaToast(getString(R.string.m_error_credenciales_invalidos));
        }

    }

    /**
     * Success shows m_pass_cambiada and closes the change-password window. Codes 4, 5 and 2 show
     * their messages and leave the window open for another try.
     */
    public void respuestaChangePass(String respuesta, boolean error) {
        dialogCargando.cancel();
        if (!error && respuesta != null && !"".equals(respuesta)) {
            JSONObject root;
            root = (JSONObject) JSONValue.parse(respuesta);
            String exito = root.get("exito").toString();
            int error_code = Integer.valueOf(root.get("error").toString());
            if (exito.equals("true")) {
                cargaToast(getString(R.string.m_pass_cambiada));
                dialog.cancel();
            } else {
                switch (error_code) {
                    case 4:
                        cargaToast(getString(R.string.m_error_wrong_pass));
                        break;
                    case 5:
                        cargaToast(getString(R.string.m_error_emailnick_inexistentes));
                        break;
                    case 2:
                        cargaToast(getString(R.string.m_error_emailnick_invalidos));
                        break;
                    default:
                        if (util.isOnline())
                            cargaToast(getString(R.string.m_servidor_off));
                        else
                            cargaToast(getString(R.string.m_conexion));
                        break;
                }
            }

        } else {
            if (util.isOnline())
                cargaToast(getString(R.string.m_servidor_off));
            else
                cargaToast(getString(R.string.m_conexion));
        }
    }

    /**
     * Requires only a non-empty mail from the recover window. Unlike registration, the address
     * format is not checked on this side.
     */
    public void peticionForgotPass() {

        // Oculta el teclado
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mail.getWindowToken(), 0);


        Context context = getApplicationContext();
        String mai = mail.getText().toString();

        if (mai.length() > 0) {
            if (Util.isOnline(context)) {
                // Logica Httppost
                cargaVentanaLoading(getString(R.string.app_name_formal), getString(R.string.m_conectando_server));

                // Si vamos a enviar algo, lo cargamos en esta variable
                HashMap<String, String> map = new HashMap<>();
                map.put("email", mai);

                PeticionForgotPass p = new PeticionForgotPass(map, V_Principal.this);
                p.execute(DOMINIO + SRV_CLUB_FORGOT_PASS);

            } else {
                cargaToast(getString(R.string.m_conexion));
            }
        } else {
            cargaToast(getString(R.string.m_error_credenciales_invalidos));
        }
    }

    /**
     * Success shows m_pass_cambiada and closes the recover window. Codes 5 and 2 keep it open.
     */
    public void respuestaForgotPass(String respuesta, boolean error) {
        dialogCargando.cancel();
        if (!error && respuesta != null && !"".equals(respuesta)) {
            JSONObject root;
            root = (JSONObject) JSONValue.parse(respuesta);
            String exito = root.get("exito").toString();
            int error_code = Integer.valueOf(root.get("error").toString());
            if (exito.equals("true")) {
                cargaToast(getString(R.string.m_pass_cambiada));
                dialog.cancel();
            } else {
                switch (error_code) {
                    case 5:
                        cargaToast(getString(R.string.m_error_emailnick_inexistentes));
                        break;
                    case 2:
                        cargaToast(getString(R.string.m_error_emailnick_invalidos));
                        break;
                    default:
                        if (util.isOnline())
                            cargaToast(getString(R.string.m_servidor_off));
                        else
                            cargaToast(getString(R.string.m_conexion));
                        break;
                }
            }

        } else {
            if (util.isOnline())
                cargaToast(getString(R.string.m_servidor_off));
            else
                cargaToast(getString(R.string.m_conexion));
        }
    }


    /**
     * Turns the player back into a guest. It signs out of Google when that was the login path,
     * clears 'uuid', sets 'logged' 0 and 'gsign' false, and gives a fresh nick "invitado" +
     * Util.generaCodigo(). 'ima' is kept, so the same avatar stays shown. It serves both the
     * logout button and the expired-session reply.
     */
    private void sesionExpirada() {
        if (pref.getBoolean("gsign", false)) {
            // The Google client is rebuilt with default options just for signOut; without this
            // call onStart would no longer resend, but the account would stay cached on the
            // device.
            GoogleSignIn.getClient(getApplicationContext(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uuid", "");
        editor.putString("nombre", "invitado" + Util.generaCodigo());
        editor.putInt("logged", 0);
        editor.putBoolean("gsign", false);
        editor.commit();

        avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
        tnombre.setText(pref.getString("nombre", "jug"));
        tnombre.setTextColor(Color.parseColor("#ffffff"));

    }

    /**
     * Binds the main views and their touch handlers. It must run after setContentView and before
     * adjust(), which reads these fields. Every handler returns false, so the view's own touch
     * handling still runs after the listener.
     */
    private void init() {
        // The toast must exist before any handler can call cargaToast.
        iniciaToast();

        vcuadro = (View) findViewById(R.id.vcuadro);
        // Acts on ACTION_DOWN, so the avatar window opens as soon as the finger lands on the
        // avatar area.
        vcuadro.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    cargaVentanaAvatares();
                }
                return false;
            }
        });

        vcuadro1 = (View) findViewById(R.id.vcuadro1);
        // Tap on the nick area. Guests get the club window; logged-in players get settings, with 1
        // passed when the login came from Google so the password button is disabled.
        vcuadro1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    if (pref.getInt("logged", 0) == 0) {
                        cargaVentanaClub();
                    } else {
                        if (!pref.getBoolean("gsign", false)) {
                            cargaVentanaSettingsClub(0);
                        } else {
                            cargaVentanaSettingsClub(1);
                        }
                    }
                }
                return false;
            }
        });

        avatar = (ImageView) findViewById(R.id.avatar);

        palo0 = (ImageView) findViewById(R.id.palo0);
        palo1 = (ImageView) findViewById(R.id.palo1);
        palo2 = (ImageView) findViewById(R.id.palo2);
        palo3 = (ImageView) findViewById(R.id.palo3);

        logo = (ImageView) findViewById(R.id.logo);
        // Opens an external web page in the browser on touch-down.
        logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.gamestudio.example/"));
                    startActivity(intent);
                }
                return false;
            }
        });


        tnombre = (TextView) findViewById(R.id.tnombre);
        ttitulo = (TextView) findViewById(R.id.ttitulo);

        bindividual = (Button) findViewById(R.id.bindividual);
        // Draws the pressed drawable on ACTION_DOWN, then on ACTION_UP restores the normal one and
        // acts; every button in this class follows this pattern. Single play goes straight to the
        // trick-count window.
        bindividual.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    bindividual.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    bindividual.setBackgroundResource(R.drawable.boton_verde_rect);
                    cargaVentanaBazas();
                }
                return false;
            }
        });

        bmultijugador = (Button) findViewById(R.id.bmultijugador);
        // Multiplayer: accionConectar chooses between the club window and the
        // version-check-then-join chain.
        bmultijugador.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    bmultijugador.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    bmultijugador.setBackgroundResource(R.drawable.boton_verde_rect);
                    //Si no está registrado abre la pregunta de si quieres registrarte
                    accionConectar();
                }
                return false;
            }
        });

        btop = (Button) findViewById(R.id.btop);
        // Opens the V_Puntos screen with the fade transition on release.
        btop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    btop.setBackgroundResource(R.drawable.boton_copa_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    btop.setBackgroundResource(R.drawable.boton_copa);
                    Intent intent = new Intent(getApplicationContext(), V_Puntos.class);
                    startActivity(intent);
                    overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                }
                return false;
            }
        });


        adClasico = (ImageView) findViewById(R.id.adClasico);
        // The bottom banner image opens a store listing through a market: URI on touch-down.
        adClasico.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.txl.clasicos"));
                    startActivity(intent);
                }
                return false;
            }
        });
    }


    /**
     * Sizes and places every main-screen view with RelativeLayout rules. All arithmetic is integer
     * pixels, so each division truncates; the examples below assume a 1080x1920 display.
     */
    private void adjust() {
        Typeface Comix = Typeface.createFromAsset(getAssets(), "fonts/Comix.ttf");       //Titulos
        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold
        Typeface MAIAN = Typeface.createFromAsset(getAssets(), "fonts/MAIAN.TTF");                 //Texto y puntos
        Typeface FUENTE_TITULOS = Typeface.createFromAsset(getAssets(), "fonts/MAIANB.TTF"); //Titulos azules
        Typeface FUENTE_TEXTO = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");  //Texto
        AnimationUtils.loadAnimation(this, R.drawable.shake);
        Animation anim = AnimationUtils.loadAnimation(this, R.drawable.dissolve1);


        RelativeLayout.LayoutParams params; //margenes

        //T.Tilulo
        params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 40;
        ttitulo.setLayoutParams(params);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 8) / (50));
        ttitulo.setTypeface(FUENTE_TITULOS);
        ttitulo.startAnimation(anim);


        //Palos
        params = new RelativeLayout.LayoutParams((myWidth * 18) / (100), (myWidth * 18) / (100));
        params.addRule(RelativeLayout.BELOW, ttitulo.getId());
        params.leftMargin = (myWidth * 12) / (100);
        params.topMargin = myHeight / 120;
        palo0.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams((myWidth * 18) / (100), (myWidth * 18) / (100));
        params.addRule(RelativeLayout.BELOW, ttitulo.getId());
        params.addRule(RelativeLayout.RIGHT_OF, palo0.getId());
        params.leftMargin = (myWidth * 2) / (100);
        params.topMargin = myHeight / 120;
        palo1.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams((myWidth * 18) / (100), (myWidth * 18) / (100));
        params.addRule(RelativeLayout.BELOW, ttitulo.getId());
        params.addRule(RelativeLayout.RIGHT_OF, palo1.getId());
        params.leftMargin = (myWidth * 2) / (100);
        params.topMargin = myHeight / 120;
        palo2.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams((myWidth * 18) / (100), (myWidth * 18) / (100));
        params.addRule(RelativeLayout.BELOW, ttitulo.getId());
        params.addRule(RelativeLayout.RIGHT_OF, palo2.getId());
        params.leftMargin = (myWidth * 2) / (100);
        params.topMargin = myHeight / 120;
        palo3.setLayoutParams(params);

        //Cuadros
        params = new RelativeLayout.LayoutParams((myWidth) / (5), (myWidth) / (5));
        params.addRule(RelativeLayout.BELOW, palo3.getId());
        params.topMargin = myHeight / 30;
        params.leftMargin = (myWidth) / 8 + myWidth / 150;
        vcuadro.setLayoutParams(params);
        vcuadro.bringToFront();


        params = new RelativeLayout.LayoutParams((myWidth) / (5), (myWidth) / (5));
        params.addRule(RelativeLayout.BELOW, palo3.getId());
        params.topMargin = myHeight / 30;
        params.leftMargin = (myWidth) / 8 + myWidth / 150;
        avatar.setLayoutParams(params);

        // Nick area of myWidth/2 + myWidth/25 = 540 + 43 = 583 px wide, right of vcuadro. vcuadro1
        // and tnombre receive identical params so the overlay covers the nick text.
        params = new RelativeLayout.LayoutParams((myWidth) / (2) + (myWidth) / (25), (myWidth) / (5));
        params.addRule(RelativeLayout.BELOW, palo3.getId());
        params.addRule(RelativeLayout.RIGHT_OF, vcuadro.getId());
        params.topMargin = myHeight / 30;
        vcuadro1.setLayoutParams(params);
        vcuadro1.bringToFront();

        //T.Nombre
        params = new RelativeLayout.LayoutParams((myWidth) / (2) + (myWidth) / (25), (myWidth) / (5));
        params.addRule(RelativeLayout.BELOW, palo3.getId());
        params.addRule(RelativeLayout.RIGHT_OF, vcuadro.getId());
        params.topMargin = myHeight / 30;
        tnombre.setLayoutParams(params);
        tnombre.setTypeface(FUENTE_TEXTO);
        tnombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        tnombre.setGravity(Gravity.CENTER);


        //Boton Individual
        params = new RelativeLayout.LayoutParams((myWidth) / (3) * 2 + (myWidth) / (13), (myHeight) / (7));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, vcuadro1.getId());
        params.topMargin = myHeight / 80;
        bindividual.setLayoutParams(params);
        //Para que esté centrado en el Y
        bindividual.setPadding(0, 0, 0, myHeight / 60);
        bindividual.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 7) / (100));
        bindividual.setTypeface(FUENTE_BOLD);

        //Boton Multijugador
        params = new RelativeLayout.LayoutParams((myWidth) / (2), (myHeight) / (7));
        params.addRule(RelativeLayout.BELOW, bindividual.getId());
        params.topMargin = myHeight / 80;
        params.leftMargin = (myWidth) / 8 + myWidth / 150;
        bmultijugador.setLayoutParams(params);
        //Para que esté centrado en el Y
        bmultijugador.setPadding(0, 0, 0, myHeight / 60);
        bmultijugador.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 7) / (100));
        bmultijugador.setTypeface(FUENTE_BOLD);

        //Boton TOP
        params = new RelativeLayout.LayoutParams((myWidth) / (4) - (myWidth) / (35), (myHeight) / (7));
        params.addRule(RelativeLayout.RIGHT_OF, bmultijugador.getId());
        params.addRule(RelativeLayout.BELOW, bindividual.getId());
        params.topMargin = myHeight / 80;
        params.leftMargin = myWidth / 80;
        btop.setLayoutParams(params);
        //Para que esté centrado en el Y
        btop.setPadding(0, 0, 0, myHeight / 60);
        btop.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 7) / (100));
        btop.setTypeface(FUENTE_BOLD);

        //Logo
        params = new RelativeLayout.LayoutParams((myWidth) / 3, (myHeight) / 12);
        params.addRule(RelativeLayout.BELOW, bmultijugador.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 30;
        logo.setLayoutParams(params);

        //Add banner
        params = new RelativeLayout.LayoutParams(myWidth, (myHeight) / 8); //Margen
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adClasico.setLayoutParams(params);
    }


    /**
     * Builds and shows a new loading dialog on each call, replacing dialogCargando;
     * setCancelable(true) lets Back close it. The background is myWidth/4*3 by (myHeight/10)*2,
     * e.g. 810x384 px, truncating before multiplying.
     */
    private void cargaVentanaLoading(String titulo, String info) {
        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold
        Typeface FUENTE_TITULOS = Typeface.createFromAsset(getAssets(), "fonts/MAIANB.TTF"); //Titulos azules

        RelativeLayout.LayoutParams params; //margenes


        dialogCargando = new Dialog(this, R.style.cust_dialog);
        dialogCargando.setContentView(R.layout.dialog_loading);
        dialogCargando.setCancelable(true);

        //Imagen de fondo
        ImageView img = (ImageView) dialogCargando.findViewById(R.id.fondo);
        params = new RelativeLayout.LayoutParams(myWidth / 4 * 3, (myHeight / 10) * 2);
        img.setLayoutParams(params);


        //Info
        TextView tTitulo = (TextView) dialogCargando.findViewById(R.id.ttitulo);
        params = new RelativeLayout.LayoutParams(tTitulo.getLayoutParams());
        params.topMargin = myHeight / 50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tTitulo.setLayoutParams(params);
        tTitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 8) / (100));
        tTitulo.setTypeface(FUENTE_TITULOS);
        tTitulo.setText(titulo);


        //ProgressBar
        ProgressBar progreso = (ProgressBar) dialogCargando.findViewById(R.id.progreso);
        // Progress spinner myWidth/8 square (135 px), with the info text placed to its right.
        params = new RelativeLayout.LayoutParams((myWidth) / (8), (myWidth) / (8));
        params.addRule(RelativeLayout.BELOW, tTitulo.getId());
        params.topMargin = myHeight / 100;
        params.leftMargin = myWidth / 60;
        progreso.setLayoutParams(params);
        progreso.setVisibility(View.VISIBLE);


        //Texto info
        TextView tInfo = (TextView) dialogCargando.findViewById(R.id.tinfo);
        params = new RelativeLayout.LayoutParams(tInfo.getLayoutParams());
        params.addRule(RelativeLayout.BELOW, tTitulo.getId());
        params.addRule(RelativeLayout.RIGHT_OF, progreso.getId());
        params.topMargin = myHeight / 40;
        params.leftMargin = myWidth / 20;
        tInfo.setLayoutParams(params);
        tInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 4) / (100));
        tInfo.setTypeface(FUENTE_TITULOS);
        tInfo.setText(info);

        dialogCargando.show();
    }

    /**
     * Inflates custom_toast on every call, sets the text at myWidth*5/100 px (54 px at 1080 wide)
     * and shows it through the shared top-aligned Toast, so every message reuses one Toast object.
     */
    private void cargaToast(String texto) {

        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold

        View toastLayout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast));
        TextView letrero = (TextView) toastLayout.findViewById(R.id.text);
        letrero.setLayoutParams(new RelativeLayout.LayoutParams(myWidth, myHeight / 12));
        letrero.setGravity(Gravity.CENTER);
        letrero.setText(texto);
        letrero.setTypeface(FUENTE_BOLD);
        letrero.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        toast.setView(toastLayout);

        toast.show();
    }

    /**
     * Avatar picker. 'select' holds the pending choice, starting from the current 'ima'. Grid taps
     * only change 'select'; the close button decides whether to apply it.
     */
    private void cargaVentanaAvatares() {
        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold

        RelativeLayout.LayoutParams params; //margenes

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("select", pref.getInt("ima", 0));
        editor.commit();

        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_avatares);

        //Imagen de fondo
        ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        // Background (myWidth/4)*3 by myHeight/2 + myHeight/18, e.g. 810x1066 px.
        params = new RelativeLayout.LayoutParams(myWidth / 4 * 3, (myHeight / 2) + (myHeight / 18));
        img.setLayoutParams(params);


        //Info
        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        params = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 50;
        tinfo.setLayoutParams(params);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        tinfo.setTypeface(FUENTE_BOLD);


        //Grid
        final GridView avatares = (GridView) dialog.findViewById(R.id.grid);
        params = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 3));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, tinfo.getId());
        params.topMargin = myHeight / 50;
        avatares.setLayoutParams(params);


        //Boton Cerrar
        final Button bcerrar = (Button) dialog.findViewById(R.id.bcerrar);
        params = new RelativeLayout.LayoutParams((myWidth / 3) + (myWidth / 10), (myHeight / 10));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, avatares.getId());
        params.topMargin = myHeight / 50;
        bcerrar.setLayoutParams(params);
        //Para que esté centrado en el Y
        bcerrar.setPadding(0, 0, 0, myHeight / 60);
        bcerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        bcerrar.setTypeface(FUENTE_BOLD);
        bcerrar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    bcerrar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    bcerrar.setBackgroundResource(R.drawable.boton_azul_rect);
                    // With no change the window just closes. A guest's choice is stored locally at
                    // once. A logged-in player's choice goes to the server, and the window stays
                    // open until respuestaAvatarSet succeeds. Closing with Back applies nothing;
                    // the next opening resets 'select'.
                    if (pref.getInt("select", 0) != pref.getInt("ima", 0)) {
                        //por si no estás registrado
                        if (pref.getInt("logged", 0) == 0) {
                            dialog.cancel();
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putInt("ima", pref.getInt("select", 0));
                            editor.commit();
                            avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
                        } else {
                            //Guardamos el avatar
                            peticionAvatarSet(pref.getInt("select", 0));
                        }
                    } else
                        dialog.cancel();

                }
                return false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });


        dialog.show();

        // One entry per avatar, flag 1 only on the current 'ima' and 0 on the rest, which
        // GridItemAdapter receives with the screen size.
        final ArrayList<DTOavatares> values = new ArrayList<DTOavatares>();
        for (int i = 0; i < Avatares.NUM_AVATARES; i++) {
            if (i == pref.getInt("ima", 0))
                values.add(new DTOavatares(i, 1));
            else
                values.add(new DTOavatares(i, 0));
        }


        avatares.setAdapter(new GridItemAdapter(this, values, myHeight, myWidth));
        avatares.setSelection(pref.getInt("ima", 0));
        avatares.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                //El array de avatares
                final ArrayList<DTOavatares> values = new ArrayList<DTOavatares>();
                for (int i = 0; i < Avatares.NUM_AVATARES; i++) {
                    if (i == position)
                        values.add(new DTOavatares(i, 1));
                    else
                        values.add(new DTOavatares(i, 0));
                }


                avatares.setAdapter(new GridItemAdapter(V_Principal.this, values, myHeight, myWidth));
                avatares.setSelection(position);

                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("select", position);
                editor.commit();
            }
        });


    }


    /**
     * Renames the player locally, without the server. The nick must be longer than 2 characters
     * and at most MAX_NICK_LENGTH, and "bot" is replaced by "lol". The window closes on release
     * even when the text is too short, and then nothing is saved.
     */
    private void cargaVentanaNombre() {

        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold
        Typeface FUENTE_TEXTO = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");  //Texto

        RelativeLayout.LayoutParams params; //Margenes

        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_nombre_partida);


        ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        params = new RelativeLayout.LayoutParams((myWidth) / (4) * 3, (myHeight / 4) + (myHeight / 22));
        img.setLayoutParams(params);

        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        params = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 50;
        tinfo.setLayoutParams(params);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        tinfo.setTypeface(FUENTE_BOLD);


        // A local EditText, not the nombre field, so this window does not disturb the register
        // window's binding.
        final EditText nombre = (EditText) dialog.findViewById(R.id.nombre);
        params = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 12));
        params.topMargin = myHeight / 50;
        params.addRule(RelativeLayout.BELOW, tinfo.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nombre.setLayoutParams(params);
        nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        nombre.setText(pref.getString("nombre", "jug"));
        nombre.setTypeface(FUENTE_TEXTO);


        //Boton Entrar
        final Button bentrar = (Button) dialog.findViewById(R.id.bcerrar);
        params = new RelativeLayout.LayoutParams((myWidth / 3) + (myWidth / 10), (myHeight / 10));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, nombre.getId());
        params.topMargin = myHeight / 50;
        bentrar.setLayoutParams(params);
        //Para que esté centrado en el Y
        bentrar.setPadding(0, 0, 0, myHeight / 80);
        bentrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        bentrar.setTypeface(FUENTE_BOLD);
        bentrar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    bentrar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {

                    bentrar.setBackgroundResource(R.drawable.boton_azul_rect);
                    dialog.cancel();
                    if (nombre.getText().toString().length() > 2) {
                        String name = nombre.getText().toString();
                        if (name.equals("bot"))
                            name = "lol";
                        tnombre.setText(name);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("nombre", name);
                        editor.commit();
                    }
                }
                return false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        nombre.setLongClickable(false);

        // Enter hides the keyboard and consumes the action; any other action falls through.
        nombre.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    //Oculta el teclado
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nombre.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        //Bloquea el escribir una letra mas de las establecidas
        nombre.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NICK_LENGTH)});
        dialog.show();
    }

    /**
     * Single-play mode picker. The quick option closes this window and opens the trick-count
     * window; the other option only shows the l_proximamente toast and stays open.
     */
    private void cargaVentanaIndividual() {
        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold


        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_individual);
        dialog.setCancelable(true);

        //Imagen de fondo
        ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        // Background height (myHeight/4)*2 - myHeight/8 - myHeight/20 = 960 - 240 - 96 = 624 px at
        // 1920 high.
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                ((myWidth / 3) * 2),
                ((myHeight / 4) * 2) - (myHeight / 8) - (myHeight / 20)));

        //Info
        TextView tTitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tTitulo.getLayoutParams());
        params.topMargin = myHeight / 50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tTitulo.setLayoutParams(params);
        tTitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        tTitulo.setTypeface(FUENTE_BOLD);
        tTitulo.setText(getString(R.string.l_ind));

        //Imagen
        final ImageView paleta = (ImageView) dialog.findViewById(R.id.imagen);
        // Square icon of myHeight/10 - myHeight/100, e.g. 192 - 19 = 173 px, beside each mode
        // button.
        params = new RelativeLayout.LayoutParams(
                (myHeight / 10) - (myHeight / 100),
                (myHeight / 10) - (myHeight / 100));
        params.addRule(RelativeLayout.BELOW, tTitulo.getId());
        params.topMargin = myHeight / 40;
        params.leftMargin = (myWidth) / 11;
        paleta.setLayoutParams(params);

        //Boton Rapida
        final Button brapida = (Button) dialog.findViewById(R.id.brapida);
        params = new RelativeLayout.LayoutParams((myWidth / 3), (myHeight / 10));
        params.addRule(RelativeLayout.RIGHT_OF, paleta.getId());
        params.addRule(RelativeLayout.BELOW, tTitulo.getId());
        params.topMargin = myHeight / 40;
        params.leftMargin = myWidth / 70;
        brapida.setLayoutParams(params);
        //Para que esté centrado en el Y
        brapida.setPadding(0, 0, 0, myHeight / 80);
        brapida.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        brapida.setTypeface(FUENTE_BOLD);

        //Imagen1
        final ImageView paleta1 = (ImageView) dialog.findViewById(R.id.imagen1);
        params = new RelativeLayout.LayoutParams(
                (myHeight / 10) - (myHeight / 100),
                (myHeight / 10) - (myHeight / 100));
        params.addRule(RelativeLayout.BELOW, brapida.getId());
        params.topMargin = myHeight / 60;
        params.leftMargin = (myWidth) / 11;
        paleta1.setLayoutParams(params);

        //Boton Aventura
        final Button baventura = (Button) dialog.findViewById(R.id.baventura);
        params = new RelativeLayout.LayoutParams((myWidth / 3), (myHeight / 10));
        // The second button is placed RIGHT_OF paleta, the first icon, which keeps it in the same
        // column as brapida.
        params.addRule(RelativeLayout.RIGHT_OF, paleta.getId());
        params.addRule(RelativeLayout.BELOW, brapida.getId());
        params.topMargin = myHeight / 60;
        params.leftMargin = myWidth / 70;
        baventura.setLayoutParams(params);
        //Para que esté centrado en el Y
        baventura.setPadding(0, 0, 0, myHeight / 80);
        baventura.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        baventura.setTypeface(FUENTE_BOLD);

        brapida.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    brapida.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    brapida.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    cargaVentanaBazas();
                }
                return false;
            }
        });

        baventura.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    baventura.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    baventura.setBackgroundResource(R.drawable.boton_verde_rect);
                    cargaToast(getString(R.string.l_proximamente));
                }
                return false;
            }
        });
        dialog.show();

    }

    /**
     * Shown when the server's version_code differs from Util.VERSION_CODE. Its only button closes
     * it, so joining stays blocked while the versions differ.
     */
    private void cargaVentanaVersion() {
        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold
        Typeface FUENTE_TEXTO = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");  //Texto

        RelativeLayout.LayoutParams params; //Margenes

        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_version);
        dialog.setCancelable(true);

        //Imagen de fondo
        ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                (myWidth / 3) * 2,
                (myHeight / 3) + (myHeight / 12)));

        //Imagen
        final ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
        params = new RelativeLayout.LayoutParams(myHeight / 9, myHeight / 9);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 80;
        imagen.setLayoutParams(params);

        //TextView
        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        params = new RelativeLayout.LayoutParams(
                (myWidth / 3) * 2,
                tinfo.getLayoutParams().height);
        params.addRule(RelativeLayout.BELOW, imagen.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 100;
        params.leftMargin = myWidth / 50;
        tinfo.setLayoutParams(params);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        tinfo.setTypeface(FUENTE_TEXTO);
        tinfo.setGravity(Gravity.CENTER);

        //Boton Aceptar
        final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
        params = new RelativeLayout.LayoutParams((myWidth / 3), (myHeight / 12));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, tinfo.getId());
        params.topMargin = myHeight / 50;
        baceptar.setLayoutParams(params);
        //Para que esté centrado en el Y
        baceptar.setPadding(0, 0, 0, myHeight / 80);
        baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        baceptar.setTypeface(FUENTE_BOLD);

        dialog.show();

        // The listener is attached after show(); it only needs to be in place before the first
        // touch.
        baceptar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
                    dialog.cancel();
                }
                return false;
            }
        });

    }

    /**
     * Manual room chooser built from the server's 'salones' array. Entries from index 1 are
     * ordered busiest first; entry 0 is inserted first for guests and appended last for logged-in
     * players. A valid pick saves the room name and joins it.
     */
    private void cargaVentanaSalones(final JSONArray a) {
        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold


        RelativeLayout.LayoutParams params; //Margenes
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_salones);

        //Imagen de fondo
        ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                (myWidth / 4) * 3,
                (myHeight / 2) + (myHeight / 25)));

        //Textview Titulo
        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight / 60;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        ttitulo.setTypeface(FUENTE_BOLD);
        ttitulo.setText(getString(R.string.m_elige_salon));

        ListView listaSalones = (ListView) dialog.findViewById(R.id.listaSalones);
        // List height myHeight/3 + myHeight/10 - myHeight/150 = 640 + 192 - 12 = 820 px at 1920
        // high.
        params = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 3) + (myHeight / 10) - (myHeight / 150));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, ttitulo.getId());
        params.topMargin = myHeight / 60;
        listaSalones.setLayoutParams(params);
        final ArrayList<DTOsalones> values = new ArrayList<DTOsalones>();


        //Add primero los salones segun el num de conectados
        //No me interesa el primero que es el general
        for (int i = 1; i < a.size(); i++) {
            JSONObject r = (JSONObject) a.get(i);
            values.add(new DTOsalones(r.get("nombre").toString(), Integer.valueOf(r.get("id_salon").toString()), Integer.valueOf(r.get("num_con").toString())));
        }
        Collections.sort(values, new Comparator<DTOsalones>() {
            @Override
            public int compare(DTOsalones p1, DTOsalones p2) {
                return -(p1.num_con - p2.num_con);
            }
        });


        //Add el general
        JSONObject r = (JSONObject) a.get(0);
        // Position of the entry from index 0 depends on 'logged': at the head of the list for
        // guests, at the end for club members.
        if (pref.getInt("logged", 0) == 0) {
            values.add(0, new DTOsalones(r.get("nombre").toString(), Integer.valueOf(r.get("id_salon").toString()), Integer.valueOf(r.get("num_con").toString())));
        } else {
            values.add(new DTOsalones(r.get("nombre").toString(), Integer.valueOf(r.get("id_salon").toString()), Integer.valueOf(r.get("num_con").toString())));
        }


        // The logged flag is also passed to SalonesItemAdapter.
        listaSalones.setAdapter(new SalonesItemAdapter(V_Principal.this, R.layout.lista_salones, values, myHeight, myWidth, pref.getInt("logged", 0)));

        listaSalones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A room with id 0 accepts only guests and any other id only logged-in players. A
                // mismatch shows a toast and keeps the list open: id 0 with 'logged' 1, or a
                // non-zero id with 'logged' 0.
                if (values.get(position).id_salon == 0 && pref.getInt("logged", 0) == 1)
                    cargaToast(getString(R.string.m_salon_invitados));
                else if (values.get(position).id_salon != 0 && pref.getInt("logged", 0) == 0)
                    cargaToast(getString(R.string.m_salon_registrados));
                else {
                    dialog.cancel();
                    //Primero guardamos el nombre del salon
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("nombre_salon", values.get(position).nombre);
                    editor.commit();
                    peticionConectar(values.get(position).id_salon);
                }
            }
        });

        dialog.show();
    }

    /**
     * Rules text in a scroll view sized (myWidth/4)*3 by myHeight/2 - myHeight/15. Only font and
     * size are set here; the text itself is not set in code.
     */
    private void cargaVentanaReglas() {
        Typeface FUENTE_TEXTO = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");  //Texto

        RelativeLayout.LayoutParams params; //Margenes
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_reglas);


        //Imagen de fondo
        ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        img.setLayoutParams(new RelativeLayout.LayoutParams((myWidth / 4) * 3, (myHeight / 2)));


        //Scroll
        final ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
        params = new RelativeLayout.LayoutParams((myWidth / 4) * 3, (myHeight / 2) - (myHeight / 15));
        params.topMargin = myHeight / 30;
        params.leftMargin = (myWidth) / 15;
        scroll.setLayoutParams(params);


        //TextView
        final TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
        treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        treglas.setTypeface(FUENTE_TEXTO);

        dialog.show();
    }


    /**
     * Trick-count window. num_bazas starts from the saved value, default 2. The buttons move it
     * within 2..10, and it is saved only on accept, which also starts V_Ind.
     */
    private void cargaVentanaBazas() {
        num_bazas = pref.getInt("num_bazas", 2);
        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold


        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_num_bots);

        ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                (myWidth / 3) * 2,
                (myHeight / 4) + (myHeight / 28)));
        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight / 50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        ttitulo.setTypeface(FUENTE_BOLD);
        ttitulo.setText(getString(R.string.m_num_bazas));


        final RelativeLayout rel = (RelativeLayout) dialog.findViewById(R.id.rel0);
        params = new RelativeLayout.LayoutParams(rel.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 16;
        rel.setLayoutParams(params);

        //Boton "-"
        final Button bmenos = (Button) dialog.findViewById(R.id.bmenos);
        params = new RelativeLayout.LayoutParams((myWidth / 8), (myWidth / 8));
        params.topMargin = myHeight / 70;
        bmenos.setLayoutParams(params);
        bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 10) / (100));
        bmenos.setTypeface(FUENTE_BOLD);
        bmenos.setPadding(0, 0, 0, myHeight / 60);

        //Numero de bazas
        final TextView tnum = (TextView) dialog.findViewById(R.id.tnum);
        params = new RelativeLayout.LayoutParams(tnum.getLayoutParams());
        params.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
        params.topMargin = myHeight / 70;
        params.leftMargin = myWidth / 15;
        params.rightMargin = myWidth / 15;
        tnum.setLayoutParams(params);
        tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 10) / (100));
        tnum.setTypeface(FUENTE_BOLD);
        tnum.setText("" + num_bazas);

        //Boton "+"
        final Button bmas = (Button) dialog.findViewById(R.id.bmas);
        params = new RelativeLayout.LayoutParams((myWidth / 8), (myWidth / 8));
        params.addRule(RelativeLayout.RIGHT_OF, tnum.getId());
        params.topMargin = myHeight / 70;
        bmas.setLayoutParams(params);
        bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 10) / (100));
        bmas.setTypeface(FUENTE_BOLD);
        bmas.setPadding(0, 0, 0, myHeight / 60);


        final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
        params = new RelativeLayout.LayoutParams((myWidth / 3) - (myWidth / 50), (myHeight / 11));
        params.addRule(RelativeLayout.BELOW, rel.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 70;
        baceptar.setLayoutParams(params);
        baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        baceptar.setTypeface(FUENTE_BOLD);
        baceptar.setPadding(0, 0, 0, myHeight / 60);

        bmenos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
                    // Lower bound 2: from 3 one tap gives 2, and further taps do nothing.
                    if (num_bazas > 2) {
                        num_bazas--;
                        tnum.setText(num_bazas + "");
                    }
                }
                return false;
            }
        });

        bmas.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    bmas.setBackgroundResource(R.drawable.boton_verde_rect);
                    // Upper bound 10: at 10 the plus button leaves the count unchanged.
                    if (num_bazas < 10) {
                        num_bazas++;
                        tnum.setText(num_bazas + "");
                    }
                }
                return false;
            }
        });

        baceptar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
                    // The count is committed synchronously before V_Ind starts.
                    dialog.cancel();
                    //Guardo las bazas
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("num_bazas", num_bazas);
                    editor.commit();

                    Intent intent = new Intent(getApplicationContext(), V_Ind.class);
                    startActivity(intent);
                    overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                }
                return false;
            }
        });


        dialog.show();
    }


    /**
     * Account window for logged-in players, showing avatar and nick. With gsign 1 the
     * change-password button is disabled and drawn pressed. A disabled view does not get its touch
     * listener called, so only password logins can reach cargaVentanaCambiaPass.
     */
    private void cargaVentanaSettingsClub(int gsign) {
        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold
        Typeface FUENTE_TEXTO = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");  //Texto


        RelativeLayout.LayoutParams params;


        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_settings_club);
        dialog.setCancelable(true);

        //Imagen de fondo
        ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                (myWidth / 3) * 2,
                (myHeight / 3) + (myHeight / 12)));

        //Imagen
        final ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
        params = new RelativeLayout.LayoutParams(myHeight / 9, myHeight / 9);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 80;
        imagen.setLayoutParams(params);
        imagen.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));


        //TextView
        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        params = new RelativeLayout.LayoutParams(
                (myWidth / 3) * 2,
                tinfo.getLayoutParams().height);
        params.addRule(RelativeLayout.BELOW, imagen.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 100;
        params.leftMargin = myWidth / 50;
        tinfo.setLayoutParams(params);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        tinfo.setTypeface(FUENTE_TEXTO);
        tinfo.setGravity(Gravity.CENTER);
        tinfo.setText(pref.getString("nombre", "jug"));

        //Boton Cambiar contraseña
        final Button bpass = (Button) dialog.findViewById(R.id.bpass);
        params = new RelativeLayout.LayoutParams((myWidth / 3) + (myWidth / 12), (myHeight / 12));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, tinfo.getId());
        params.topMargin = myHeight / 40;
        bpass.setLayoutParams(params);
        //Para que esté centrado en el Y
        bpass.setPadding(0, 0, 0, myHeight / 80);
        bpass.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        bpass.setTypeface(FUENTE_BOLD);
        if (gsign == 1) {
            bpass.setEnabled(false);
            bpass.setBackgroundResource(R.drawable.boton_verde_rect_press);
        } else {
            bpass.setEnabled(true);
            bpass.setBackgroundResource(R.drawable.boton_verde_rect);
        }

        final Button bsesion = (Button) dialog.findViewById(R.id.bsesion);
        params = new RelativeLayout.LayoutParams((myWidth / 3) + (myWidth / 12), (myHeight / 12));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, bpass.getId());
        params.topMargin = myHeight / 50;
        bsesion.setLayoutParams(params);
        //Para que esté centrado en el Y
        bsesion.setPadding(0, 0, 0, myHeight / 80);
        bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        bsesion.setTypeface(FUENTE_BOLD);

        dialog.show();

        bpass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    bpass.setBackgroundResource(R.drawable.boton_verde_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    bpass.setBackgroundResource(R.drawable.boton_verde_rect);
                    // Closes settings before opening the change-password window, since that window
                    // replaces the shared dialog reference.
                    dialog.cancel();
                    cargaVentanaCambiaPass();
                }
                return false;
            }
        });

        bsesion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
                    dialog.cancel();
                    // Logout reuses the guest-reset path, including Google sign-out when 'gsign'
                    // is set.
                    sesionExpirada();
                }
                return false;
            }
        });

    }


    /**
     * Club window offered to guests: Google sign-in (its click goes to onClick), nick/email login,
     * or registration. Login and register close this window before opening theirs, because both
     * reuse the dialog field.
     */
    private void cargaVentanaClub() {

        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold
        Typeface FUENTE_TEXTO = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");  //Texto

        RelativeLayout.LayoutParams params;

        dialog = new Dialog(V_Principal.this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_club);
        dialog.setCancelable(true);

        //Imagen de fondo
        ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                (myWidth / 3) * 2,
                (myHeight / 3) + (myHeight / 6)));

        //Imagen
        final ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
        params = new RelativeLayout.LayoutParams(myHeight / 9, myHeight / 9);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 80;
        imagen.setLayoutParams(params);

        //TextView
        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        params = new RelativeLayout.LayoutParams(
                (myWidth / 3) * 2,
                tinfo.getLayoutParams().height);
        params.addRule(RelativeLayout.BELOW, imagen.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 100;
        params.leftMargin = myWidth / 50;
        tinfo.setLayoutParams(params);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        tinfo.setTypeface(FUENTE_TEXTO);
        tinfo.setGravity(Gravity.CENTER);

        SignInButton signInButton = (SignInButton) dialog.findViewById(R.id.sign_in_button);
        params = new RelativeLayout.LayoutParams(signInButton.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, tinfo.getId());
        params.topMargin = myHeight / 40;
        signInButton.setLayoutParams(params);
        // Registers the activity as click listener; onClick matches the sign_in_button id.
        signInButton.setOnClickListener(this);

        //Boton Login
        final Button blogin = (Button) dialog.findViewById(R.id.blogin);
        params = new RelativeLayout.LayoutParams((myWidth / 3) + (myWidth / 12), (myHeight / 12));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, signInButton.getId());
        params.topMargin = myHeight / 40;
        blogin.setLayoutParams(params);
        //Para que esté centrado en el Y
        blogin.setPadding(0, 0, 0, myHeight / 80);
        blogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        blogin.setTypeface(FUENTE_BOLD);

        //Boton Registrarse
        final Button bregister = (Button) dialog.findViewById(R.id.bregister);
        params = new RelativeLayout.LayoutParams((myWidth / 3) + (myWidth / 12), (myHeight / 12));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, blogin.getId());
        params.topMargin = myHeight / 50;
        bregister.setLayoutParams(params);
        //Para que esté centrado en el Y
        bregister.setPadding(0, 0, 0, myHeight / 80);
        bregister.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        bregister.setTypeface(FUENTE_BOLD);

        dialog.show();

        blogin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    blogin.setBackgroundResource(R.drawable.boton_azul_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    blogin.setBackgroundResource(R.drawable.boton_azul_rect);
                    dialog.cancel();
                    cargaVentanaLogin();
                }
                return false;
            }
        });

        bregister.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    bregister.setBackgroundResource(R.drawable.boton_azul_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    bregister.setBackgroundResource(R.drawable.boton_azul_rect);
                    dialog.cancel();
                    cargaVentanaRegister();
                }
                return false;
            }
        });

    }

    /**
     * Login window. It assigns nombremail and pass, which peticionLogin reads, and prefills the
     * nick or email from 'last_nick_email'.
     */
    private void cargaVentanaLogin() {

        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold
        Typeface FUENTE_TEXTO = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");  //Texto

        RelativeLayout.LayoutParams params; //margenes
        dialog = new Dialog(V_Principal.this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_login);

        //Imagen de fondo
        final ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                (myWidth / 4) * 3,
                (myHeight / 4) + (myHeight / 7) + (myHeight / 15)));
        // Touching the background hides the keyboard for both fields and returns false, so the
        // touch is not consumed.
        img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Oculta el teclado
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nombremail.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(pass.getWindowToken(), 0);
                return false;
            }
        });


        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        params = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 50;
        tinfo.setLayoutParams(params);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        tinfo.setTypeface(FUENTE_BOLD);


        //Nombre o Email
        nombremail = (EditText) dialog.findViewById(R.id.nombremail);
        params = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 12));
        params.topMargin = myHeight / 50;
        params.addRule(RelativeLayout.BELOW, tinfo.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nombremail.setLayoutParams(params);
        nombremail.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        nombremail.setTypeface(FUENTE_TEXTO);
        nombremail.setText(pref.getString("last_nick_email", ""));

        //Password
        pass = (EditText) dialog.findViewById(R.id.pass);
        params = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 12));
        params.topMargin = myHeight / 70;
        params.addRule(RelativeLayout.BELOW, nombremail.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pass.setLayoutParams(params);
        pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        pass.setTypeface(FUENTE_TEXTO);


        //T.Olvido
        final TextView tolvido = (TextView) dialog.findViewById(R.id.tolvido);
        params = new RelativeLayout.LayoutParams(tolvido.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, pass.getId());
        params.topMargin = myHeight / 60;
        tolvido.setLayoutParams(params);
        tolvido.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        tolvido.setTypeface(FUENTE_BOLD);

        //Boton Entrar
        final Button bentrar = (Button) dialog.findViewById(R.id.bentrar);
        params = new RelativeLayout.LayoutParams((myWidth / 3) + (myWidth / 10), (myHeight / 10));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, tolvido.getId());
        params.topMargin = myHeight / 40;
        bentrar.setLayoutParams(params);
        //Para que esté centrado en el Y
        bentrar.setPadding(0, 0, 0, myHeight / 80);
        bentrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        bentrar.setTypeface(FUENTE_BOLD);
        bentrar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    bentrar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    bentrar.setBackgroundResource(R.drawable.boton_azul_rect);
                    peticionLogin();
                }
                return false;
            }
        });

        // The forgot-password text opens the recover window on touch-down, closing the login
        // window first.
        tolvido.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    dialog.cancel();
                    cargaVentanaRecuperar();
                }
                return false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // Disabling long click on the fields removes their long-press text menu.
        nombremail.setLongClickable(false);
        pass.setLongClickable(false);

        dialog.show();

    }

    /**
     * Registration window. It assigns nombre, mail, repeat_mail and pass for peticionRegister and
     * caps the nick at MAX_NICK_LENGTH characters.
     */
    private void cargaVentanaRegister() {
        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold
        Typeface FUENTE_TEXTO = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");  //Texto

        RelativeLayout.LayoutParams params; //margenes

        dialog = new Dialog(V_Principal.this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_register);

        //Imagen de fondo
        final ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        // Background height myHeight/4 + 2*(myHeight/6) = 480 + 320 + 320 = 1120 px at 1920 high.
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                (myWidth / 4) * 3,
                (myHeight / 4) + (myHeight / 6) + (myHeight / 6)));
        img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Oculta el teclado
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nombre.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(mail.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(repeat_mail.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(pass.getWindowToken(), 0);
                return false;
            }
        });


        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        params = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 50;
        tinfo.setLayoutParams(params);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        tinfo.setTypeface(FUENTE_BOLD);


        //Nombre
        nombre = (EditText) dialog.findViewById(R.id.nombre);
        params = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 12));
        params.topMargin = myHeight / 50;
        params.addRule(RelativeLayout.BELOW, tinfo.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nombre.setLayoutParams(params);
        nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        nombre.setTypeface(FUENTE_TEXTO);

        //Mail
        mail = (EditText) dialog.findViewById(R.id.mail);
        params = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 12));
        params.topMargin = myHeight / 70;
        params.addRule(RelativeLayout.BELOW, nombre.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mail.setLayoutParams(params);
        mail.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        mail.setTypeface(FUENTE_TEXTO);

        //Repeat Mail
        repeat_mail = (EditText) dialog.findViewById(R.id.repeat_mail);
        params = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 12));
        params.topMargin = myHeight / 70;
        params.addRule(RelativeLayout.BELOW, mail.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        repeat_mail.setLayoutParams(params);
        repeat_mail.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        repeat_mail.setTypeface(FUENTE_TEXTO);


        //Password
        pass = (EditText) dialog.findViewById(R.id.pass);
        params = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 12));
        params.topMargin = myHeight / 70;
        params.addRule(RelativeLayout.BELOW, repeat_mail.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pass.setLayoutParams(params);
        pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        pass.setTypeface(FUENTE_TEXTO);

        //Boton Entrar
        final Button bentrar = (Button) dialog.findViewById(R.id.bentrar);
        params = new RelativeLayout.LayoutParams((myWidth / 3) + (myWidth / 10), (myHeight / 10));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, pass.getId());
        params.topMargin = myHeight / 50;
        bentrar.setLayoutParams(params);
        //Para que esté centrado en el Y
        bentrar.setPadding(0, 0, 0, myHeight / 80);
        bentrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        bentrar.setTypeface(FUENTE_BOLD);
        bentrar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    bentrar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    bentrar.setBackgroundResource(R.drawable.boton_azul_rect);
                    peticionRegister();
                }
                return false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        nombre.setLongClickable(false);
        mail.setLongClickable(false);
        pass.setLongClickable(false);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(MAX_NICK_LENGTH);
        nombre.setFilters(FilterArray);
        dialog.show();

    }

    /**
     * Reminder shown after a successful registration and for error code 5. It is informational
     * only; its button just closes it.
     */
    private void cargaVentanaValidar() {
        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold
        Typeface FUENTE_TEXTO = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");  //Texto

        RelativeLayout.LayoutParams params;


        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_valida_mail);
        dialog.setCancelable(true);

        //Imagen de fondo
        ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                (myWidth / 3) * 2,
                (myHeight / 3) + (myHeight / 12)));

        //Imagen
        final ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
        params = new RelativeLayout.LayoutParams(myHeight / 9, myHeight / 9);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 80;
        imagen.setLayoutParams(params);

        //TextView
        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        params = new RelativeLayout.LayoutParams(
                (myWidth / 3) * 2,
                tinfo.getLayoutParams().height);
        params.addRule(RelativeLayout.BELOW, imagen.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 100;
        params.leftMargin = myWidth / 50;
        tinfo.setLayoutParams(params);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        tinfo.setTypeface(FUENTE_TEXTO);
        tinfo.setGravity(Gravity.CENTER);

        //Boton Aceptar
        final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
        params = new RelativeLayout.LayoutParams((myWidth / 3), (myHeight / 12));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, tinfo.getId());
        params.topMargin = myHeight / 50;
        baceptar.setLayoutParams(params);
        //Para que esté centrado en el Y
        baceptar.setPadding(0, 0, 0, myHeight / 80);
        baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        baceptar.setTypeface(FUENTE_BOLD);

        dialog.show();

        baceptar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
                    dialog.cancel();
                }
                return false;
            }
        });
    }

    /**
     * Shown for error code 6 from login or Google sign-in. Like the validate window, its only
     * action is closing.
     */
    private void cargaVentanaBan() {
        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold
        Typeface FUENTE_TEXTO = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");  //Texto

        RelativeLayout.LayoutParams params;


        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_baneado);
        dialog.setCancelable(true);

        //Imagen de fondo
        ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                (myWidth / 3) * 2,
                (myHeight / 3) + (myHeight / 12)));

        //Imagen
        final ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
        params = new RelativeLayout.LayoutParams(myHeight / 9, myHeight / 9);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 80;
        imagen.setLayoutParams(params);

        //TextView
        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        params = new RelativeLayout.LayoutParams(
                (myWidth / 3) * 2,
                tinfo.getLayoutParams().height);
        params.addRule(RelativeLayout.BELOW, imagen.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 100;
        params.leftMargin = myWidth / 50;
        tinfo.setLayoutParams(params);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        tinfo.setTypeface(FUENTE_TEXTO);
        tinfo.setGravity(Gravity.CENTER);

        //Boton Aceptar
        final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
        params = new RelativeLayout.LayoutParams((myWidth / 3), (myHeight / 12));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, tinfo.getId());
        params.topMargin = myHeight / 50;
        baceptar.setLayoutParams(params);
        //Para que esté centrado en el Y
        baceptar.setPadding(0, 0, 0, myHeight / 80);
        baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        baceptar.setTypeface(FUENTE_BOLD);

        dialog.show();

        baceptar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
                    dialog.cancel();
                }
                return false;
            }
        });
    }

    /**
     * Change-password window. It assigns pass (from ori_pass), new_pass and repeat_pass, which
     * peticionChangePass reads, so that request must only run from here.
     */
    private void cargaVentanaCambiaPass() {
        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold
        Typeface FUENTE_TEXTO = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");  //Texto

        RelativeLayout.LayoutParams params; //margenes

        dialog = new Dialog(V_Principal.this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_change_pass);

        //Imagen de fondo
        final ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                (myWidth / 4) * 3,
                (myHeight / 4) + (myHeight / 6) + (myHeight / 15)));
        img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Oculta el teclado
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(repeat_pass.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(new_pass.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(pass.getWindowToken(), 0);
                return false;
            }
        });


        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        params = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 50;
        tinfo.setLayoutParams(params);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        tinfo.setTypeface(FUENTE_BOLD);


        //Contraseña Original
        pass = (EditText) dialog.findViewById(R.id.ori_pass);
        params = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 12));
        params.topMargin = myHeight / 50;
        params.addRule(RelativeLayout.BELOW, tinfo.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pass.setLayoutParams(params);
        pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        pass.setTypeface(FUENTE_TEXTO);

        //Nueva Contraseña
        new_pass = (EditText) dialog.findViewById(R.id.new_pass);
        params = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 12));
        params.topMargin = myHeight / 70;
        params.addRule(RelativeLayout.BELOW, pass.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        new_pass.setLayoutParams(params);
        new_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        new_pass.setTypeface(FUENTE_TEXTO);


        //Repetir Contraseña
        repeat_pass = (EditText) dialog.findViewById(R.id.repeat_new_pass);
        params = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 12));
        params.topMargin = myHeight / 70;
        params.addRule(RelativeLayout.BELOW, new_pass.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        repeat_pass.setLayoutParams(params);
        repeat_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        repeat_pass.setTypeface(FUENTE_TEXTO);

        //Boton Cambiar
        final Button bcambiar = (Button) dialog.findViewById(R.id.bcambiar);
        params = new RelativeLayout.LayoutParams((myWidth / 3) + (myWidth / 10), (myHeight / 10));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, repeat_pass.getId());
        params.topMargin = myHeight / 50;
        bcambiar.setLayoutParams(params);
        //Para que esté centrado en el Y
        bcambiar.setPadding(0, 0, 0, myHeight / 80);
        bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        bcambiar.setTypeface(FUENTE_BOLD);
        bcambiar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    bcambiar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);
                    peticionChangePass();
                }
                return false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        repeat_pass.setLongClickable(false);
        new_pass.setLongClickable(false);
        pass.setLongClickable(false);

        dialog.show();

    }

    /**
     * Recover window. It assigns mail, which peticionForgotPass reads when the button is released.
     */
    private void cargaVentanaRecuperar() {
        Typeface FUENTE_BOLD = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");//Normal bold
        Typeface FUENTE_TEXTO = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");  //Texto

        RelativeLayout.LayoutParams params; //Margenes

        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_recuperar_pass);


        ImageView img = (ImageView) dialog.findViewById(R.id.fondo);
        // Background (myWidth/4)*3 by myHeight/4 + myHeight/22, e.g. 810x567 px.
        params = new RelativeLayout.LayoutParams((myWidth) / (4) * 3, (myHeight / 4) + (myHeight / 22));
        img.setLayoutParams(params);

        TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
        params = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight / 50;
        tinfo.setLayoutParams(params);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        tinfo.setTypeface(FUENTE_BOLD);


        //Mail
        mail = (EditText) dialog.findViewById(R.id.mail);
        params = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 12));
        params.topMargin = myHeight / 50;
        params.addRule(RelativeLayout.BELOW, tinfo.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mail.setLayoutParams(params);
        mail.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 5) / (100));
        mail.setTypeface(FUENTE_TEXTO);


        //Boton Recuperar
        final Button brecuperar = (Button) dialog.findViewById(R.id.brecuperar);
        params = new RelativeLayout.LayoutParams((myWidth / 3) + (myWidth / 10), (myHeight / 10));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, mail.getId());
        params.topMargin = myHeight / 50;
        brecuperar.setLayoutParams(params);
        //Para que esté centrado en el Y
        brecuperar.setPadding(0, 0, 0, myHeight / 80);
        brecuperar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth * 6) / (100));
        brecuperar.setTypeface(FUENTE_BOLD);
        brecuperar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();


                if (action == MotionEvent.ACTION_DOWN) {
                    brecuperar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                } else if (action == MotionEvent.ACTION_UP) {
                    brecuperar.setBackgroundResource(R.drawable.boton_azul_rect);
                    peticionForgotPass();
                }
                return false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        brecuperar.setLongClickable(false);

        dialog.show();
    }


    /**
     * Creates the shared toast: top gravity, short duration. cargaToast sets its view per message.
     */
    private void iniciaToast() {
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
    }
}
