/*
 * Renders each player as a list row with a ready mark, an avatar, the name, formatted points and
 * an extra icon, all sized from one width value. getView reuses a recycled row or inflates the
 * player row layout. It then chains the views with RIGHT_OF rules: ready mark, then avatar, then
 * the name above the points. Images, sizes, fonts and text are reset on every call, so a recycled
 * row shows the current player.
 */
package lista;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dto.DTOjug;

import java.util.ArrayList;

import txl.Pocha.R;

import util.Avatares;

 public class JugsItemAdapter extends ArrayAdapter<DTOjug> {
	 private ArrayList<DTOjug> users;
	 private Context context;
	 private int myWidth;
	 private int myHeight;
	 public JugsItemAdapter(Context contxt, int txtViewResourceId, ArrayList<DTOjug> users, int alto, int myWidth) {
		 super(contxt, txtViewResourceId, users);
		 this.users = users;
		 context = contxt;
		 this.myWidth = myWidth;
		 this.myHeight = myWidth;
	 }

	 @Override
	 public View getView(final int position, View convertView, final ViewGroup parent) {
		 if (convertView == null) {
			 final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = inflater.inflate(R.layout.lista_jugadores, null);
		 }
		 final Typeface tf = Typeface.createFromAsset(
		context.getAssets(), "fonts/BRLNSDB.TTF");

		 final DTOjug o = users.get(position);
		 if (o != null) {
			 final ImageView ijug=(ImageView) convertView.findViewById(R.id.ijug);
			 final ImageView iesc=(ImageView) convertView.findViewById(R.id.iesc);
			 final ImageView ilisto=(ImageView) convertView.findViewById(R.id.ilisto);
			 final TextView tjug=(TextView) convertView.findViewById(R.id.tjug);
			 tjug.setSelected(true);
			 final TextView tpuntos=(TextView) convertView.findViewById(R.id.tpuntos);
			 tpuntos.setSelected(true);

			 // The ready mark is a square of width/18 (40 px at 720). Its top margin, width/30 =
			 // 24 px, is larger than the avatar's.
			 RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(myWidth/18, myWidth/18);
			 lp.bottomMargin = myHeight/140;
			 lp.leftMargin = myWidth/90;
			 lp.topMargin = myHeight/30;
			 ilisto.setLayoutParams(lp);
			 // A listo of 0 shows the cross and any other value shows the check.
			 if (o.listo==0) ilisto.setImageResource(R.drawable.cross);
			 else ilisto.setImageResource(R.drawable.check);

			 // The avatar is width/10 square (72 px at 720) and is placed right of the ready mark.
			 RelativeLayout.LayoutParams lp2= new RelativeLayout.LayoutParams(myWidth/10, myWidth/10);
			 lp2.addRule(RelativeLayout.RIGHT_OF,ilisto.getId());
			 lp2.bottomMargin = myHeight/140;
			 lp2.topMargin = myHeight/140; 
			 ijug.setLayoutParams(lp2);

			 // An index of -1 shows the shadow image instead of a player avatar.
			 if (o.ima!=-1){
				 int resource=Avatares.getAvatar(o.ima);
				 ijug.setImageResource(resource);
			 }else{
				 ijug.setImageResource(R.drawable.sombra);
			 }

			 // The name is 55% of the width (396 px at 720) and keeps the inflated layout's
			 // height.
			 RelativeLayout.LayoutParams lp3= new RelativeLayout.LayoutParams(myWidth*55/100, tjug.getLayoutParams().height);
			 lp3.addRule(RelativeLayout.RIGHT_OF,ijug.getId());
			 tjug.setLayoutParams(lp3);

			 tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/120);
			 tjug.setText(o.nombre);
			 tjug.setTypeface(tf);

			 // The points sit below the name at 60% of the width, with a right margin of width/30.
			 RelativeLayout.LayoutParams lp4= new RelativeLayout.LayoutParams(myWidth*60/100, tpuntos.getLayoutParams().height);
			 lp4.addRule(RelativeLayout.BELOW,tjug.getId());
			 lp4.addRule(RelativeLayout.RIGHT_OF,ijug.getId());
			 lp4.rightMargin = myWidth/30;
			 tpuntos.setLayoutParams(lp4);
			 tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/120);
			 // %,d adds the default locale's grouping separators, so 12345 becomes 12,345 in an
			 // English locale; a space is then appended.
			 tpuntos.setText(String.format("%,d", o.puntos)+" ");
			 tpuntos.setGravity(Gravity.RIGHT);
			 tpuntos.setTypeface(tf);

			 // This method only sizes and places iesc: a square of width/28 (25 px at 720), below
			 // the name at the right edge, with a top margin of width/70 (10 px).
			 RelativeLayout.LayoutParams lp5= new RelativeLayout.LayoutParams(myHeight/28, myHeight/28);
			 lp5.addRule(RelativeLayout.BELOW,tjug.getId());
			 lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			 lp5.topMargin = myHeight/70;
			 iesc.setLayoutParams(lp5);
		 }

		 return convertView;
	 }
 }
