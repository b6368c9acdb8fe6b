/*
 * Renders each chat message in a list as a row with an avatar, the sender's name and the message
 * text, all sized from one width value given to the constructor. getView reuses a recycled row
 * when it gets one, or else inflates the chat row layout. It then recomputes every size, font and
 * text from the message at that position. A font-size preference read from shared preferences
 * picks between a smaller and a larger text size.
 */
package lista;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dto.DTOmensajes;

import java.util.ArrayList;

import txl.Pocha.R;

import util.Avatares;

public class ChatItemAdapter extends ArrayAdapter<DTOmensajes> {
	private ArrayList<DTOmensajes> users;
	private Context context;
	private int myWidth;
	private int myHeight;
	private int TIPO;
	private SharedPreferences pref;

	public ChatItemAdapter(Context contxt, int txtViewResourceId, ArrayList<DTOmensajes> users, int alto, int myWidth, int tipo) {
		super(contxt, txtViewResourceId, users);
		this.users = users;
		context = contxt;
		this.myWidth = myWidth;
		// myHeight is set from the width, so the vertical margins and heights below also scale
		// with width.
		this.myHeight = myWidth;
		this.TIPO = tipo;
		this.pref = context.getSharedPreferences("txl_pocha",
				Context.MODE_PRIVATE);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.lista_chat, null);
		}
		// The bold typeface is used for the sender name and the regular one for the message text,
		// both loaded from the app's assets.
		final Typeface tf = Typeface.createFromAsset(
		context.getAssets(), "fonts/BRLNSDB.TTF");
		final Typeface tf2 = Typeface.createFromAsset(
				context.getAssets(), "fonts/BRLNSD.ttf");

		final DTOmensajes o = users.get(position);
		// A null entry leaves the row as it was inflated or recycled, so a recycled row keeps the
		// previous item's content.
		if (o != null) {
			final ImageView ijug=(ImageView) convertView.findViewById(R.id.ijug);
			final TextView tjug=(TextView) convertView.findViewById(R.id.tjug);
			tjug.setSelected(true);
			final TextView tmensaje=(TextView) convertView.findViewById(R.id.tmensaje);
			tmensaje.setSelected(true);

			// The avatar is a square a tenth of the width; for example, width 720 gives 72 px,
			// with 5 px top and bottom margins (720/140) and an 8 px left margin (720/90).
			RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(myWidth/10, myWidth/10);
			lp.bottomMargin = myHeight/140;
			lp.leftMargin = myWidth/90;
			lp.topMargin = myHeight/140;
			ijug.setLayoutParams(lp);

			// An avatar index of -1 shows the robot image instead of a player avatar.
			if (o.avatar!=-1){
				int resource=Avatares.getAvatar(o.avatar);
				ijug.setImageResource(resource);
			}else{
				ijug.setImageResource(R.drawable.robot);
			}

			RelativeLayout.LayoutParams lp2= new RelativeLayout.LayoutParams(myWidth*55/100, myHeight/18);
			lp2.addRule(RelativeLayout.RIGHT_OF,ijug.getId());
			tjug.setLayoutParams(lp2);

			// A tam_fuente value of 0, which is also the default when the preference is unset,
			// gives the smaller name size: 720*8/200 = 28 px. Any other value gives 720*8/160 = 36
			// px.
			if (pref.getInt("tam_fuente", 0)==0) tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/200);
			else tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/160);

			tjug.setText(o.nombre);
			tjug.setTypeface(tf);

			// TIPO 0 gives a message area 90% of the width and any other value gives 60%. Both
			// keep the inflated layout's height and sit below the name, right of the avatar.
			if (TIPO==0){
			RelativeLayout.LayoutParams lp3= new RelativeLayout.LayoutParams(myWidth*90/100, tmensaje.getLayoutParams().height);
			lp3.addRule(RelativeLayout.BELOW,tjug.getId());
			lp3.addRule(RelativeLayout.RIGHT_OF,ijug.getId());
			tmensaje.setLayoutParams(lp3);
			}else{
			RelativeLayout.LayoutParams lp3= new RelativeLayout.LayoutParams(myWidth*60/100, tmensaje.getLayoutParams().height);
			lp3.addRule(RelativeLayout.BELOW,tjug.getId());
			lp3.addRule(RelativeLayout.RIGHT_OF,ijug.getId());
			tmensaje.setLayoutParams(lp3);
			}
			// The same preference picks the message size: 720*8/180 = 32 px, or 720*8/140 = 41 px
			// after integer division.
			if (pref.getInt("tam_fuente", 0)==0) tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/180);
			else tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/140);

			tmensaje.setText(o.mensaje);
			tmensaje.setTypeface(tf2);
		}
		return convertView;
	}

}
